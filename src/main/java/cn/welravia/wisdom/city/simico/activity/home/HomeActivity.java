/*
 * Lists the service names from the current city's saved menu. On init it shows whatever MenuMgr
 * already has and subscribes to menu changes. When no menu is saved for the city, it requests one
 * through MenuBo, then reloads the city config and refreshes the list. The listener set on the
 * MenuMgr singleton is cleared in onDestroy.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ct.ah.alllife.R;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.wisdom.city.bo.MenuBo;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.entity.MenuEntity;
import cn.welravia.wisdom.city.simico.kit.activity.PSFragmentActivity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 首页 Tab：当前城市的服务（保存的城市菜单）
 */
public class HomeActivity extends PSFragmentActivity {

	private ArrayAdapter<String> mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.simico_activity_home;
	}

	@Override
	protected void init() {
		super.init();
		ListView list = (ListView) findViewById(R.id.lv_services);
		// The empty view shows whenever the adapter has no items, including while the first menu
		// request is still pending.
		list.setEmptyView(findViewById(R.id.tv_services_empty));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		// 切换城市等使菜单变化时重新加载
		MenuMgr.getInstance().setOnMenuChangedListener(new MenuMgr.OnMenuChangedListener() {
			@Override
			public void onMenuChanged() {
				refreshService();
			}
		});
		// Refreshing before the request makes a saved menu appear at once; with no saved menu, the
		// empty view shows until the reply arrives.
		refreshService();
		requestMenuIfNone();
	}

	/** 当前城市没有保存的菜单时（首次启动）请求一次 */
	private void requestMenuIfNone() {
		final MenuMgr mgr = MenuMgr.getInstance();
		final String code = mgr.getCityCode(this);
		// code is captured before the request, so the reply loads the config of the city that was
		// asked for even if the current city changes meanwhile.
		if (mgr.getMenu(this, code) != null) {
			return;
		}
		MenuBo menuBo = new MenuBo(this);
		menuBo.setHttpCallBack(new HttpCallBack<BaseResp>() {

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
			}

			@Override
			public void call(BaseResp response) {
				if (response.isSuccess()) {
					mgr.loadCityConfig(HomeActivity.this, code);
					refreshService();
				}
			}
		});
		menuBo.request(this, code, mgr.getMenuVer(this, code));
	}

	/** 重新加载当前城市的服务 */
	public void refreshService() {
		MenuMgr mgr = MenuMgr.getInstance();
		MenuEntity menu = mgr.getMenu(this, mgr.getCityCode(this));
		List<MenuEntity.Service> services = menu == null ? null : menu.getServices();
		mAdapter.clear();
		if (services != null) {
			for (MenuEntity.Service service : services) {
				mAdapter.add(service.getName());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// MenuMgr is a singleton, so without this it would keep a listener that points at this
		// destroyed activity.
		MenuMgr.getInstance().setOnMenuChangedListener(null);
		super.onDestroy();
	}
}
