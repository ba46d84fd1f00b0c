// Stand-in for the AiXiu SDK's entry view (outside SDK, not on Maven Central): a logo and a title.
package com.yl.android.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.android.sdk.myimp.AiXiuimplement;

/**
 * 入口视图：左边 logo，右边标题。点击 logo 调用 AiXiuimplement.logoOnclick()。
 * phone / imgUser 为空表示未登录用户。
 */
public class AiXiuAddView extends LinearLayout {

	private final ImageView logo;
	private final TextView title;
	private final String newsTitle;

	public AiXiuAddView(Context context, String phone, String type, String newsTitle,
			String imgUser) {
		this(context, phone, type, newsTitle, imgUser, null);
	}

	public AiXiuAddView(Context context, String phone, String type, String newsTitle,
			String imgUser, final AiXiuimplement impl) {
		super(context);
		this.newsTitle = newsTitle;
		setOrientation(HORIZONTAL);
		logo = new ImageView(context);
		logo.setImageDrawable(new ColorDrawable(Color.rgb(0xE0, 0x60, 0x20)));
		logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (impl != null) {
					impl.logoOnclick();
				}
			}
		});
		addView(logo, new LayoutParams(96, 96));
		title = new TextView(context);
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		updateView();
	}

	/** 按当前数据重画：标题显示最新消息的标题 */
	public void updateView() {
		title.setText(newsTitle == null ? "" : newsTitle);
	}
}
