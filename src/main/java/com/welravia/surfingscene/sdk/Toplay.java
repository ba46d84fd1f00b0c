/*
 * Saves the app key and sends a travel image query whose reply is only printed. A tap on the name
 * text opens MainActivity for the first camera in a stored reply. That reply is stored by this
 * activity's own callBack, which also shows the return code on the button.
 */
package com.welravia.surfingscene.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ct.ah.alllife.R;
import com.welravia.surfingscene.function.SurfingScenePlayer;
import com.welravia.surfingscene.function.Travel;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;

public class Toplay extends Activity implements HttpCallBack<BaseResponse> {
	
	SurfingScenePlayer sur;
	TextView geye_name_tv;
	BaseResponse response;
	int playStatus, playSubStatus;
	Button btn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aixiu);
		geye_name_tv = (TextView) this.findViewById(cn.welravia.road.R.id.insideInset);
		btn = (Button) this.findViewById(cn.welravia.road.R.id.insideOverlay);
		PublicUtils.savekey(this, "<app-key>", "<app-secret>");
		PublicUtils.isOfficial = false;

	 Travel tar= Travel.getIntance(Toplay.this);
		tar.getYxpstacticsGeyeimg("2013-12-09", "4333", new HttpCallBack<BaseResponse>() {

			@Override
			public void callBack(BaseResponse response, String MethodName) {
				System.out.println("response="+response);
				response.getYxpstacticsGeyeimg();
				
			}
		});
		
		
		geye_name_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No reply yet (or none came): nothing to open.
				if (response == null) {
					return;
				}
				Intent intent = new Intent(Toplay.this, MainActivity.class);
				// Only the first camera in the reply is used. Its id and action id become the
				// extras that MainActivity reads as "id" and "aid".
				intent.putExtra("id", response.getGeyes().get(0).getGeyeId());
				
				intent.putExtra("aid", response.getGeyes().get(0).getActionId());
				Toplay.this.startActivity(intent);

			}
		});

	}

	@Override
	public void callBack(BaseResponse response, String MethodName) {
		// Kept for the click handler above, which does nothing until this has run.
		this.response = response;
		btn.setText("请求返回值=" + response.getReturnCode());
	}
}
