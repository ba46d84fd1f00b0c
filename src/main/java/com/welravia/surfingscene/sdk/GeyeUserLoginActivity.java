/*
 * Reads a user name, a numeric password and a numeric area code, and on each tap of the login
 * button sends two requests through one shared GeyeUserLogin instance. The login reply only sets
 * the status text. The camera-list reply opens PuIdPlayerActivity for the first camera in the
 * list. Both requests start in the same click, so the list request does not wait for the login
 * result.
 */
package com.welravia.surfingscene.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.function.GeyeUserLogin;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;
import com.xmobo.pay.R;

import java.util.ArrayList;

public class GeyeUserLoginActivity extends Activity {

	private EditText edit_username = null;
	private EditText edit_password = null;
	private EditText edit_areaCode = null;
	private Button btn_login = null;
	private String username;
	private Long password;
	private Integer areaCode;
	private BaseResponse response = null;
	private TextView tView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingview);

		edit_username = (EditText) findViewById(com.ct.ah.alllife.R.id.decode_succeeded);
		edit_password = (EditText) findViewById(com.ct.ah.alllife.R.id.quit);
		edit_areaCode = (EditText) findViewById(com.ct.ah.alllife.R.id.return_scan_result);
		btn_login = (Button) findViewById(com.ct.ah.alllife.R.id.webview);
		tView = (TextView) findViewById(com.ct.ah.alllife.R.id.scrollview);
		// The key and secret are saved before the click listener is attached, so they are in place
		// before any request can start.
		PublicUtils.savekey(this, "<app-key>", "<app-secret>");

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				username = edit_username.getText().toString().trim();
				try {
					// Parsed as a number, so leading zeros are dropped: "0123" is sent as 123. A
					// value beyond the long range also throws and ends the click.
					password = Long
							.parseLong(edit_password.getText().toString().trim());
					areaCode = Integer.parseInt(edit_areaCode.getText().toString()
							.trim());
				} catch (NumberFormatException e) {
					// An empty or non-numeric password or area code can't be sent: no request.
					tView.setText("用户认证失败");
					return;
				}

				final GeyeUserLogin geyeUserLogin = GeyeUserLogin
						.getInstance(GeyeUserLoginActivity.this);

				geyeUserLogin.userLogin(username, password, areaCode,
						new HttpCallBack<BaseResponse>() {
							@Override
							public void callBack(BaseResponse response,
									String MethodName) {

								GeyeUserLoginActivity.this.response = response;
								System.out.println("返回值："
										+ response.getReturnCode());

								// Only return code "1" counts as success; any other code,
								// including null, shows the failure text.
								if ("1".equals(response.getReturnCode())) {
									tView.setText("用户认证成功");

								} else {
									tView.setText("用户认证失败");
								}
							}

						});
				geyeUserLogin.requeyGeyeList(username, password, areaCode,
						new HttpCallBack<BaseResponse>() {

							@Override
							public void callBack(BaseResponse response,
									String method) {

								System.out.println("====" + response.getReturnCode());

								// The cast expects an ArrayList at runtime. A null or empty list
								// leaves the screen unchanged.
								ArrayList<GlobalEyeEntity> list = (ArrayList<GlobalEyeEntity>) response
										.getGeyes();
								if (list == null || list.isEmpty()) {
									return;
								}

								for (int i = 0; i < list.size(); i++) {

									System.out.println(list.get(i)
											.getPuidAndChannelno());
								}

								// Only the first camera is opened; the rest are just printed.
								GlobalEyeEntity globalEye = list.get(0);

								String puId = globalEye.getPuidAndChannelno();
								String userId = globalEye.getUserId();
								Integer ptzlag = globalEye.getPtzFlag();

								Intent intent = new Intent(
										GeyeUserLoginActivity.this,
										PuIdPlayerActivity.class);
								intent.putExtra("puId", puId);
								intent.putExtra("userId", userId);
								intent.putExtra("ptzlag", ptzlag);
								// This is the area code parsed in this click. The player reads it
								// back as an int, with 0 as the default.
								intent.putExtra("areaCode", areaCode);
								GeyeUserLoginActivity.this.startActivity(intent);
							}
						});

			}
		});
	}
}
