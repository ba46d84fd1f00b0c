/*
 * Shows a tab page with one of two configuration error tips. onCreate finds the two tip views, and
 * onResume picks which one to show from two preference flags, the class flag keyed by the current
 * city code. If both flags are set, the class tip wins because it is applied last. onResume also
 * reads "bottom_navigation_flag" before super.onResume, and if it is false, it resets the flag and
 * asks the parent to go back.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.simico.kit.activity.PSFragmentActivity;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 底部菜单配置提示界面类
 * 
 */
public class TabhostConfigurationActivity extends PSFragmentActivity {

	private TextView packageTip;
	private TextView classTip;

	@Override
	protected int getLayoutId() {
		return R.layout.simico_activity_configuration;
	}

	@Override
	public void onBackPressed() {
		((HomeTabhostActivityNew) getParent()).onBack();
	}

	@Override
	protected void onResume() {
		boolean bReturn = SharedPreferencesUtil.getBoolean(this,
				"bottom_navigation_flag");

		super.onResume();

		// Even after onBack is requested, the tips below are still updated.
		if (!bReturn) {
			// 标识为false时,重置为true并返回
			SharedPreferencesUtil.setBoolean(this,
					"bottom_navigation_flag", true);
			((HomeTabhostActivityNew) getParent()).onBack();
		}

		String org_code = MenuMgr.getInstance().getCityCode(this);

		boolean bPackage = SharedPreferencesUtil.getBoolean(
				TabhostConfigurationActivity.this,
				"bottom_navigation_conf_package_error");
		boolean bClass = SharedPreferencesUtil.getBoolean(
				TabhostConfigurationActivity.this,
				"bottom_navigation_conf_class_error" + org_code);

		if (bPackage) {
			packageTip.setVisibility(View.VISIBLE);
			classTip.setVisibility(View.GONE);
		}
		// Checked after the package flag, so when both are true only classTip stays visible.
		if (bClass) {
			packageTip.setVisibility(View.GONE);
			classTip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageTip = (TextView) findViewById(R.id.tv_packageTip);
		classTip = (TextView) findViewById(R.id.tv_classTip);
	}

	public void loadNativeApp(String pkgname, String clsname) {
		// 跳转到原生界面前,标识重置为true
		SharedPreferencesUtil.setBoolean(this,
				"bottom_navigation_flag", true);

		Intent intent = new Intent();
		String org_code = MenuMgr.getInstance().getCityCode(this);
		// Class names containing that prefix are used as they are. Others are joined to the
		// package, so "a.b" and "C" give "a.b.C".
		if (clsname.contains("cn.welravia.wisdom.surfingscene")) {
			intent.setClassName(TabhostConfigurationActivity.this, clsname);
		} else {
			intent.setClassName(TabhostConfigurationActivity.this, pkgname + "."
					+ clsname);
		}
		intent.putExtra("AREA_CODE", org_code + "00");
		intent.putExtra("k_icity_citycode", org_code);
		intent.putExtra("bottom_navigation_flag", true);
		startActivity(intent);
	}
}
