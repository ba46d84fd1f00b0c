/*
 * Horizontal strip of text tabs, one per Category, rebuilt from a copied list. The selected index
 * changes only through setCurCategory. A tab click does not move the selection; it reports to the
 * listener either the current channel alone or the current and the clicked ones, and leaves the
 * host to select. updateTabs recolors every tab and scrolls the selected one into view.
 */
package cn.welravia.wisdom.city.simico.activity.home.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯页顶部的频道栏：一行可横向滚动的频道标签
 */
public class CategoryScrollLayout extends HorizontalScrollView implements View.OnClickListener {
    private static final int COLOR_NORMAL = Color.rgb(0x3e, 0x3e, 0x3e);
    private static final int COLOR_SELECTED = Color.rgb(0x1e, 0x88, 0xe5);

    private LinearLayout mContainer;
    private List<Category> mData = new ArrayList<Category>();
    /**
     * Can point past the end after setCategoryData is given a shorter list; onClick and updateTabs
     * both check the bound.
     */
    private int mCurPosition = 0;
    private CategoryChangedListener mListener;

    public CategoryScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public void setCategoryChangedListener(CategoryChangedListener listener) {
        mListener = listener;
    }

    /** 重建频道标签；当前位置保持不变，由 setCurCategory 更新 */
    public void setCategoryData(List<Category> list) {
        // Copied so that later changes to the caller's list cannot put the tabs and the data out
        // of step.
        mData = new ArrayList<Category>(list);
        mContainer.removeAllViews();
        // 12dp converted to pixels, for example 36 px of padding on each side at density 3.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mData.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(mData.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            // The tag holds the tab's index, which onClick reads back to find its Category.
            tab.setTag(i);
            tab.setOnClickListener(this);
            mContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    public void setCurCategory(Category category) {
        // Matched through Category.equals, that is, by id; a channel not in the list leaves the
        // selection unchanged.
        int index = mData.indexOf(category);
        if (index >= 0) {
            mCurPosition = index;
            updateTabs();
        }
    }

    public int getCurPosition() {
        return mCurPosition;
    }

    public int[] getCategoryIds() {
        int[] ids = new int[mData.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mData.get(i).getId();
        }
        return ids;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // Clicks are ignored when there is no listener or when the stored position lies beyond the
        // data.
        if (mListener == null || mCurPosition >= mData.size()) {
            return;
        }
        Category cur = mData.get(mCurPosition);
        if (index == mCurPosition) {
            mListener.onChanged(cur);
        } else {
            mListener.onChanged(cur, mData.get(index));
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            TextView tab = (TextView) mContainer.getChildAt(i);
            tab.setSelected(i == mCurPosition);
            tab.setTextColor(i == mCurPosition ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (mCurPosition < mContainer.getChildCount()) {
            final View tab = mContainer.getChildAt(mCurPosition);
            // Posted because a freshly added tab has no layout yet, so getLeft() would still
            // return 0 if read at once.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft(), 0);
                }
            });
        }
    }
}
