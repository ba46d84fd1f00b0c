/*
 * Login screen: a button click reads the mobile and password fields and hands them to LoginBo. A
 * successful reply stores the returned account through AccountMgr, broadcasts "action_login" and
 * finishes with RESULT_OK. A failed reply or a network error only shows a toast and keeps the
 * screen open.
 */
package cn.welravia.wisdom.city.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ct.ah.alllife.R;

import cn.welravia.wisdom.city.personcenter.bo.LoginBo;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 登录：手机号 + 密码。成功后刷新账号、发送 action_login，以 RESULT_OK 返回。
 */
public class LoginActivity extends Activity {
	private EditText mEtMobile;
	private EditText mEtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_login);
		mEtMobile = (EditText) findViewById(R.id.et_login_mobile);
		mEtPassword = (EditText) findViewById(R.id.et_login_password);
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Only the mobile is trimmed; the password is sent exactly as typed, so leading or
		// trailing spaces count.
		String mobile = mEtMobile.getText().toString().trim();
		String password = mEtPassword.getText().toString();
		// LoginBo hashes the password and wraps this callback, saving the mobile and digest for
		// auto-login before call() here runs.
		new LoginBo(new HttpCallBack<BaseResp>() {

			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
				Toast.makeText(LoginActivity.this, R.string.login_network_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void call(BaseResp response) {
				if (response.isSuccess()) {
					// The cast expects a successful reply to carry an Account; refresh also sets
					// the logged-in flag that getMobile and isLogin read.
					AccountMgr.getInstance().refresh(getApplicationContext(), (Account) response.getObj());
					sendBroadcast(new Intent("action_login"));
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, this).login(getApplicationContext(), mobile, password);
	}
}
