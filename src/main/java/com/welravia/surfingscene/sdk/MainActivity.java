/*
 * Shows a GL surface. Each tap of the play icon asks SurfingScenePlayer for a stream address for
 * the camera id passed in the launching intent, then plays the address that comes back. The id and
 * action id are read once in onCreate, and every click reuses them.
 */
package com.welravia.surfingscene.sdk;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.xmobo.pay.R;

public class MainActivity extends Activity {
	public String url = "rtsp://203.0.113.52:8554/device/dev0003/main";
	SurfingScenePlayer scenePlayer;
	ImageView play_icon;
	GLSurfaceView glv;
	String rtsp;
	TextView textview2, textview;
	int id;
	long aid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		play_icon = (ImageView) this.findViewById(cn.welravia.road.R.id.gridview);

		scenePlayer = new SurfingScenePlayer(this);

		glv = (GLSurfaceView) this.findViewById(cn.welravia.road.R.id.mulit_list);
		glv.setVisibility(View.VISIBLE);

		// init runs before the click listener is set, so the player is bound to the view before
		// any request starts.
		scenePlayer.init(glv);

		// 接受传过来的id值
		id = getIntent().getIntExtra("id", 0);
		// Missing extras default to 0, so a launch without them still sends a request with id 0
		// and the text "0".
		aid = getIntent().getLongExtra("aid", 0);

		play_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				System.out.println(id + "///" + aid);
				// 此处用的id值
				scenePlayer.getRtsp(id, 2, 2,
						new HttpCallBack<BaseResponse>() {

							public void callBack(BaseResponse response,
									String MethodName) {

								// The callback expects the reply to carry a camera object, and
								// plays its address at once.
								rtsp = response.getGeye().getRtspAddr();
								System.out.println("getrtsp=" + rtsp);
								scenePlayer.playVideo(rtsp, 1, 0);

							}
						}, "1001", String.valueOf(aid));
				
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(cn.welravia.road.R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
	

}
