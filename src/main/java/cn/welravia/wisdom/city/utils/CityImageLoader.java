/*
 * Prepends the image server root from Config to relative image addresses before the inherited
 * loader runs. While the flag is true (the default, changed with setIsRealTimeShowImage), each
 * loadUrl first calls showFailImage on the view.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.simico.image.CommonImageLoader;

/**
 * 城市平台图片加载：相对地址补全为图片服务器地址
 */
public class CityImageLoader extends CommonImageLoader {

	/** true：加载期间先显示默认图片 */
	private boolean mRealTimeShowImage = true;

	public CityImageLoader(Context context) {
		super(context);
	}

	public void setIsRealTimeShowImage(boolean realTime) {
		mRealTimeShowImage = realTime;
	}

	/** 相对地址 → 图片服务器根地址 + 地址 */
	public String patternUrl(String url) {
		// Null, empty and absolute http or https addresses pass unchanged; "a.png" becomes the
		// root plus "a.png".
		if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return Config.GET_IMAGE_ROOT_URL() + url;
	}

	@Override
	public void loadUrl(ImageView imageView, String url) {
		if (mRealTimeShowImage) {
			showFailImage(imageView);
		}
		super.loadUrl(imageView, patternUrl(url));
	}
}
