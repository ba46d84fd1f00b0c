/*
 * A single-line TextView that scrolls overflowing text. isFocused always returns true, so the
 * marquee runs even without real focus.
 */
package cn.welravia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动滚动（跑马灯）的 TextView：始终视为获得焦点
 */
public class AutoMarqueeTextView extends TextView {

	public AutoMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A value of -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
