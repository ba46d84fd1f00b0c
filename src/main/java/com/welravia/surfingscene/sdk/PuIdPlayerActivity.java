/*
 * Plays a camera feed chosen on the login screen. The ids, flag and area code arrive as intent
 * extras in onCreate. Each tap of the play icon hands them to the player's playerVideoByPuId call.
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
import com.xmobo.pay.R;

public class PuIdPlayerActivity extends Activity {
	SurfingScenePlayer scenePlayer;
	ImageView play_icon;
	GLSurfaceView glv;
	String rtsp;
	TextView textview2, textview;
	String puidAndChannelno;
	String userId;
	Integer ptzlag;
	Integer areaCodeNum;
	String areaCode = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		play_icon = (ImageView) this.findViewById(cn.welravia.road.R.id.gridview);

		scenePlayer = new SurfingScenePlayer(this);

		glv = (GLSurfaceView) this.findViewById(cn.welravia.road.R.id.mulit_list);
		glv.setVisibility(View.VISIBLE);

		// The player is bound to the GL view before the click listener exists, so every play call
		// finds it set up.
		scenePlayer.init(glv);

		// 接受传过来的id值
		puidAndChannelno = getIntent().getStringExtra("puId");
		userId = getIntent().getStringExtra("userId");
		// getIntExtra gives 0 when the flag is absent, so ptzlag is never null here.
		ptzlag = getIntent().getIntExtra("ptzlag", 0);
		areaCodeNum = getIntent().getIntExtra("areaCode",0);
		// The player takes the area code as text: an extra of 551 gives "551", and a missing extra
		// gives "0".
		areaCode = ""+areaCodeNum;
		

		play_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println(puidAndChannelno + "///" + userId + "///"
						+ ptzlag);
				// 此处用的id值
				scenePlayer.playerVideoByPuId(puidAndChannelno, 2, areaCode,
						2, 1, userId, ptzlag);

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
