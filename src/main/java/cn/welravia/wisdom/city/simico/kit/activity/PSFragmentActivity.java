/*
 * Base activity: subclasses give the layout id and set up views in init, which runs after
 * setContentView so findViewById already works; the empty onClick lets subclasses register
 * themselves as click listeners.
 */
package cn.welravia.wisdom.city.simico.kit.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 页面基类：onCreate 中设置 getLayoutId() 的布局并调用 init()
 */
public abstract class PSFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		init();
	}

	/** 页面布局 */
	protected abstract int getLayoutId();

	/** 初始化视图与数据 */
	protected void init() {
	}

	@Override
	public void onClick(View v) {
	}
}
