/*
 * Hosts the four-tab home screen and drives app-wide startup and shutdown work around it. onCreate
 * builds the tabs from three parallel arrays and requests the app menu list, falling back to a
 * local JSON cache on a network error. It then either starts auto-login or registers push for the
 * stored account. The first window focus change triggers the log and apk reports, the version
 * check and the push service. onResume replays push-notification extras once, refreshes the login
 * header and message badge, and may offer to switch to the located city; back presses return to
 * the first tab, then need a second press within two seconds to log out, clear city caches,
 * broadcast an exit action and finish.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.config.CityContentProviderTool;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.application.BaseApplictions;
import cn.welravia.wisdom.city.bo.LogReportBo;
import cn.welravia.wisdom.city.bo.MenuBo;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.changecity.location.LocationBo;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.download.ApkRunException;
import cn.welravia.wisdom.city.download.report.ApkReportBo;
import cn.welravia.wisdom.city.entity.CityEntity;
import cn.welravia.wisdom.city.home.HomePageActivity;
import cn.welravia.wisdom.city.personcenter.ChangeInformationMainActivity;
import cn.welravia.wisdom.city.personcenter.LoginActivity;
import cn.welravia.wisdom.city.personcenter.bo.LoginBo;
import cn.welravia.wisdom.city.personcenter.bo.QueryRelevanceBo;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.city.push.PushMsgBo.IrefreshMsg;
import cn.welravia.wisdom.city.setting.about.VersionCheckBo;
import cn.welravia.wisdom.city.setting.about.VersionResp;
import cn.welravia.wisdom.city.simico.activity.Utils;
import cn.welravia.wisdom.city.simico.activity.home.cache.IndexCacheUtils;
import cn.welravia.wisdom.city.simico.activity.profile.ProfileActivity_New;
import cn.welravia.wisdom.city.simico.api.model.ApiResponse;
import cn.welravia.wisdom.city.simico.api.model.MenuHelper;
import cn.welravia.wisdom.city.simico.api.request.BaseRequestListener;
import cn.welravia.wisdom.city.simico.api.request.GetAppofexchangeList;
import cn.welravia.wisdom.city.simico.base.AppDownloadService;
import cn.welravia.wisdom.city.simico.base.Application;
import cn.welravia.wisdom.city.simico.image.CommonImageLoader;
import cn.welravia.wisdom.city.simico.kit.activity.DownloadAlertActivity;
import cn.welravia.wisdom.city.simico.kit.adapter.PageMenuAdapter;
import cn.welravia.wisdom.city.splashs.SplashBo;
import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.utils.AppMgrUtils;
import cn.welravia.wisdom.city.utils.LogReportUtil;
import cn.welravia.wisdom.city.utils.TrafficStatisticsFlowUtils;
import cn.welravia.wisdom.city.web.BrowserActivity;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.lbs.LBSLocationClient;
import cn.welravia.wisdom.push.PushUtil;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页 以TabActivity标签形式显示
 * 
 */
public class HomeTabhostActivity extends TabActivity implements PageMenuAdapter.MenuDelegate {
	/**
	 * Cache key prefix shared by SaveCacheTask and LoadCacheTask, so the app list saved after a
	 * successful request is the one read back when a later request fails.
	 */
	private static final String PREFIX_APP_DOWNLOAD = "APP_DOWNLOAD";
	private TabHost mTabHost = null;
	/**
	 * Tab labels, content activities and icons are parallel arrays read by the same index in
	 * onCreate. Each label also becomes the tab id, so the tab-change listener and
	 * getIndicatorView find the profile tab by the text "我的". Reordering one array without the
	 * others breaks that match.
	 */
	private String mTextviewArray[] = { "首页", "惠购", "资讯", "我的" };
	private Class mActivityArray[] = { HomeActivity.class, OnlineMartActivity.class, NewsActivity.class, ProfileActivity_New.class };
	private int[] mImageViewArray = { R.drawable.simico_footer_home, R.drawable.simico_footer_mart, R.drawable.simico_footer_find,
			R.drawable.simico_footer_user };

	/**
	 * Separately inflated layout holding the menu list and user header; the views below are looked
	 * up inside it rather than in the content view.
	 */
	private View download_list;
	private ListView menuList;
	private PageMenuAdapter mAdapter;
	private TextView mTvUserName;
	private TextView mTvLevel;
	private ImageView mIvUserPhoto;
	private Activity mActivity;
	private ArrayList<MenuItem> menuData = new ArrayList<MenuItem>();
	private CommonImageLoader loader;

	private Account.AccountData data;
	/**
	 * Guards the one-time work in onWindowFocusChanged; nothing resets it, so that work runs once
	 * per activity instance.
	 */
	private boolean first = true;
	/**
	 * Limits sendTrafficStats to a single stop call per instance, even if doExit runs more than
	 * once.
	 */
	private boolean isFirstSendTraffic = true;

	/**
	 * update_type codes from the version response; autoCheckVersion compares against EXIGENCE to
	 * choose the forced-update dialog.
	 */
	public static final String NORMAL = "1";
	public static final String IMPORTANT = "2";
	public static final String EXIGENCE = "3";

	/**
	 * Number of auto-login retries made so far. Only AutoLoginCallBack increments it and nothing
	 * here resets it, so the three-retry budget spans the activity's lifetime.
	 */
	private int loginCount = 0;

	private Context mContext;
	private PushMsgBo pushBo = null;

	/**
	 * True until the "open" event is logged, so whichever auto-login outcome arrives first logs it
	 * and later ones skip it.
	 */
	private boolean open = true;
	/**
	 * Request codes for the login and profile-edit screens opened from the avatar;
	 * onActivityResult refreshes the header only for these two.
	 */
	private int USER_LOGIN = 1;
	private int EDIT_INFO = 2;

	/*************** 一键两按 *********************/
	// 时间的固定值，此值为两次按键差的最大值
	private final static int TIME = 2 * 1000;
	/**
	 * Time of the last back press that showed the exit toast; starting at zero makes the first
	 * press fall into the toast branch.
	 */
	private long exitTime = 0;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs the startup reports only on the first call, whether focus was gained or lost,
		// because this callback fires repeatedly over the activity's life.
		if (first) {
			first = false;
			logReport();
			apkReport();
			autoCheckVersion();
			// 开启提醒服务
			startNotifyService();
		}
	}

	/**
	 * Reuses the PushMsgBo created in onCreate and only builds one if it is missing. It then
	 * registers or unregisters according to the stored push preference.
	 */
	private void startNotifyService() {
		if (pushBo == null) {
			pushBo = new PushMsgBo(mActivity);
		}
		boolean flag = PushUtil.getPushEnabled(mContext);
		if (flag) {
			pushBo.initData();
		} else {
			pushBo.onUnRegister();
		}
	}

	private void autoCheckVersion() {
		VersionCheckBo versionBo = new VersionCheckBo(mContext, new HttpCallBack<BaseResp>() {
			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
			}

			@Override
			public void call(BaseResp response) {
				// Nothing is shown when the request fails or no update is needed; network errors
				// and progress callbacks are ignored.
				if (response.isSuccess()) {
					VersionResp verResp = (VersionResp) response.getObj();
					boolean needUpdate = verResp.getNeedupdate();
					String updateType = verResp.getUpdate_type();
					if (needUpdate) {
						String downLoadUrl = verResp.getDownload_url();
						// For EXIGENCE, both listeners end in doExit, so the user cannot keep
						// using the app without updating. Any other type passes only the update
						// listener and leaves the app running.
						if (EXIGENCE.equals(updateType)) {
							AlertBaseHelper.showConfirm(mActivity, getString(R.string.version_high_update), "\n" + verResp.getUpdate_desc()
									+ "\n", "", "", new HighUpdateVersion(downLoadUrl), new CancelOnclick());
						} else {
							AlertBaseHelper.showConfirm(mActivity, getString(R.string.version_update), "\n" + verResp.getUpdate_desc() + "\n",
									new UpdateVersion(downLoadUrl));
						}
					}
				}
			}
		});
		versionBo.check();
	}

	/**
	 * Cancel on the forced-update dialog: shows why the update is required, then exits.
	 */
	class CancelOnclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			CommonUtils.showToast(mActivity, getString(R.string.version_high_update_desc), Toast.LENGTH_SHORT);
			doExit();
		}
	}

	/**
	 * Optional update: opens the download URL with ACTION_VIEW and only dismisses the dialog.
	 */
	private class UpdateVersion implements OnClickListener {

		private String downLoadUrl;

		public UpdateVersion(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}

		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse(downLoadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			AlertBaseHelper.dismissAlert(mActivity);
		}
	}

	/**
	 * Forced update: same as UpdateVersion, but also calls doExit after opening the download URL.
	 */
	private class HighUpdateVersion implements OnClickListener {

		private String downLoadUrl;

		public HighUpdateVersion(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}

		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse(downLoadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			AlertBaseHelper.dismissAlert(mActivity);
			doExit();
		}
	}

	/**
	 * Full shutdown used by the forced-update paths. It logs out, stops traffic stats, resets the
	 * "k_exit_icity" preference to 0, stops location, and clears config and city caches. Only then
	 * does it broadcast "action_exit_app" so listening components can close before this activity
	 * finishes.
	 */
	private void doExit() {
		AccountMgr mgr = AccountMgr.getInstance();
		mgr.loginOut(mContext);
		sendTrafficStats();
		SharedPreferencesUtil.setLong(mContext, "k_exit_icity", 0L);
		LBSLocationClient mLBSLocationClient = LBSLocationClient.getInstance(mContext);
		mLBSLocationClient.stopLocationService();
		Config.clear();
		CityContentProviderTool.clearV7CityCache();
		sendBroadcast(new Intent("action_exit_app"));
		finish();
	}

	private void sendTrafficStats() {
		if (isFirstSendTraffic) {
			TrafficStatisticsFlowUtils.stopTrafficStats(mContext);
			isFirstSendTraffic = false;
		} else {
			Log.d("本次应用关闭时已经统计过了");
		}
	}

	protected void apkReport() {
		ApkReportBo.getInstance(mContext).reportApks();
	}

	private void logReport() {
		List<LogItem> logs;
		logs = LogReportMgr.getInstance().queryLogs(mContext);
		// Uploads only when stored logs exist and a network is available; otherwise the logs stay
		// stored for a later run.
		if (logs != null && logs.size() > 0 && CommonUtils.isNetConnectionAvailable(mContext)) {
			String logItemToJson = LogReportUtil.logItemToJson(mContext, logs);
			if (!StringUtil.isEmpty(logItemToJson)) {

				LogReportBo logBo = new LogReportBo(mActivity, new HttpCallBack<BaseResp>() {

					@Override
					public void call(BaseResp response) {
						if (response.isSuccess()) {
							// Deletes the same list that was uploaded, so stored logs are removed
							// only after the server accepts them; on failure they remain for
							// another attempt.
							LogReportMgr.getInstance().deleteLogs(mContext, logs);
						} else {
							Log.e("日志上传失败");
						}
					}

					@Override
					public void progress(Object... obj) {
					}

					@Override
					public void onNetWorkError() {
					}
				});
				logBo.reportLogs(logItemToJson);
			}
		}
	}

	/**
	 * Each call starts a fresh login request; AutoLoginCallBack calls back into this method to
	 * retry.
	 */
	private void autoLogin() {
		new LoginBo(new AutoLoginCallBack(), this).autoLogin(mContext);
	}

	/**
	 * 登录
	 */
	class AutoLoginCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp response) {
			if (response.isSuccess()) {
				Account account = (Account) response.getObj();
				// Stores the returned account first, because the tab refreshes and registerXG
				// below read it.
				AccountMgr.getInstance().refresh(mContext, account);
				// 查询关联关系客户端本地缓存
				QueryRelevanceBo relBo = new QueryRelevanceBo(mContext);
				relBo.startGetWzRelevance();
				if (open) {
					open = false;
					Application.instance().addEventLog("index", AccountMgr.getInstance().getMobile(mContext), "open");
				}
				// Refreshes whichever tab is visible so it reflects the new login. Index 0 is
				// HomeActivity and index 3 is ProfileActivity_New, matching mActivityArray, and
				// the casts depend on that order.
				if (mTabHost != null && mTabHost.getCurrentTab() == 0 && getCurrentActivity() != null) {
					((HomeActivity) getCurrentActivity()).refreshService();
				}

				if (mTabHost != null && mTabHost.getCurrentTab() == 3) {
					((ProfileActivity_New) getCurrentActivity()).initUserStatus();
				}
				// Sent as a sticky broadcast, so receivers registered after login still get the
				// last "action_login" intent.
				sendStickyBroadcast(new Intent("action_login").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				registerXG(account);
			} else {
				// 登录失败时最多重试3次
				if (loginCount < 3) {
					loginCount++;
					Log.e("login error, reLogin: " + loginCount);
					autoLogin();
				} else {
					if (open) {
						open = false;
						Application.instance().addEventLog("index", AccountMgr.getInstance().getMobile(mContext), "open");
					}
					registerXG();
				}
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simico_home_tabhost);
		mContext = getApplicationContext();

		// Configures the update agent to check on any network and allow delta updates, then starts
		// the check.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);

		mActivity = this;
		download_list = LayoutInflater.from(this).inflate(R.layout.simico_download_list, null);
		// 实例化
		mTabHost = getTabHost();
		mTabHost.getTabWidget().setBackgroundResource(R.drawable.simico_footer_bg);
		// Builds one tab per index i from the three parallel arrays; each tab hosts its activity
		// through an Intent, and the label text becomes the tab id.
		for (int i = 0; i < mActivityArray.length; i++) {
			TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getIndicatorView(mTextviewArray[i], mImageViewArray[i]))
					.setContent(new Intent(this, mActivityArray[i]));
			mTabHost.addTab(tabSpec);
		}

		// 设置监听事件
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// When the profile tab is selected, the current activity is that tab's
				// ProfileActivity_New, so the cast holds. Its setters are called on every switch
				// so its data is reloaded each time the tab is shown.
				if (tabId.equals("我的")) {
					ProfileActivity_New activity = (ProfileActivity_New) getCurrentActivity();
					activity.setList();
					activity.setHuafei();
					activity.setYzfye();
					activity.setTyjf();
				}
			}
		});
		// 注册小红点刷新广播
		pushBo = new PushMsgBo(this);
		// Registered after the tabs exist, because refreshMsgCount writes to tvMessageCount, which
		// getIndicatorView sets only while building the profile tab indicator.
		pushBo.registerRefreshMsgBroadcast(new IrefreshMsg() {
			@Override
			public void onRefreshMsg() {
				refreshMsgCount();
			}
		});

		menuList = (ListView) download_list.findViewById(R.id.soft_list);
		mTvUserName = (TextView) download_list.findViewById(R.id.tv_display_name);
		mTvLevel = (TextView) download_list.findViewById(R.id.tv_level);
		mIvUserPhoto = (ImageView) download_list.findViewById(R.id.iv_user_photo);
		// Tapping the avatar opens profile editing when logged in, or the login screen otherwise.
		// Both use startActivityForResult so onActivityResult can refresh the header.
		mIvUserPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
				if (isLogin) {
					Intent iChangeInfoIntent = new Intent(HomeTabhostActivity.this, ChangeInformationMainActivity.class);
					startActivityForResult(iChangeInfoIntent, EDIT_INFO);
				} else {
					Intent iLoginIntent = new Intent(HomeTabhostActivity.this, LoginActivity.class);
					startActivityForResult(iLoginIntent, USER_LOGIN);
				}
			}
		});

		mAdapter = new PageMenuAdapter(this);
		menuList.setAdapter(mAdapter);
		loader = new CommonImageLoader(mContext);
		loader.setDefaultFailImage(R.drawable.simico_default_avatar);
		// Starts the app-list request; its result reaches mAdapter asynchronously through the
		// request listener or the cache task.
		sendMenuRequest();
		// 未登录时自动登录, 已登录时直接注册信鸽服务
		boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
		// When not logged in, the auto-login callback registers push after a success or once
		// retries run out. When already logged in, push is registered right away with the stored
		// account.
		if (!isLogin) {
			autoLogin();
		} else {
			Account account = AccountMgr.getInstance().getAccount(mContext);
			registerXG(account);
		}
		initUserStatus();
	}

	/**
	 * Tags the push channel with the current city name, enables location-based pushes and starts
	 * the service with the API key from resources, with debug mode on.
	 */
	private void initBaiduPush() {
		List<String> list = new ArrayList<String>();
		String cityName = MenuMgr.getInstance().getCityName(mContext);
		list.add(cityName);
		PushManager.setTags(mActivity, list);
		PushManager.enableLbs(mContext);
		PushManager.startWork(getApplicationContext(), 0, getString(R.string.baidu_push_apikey));
		PushSettings.enableDebugMode(mContext, true);
	}

	private void initUserStatus() {
		boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
		if (isLogin) {
			setUserLogin();
		} else {
			setUserNotLogin();
		}
	}

	private void setUserLogin() {
		mTvLevel.setVisibility(View.VISIBLE);
		setUserInfo();
	}

	private void setUserNotLogin() {
		mIvUserPhoto.setImageResource(R.drawable.simico_default_avatar);
		mTvLevel.setVisibility(View.GONE);
		mTvUserName.setText("请登录");
	}

	public void setUserInfo() {
		data = AccountMgr.getInstance().getAccount(mContext).getData();
		// 会员等级
		String format = getResources().getString(R.string.person_center_level_new);
		String mylevel = String.format(format, data.getLevelName());
		String iconurl = data.getIconUrl();
		String mobile = data.getMobile();
		// A local avatar saved under Config.SDCARD_CITY_TMP as <mobile>.jpg, decoded at 53 by 53,
		// takes priority over the remote icon.
		Bitmap bm = BitmapUtil.compressBitmapFromFile(Config.SDCARD_CITY_TMP + File.separator + mobile + ".jpg", 53, 53);
		if (bm != null) {
			mIvUserPhoto.setImageBitmap(bm);
		} else {
			// An empty value or the literal text "null" means no icon, so the default avatar is
			// set.
			if (StringUtil.isEmpty(iconurl) || "null".equals(iconurl)) {
				mIvUserPhoto.setImageResource(R.drawable.simico_default_avatar);
			} else {
				if (iconurl.indexOf("http://") < 0 && iconurl.indexOf("https://") < 0) {
					iconurl = Config.GET_IMAGE_ROOT_URL() + iconurl;
				}
			}
			loader.loadUrl(mIvUserPhoto, iconurl);
		}
		// Falls back to the mobile number when the account has no user name.
		if (data.getUserName() != null) {
			mTvUserName.setText(data.getUserName());
		} else {
			mTvUserName.setText(data.getMobile());
		}
		mTvLevel.setText(mylevel);
	}

	private TextView tvMessageCount;

	private View getIndicatorView(String name, int imgId) {
		View v = getLayoutInflater().inflate(R.layout.simico_home_indicator, null);
		TextView tv = (TextView) v.findViewById(R.id.tabText);
		Drawable drawable = this.getResources().getDrawable(imgId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
		tv.setText(name);
		// Keeps the badge view of the profile tab only; refreshMsgCount writes to it, so it must
		// be set before the first refresh.
		if ("我的".equals(name)) {
			tvMessageCount = (TextView) v.findViewById(R.id.tv_count);
		}
		return v;

	}

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
		// Extras set by a push notification: value is an activity class name to open, and url is a
		// page to show in BrowserActivity.
		String value = this.getIntent().getStringExtra("k_xg_notification_value");
		String url = this.getIntent().getStringExtra("k_xg_notification_url");
		// 推送打开的界面只打开一次，返回时不再打开
		this.getIntent().removeExtra("k_xg_notification_value");
		this.getIntent().removeExtra("k_xg_notification_url");
		if (value != null) {
			Intent intent = new Intent();
			// Launched from BaseApplictions.getCurrentRunActivity() rather than this activity, so
			// the target opens on top of whatever screen is in front.
			intent.setClassName(BaseApplictions.getCurrentRunActivity(), value);
			BaseApplictions.getCurrentRunActivity().startActivity(intent);
		}

		if (url != null) {
			Intent intent = new Intent(BaseApplictions.getCurrentRunActivity(), BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("u_browser_is_push", true);
			intent.putExtra("k_return_title", BaseApplictions.getCurrentRunActivity().getString(R.string.home_name));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplictions.getCurrentRunActivity().startActivity(intent);
		}
		//更新用户登录状态
		initUserStatus();

		//更新小红点
		refreshMsgCount();

		// Redraws the menu list on every resume, along with the header and badge refreshed above,
		// since that state can change while other screens are shown.
		mAdapter.notifyDataSetChanged();
		// The city prompt is offered only in builds whose isHaveDefaultCity resource is false.
		boolean isEnable = mContext.getResources().getBoolean(R.bool.isHaveDefaultCity);
		if (!isEnable) {
			locationTip();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	private void locationTip() {
		// Defaults to true; the cancel button stores false, so declining once stops the prompt for
		// good.
		boolean showTips = SharedPreferencesUtil.getBoolean(mContext, "k_city_change_no_tips", true);
		if (showTips) {
			CityEntity city = new LocationBo(mContext).getLocationInfo();
			// Only located cities whose code starts with "34" are considered, and the prompt
			// appears only when that code differs from the saved city code.
			if (city != null && city.getCity_code().startsWith("34")) {
				String msgTips = "";
				final String locationCityCode = city.getCity_code();
				String currentCityCode = MenuMgr.getInstance().getCityCode(mContext);
				if (!locationCityCode.equals(currentCityCode)) {
					if (!StringUtil.isEmpty(locationCityCode)) {
						msgTips = mContext.getString(R.string.loc_citychanged_tips, city.getCity_name());
					} else {
						msgTips = mContext.getString(R.string.loc_citychanged_tips, "");
					}
					View.OnClickListener confirmClick = new View.OnClickListener() {
						public void onClick(View v) {
							// The spinner shown below is dismissed in cityChange's callback on
							// both the error and the response path.
							AlertBaseHelper.dismissAlert(mActivity);
							// 显示转圈
							LoadingDialog.getDialog(mActivity).setMessage(getString(R.string.common_loading)).show();
							cityChange(city);
						}
					};
					View.OnClickListener cancleClick = new View.OnClickListener() {
						public void onClick(View v) {
							AlertBaseHelper.dismissAlert(mActivity);
							SharedPreferencesUtil.setBoolean(mContext, "k_city_change_no_tips", false);
						}
					};
					AlertBaseHelper.showConfirm(mActivity, "", msgTips, "", "", confirmClick, cancleClick);
				}
			}
		}
	}

	/**
	 * Requests the menu for the new city, sending the locally stored menu version for that code.
	 * The caller shows the loading dialog, and both callback outcomes dismiss it.
	 */
	public void cityChange(CityEntity city) {
		final String locationCityCode = city.getCity_code();
		String menuVer = MenuMgr.getInstance().getMenuVer(mContext, locationCityCode);
		MenuBo menuBo = new MenuBo(mActivity);

		menuBo.setHttpCallBack(new HttpCallBack<BaseResp>() {
			@Override
			public void progress(Object... obj) {
			}

			@Override
			public void onNetWorkError() {
				LoadingDialog.getDialog(mActivity).dismiss();
				CommonUtils.showToast(mActivity, R.string.loc_citychanged_error, Toast.LENGTH_SHORT);
			}

			@Override
			public void call(BaseResp response) {
				LoadingDialog.getDialog(mActivity).dismiss();
				if (response.isSuccess()) {
					// 缓存城市Code
					MenuMgr.getInstance().saveCityCode(mActivity, locationCityCode);
					// 加载配置文件
					MenuMgr.getInstance().loadCityConfig(mActivity, locationCityCode);

					// The city code and config are saved first, so listeners notified here and the
					// broadcast below already see the new city.
					MenuMgr.getInstance().notifyDataSetChanged();

					// 缓存选择的城市
					new ChangeCityBo(mContext).setSelectCityName(city.getCity_name());
					//获取更新地市特色闪屏轮播图片url
					getSplashs(locationCityCode);

					// Sticky, so screens created later still receive the city change.
					sendStickyBroadcast(new Intent("action_changecity").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					
					// Cities not in the V7 list open HomePageActivity; listed cities restart this
					// activity with NEW_TASK.
					if (!CityContentProviderTool.getV7City(mContext).contains(locationCityCode)) {
						Intent i = new Intent();
						i.setClass(mContext, HomePageActivity.class);
						startActivity(i);
					} else {
						Intent i = new Intent();
						i.setClass(mContext, HomeTabhostActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				} else {
					CommonUtils.showToast(mActivity, R.string.loc_citychanged_error, Toast.LENGTH_SHORT);
				}
			}
		});
		menuBo.request(mContext, locationCityCode, menuVer);
	}
	/**
	 * 获得地市闪屏图片路径
	 * @param cityCode  --地市编码
	 */
	private void getSplashs(String cityCode){
		/**
		 * 获取地市特色闪屏图片路径
		 */
		if (!SdCardTool.isMounted()) {
			// Splash images need mounted external storage; without it the download is skipped and
			// only logged.
			Log.i("未检测到SD卡,下载地市特色闪屏轮播图片失败!");
		} else if (!StringUtil.isEmpty(cityCode)) {
			new SplashBo(mActivity).reqSplashUrlTask();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled results and other request codes; only a completed login or edit
		// refreshes the header.
		if ((requestCode == USER_LOGIN || requestCode == EDIT_INFO) && resultCode == RESULT_OK) {
			initUserStatus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so AutoLoginCallBack, which checks for null, skips tab refreshes after
		// destruction.
		mTabHost = null;
	}

	public void showMenu() {

	}

	@Override
	public void onMenuClick(MenuItem menu) {
		// Menu items without a package name can be neither launched nor installed, so only a toast
		// is shown.
		if (!TextUtils.isEmpty(menu.getPackage_())) {
			launchApp(menu.getPackage_(), menu);
		} else {
			Application.showToastShort("没有找到包名信息");
		}
	}

	private boolean isInstallByread(String packageName) {
		// Treats an app as installed when its directory under /data/data exists.
		return new File("/data/data/" + packageName).exists();
	}

	private void launchApp(String packageName, MenuItem menu) {
		if (isInstallByread(packageName)) {
			try {
				AppMgrUtils.getInstance().startApp(mActivity, menu, "", false);
			} catch (ApkRunException e) {
				e.printStackTrace();
			}
		} else {
			// When the app is not installed, this first looks for <package>.apk in the app file
			// directory on mounted external storage. If that file parses as a package it is
			// installed; otherwise control falls through to the download dialog.
			String mPkgName = menu.getPackage_() + ".apk";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 取得sdcard文件路径
				File destDir = new File(Utils.getAppFilePath());
				if (destDir.exists()) {
					File destFile = new File(destDir.getPath() + "/" + mPkgName);
					if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getPath())) {
						install(destFile);
						return;
					}
				}
			}
			if (!TextUtils.isEmpty(menu.getAppUrl())) {
				Intent intent = new Intent(this, DownloadAlertActivity.class);
				intent.putExtra("MenuMessage", menu);
				intent.putExtra("isDownload", false);

				ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
				// Scans up to 50 running services for AppDownloadService. If it is running, the
				// dialog is told a download is in progress. If a different item is downloading,
				// that item replaces this one and isWait is set.
				List<RunningServiceInfo> mRunningService = mActivityManager.getRunningServices(50);
				for (int i = 0; i < mRunningService.size(); i++) {
					if (mRunningService.get(i).service.getClassName().equals(AppDownloadService.class.getName())) {
						intent.putExtra("isDownload", true);
						if (AppDownloadService.menuItem != null && !menu.getMenuName().equals(AppDownloadService.menuItem.getMenuName())) {
							intent.putExtra("MenuMessage", AppDownloadService.menuItem);
							intent.putExtra("isWait", true);
						}
						break;
					}
				}
				startActivity(intent);
			} else {
				Application.showToastShort("没有找到下载地址");
			}
		}
	}

	/**
	 * An archive the package manager cannot parse gives null and counts as invalid; any exception
	 * is also treated as invalid.
	 */
	private boolean checkApkFile(String apkFilePath) {
		boolean result = false;
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
			if (pInfo == null) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Hands the file to the system installer through ACTION_VIEW with the APK MIME type, launched
	 * with NEW_TASK.
	 */
	private void install(File apkFile) {

		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);

	}

	private void sendMenuRequest() {
		getDataFromNetwork();
	}

	/**
	 * On success, the JSON array becomes menuData, is cached in the background and the cache time
	 * is recorded; onRequestFinish then pushes menuData to the adapter. A transport error instead
	 * shows a generic message and fills the list from the cache.
	 */
	public void getDataFromNetwork() {
		final BaseRequestListener l = new BaseRequestListener() {

			@Override
			public void onRequestSuccess(ApiResponse json) throws Exception {
				JSONArray tagJson = (JSONArray) json.getData();
				if (tagJson != null) {
					menuData = MenuHelper.makeAppListV2(tagJson);
					// The cache write runs off the main thread; menuData is already set, so the
					// adapter does not wait for it.
					new SaveCacheTask(PREFIX_APP_DOWNLOAD).execute(tagJson);
					Application.setAppListLastCacheTime(System.currentTimeMillis());
				}
			}

			@Override
			public void onRequestFinish() {
				mAdapter.setData(menuData);
			}

			@Override
			public void onRequestFaile(ApiResponse json, Exception e) {
				e.printStackTrace();
				Application.showToastShort(getErrorMessage(json));
			}
		};
		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Application.showToastShort(BaseRequestListener.getErrorMessage(null));
				error.printStackTrace();
				// Falls back to the last saved list. If nothing parses, the adapter gets whatever
				// menuData already held, which starts as an empty list.
				new LoadCacheTask().execute();
			}
		};
		GetAppofexchangeList req = new GetAppofexchangeList(l, errorListener);
		Application.instance().addToRequestQueue(req, "APP_LIST");
	}

	/**
	 * Writes the array under the given prefix on a background thread.
	 */
	class SaveCacheTask extends AsyncTask<JSONArray, Void, Void> {
		private String prefix;

		SaveCacheTask(String prefix) {
			this.prefix = prefix;
		}

		@Override
		protected Void doInBackground(JSONArray... params) {
			IndexCacheUtils.saveCacheNoUser(params[0], prefix);
			return null;
		}

	}

	/**
	 * Parses the cached list on a background thread and assigns menuData there; onPostExecute then
	 * hands it to the adapter on the main thread. An empty cache or bad JSON leaves menuData
	 * unchanged.
	 */
	class LoadCacheTask extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(Void... params) {
			String cacheContent = IndexCacheUtils.getCacheNoUser(PREFIX_APP_DOWNLOAD);
			if (!TextUtils.isEmpty(cacheContent)) {
				try {
					JSONArray tagJson = new JSONArray(cacheContent);
					if (tagJson != null) {
						menuData = MenuHelper.makeAppListV2(tagJson);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray tagJson) {
			mAdapter.setData(menuData);
			super.onPostExecute(tagJson);
		}

	}

	public void refreshMsgCount() {
		if (pushBo == null) {
			pushBo = new PushMsgBo(mContext);
		}
		// Example: 5 new messages show the badge with "5"; zero or fewer hides it.
		int count = pushBo.getNewMsgCount();
		if (count > 0) {
			tvMessageCount.setVisibility(View.VISIBLE);
			tvMessageCount.setText(String.valueOf(count));
		} else {
			tvMessageCount.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击回退按钮
	 */
	public void onBack() {
		System.out.println("onBackPressed");

		// 当前不是首页则返回首页, 否则执行退出
		if (mTabHost.getCurrentTab() != 0) {
			// Any tab other than the first returns to it first; exit is reached only from tab 0.
			mTabHost.setCurrentTab(0);
		} else {
			exit();
		}
	}

	/**
	 * 2秒内连续按两次退出
	 */
	private void exit() {
		// Worked case: a first press at 10000 ms finds a gap over TIME, shows the toast and stores
		// 10000. A second press at 11500 ms is 1500 ms later, within 2000, so the app exits.
		if ((System.currentTimeMillis() - exitTime) > TIME) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Unlike doExit, this path does not stop traffic statistics or the location service
			// before logging out and clearing caches.
			AccountMgr mgr = AccountMgr.getInstance();
			mgr.loginOut(mContext);
			Config.clear();

			CityContentProviderTool.clearV7CityCache();
			sendBroadcast(new Intent("action_exit_app"));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through onBack, so tab switching and the double-press check
		// apply.
		onBack();
	}

	/**
	 * 注册信鸽
	 * 
	 * @param accout
	 */
	public void registerXG(Account accout) {
		android.util.Log.e("35hwm", "HomeTabhostActivity accout 登录成功运行信鸽---------------------------------");
		android.util.Log.e("35hwm", "HomeTabhostActivity accout 登录成功运行信鸽 mobile=" + accout.getData().getMobile());
		// An account without a mobile number falls back to registration without an account;
		// otherwise the mobile number is bound as the push account.
		if (accout.getData().getMobile() == null) {
			registerXG();
		} else {
			XGPushManager.registerPush(getApplicationContext(), accout.getData().getMobile(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					android.util.Log.e("35hwm", "注册成功，设备token为：" + data);
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					android.util.Log.e("35hwm", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
				}
			});
		}
	}

	/**
	 * 注册信鸽
	 */
	public void registerXG() {
		android.util.Log.e("35hwm", "HomeTabhostActivity 登录成功运行信鸽---------------------------------");
		// Registers the device only, with no account bound; success and failure are only logged.
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				android.util.Log.e("35hwm", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				android.util.Log.e("35hwm", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
	}
}
