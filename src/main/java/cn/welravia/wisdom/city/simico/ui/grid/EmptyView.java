/*
 * Overlay TextView whose visibility follows setState: only state 0 shows it, with an error text,
 * and every other value hides it. The field starts at 3, but visibility stays as the layout sets
 * it until setState is first called.
 */
package cn.welravia.wisdom.city.simico.ui.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ct.ah.alllife.R;

/**
 * 加载出错时盖在内容上的提示（点击重试）。状态 0：加载出错，显示；状态 3：加载完成，隐藏。
 */
public class EmptyView extends TextView {

	private int state = 3;
	private boolean isWebView;

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 为网页服务时提示“网页加载失败” */
	public void setWebView(boolean isWebView) {
		this.isWebView = isWebView;
	}

	public void setState(int state) {
		this.state = state;
		// The web flag is read only here, so setWebView must come before setState(0) to change the
		// text.
		if (state == 0) {
			setText(isWebView ? R.string.empty_view_web_error : R.string.empty_view_error);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	public int getState() {
		return state;
	}
}
