/*
 * Backs a news list view. setData supplies NewsList items, and getView inflates or reuses one row
 * per item, caching a ViewHolder in the row's tag. Each row gets a title and a date line. A title
 * is drawn in a different gray when NewsIsReadService reports its detail id as existing. The date
 * line shows the publication date, falls back to the source, and finally to a fixed label when
 * both are blank or the literal text "null". Any exception while filling a row is logged, and the
 * row is returned as far as it was filled.
 */
package cn.welravia.external.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.external.news.R;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Starts as an empty list so getCount works before setData; setData replaces the reference
	 * rather than copying the items.
	 */
	private List<NewsList> list;
	private Context context;

	public ListViewAdapter(Context context) {
		super();
		this.list = new ArrayList<NewsList>();
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public void setData(List<NewsList> list) {
		// A null argument keeps the previous list; setData does not notify the view of the change.
		if (null != list) {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoler;
		// Read before inflation; a position outside the list throws here, outside the try block.
		NewsList newsList = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_listview_item,
					parent, false);
			viewHoler = new ViewHolder();
			viewHoler.mTitle = (TextView) convertView
					.findViewById(R.id.news_content_title);
			viewHoler.mPubDate = (TextView) convertView
					.findViewById(R.id.news_content_pubdate);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}

		try {
			// The color is reset first because a recycled row may still carry the other gray from
			// its previous item.
			viewHoler.mTitle.setTextColor(context.getResources().getColor(
					R.color.gray_3e3e3e));
			if (NewsIsReadService.getInstance(context).isExist(
					newsList.getResultDetail_id())) {
				viewHoler.mTitle.setTextColor(context.getResources().getColor(
						R.color.dark_gray_787878));
			}

			viewHoler.mTitle.setText(newsList.getTitle());
			// For example, pubDate "null" with source "" gives the fixed label, and an empty
			// pubDate with source "X" gives the source line for X.
			if (StringUtil.isEmpty(newsList.getPubDate())
					|| newsList.getPubDate().equals("null")) {
				if(StringUtil.isEmpty(newsList.getSource())
						|| newsList.getSource().equals("null")){
					viewHoler.mPubDate.setText("会生活");
				}else{
					viewHoler.mPubDate.setText("来源：" + newsList.getSource());
				}
			} else {
				viewHoler.mPubDate.setText("发表时间：" + newsList.getPubDate());
			}
		} catch (Exception e) {
			Log.e("Exception: " + e);
		}

		return convertView;
	}

	/**
	 * Holds the row's two text views so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		public TextView mTitle;
		public TextView mPubDate;
	}

}
