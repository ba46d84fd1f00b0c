/*
 * Builds its whole screen from the launching Intent: one TextView showing the first non-null of
 * the two title extras, or else the runtime class's simple name.
 */
package cn.welravia.wisdom.city.home;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 非 V7 城市的首页。与其它只被打开的页面一样，只显示标题：
 * extra "title" 或 "k_result_title"，都没有时显示页面自己的名字（这些页面都继承本类）
 */
public class HomePageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			title = getIntent().getStringExtra("k_result_title");
		}
		TextView tv = new TextView(this);
		// getClass() is the runtime subclass, so RegisterActivity opened without extras shows
		// "RegisterActivity".
		tv.setText(title != null ? title : getClass().getSimpleName());
		setContentView(tv);
	}
}
