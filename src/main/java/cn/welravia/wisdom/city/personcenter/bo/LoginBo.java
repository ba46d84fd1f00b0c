/*
 * Sends the login request as a mobile number plus an MD5 digest of the password. After a
 * successful reply it remembers both in shared preferences, so autoLogin can replay them without
 * the plain password. login and autoLogin both go through send, which wraps the caller's callback
 * and forwards progress, network errors and every reply to it.
 */
package cn.welravia.wisdom.city.personcenter.bo;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

/**
 * 登录、自动登录。登录成功时保存手机号与密码摘要，供下次自动登录。
 */
public class LoginBo {
	private static final String URL_LOGIN = Config.SERVER_URL + "user/login";
	private static final String K_LOGIN_MOBILE = "k_login_mobile";
	private static final String K_LOGIN_PASSWORD = "k_login_password";

	private HttpCallBack<BaseResp> callBack;
	private Activity activity;

	public LoginBo(HttpCallBack<BaseResp> callBack, Activity activity) {
		this.callBack = callBack;
		this.activity = activity;
	}

	/** 以手机号、密码登录 */
	public void login(Context ctx, String mobile, String password) {
		// Only the digest is passed on; the plain password is not saved here.
		send(ctx, mobile, MD5.getMD5Str(password));
	}

	/** 以上次登录保存的手机号、密码摘要再次登录 */
	public void autoLogin(Context ctx) {
		// Sends the saved digest as it is, without hashing it again, so it matches what login sent
		// the first time.
		send(ctx, SharedPreferencesUtil.getValue(ctx, K_LOGIN_MOBILE),
				SharedPreferencesUtil.getValue(ctx, K_LOGIN_PASSWORD));
	}

	private void send(final Context ctx, final String mobile, final String passwordMd5) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("password", passwordMd5);
		CommonTask task = CommonTask.newInstance(new HttpCallBack<BaseResp>() {

			@Override
			public void progress(Object... obj) {
				callBack.progress(obj);
			}

			@Override
			public void onNetWorkError() {
				callBack.onNetWorkError();
			}

			@Override
			public void call(BaseResp response) {
				// Credentials are saved only when the reply succeeds and carries an Account. They
				// are saved before the wrapped callback runs, so the caller already sees them
				// stored.
				if (response.isSuccess() && response.getObj() instanceof Account) {
					SharedPreferencesUtil.setValue(ctx, K_LOGIN_MOBILE, mobile);
					SharedPreferencesUtil.setValue(ctx, K_LOGIN_PASSWORD, passwordMd5);
				}
				callBack.call(response);
			}
		}, activity, Account.class);
		task.setParams(map, URL_LOGIN);
		task.execute();
	}
}
