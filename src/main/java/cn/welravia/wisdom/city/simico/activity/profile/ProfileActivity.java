/*
 * Builds the personal profile screen: a header with the user's avatar, name and level bar, a list
 * of service rows whose tips show live account figures, and a second tab that hosts a web view for
 * the mart. init wires the views, builds the fixed row list, applies the login state, creates the
 * web view through loadData and registers the broadcast receivers. When the user is logged in,
 * setUserInfo queues four requests, and each callback writes into its own row of the shared list
 * and then pushes the whole list to the adapter. A login, logout or city-change broadcast tears
 * down the web view with recycle and builds a new one with loadData.
 */
package cn.welravia.wisdom.city.simico.activity.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.widget.AutoMarqueeTextView;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.mybill.MyRelevanceActivityNew;
import cn.welravia.wisdom.city.personcenter.ChangeInformationMainActivity;
import cn.welravia.wisdom.city.personcenter.LoginActivity;
import cn.welravia.wisdom.city.personcenter.PersonCenterActivityNew;
import cn.welravia.wisdom.city.personcenter.RegisterActivity;
import cn.welravia.wisdom.city.personcenter.bo.PersonCenterBo;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.personcenter.entity.PhoneBillResp;
import cn.welravia.wisdom.city.personcenter.entity.RelevanceAddEntity;
import cn.welravia.wisdom.city.push.NotificationActivity;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.city.setting.SettingPageActivity;
import cn.welravia.wisdom.city.simico.activity.collection.CollectionActivity;
import cn.welravia.wisdom.city.simico.activity.home.HomeTabhostActivity;
import cn.welravia.wisdom.city.simico.activity.home.HomeTabhostActivityNew;
import cn.welravia.wisdom.city.simico.activity.profile.adapter.ProfileAdapter;
import cn.welravia.wisdom.city.simico.api.model.ApiResponse;
import cn.welravia.wisdom.city.simico.api.model.ProfileResource;
import cn.welravia.wisdom.city.simico.api.request.AvailableIntegral;
import cn.welravia.wisdom.city.simico.api.request.BaseRequestListener;
import cn.welravia.wisdom.city.simico.api.request.GetFlowRequest;
import cn.welravia.wisdom.city.simico.api.request.GetHfyeRequest;
import cn.welravia.wisdom.city.simico.api.request.GetYzfyeRequest;
import cn.welravia.wisdom.city.simico.base.Application;
import cn.welravia.wisdom.city.simico.image.CommonImageLoader;
import cn.welravia.wisdom.city.simico.kit.activity.PSFragmentActivity;
import cn.welravia.wisdom.city.simico.ui.grid.EmptyView;
import cn.welravia.wisdom.city.traffic.violations.TrafficViolationsListActivity;
import cn.welravia.wisdom.city.web.BrowserActivity;
import cn.welravia.wisdom.city.web.view.IcityWebView;
import cn.welravia.wisdom.city.web.view.WebChromeListener;
import cn.welravia.wisdom.city.web.view.WebClientListener;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends PSFragmentActivity implements ProfileAdapter.ProfileDelegate,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Intent extra key, sent with TYPE_RELEVANCE when the relevance screen is opened from the wxyj
	 * row.
	 */
	public static final String KEY_TYPE = "key_type";
	public static final int TYPE_RELEVANCE = 2;
	public static final int TYPE_TRAFFIC = 1;

	/**
	 * Holds the application context, not the activity. It is used for most intents, for the
	 * managers and for the image loader.
	 */
	private Context mContext;
	private ImageView mIvUserPhoto;
	private TextView mTvUserName;
	private TextView mTvSignature;
	private AutoMarqueeTextView mTvLevel;
	private Button mBtnLogin;
	private Button mBtnRegister;
	private LinearLayout mBtnLayout;
	private ImageView mIvUser;
	private ProgressBar mPbUser;
	private ListView mListView;

	private ProfileAdapter mAdapter;
	/**
	 * Shared row model for the list. setList fixes the positions, and other methods address rows
	 * by index: 0 messages, 2 phone balance, 3 data usage, 4 payment balance, 5 points. Reordering
	 * setList breaks every one of those writes.
	 */
	private ArrayList<ProfileResource> list = new ArrayList<ProfileResource>();
	private CommonImageLoader loader;

	private PersonCenterBo personCenterBo;
	/**
	 * Request codes for startActivityForResult. onActivityResult refreshes the login state for
	 * LOGIN, REGIST, PERSON_CENTER_NEW and SETTING, but not for EDIT_INFO.
	 */
	private int LOGIN = 3;
	private int REGIST = 4;
	private int PERSON_CENTER_NEW = 5;
	private int SETTING = 6;
	private int EDIT_INFO = 7;

	private RadioButton mylife;// 我的生活
	private RadioButton mymart;// 我的商城

	private ImageView avatar;
	private TextView displayName;
	private ImageView setting;
	private PushMsgBo pushBo;
	private View mymart_view;

	private IcityWebView mWebView;
	private RelativeLayout webviewroot;
	private String url;
	private ImageButton backward;
	private ImageButton forward;

	private ProgressBar mProgressBar;

	/**
	 * Account data cached by setUserInfo. getTelephoneBill and the wxyj click branch read it.
	 * setUserNotLogin does not clear it, so after a logout it still holds the last logged-in
	 * account.
	 */
	private Account.AccountData data;
	private ChangeCityBroadcastReceiver changeCityReceiver;

	/**
	 * Set true by onReceivedError and reset by onPageStarted. While it is true, neither
	 * onPageFinished nor reaching 100% progress makes the web view visible again.
	 */
	protected boolean isLoadError;
	private EmptyView mEmptyView;

	/**
	 * Address returned by the phone bill request through GetPhoneBillCallBack. setUserNotLogin
	 * resets it to empty.
	 */
	private String webUrl = "";

	@Override
	protected int getLayoutId() {
		return R.layout.simico_activity_profile;
	}

	@Override
	protected void init() {
		super.init();
		mContext = getApplicationContext();
		personCenterBo = new PersonCenterBo();
		loader = new CommonImageLoader(mContext);
		loader.setDefaultFailImage(R.drawable.simico_default_avatar);

		pushBo = new PushMsgBo(this);
		// Refreshes the message count of row 0 whenever the push layer reports new messages.
		pushBo.registerRefreshMsgBroadcast(new PushMsgBo.IrefreshMsg() {

			@Override
			public void onRefreshMsg() {
				refreshMsgCount();
			}
		});

		// Must be read before setList and initUserStatus, because both branch on province "5400".
		provinceCode = MenuMgr.getInstance().getProvinceCode(mContext);

		initActionBar();

		mBtnLayout = (LinearLayout) findViewById(R.id.btn_lay);

		mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
		mIvUserPhoto.setOnClickListener(this);

		mTvUserName = (TextView) findViewById(R.id.tv_display_name);
		mTvSignature = (TextView) findViewById(R.id.tv_signature);
		mTvLevel = (AutoMarqueeTextView) findViewById(R.id.tv_level);

		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnRegister.setOnClickListener(this);

		mIvUser = (ImageView) findViewById(R.id.iv_user);
		mIvUser.setOnClickListener(this);
		mPbUser = (ProgressBar) findViewById(R.id.pb_user);
		mListView = (ListView) findViewById(R.id.list);
		// The adapter must exist before setList, which pushes the list into it. setList must in
		// turn run before initUserStatus, which writes to rows 2 to 5 by index.
		mAdapter = new ProfileAdapter(this, this);
		mListView.setAdapter(mAdapter);
		setList();

		initUserStatus();

		mylife = (RadioButton) findViewById(R.id.rb_my_life);
		mylife.setOnCheckedChangeListener(this);

		mymart = (RadioButton) findViewById(R.id.rb_my_mart);
		mymart.setOnCheckedChangeListener(this);

		mymart_view = findViewById(R.id.mymart_view);
		webviewroot = (RelativeLayout) findViewById(R.id.webviewroot);
		mEmptyView = (EmptyView) findViewById(R.id.empty_view);
		// State 0 is the state onReceivedError sets, and state 3 is set after an error-free load.
		// The view starts in 3, the loaded state.
		mEmptyView.setWebView(true);
		mEmptyView.setOnClickListener(this);
		mEmptyView.setState(3);

		backward = (ImageButton) findViewById(R.id.backward);
		backward.setOnClickListener(this);
		forward = (ImageButton) findViewById(R.id.forward);
		forward.setOnClickListener(this);

		// The loading bar goes in at index 0 of webviewroot. loadData later inserts the web view
		// at index 0 and pushes the bar to index 1, which is why recycle can remove child 0 and
		// take only the web view.
		View loadingBar = getLayoutInflater().inflate(R.layout.widget_web_loading_bar, null);
		mProgressBar = (ProgressBar) loadingBar.findViewById(R.id.top_loading);
		LinearLayout.LayoutParams laodingParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		webviewroot.addView(loadingBar, 0, laodingParams);
		// The max matches the 0–100 range that onProgressChanged reports.
		mProgressBar.setMax(100);

		// mWebView must exist once init returns. onResume, onActivityResult, onNewIntent,
		// onBackPressed and onDestroy all use it without a null check.
		loadData();
		// 登陆广播
		registerAccountReceiver();
		// 换城市广播
		registerChangeCityReceiver();
	}

	/**
	 * The avatar view is hidden but still gets a click listener. The title text is fixed.
	 */
	private void initActionBar() {
		avatar = (ImageView) findViewById(R.id.iv_avatar);
		avatar.setVisibility(View.INVISIBLE);
		setting = (ImageView) findViewById(R.id.iv_setting);
		displayName = (TextView) findViewById(R.id.tv_name);

		avatar.setOnClickListener(this);
		setting.setOnClickListener(this);

		displayName.setText("我的");
	}

	@Override
	protected void onResume() {
		// Web view timers are resumed before super.onResume.
		mWebView.resumeTimers();
		super.onResume();
		XGPushManager.onActivityStarted(this);
		// Reapplies the login state on every resume. For a logged-in user this re-sends the four
		// balance requests, and outside province "5400" also the relevance request.
		initUserStatus();
		refreshMsgCount();
		mAdapter.updateLdx();
	}

	/**
	 * Asks for the phone bill page address for the cached account, and GetPhoneBillCallBack stores
	 * the reply in webUrl. It needs data to be set, which holds because only the balance request's
	 * success callback calls it, after setUserInfo. An empty IMSI is replaced by the literal
	 * string "imsi".
	 */
	public void getTelephoneBill() {
		HashMap<String, String> map = new HashMap<String, String>();
		String imsi = data.getImsi();
		String phone = data.getMobile();
		if (!StringUtil.isEmpty(imsi)) {
			map.put("imsi", data.getImsi());
		} else {
			map.put("imsi", "imsi");
		}
		map.put("accNbr", phone);
		personCenterBo.getPhoneBill(new GetPhoneBillCallBack(), mContext, map);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 登陆
		if (v.getId() == R.id.btn_login) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(loginIntent, LOGIN);
			// 注册
		} else if (v.getId() == R.id.btn_register) {
			Intent registIntent = new Intent(mContext, RegisterActivity.class);
			startActivityForResult(registIntent, REGIST);
		} else if (v.getId() == R.id.iv_avatar) {
			((HomeTabhostActivity) getParent()).showMenu();
		} else if (v.getId() == R.id.iv_user_photo) {// 修改头像
			boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
			if (isLogin) {
				Intent iChangeInfoIntent = new Intent(this, ChangeInformationMainActivity.class);
				startActivityForResult(iChangeInfoIntent, EDIT_INFO);
			} else {
				Intent iLoginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(iLoginIntent, LOGIN);
			}
		} else if (v.getId() == R.id.iv_user) {
			// 进入个人生活详细
			boolean isUserLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
			if (isUserLogin) {
				Intent personCenterIntent = new Intent(this, PersonCenterActivityNew.class);
				startActivityForResult(personCenterIntent, PERSON_CENTER_NEW);
				Application.instance().addEventLog("index", AccountMgr.getInstance().getMobile(mContext),
						"personal-center");

			} else {
				Intent iLoginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(iLoginIntent, LOGIN);
			}
			// 设置
		} else if (v.getId() == R.id.iv_setting) {
			Intent settingIntent = new Intent(this, SettingPageActivity.class);
			startActivityForResult(settingIntent, SETTING);
		} else if (v.getId() == R.id.empty_view) {
			// A tap retries only in state 0, which onReceivedError sets. Taps in other states are
			// ignored.
			if (mEmptyView.getState() == 0) {
				refreshPage();
			}
		} else if (v.getId() == R.id.backward) {
			// The backward and forward buttons move through the web view history only when that
			// direction exists.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if (v.getId() == R.id.forward) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the web view first, whatever the request code, before the
		// profile refresh below.
		mWebView.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PERSON_CENTER_NEW || requestCode == LOGIN || requestCode == REGIST
				|| requestCode == SETTING) {
			if (resultCode == RESULT_OK) {
				// Only RESULT_OK refreshes here. Other outcomes are still picked up by the
				// initUserStatus call in onResume.
				initUserStatus();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		mWebView.onNewIntent(intent);
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return the new one and not the
		// launch intent.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Receivers are registered in init and released here, with the web view. Each unregister
		// method nulls its field, so repeated calls do nothing.
		unRegisterAccountReceiver();
		unRegisterChangeCityReceiver();
		mWebView.destroy();
		super.onDestroy();
	}

	public void initUserStatus() {
		// The relevance query runs on every status refresh, except in province "5400".
		if (!"5400".equals(provinceCode)) {
			this.getwxyjData();
		}
		boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
		if (isLogin) {
			setUserLogin();
		} else {
			setUserNotLogin();
		}
	}

	/**
	 * Swaps the header to the logged-in layout: the login and register buttons and the signature
	 * are hidden, and the user icon, level text and level bar are shown. setUserInfo then fills
	 * them.
	 */
	private void setUserLogin() {
		mTvSignature.setVisibility(View.GONE);
		mBtnLayout.setVisibility(View.GONE);
		mIvUser.setVisibility(View.VISIBLE);
		mPbUser.setVisibility(View.VISIBLE);
		mTvLevel.setVisibility(View.VISIBLE);

		this.setUserInfo();
	}

	/**
	 * Resets the header to the guest layout and the live rows to their prompt tips. It also clears
	 * the cached phone and payment balances and webUrl, so setHuafei and setYzfye fall back to
	 * prompts.
	 */
	private void setUserNotLogin() {
		mTvUserName.setText("游客");
		mTvSignature.setText("会儿等你来登录！");
		mTvSignature.setVisibility(View.VISIBLE);
		mBtnLayout.setVisibility(View.VISIBLE);
		mIvUser.setVisibility(View.GONE);
		mTvLevel.setVisibility(View.GONE);
		mPbUser.setVisibility(View.GONE);
		mIvUserPhoto.setImageResource(R.drawable.simico_default_avatar);
		if ("5400".equals(provinceCode)) {
			list.get(2).tip = "";
		} else {
			list.get(2).tip = "天翼用户可以查看实时话费哦";
		}
		// Row 3 name is rewritten too, and the tip wording still depends on province for row 2
		// only.
		list.get(3).name = "实时流量";
		list.get(3).tip = "天翼用户可以查看实时流量哦";
		list.get(4).tip = "天翼用户可以查看翼支付余额哦";
		list.get(5).tip = "天翼用户可以查看天翼积分哦";
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
		huafei = "";
		yzfye = "";
		webUrl = "";
	}

	public void setUserInfo() {
		// Assumes a logged-in account. getAccount(...).getData() is dereferenced without a null
		// check.
		data = AccountMgr.getInstance().getAccount(mContext).getData();
		String Score = String.valueOf(data.getGradeScore());
		String high = String.valueOf(data.getHigh());
		String format = getResources().getString(R.string.person_center_level);
		// The level line is filled from the format resource with level name, current score and the
		// high value, in that order.
		String mylevel = String.format(format, data.getLevelName(), Score, high);

		String iconurl = data.getIconUrl();// 头像url
		String mobile = data.getMobile();// 本地图片的位置 使用时需要加上.jpg

		// A local file named after the mobile number, such as <tmp dir>/<mobile>.jpg, takes
		// precedence over the remote icon url.
		Bitmap bm = BitmapUtil.compressBitmapFromFile(Config.SDCARD_CITY_TMP + File.separator + mobile + ".jpg", 50,
				50);
		if (bm != null) {
			mIvUserPhoto.setImageBitmap(bm);
		} else {
			if (!StringUtil.isEmpty(iconurl) && !"null".equals(iconurl)) {
				// A relative path gets the image root prefixed. A path "a/b.png" becomes root +
				// "a/b.png", while an http or https url is used as is.
				if (iconurl.indexOf("http://") < 0 && iconurl.indexOf("https://") < 0) {
					iconurl = Config.GET_IMAGE_ROOT_URL() + iconurl;
				}
			} else {
				mIvUserPhoto.setImageResource(R.drawable.simico_default_avatar);
			}
			// Runs in every no-local-file case. For an empty or "null" url the default avatar is
			// set first and loadUrl still receives that value.
			loader.loadUrl(mIvUserPhoto, iconurl);
		}

		// Falls back to the mobile number only when the name is null. An empty name is shown as
		// empty.
		if (data.getUserName() != null) {
			mTvUserName.setText(data.getUserName());
		} else {
			mTvUserName.setText(data.getMobile());
		}
		mTvLevel.setText(mylevel);
		int iScore = data.getGradeScore();
		int iHigh = data.getHigh();
		// The max is set before the progress so the score is not clamped to an earlier max. For
		// example, score 120 with high 200 fills 60% of the bar.
		mPbUser.setMax(iHigh);
		mPbUser.setProgress(iScore);
		// 个人生活数据
		sendRequest();
	}

	/**
	 * Rebuilds the nine rows in their fixed order. Row 2's starting tip is empty in province
	 * "5400", and the other live rows start with prompt tips. refreshMsgCount then fills row 0's
	 * count.
	 */
	public void setList() {
		list.clear();
		list.add(new ProfileResource("tzxx", "消息", "系统推送", R.drawable.simico_profile_tzxx, 0));
		list.add(new ProfileResource("wdhg", "我的惠购", " ", R.drawable.simico_profile_huigou, 0));
		if ("5400".equals(provinceCode)) {
			list.add(new ProfileResource("sshf", "实时话费", "", R.drawable.simico_profile_sshf, 0));
		} else {
			list.add(new ProfileResource("sshf", "实时话费", "天翼用户可以查看实时话费哦", R.drawable.simico_profile_sshf, 0));
		}
		list.add(new ProfileResource("ssll", "实时流量", "天翼用户可以查看实时流量哦", R.drawable.simico_profile_ssll, 0));
		list.add(new ProfileResource("yzfye", "翼支付余额", "天翼用户可以查看翼支付余额哦", R.drawable.simico_profile_yzfye, 0));
		list.add(new ProfileResource("tyjf", "天翼积分", "天翼用户可以查看天翼积分哦", R.drawable.simico_profile_tyjf, 0));
		list.add(new ProfileResource("sdmcx", "水电煤查缴", "点击查询您的水电煤信息", R.drawable.simico_profile_sdmcx, 0));
		list.add(new ProfileResource("wzcx", "违章查询", "亲，赶快查询您爱车的违章情况", R.drawable.simico_profile_wzcx, 0));
		list.add(new ProfileResource("yygh", "预约挂号查询", "点击查询您的预约情况", R.drawable.simico_profile_yygh, 0));

		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
		refreshMsgCount();
	}

	/**
	 * Queues four independent requests: phone balance, data usage, payment balance and points.
	 * They may finish in any order. Each success writes only its own row index, and each finish
	 * pushes the whole list, so they never overwrite one another.
	 */
	private void sendRequest() {
		// 话费余额
		GetHfyeRequest req = new GetHfyeRequest(new BaseRequestListener() {

			@Override
			public void onRequestSuccess(ApiResponse json) throws Exception {
				// This local data shadows the activity's account field. getTelephoneBill below
				// still reads the field.
				JSONObject data = (JSONObject) json.getData();
				if (data != null) {
					if (!data.isNull("balance")) {
						if ("5400".equals(provinceCode)) {
							list.get(2).tip = "";
						} else {
							list.get(2).tip = "余额 " + data.getString("balance") + "元";
						}
						// The balance is cached even in province "5400", where the tip stays
						// empty. setHuafei reads this cache.
						huafei = data.getString("balance");
					}
				}
				// 获取wap地址
				getTelephoneBill();
			}

			@Override
			public void onRequestFinish() {
				// Runs after success or failure, so the adapter is refreshed even when nothing
				// changed.
				mAdapter.setData(list);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestFaile(ApiResponse json, Exception e) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		Application.instance().addToRequestQueue(req);

		// 流量
		GetFlowRequest flowRequest = new GetFlowRequest(new BaseRequestListener() {
			@Override
			public void onRequestSuccess(ApiResponse json) throws Exception {
				// Sums leave and total per category by substring match on itemCode. An item
				// matching several substrings counts in each. Example: items with leave/total
				// 100/500 and 20/30 give total 530.0MB and remaining 120.0MB.
				JSONArray array = (JSONArray) json.getData();
				float outsideLeave = 0f;
				float insideLeave = 0f;
				float idleLeave = 0f;
				float insideUserLeave = 0f;
				float outsideTotal = 0f;
				float insideTotal = 0f;
				float idleTotal = 0f;
				float insideUserTotal = 0f;
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					String itemCode = object.optString("itemCode");
					if (itemCode.contains("国内手机上网流量MB")) {
						// A non-numeric leave or total makes Float.valueOf throw, which exits this
						// method, so row 3 keeps its previous tip.
						outsideLeave += Float.valueOf(object.getString("leave"));
						outsideTotal += Float.valueOf(object.getString("total"));
					}
					if (itemCode.contains("省内手机上网流量MB")) {
						insideLeave += Float.valueOf(object.getString("leave"));
						insideTotal += Float.valueOf(object.getString("total"));
					}
					if (itemCode.contains("省内闲时流量包")) {
						idleLeave += Float.valueOf(object.getString("leave"));
						idleTotal += Float.valueOf(object.getString("total"));
					}
					if (itemCode.contains("本地手机上网流量MB")) {
						insideUserLeave += Float.valueOf(object.getString("leave"));
						insideUserTotal += Float.valueOf(object.getString("total"));
					}
				}
				String tip = "";
				if (outsideLeave != 0) {
					tip += "省外" + outsideLeave + " ";
				}
				if (insideLeave != 0) {
					tip += "省内" + insideLeave + " ";
				}
				if (idleLeave != 0) {
					tip += "闲时" + idleLeave + " ";
				}
				// All four categories go into both sums, and float concatenation prints values
				// like 530.0.
				list.get(3).tip = "总计：" + (outsideTotal + insideTotal + idleTotal + insideUserTotal) + "MB  剩余："
						+ (outsideLeave + insideLeave + idleLeave + insideUserLeave) + "MB";
			}

			@Override
			public void onRequestFinish() {
				mAdapter.setData(list);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestFaile(ApiResponse json, Exception e) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		Application.instance().addToRequestQueue(flowRequest);
		// 翼支付余额
		GetYzfyeRequest yzfyeRequest = new GetYzfyeRequest(new BaseRequestListener() {

			@Override
			public void onRequestSuccess(ApiResponse json) throws Exception {
				// Same shape as the phone balance reply. Row 4 changes only when a non-null
				// balance is present.
				JSONObject data = (JSONObject) json.getData();
				if (data != null) {
					if (!data.isNull("balance")) {
						list.get(4).tip = "余额 " + data.getString("balance") + "元";
						yzfye = data.getString("balance");
					}
				}
			}

			@Override
			public void onRequestFinish() {
				mAdapter.setData(list);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestFaile(ApiResponse json, Exception e) {

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		Application.instance().addToRequestQueue(yzfyeRequest);

		// 天翼积分
		AvailableIntegral availableIntegral = new AvailableIntegral(new BaseRequestListener() {

			@Override
			public void onRequestSuccess(ApiResponse json) throws Exception {
				JSONObject data = (JSONObject) json.getData();
				if (data != null) {
					// getString throws if any of these five keys is missing, so row 5 then stays
					// unchanged even when cur_val_pnt is present.
					String cur_val_pnt = data.getString("cur_val_pnt");
					String acct_status = data.getString("acct_status");
					String count_pnt = data.getString("count_pnt");
					String last_cn = data.getString("last_cn");
					String cn_cust_id = data.getString("cn_cust_id");
					list.get(5).tip = cur_val_pnt + "分";
					tyjf = cur_val_pnt;
				}
			}

			@Override
			public void onRequestFinish() {
				mAdapter.setData(list);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestFaile(ApiResponse json, Exception e) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		Application.instance().addToRequestQueue(availableIntegral);
	}

	/**
	 * Re-reads the province code and rebuilds row 2 from the cached balance. Logged-in users with
	 * a cached value see it, everyone else sees the prompt, and province "5400" always gets an
	 * empty tip.
	 */
	public void setHuafei() {
		provinceCode = MenuMgr.getInstance().getProvinceCode(mContext);
		if ("5400".equals(provinceCode)) {
			list.get(2).tip = "";
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		} else {
			boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
			if (isLogin) {
				if (!huafei.equals("")) {
					list.get(2).tip = "余额 " + huafei + "元";
				} else {
					list.get(2).tip = "天翼用户可以查看实时话费哦";
				}
			} else {
				list.get(2).tip = "天翼用户可以查看实时话费哦";
			}
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds row 4 from the cached payment balance, with the same login and cache rules as
	 * setHuafei.
	 */
	public void setYzfye() {
		boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
		if (isLogin) {
			if (!yzfye.equals("")) {
				list.get(4).tip = "余额 " + yzfye + "元";
			} else {
				list.get(4).tip = "天翼用户可以查看翼支付余额哦";
			}
		} else {
			list.get(4).tip = "天翼用户可以查看翼支付余额哦";
		}
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds row 5 from the cached points value, with the same rules.
	 */
	public void setTyjf() {
		boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
		if (isLogin) {
			if (!tyjf.equals("")) {
				list.get(5).tip = tyjf + "分";
			} else {
				list.get(5).tip = "天翼用户可以查看天翼积分哦";
			}
		} else {
			list.get(5).tip = "天翼用户可以查看天翼积分哦";
		}
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Starts the relevance query through personCenterBo, and its reply goes to
	 * GetRelevanceAddCallBack.
	 */
	public void getwxyjData() {
		// 获取五险一金图标
		personCenterBo.getRelevanceAdd(new GetRelevanceAddCallBack(), mContext);
	}

	/**
	 * Gates opening the relevance screen from the wxyj row outside province "5400". It starts
	 * false.
	 */
	private boolean hasWXYJMenuData = false;
	private String provinceCode = "";
	/**
	 * Cached values from the request callbacks, where an empty string means none has been
	 * received. setUserNotLogin resets huafei and yzfye.
	 */
	private String huafei = "";// 获取话费的餘額狀態
	private String yzfye = "";
	private String tyjf = "";

	/**
	 * Dispatches on the row id. The login state is read once at the top, and the usage, utilities
	 * and wxyj-relevance branches check it. Rows whose ids are not matched here do nothing.
	 */
	@Override
	public void onProfileItemClick(ProfileResource profile) {

		boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
		if ("collect".equals(profile.id)) {
			Intent intent = new Intent(mContext, CollectionActivity.class);
			startActivity(intent);
			// 活动界面
		} else if ("active".equals(profile.id)) {
			Intent intent = new Intent(mContext, ActiveWebActivity.class);
			startActivity(intent);
		} else if ("tzxx".equals(profile.id)) {
			Intent intent = new Intent(mContext, NotificationActivity.class);
			startActivity(intent);
		} else if ("sshf".equals(profile.id)) {
			Intent intent = new Intent(mContext, BrowserActivity.class);
			intent.putExtra("url", "http://pay.example/zt/v/pay/index.jsp");
			intent.putExtra("title", "话费充值");
			startActivity(intent);
			// The recharge page is already started before this check, so logged-out users still
			// reach it and only get a toast as well.
			if (!isLogin) {
				Application.showToast("实时话费信息只有登录后才能查看，请登录！");
			} else if (webUrl == "") {
			}
		} else if ("ssll".equals(profile.id)) {
			if (!isLogin) {
				Application.showToast("实时流量信息只有登录后才能查看，请登录！");
			} else {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", "http://wap.example:8000/anhui/pages/liuliang/");
				intent.putExtra("title", "购买流量");
				intent.putExtra("isQuery", "1");
				startActivity(intent);
				CommonUtils.showToast(this, "正玩命加载中。。。", Toast.LENGTH_LONG);
			}

		} else if ("sdmcx".equals(profile.id)) {
			if (!isLogin) {
				Application.showToast("水电煤信息只有登录后才能查看，请登录！");
			} else {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url",
						"http://cas.example:50081/icity-api-client-web/waterEleGas/wap/dispacher/toIndividualBilling");
				intent.putExtra("title", "水电煤查缴");
				intent.putExtra("isFromWaterEleGas", true);
				startActivity(intent);
			}
		} else if ("wxyj".equals(profile.id)) {
			if ("5400".equals(provinceCode)) {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", "http://203.0.113.10/gongjijin/index.jsp");
				intent.putExtra("title", "五险一金");
				intent.putExtra("isQuery", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				CommonUtils.showToast(this, "正玩命加载中。。。", Toast.LENGTH_LONG);

			} else {
				if (hasWXYJMenuData) {
					Intent intent = new Intent(mContext, MyRelevanceActivityNew.class);
					if (isLogin) {
						if (data != null) {
							// paId is sent only for a logged-in user with cached account data.
							// Otherwise the screen opens without it.
							intent.putExtra("paId", String.valueOf(data.getId()));
						}
					}
					intent.putExtra(KEY_TYPE, TYPE_RELEVANCE);
					intent.putExtra("title", "五险一金");
					startActivity(intent);
				}
			}
		} else if ("wzcx".equals(profile.id)) {
			Intent intent = new Intent(mContext, TrafficViolationsListActivity.class);
			startActivity(intent);
		} else if ("yygh".equals(profile.id)) {
			Intent intent = new Intent(mContext, BrowserActivity.class);
			intent.putExtra("url", "http://wap.example:8000/anhui/pages/sousuo");
			intent.putExtra("title", "预约挂号");
			startActivity(intent);
		} else if ("wdhg".equals(profile.id)) {
			Intent intent = new Intent(mContext, BrowserActivity.class);
			intent.putExtra("url", "http://shop.example:8008/wap/member/person.htm");
			intent.putExtra("title", "我的惠购");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			CommonUtils.showToast(this, "正玩命加载中。。。", Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onActivityStarted call in onResume for the push manager.
		XGPushManager.onActivityStoped(this);
	}

	/**
	 * Creates the push helper lazily if needed. The list, the adapter and the parent tab badge are
	 * updated only when the count changed, for example 0 to 3, which avoids redundant refreshes.
	 */
	private void refreshMsgCount() {
		if (pushBo == null) {
			pushBo = new PushMsgBo(mContext);
		}
		int count = pushBo.getNewMsgCount();

		if (count != list.get(0).count) {
			list.get(0).count = count;
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
			((HomeTabhostActivityNew) getParent()).refreshMsgCount();
		}
	}

	@Override
	public void onBackPressed() {
		// Walks back through the web view history first, and only hands back to the parent tab
		// host when there is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();// 返回前一个页面
		} else {
			((HomeTabhostActivityNew) getParent()).onBack();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked event acts. Checking one button also fires an unchecked event for the
		// other, and that event is ignored, so each switch applies once.
		if (isChecked) {
			if (buttonView == mylife) {
				this.mListView.setVisibility(View.VISIBLE);
				mymart_view.setVisibility(View.GONE);
				findViewById(R.id.profile_header).setVisibility(View.VISIBLE);
			} else if (buttonView == mymart) {
				this.mListView.setVisibility(View.GONE);
				mymart_view.setVisibility(View.VISIBLE);
				findViewById(R.id.profile_header).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化进度条
	 */
	private void initProgressBar() {
		// Starts at 10 so the bar is visible before the first progress callback arrives.
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(10);
	}

	/**
	 * 刷新页面
	 */
	private void refreshPage() {
		// Reloads only when the web view has loaded some url. Otherwise the stop is the only
		// effect.
		if (mWebView != null) {
			mWebView.stopLoading();
			String u = mWebView.getUrl();
			if (!StringUtil.isEmpty(u)) {
				// 初始化进度条
				initProgressBar();
				// 刷新
				mWebView.reload();
			}
		}
	}

	/**
	 * Creates a new web view at child index 0 of webviewroot on every call. A second call without
	 * recycle in between would stack another view, which is why both receivers call recycle first.
	 */
	private void loadData() {

		// 初始化进度条
		initProgressBar();

		mWebView = new IcityWebView(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webviewroot.addView(mWebView, 0, params);

		// 设置相关
		mWebView.init(this);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebClientListener(new WebClientListener() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 初始化进度条
				initProgressBar();

				// Returning false lets the web view load the url itself. The only extra step is
				// restarting the progress bar.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 无错误
				if (!isLoadError) {

					// 状态不是加载完成时置为加载完成
					if (mEmptyView.getState() != 3) {
						mEmptyView.setState(3);
					}

					// web 不可见
					if (mWebView.getVisibility() != View.VISIBLE) {
						mWebView.setVisibility(View.VISIBLE);
					}
				}

				// 后退前进按钮操作
				try {
					// Enables the backward and forward buttons from the finished view's history,
					// whether the load succeeded or not.
					backward.setEnabled(view.canGoBack());
					forward.setEnabled(view.canGoForward());
				} catch (Exception e) {
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// Clears the error flag at each page start, so a later clean finish can show the
				// view again.
				isLoadError = false;

				// web 不可见
				if (mWebView.getVisibility() != View.VISIBLE) {
					mWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// 有错误
				isLoadError = true;

				// 状态不是错误时置为错误
				if (mEmptyView.getState() != 0) {
					// Switches the empty view to its error state and hides the page. A tap on the
					// empty view then calls refreshPage.
					mEmptyView.setState(0);
				}

				// web 可见时隐藏
				if (mWebView.getVisibility() != View.INVISIBLE) {
					mWebView.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public String getReturnTitle() {
				return null;
			}
		});
		mWebView.setWebChromeListener(new WebChromeListener() {

			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// 更新进度条
				if (newProgress == 100) {
					// The bar hides at 100 and reappears for any lower value, which covers a new
					// navigation starting.
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() != View.VISIBLE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
				}
				mProgressBar.setProgress(newProgress);

				// 无错误 && 加载完毕
				if (newProgress == 100 && !isLoadError) {

					// 状态不是加载完成时置为加载完成
					if (mEmptyView.getState() != 3) {
						mEmptyView.setState(3);
					}

					// web 不可见
					if (mWebView.getVisibility() != View.VISIBLE) {
						mWebView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onHideCustomView() {
			}
		});

		// The mart address configured for the current city, as the 惠购 tab loads it; the default
		// address when none is configured.
		url = SharedPreferencesUtil.getValue(this, "k_bottom_navigation_onlinemart_url"
				+ SharedPreferencesUtil.getValue(this, "k_bottom_navigation_org_code"));
		if (url.equals("")) {
			url = "http://mart.example:8008/wap/index.htm";
		}
		// Loads the mart address chosen above in the new web view.
		mWebView.loadUrl(url);
	}

	/**
	 * Two instances of the same receiver class, one per action. Both reload the web view.
	 */
	private AccountBroadcastReceiver loginReceiver;
	private AccountBroadcastReceiver logoutReceiver;

	/**
	 * 注册登录登出接收
	 */
	private void registerAccountReceiver() {

		// 注册登录
		loginReceiver = new AccountBroadcastReceiver();
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("action_login");
		// Registered in init and unregistered in onDestroy.
		registerReceiver(loginReceiver, loginFilter);

		// 注册登出
		logoutReceiver = new AccountBroadcastReceiver();
		IntentFilter logoutFilter = new IntentFilter();
		logoutFilter.addAction("action_logout");
		registerReceiver(logoutReceiver, logoutFilter);
	}

	/**
	 * 取消登录登出接收
	 */
	private void unRegisterAccountReceiver() {

		// 登录
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}

		// 登出
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
		}
	}

	/**
	 * 账号广播
	 */
	private class AccountBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 重新加载
			recycle();
			loadData();
		}
	}

	/**
	 * 注册换城市广播
	 */
	private void registerChangeCityReceiver() {
		// Registered in init and released in onDestroy through unRegisterChangeCityReceiver.
		changeCityReceiver = new ChangeCityBroadcastReceiver();
		IntentFilter changeCityFilter = new IntentFilter();
		changeCityFilter.addAction("action_changecity");
		registerReceiver(changeCityReceiver, changeCityFilter);
	}

	/**
	 * 取消换城市广播
	 */
	private void unRegisterChangeCityReceiver() {
		if (changeCityReceiver != null) {
			unregisterReceiver(changeCityReceiver);
			changeCityReceiver = null;
		}
	}

	/**
	 * 换城市广播
	 */
	private class ChangeCityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 重新加载
			recycle();
			// Same teardown and rebuild as the account receiver. The new web view re-reads the
			// mart address for the current city.
			loadData();
		}
	}

	/** 销毁 */
	public void recycle() {
		// 首页
		if (mWebView != null) {
			// 清楚cookie
			removeCookie(getApplicationContext());
			// Child 0 is the web view that loadData inserted, so the loading bar at index 1 stays
			// in place.
			webviewroot.removeViewAt(0);
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.destroyDrawingCache();
			mWebView.destroy();
			// mWebView stays null until the next loadData call. Any lifecycle callback in between
			// would dereference it.
			mWebView = null;
			System.gc();
		}
	}

	/**
	 * 移除cookie
	 * 
	 * @param context
	 */
	private void removeCookie(Context context) {
		// CookieManager is process-wide, so this removes the cookies of every web view in the app,
		// not just this one.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Reply handler for the relevance query. On success it reads the data, and any exception from
	 * the cast or the read is logged instead of thrown.
	 */
	class GetRelevanceAddCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void call(BaseResp response) {
			try {
				if (response.isSuccess()) {
					((RelevanceAddEntity) response.getObj()).getData();
				}
			} catch (Exception e) {
				Log.e("Exception" + e);
			}
		}

		@Override
		public void onNetWorkError() {
		}
	}

	/**
	 * Stores the phone bill page address in webUrl on success. Any exception, including a null
	 * getData(), is swallowed and leaves webUrl unchanged.
	 */
	class GetPhoneBillCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void call(BaseResp response) {
			try {
				if (response.isSuccess()) {
					PhoneBillResp entity = (PhoneBillResp) response.getObj();
					if (entity != null) {
						ProfileActivity.this.webUrl = entity.getData().getUrl();
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onNetWorkError() {
		}
	}
}
