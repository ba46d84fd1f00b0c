/*
 * Keeps the logged-in account as Gson JSON, plus a separate logged-in flag, in shared preferences.
 * The singleton holds no state of its own, so every read goes back to storage. refresh writes both
 * values after a login, loginOut clears both and broadcasts "action_logout", and getMobile looks
 * at the account only while the flag is set.
 */
package cn.welravia.wisdom.city.personcenter.datamgr;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 当前账号与登录状态
 */
public class AccountMgr {
	private static final String K_ACCOUNT = "k_account";
	private static final String K_IS_LOGIN = "k_is_login";

	private static AccountMgr instance;

	private AccountMgr() {
	}

	public static synchronized AccountMgr getInstance() {
		if (instance == null) {
			instance = new AccountMgr();
		}
		return instance;
	}

	public boolean isLogin(Context ctx) {
		return SharedPreferencesUtil.getBoolean(ctx, K_IS_LOGIN);
	}

	/** 保存的账号，无则 null */
	public Account getAccount(Context ctx) {
		String json = SharedPreferencesUtil.getValue(ctx, K_ACCOUNT);
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, Account.class);
	}

	/** 已登录账号的手机号，未登录为 "" */
	public String getMobile(Context ctx) {
		// The flag is checked first, so a stored account is ignored while logged out. A missing
		// account, data block or mobile each give "" instead of null.
		Account account = isLogin(ctx) ? getAccount(ctx) : null;
		if (account == null || account.getData() == null || account.getData().getMobile() == null) {
			return "";
		}
		return account.getData().getMobile();
	}

	/** 保存账号，置为已登录 */
	public void refresh(Context ctx, Account account) {
		SharedPreferencesUtil.setValue(ctx, K_ACCOUNT, new Gson().toJson(account));
		SharedPreferencesUtil.setBoolean(ctx, K_IS_LOGIN, true);
	}

	/** 退出登录，发送 action_logout */
	public void loginOut(Context ctx) {
		SharedPreferencesUtil.setValue(ctx, K_ACCOUNT, "");
		SharedPreferencesUtil.setBoolean(ctx, K_IS_LOGIN, false);
		ctx.sendBroadcast(new Intent("action_logout"));
	}
}
