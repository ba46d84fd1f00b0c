/*
 * Binds the app list to menu rows: each row loads its icon through CityImageLoader, with a default
 * image on failure, shows the app name, and hands taps to the delegate.
 */
package cn.welravia.wisdom.city.simico.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.ah.alllife.R;

import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.utils.CityImageLoader;

/**
 * 侧边菜单（应用列表）适配器：每行显示应用图标（图片服务器）与名称，点击交给 MenuDelegate
 */
public class PageMenuAdapter extends ListBaseAdapter {

	public interface MenuDelegate {
		void onMenuClick(MenuItem menu);
	}

	private MenuDelegate mDelegate;
	private CityImageLoader mLoader;

	public PageMenuAdapter(MenuDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public MenuItem getItem(int position) {
		return (MenuItem) super.getItem(position);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simico_list_cell_menu, parent, false);
		}
		final MenuItem menu = getItem(position);
		// One loader, created from the first parent's context and shared by every row.
		if (mLoader == null) {
			mLoader = new CityImageLoader(parent.getContext());
			mLoader.setDefaultFailImage(R.drawable.simico_menu_app_default);
		}
		// The icon load runs on every bind, recycled rows included.
		mLoader.loadUrl((ImageView) convertView.findViewById(R.id.iv_icon), menu.getIconUrl());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(menu.getMenuName());
		// The listener is replaced on each bind, so a recycled row reports its current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDelegate.onMenuClick(menu);
			}
		});
		return convertView;
	}
}
