/*
 * Keeps one data list and answers count and items from it; subclasses only build row views.
 */
package cn.welravia.wisdom.city.simico.kit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现 getRealView
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	private List<?> mData = new ArrayList<Object>();

	/** 设置数据并刷新列表 */
	public void setData(List<?> data) {
		// The given list is kept, not copied, so later changes to it appear after the next
		// notifyDataSetChanged.
		mData = data == null ? new ArrayList<Object>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id is not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRealView(position, convertView, parent);
	}

	protected abstract View getRealView(int position, View convertView, ViewGroup parent);
}
