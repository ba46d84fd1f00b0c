/*
 * Shows one of three bottom-anchored or centered popups over an Activity and reports the user's
 * choice back through a shared Handler as a numbered message. The constructor fills static fields
 * that popAwindow and the listeners read later, so an instance must be created before any popup is
 * shown. Type 1 offers four vehicle types and sends messages 1 to 4. Type 2 offers a grid of
 * prefixes, stores the pick in selectedStr and sends 5. Type 3 has a confirm button that sends 6.
 * Closing any popup hides helpImg.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.welravia.wisdom.city.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopWindow {

	/**
	 * Each popup type has its own field, reassigned on every call of that type, so the listeners
	 * dismiss whichever window was created most recently.
	 */
	static  PopupWindow window1 = null;
	static  PopupWindow window2 = null;
	static  PopupWindow window3 = null;

	private static Context context;
	private static Handler handler;

	static LinearLayout lay1;
	static LinearLayout lay2;
	static LinearLayout lay3;
	static LinearLayout lay4;

	private static ImageView helpImg;

	/**
	 * Set before message 5 is sent, so code handling message 5 can read the chosen prefix from
	 * here.
	 */
	public static String selectedStr = "";


	/**
	 * These assignments go to static fields through this, so the most recent construction wins for
	 * every later call. The context must be an Activity, because popAwindow casts it to inflate
	 * layouts.
	 */
	public  PopWindow(ImageView helpImg,Context context, Handler handler) {
		this.context = context;
		this.helpImg = helpImg;
		this.handler = handler;
	}

	/**
	 * The type picks the layout and the message codes. Any value other than 1, 2 or 3 shows
	 * nothing.
	 */
	public static void popAwindow(View view, int type) {

		if (type == 1) {
			View v = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_select_type, null);

			window1 = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			window1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.car_type_bg));
			window1.setFocusable(true);
			window1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

			window1.update();
			window1.setAnimationStyle(R.style.popwinAnimation);
			// Anchored at the vertical center with a y offset of 1000, which pushes the popup well
			// below the center.
			window1.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 1000);

			//设置弹窗消失时的事件监听，这里实现监听window1消失的同时隐藏helpImg布局
			window1.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					hideHelpImg();
				}
			});

			lay1 = (LinearLayout) v.findViewById(R.id.lay1);
			lay2 = (LinearLayout) v.findViewById(R.id.lay2);
			lay3 = (LinearLayout) v.findViewById(R.id.lay3);
			lay4 = (LinearLayout) v.findViewById(R.id.lay4);

			// All four rows share one listener, which tells them apart by view id.
			lay1.setOnClickListener(typeClickListener);
			lay2.setOnClickListener(typeClickListener);
			lay3.setOnClickListener(typeClickListener);
			lay4.setOnClickListener(typeClickListener);
		} else if (type == 2) {
			final View v = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_select_num, null);

			window2 = new PopupWindow(v,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			window2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.car_type_bg));
			window2.setFocusable(true);
			window2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

			window2.update();

			window2.setAnimationStyle(R.style.popwinAnimation);
			window2.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 1000);

			//设置弹窗消失时的事件监听，这里实现监听window2消失的同时隐藏helpImg布局
			window2.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					hideHelpImg();
				}
			});

			//车牌前缀选择，以gridview展示
			final String [] item= {"皖A","皖B","皖C","皖D","皖E","皖F","皖G","皖H",
					"皖J","皖K","皖L","皖M","皖N","皖P","皖Q","皖R","皖S"};

			// Each entry is a map with the single key ItemText, which the adapter binds to tv_num.
			// Grid position 0 therefore shows item[0].
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			for(int i=0;i<item.length;i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", item[i]);
				lstImageItem.add(map);
			}
			GridView gv_num = (GridView) v.findViewById(R.id.gv_num);

			SimpleAdapter adapter = new SimpleAdapter(context, lstImageItem, R.layout.item_car_num,new String[] { "ItemText"},
					new int[] { R.id.tv_num});
			gv_num.setAdapter(adapter);
			gv_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
					// The position can index item directly, because the adapter list was built
					// from item in the same order.
					selectedStr = item[position];
					PopWindow.handler.obtainMessage(5).sendToTarget();
					window2.dismiss();
				}
			});
		} else if (type == 3) {
			View v = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_violation, null);

			// Unlike the other two popups, this one wraps its content in both directions, shows at
			// the exact center with no offset, and sets no background drawable.
			window3 = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			window3.setFocusable(true);
			window3.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

			window3.update();
			window3.setAnimationStyle(R.style.popwinAnimation);
			window3.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);

			//设置弹窗消失时的事件监听
			window3.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					hideHelpImg();
				}
			});

			Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only sends message 6. It does not dismiss window3 itself.
					PopWindow.handler.obtainMessage(6).sendToTarget();
				}
			});
		}
	}


	// 车辆类型选择的点击事件
	static View.OnClickListener typeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A click from a view with another id sends no message, but window1 is still dismissed
			// below.
			int i = v.getId();
			if (i == R.id.lay1) {
				handler.obtainMessage(1).sendToTarget();

			} else if (i == R.id.lay2) {
				handler.obtainMessage(2).sendToTarget();

			} else if (i == R.id.lay3) {
				handler.obtainMessage(3).sendToTarget();
			} else if (i == R.id.lay4) {
				handler.obtainMessage(4).sendToTarget();
			}
			window1.dismiss();
		}
	};

	/**
	 * Called from the dismiss listener of all three popups. It also clears the background, not
	 * just the visibility.
	 */
	private static void hideHelpImg() {
		helpImg.setVisibility(View.GONE);
		helpImg.setBackgroundDrawable(null);
	}
}
