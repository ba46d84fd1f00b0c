/*
 * Wraps the push SDK and the local notification store for one Context. initData registers the
 * device, bound to the logged-in mobile when there is one, and onUnRegister undoes the
 * registration. registerRefreshMsgBroadcast turns each ACTION_REFRESH_MSG broadcast into an
 * IrefreshMsg callback. The two query methods read the unread count and the personal-center
 * messages from NotificationInfoService.
 */
package cn.welravia.wisdom.city.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.sqlite.model.NotificationInfo;
import cn.welravia.wisdom.city.sqlite.service.NotificationInfoService;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 推送：注册/注销、消息数刷新广播、本地消息查询
 */
public class PushMsgBo {
	/** 新消息到达后发送此广播，监听者刷新消息数 */
	public static final String ACTION_REFRESH_MSG = "action_refresh_msg";

	private Context mContext;

	public interface IrefreshMsg {
		void onRefreshMsg();
	}

	public PushMsgBo(Context ctx) {
		this.mContext = ctx;
	}

	/** 注册推送：已登录时绑定手机号 */
	public void initData() {
		XGIOperateCallback cb = new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("推送注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.e("推送注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		};
		// Without a logged-in account, getMobile gives an empty string and the device registers
		// without an account. Otherwise the mobile is passed as the account to register with.
		String mobile = AccountMgr.getInstance().getMobile(mContext);
		if (StringUtil.isEmpty(mobile)) {
			XGPushManager.registerPush(mContext.getApplicationContext(), cb);
		} else {
			XGPushManager.registerPush(mContext.getApplicationContext(), mobile, cb);
		}
	}

	/** 注销推送 */
	public void onUnRegister() {
		XGPushManager.unregisterPush(mContext.getApplicationContext());
	}

	/** 监听消息数刷新广播 */
	public void registerRefreshMsgBroadcast(final IrefreshMsg refresh) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh.onRefreshMsg();
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_REFRESH_MSG);
		// From API 33, a receiver registered at runtime must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	/** 未读消息数 */
	public int getNewMsgCount() {
		return NotificationInfoService.getInstance(mContext).countUnread(mContext);
	}

	/** 个人中心消息，新的在前 */
	public List<NotificationInfo> getPersonCenterMsg() {
		return NotificationInfoService.getInstance(mContext).findPersonCenterMsg(mContext);
	}
}
