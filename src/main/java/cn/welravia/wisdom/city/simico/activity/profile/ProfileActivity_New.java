/*
 * Builds a profile screen with a login-aware header, four balance figures, a grid of shortcut
 * items and a second tab that hosts an embedded web view. init finds the views, fills the grid,
 * applies the login state, creates the web view through loadData and registers three broadcast
 * receivers; onResume applies the login state again. When the user is logged in, setUserInfo fills
 * the header and calls sendRequest, whose queued requests write into the text views and into
 * cached strings. Login, logout and city-change broadcasts each call recycle to drop the web view
 * and loadData to build a new one. onResume, onActivityResult, onNewIntent, onDestroy and
 * onBackPressed use mWebView without a null check, so it must exist whenever they run.
 */
package cn.welravia.wisdom.city.simico.activity.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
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
import cn.welravia.wisdom.city.simico.activity.profile.adapter.ProfileAdapter_New;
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
import cn.welravia.wisdom.city.web.BrowserActivityForProfile;
import cn.welravia.wisdom.city.web.view.IcityWebView;
import cn.welravia.wisdom.city.web.view.WebChromeListener;
import cn.welravia.wisdom.city.web.view.WebClientListener;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class ProfileActivity_New extends PSFragmentActivity
        implements CompoundButton.OnCheckedChangeListener, ProfileAdapter_New.ProfileDelegate {

    /**
     * Grid items filled by setList. After every balance request finishes, the list is handed to
     * the adapter again and the adapter is notified.
     */
    private ArrayList<ProfileResource> list = new ArrayList<ProfileResource>();
    private GridView gridview;
    private ProfileAdapter_New mAdapter;

    private ImageButton backward;
    private ImageButton forward;

    private RadioButton mylife;
    private RadioButton mymart;

    private IcityWebView mWebView;

    private ProgressBar mProgressBar;

    private EmptyView mEmptyView;

    private View mymart_view;
    private RelativeLayout webviewroot;
    private ListView mListView;

    private ChangeCityBroadcastReceiver changeCityReceiver;// 切换地区广播

    private ImageView avatar;
    private ImageView setting;
    private TextView displayName;

    private Context mContext;

    private TextView mTvUserName;
    private TextView mTvSignature;
    private AutoMarqueeTextView mTvLevel;
    private ProgressBar mPbUser;
    private ImageView mIvUserPhoto;

    private ImageView mIvUser;

    private LinearLayout mBtnLayout;
    private Button mBtnLogin;
    private Button mBtnRegister;

    private CommonImageLoader loader;

    // 登录回调
    private AccountBroadcastReceiver loginReceiver;
    // 退出登录回调
    private AccountBroadcastReceiver logoutReceiver;

    private PushMsgBo pushBo;// 推送相关bo

    /**
     * Intent extra key that the wxyj grid item uses to pass TYPE_RELEVANCE to
     * MyRelevanceActivityNew.
     */
    public static final String KEY_TYPE = "key_type";

    /**
     * 违章查询
     */
    public static final int TYPE_TRAFFIC = 1;

    /**
     * 五险一金关联
     */
    public static final int TYPE_RELEVANCE = 2;

    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Account data cached by setUserInfo. It stays null until the first logged-in call, and
     * getTelephoneBill and the wxyj item read it.
     */
    private Account.AccountData data;
    private PersonCenterBo personCenterBo;

    /**
     * Request codes for startActivityForResult. onActivityResult refreshes the header only for
     * LOGIN, REGIST, PERSON_CENTER_NEW and SETTING, so a return from EDIT_INFO is reflected only
     * by the next onResume.
     */
    private int LOGIN = 3;
    private int REGIST = 4;
    private int PERSON_CENTER_NEW = 5;
    private int SETTING = 6;
    private int EDIT_INFO = 7;

    /**
     * Set by GetPhoneBillCallBack from a successful phone bill response. It stays empty until
     * then.
     */
    private String webUrl = "";

    /**
     * Address that loadData loads into the web view. Each loadData call reads it again from
     * preferences.
     */
    private String url;

    private boolean hasWXYJMenuData = false;// 是否配有五险一金菜单，有不显示无

    /**
     * Per-page error flag. onReceivedError sets it, onPageStarted clears it, and onPageFinished
     * and onProgressChanged restore the web view only while it is false.
     */
    protected boolean isLoadError;

    TextView huigouchakan, tv_chongzhi_bt, tv_goumai_bt;
    TextView tv_yue, tv_liuliang, tv_huafei, tv_jifen;
    /**
     * Read once in init and read again in setHuafei. The value "5400" skips getwxyjData, forces
     * fixed huafei text and picks a different target for the wxyj item.
     */
    private String provinceCode = "";

    /**
     * Last values from successful balance responses. An empty string means no value has arrived
     * yet, and setHuafei, setYzfye and setTyjf then show "- -" instead.
     */
    private String huafei = "";
    private String yzfye = "";
    private String tyjf = "";

    /**
     * Layout resource id handed to the PSFragmentActivity base.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.simico_activity_profile_new;
    }

    /**
     * Order matters here. mAdapter must exist before setList, and the tv_ views must be found
     * before initUserStatus writes to them. mWebView stays null until loadData runs near the end.
     */
    @Override
    protected void init() {
        super.init();
        mContext = getApplicationContext();
        personCenterBo = new PersonCenterBo();
        loader = new CommonImageLoader(mContext);
        loader.setDefaultFailImage(R.drawable.simico_default_avatar);
        pushBo = new PushMsgBo(this);
        // Each refresh broadcast from the push helper makes the message count be fetched again.
        pushBo.registerRefreshMsgBroadcast(new PushMsgBo.IrefreshMsg() {
            @Override
            public void onRefreshMsg() {
                refreshMsgCount();
            }
        });
        // 获取省份编码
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

        gridview = (GridView) findViewById(R.id.profile_grid);
        // The activity is both the adapter's context and its delegate, so grid taps arrive in
        // onProfileItemClick.
        mAdapter = new ProfileAdapter_New(this, this);
        gridview.setAdapter(mAdapter);

        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_liuliang = (TextView) findViewById(R.id.tv_liuliang);
        tv_huafei = (TextView) findViewById(R.id.tv_huafei);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_chongzhi_bt = (TextView) findViewById(R.id.tv_chongzhi_bt);
        tv_goumai_bt = (TextView) findViewById(R.id.tv_goumai_bt);

        huigouchakan = (TextView) findViewById(R.id.huigouchakan);

        tv_goumai_bt.setOnClickListener(this);
        tv_chongzhi_bt.setOnClickListener(this);
        huigouchakan.setOnClickListener(this);
        // setList also calls refreshMsgCount, which needs pushBo, and pushBo is created above.
        setList();
        // Runs before the radio buttons and the web view are set up, so it may touch only the
        // header and balance views.
        initUserStatus();

        mylife = (RadioButton) findViewById(R.id.rb_my_life);
        mylife.setOnCheckedChangeListener(this);

        mymart = (RadioButton) findViewById(R.id.rb_my_mart);
        mymart.setOnCheckedChangeListener(this);
        mymart_view = findViewById(R.id.mymart_view);

        webviewroot = (RelativeLayout) findViewById(R.id.webviewroot);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setWebView(true);
        mEmptyView.setOnClickListener(this);
        // State 3 is the state onPageFinished and onProgressChanged restore after a good load.
        // State 0 is the error state that makes a click on the empty view reload the page.
        mEmptyView.setState(3);

        // 网页后退、前进按钮
        backward = (ImageButton) findViewById(R.id.backward);
        backward.setOnClickListener(this);

        forward = (ImageButton) findViewById(R.id.forward);
        forward.setOnClickListener(this);

        // The loading bar is inflated without a parent and then inserted at index 0 of
        // webviewroot.
        View loadingBar = getLayoutInflater().inflate(R.layout.widget_web_loading_bar, null);
        mProgressBar = (ProgressBar) loadingBar.findViewById(R.id.top_loading);

        LinearLayout.LayoutParams laodingParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // loadData later inserts the web view at index 0 as well, which pushes this bar to index
        // 1. recycle depends on that when it removes the child at index 0.
        webviewroot.addView(loadingBar, 0, laodingParams);

        // The maximum matches the 0–100 range that onProgressChanged receives from the web view.
        mProgressBar.setMax(100);

        // Creates mWebView. From here on, the lifecycle callbacks can use it.
        loadData();
        // These receivers are unregistered in onDestroy. The unregister helpers null the fields,
        // so they are not unregistered twice.
        registerAccountReceiver();
        registerChangeCityReceiver();

    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {

        // The avatar stays clickable while invisible. Its click casts the parent activity to
        // HomeTabhostActivity.
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        avatar.setVisibility(View.INVISIBLE);
        setting = (ImageView) findViewById(R.id.iv_setting);

        displayName = (TextView) findViewById(R.id.tv_name);
        avatar.setOnClickListener(this);
        setting.setOnClickListener(this);
        displayName.setText("我的");
    }

    /**
     * Refreshes the header, message count and adapter on every return to the screen, so changes
     * made in other screens appear here. When logged in, this also sends the four balance requests
     * again.
     */
    @Override
    protected void onResume() {
        // resumeTimers is called before super.onResume and relies on init having created mWebView.
        mWebView.resumeTimers();
        super.onResume();
        XGPushManager.onActivityStarted(this);
        // 初始化状态
        initUserStatus();
        refreshMsgCount();
        mAdapter.updateLdx();
    }

    /**
     * Called only from the huafei success callback, after setUserInfo has cached data. The
     * response is stored in webUrl by GetPhoneBillCallBack.
     */
    public void getTelephoneBill() {
        HashMap<String, String> map = new HashMap<String, String>();
        String imsi = data.getImsi();
        String phone = data.getMobile();

        // When the account has no imsi, the key is still sent, holding the fixed text "imsi".
        if (!StringUtil.isEmpty(imsi)) {
            map.put("imsi", data.getImsi());
        } else {
            map.put("imsi", "imsi");
        }

        map.put("accNbr", phone);
        personCenterBo.getPhoneBill(new GetPhoneBillCallBack(), mContext, map);
    }

    private void causeCrash() {
        String s = null;
        s.split("1");
    }

    /**
     * Routes clicks by view id after the base class has seen them. Several entries open the login
     * screen, or only show a toast, when nobody is logged in.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login) {// 登录
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, LOGIN);
        } else if (v.getId() == R.id.btn_register) {// 注册
            Intent registIntent = new Intent(mContext, RegisterActivity.class);
            startActivityForResult(registIntent, REGIST);
        } else if (v.getId() == R.id.iv_avatar) {// 主页菜单
            ((HomeTabhostActivity) getParent()).showMenu();
        } else if (v.getId() == R.id.iv_user_photo) {// 用户头像，去修改信息页面
            // A logged-in tap opens the info editor under EDIT_INFO. Otherwise the login screen
            // opens under LOGIN, and a successful login refreshes the header in onActivityResult.
            boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
            if (isLogin) {
                Intent iChangeInfoIntent = new Intent(this, ChangeInformationMainActivity.class);
                startActivityForResult(iChangeInfoIntent, EDIT_INFO);
            } else {
                Intent iLoginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(iLoginIntent, LOGIN);
            }
        } else if (v.getId() == R.id.iv_user) {// 去个人中心页面
            boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
            if (isLogin) {
                Intent personCenterIntent = new Intent(this, PersonCenterActivityNew.class);
                startActivityForResult(personCenterIntent, PERSON_CENTER_NEW);
                // Records the visit in the application event log, together with the logged-in
                // mobile number.
                Application.instance().addEventLog("index",
                        AccountMgr.getInstance().getMobile(mContext), "personal-center");
            } else {
                Intent iLoginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(iLoginIntent, LOGIN);
            }
        } else if (v.getId() == R.id.iv_setting) {// 设置页面
            Intent settingIntent = new Intent(this, SettingPageActivity.class);
            startActivityForResult(settingIntent, SETTING);
        } else if (v.getId() == R.id.empty_view) {// empty view 出错时点击刷新
            // A reload is allowed only in state 0, which onReceivedError sets. Taps in the loaded
            // state 3 are ignored.
            if (mEmptyView.getState() == 0) {
                refreshPage();
            }
        } else if (v.getId() == R.id.backward) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (v.getId() == R.id.forward) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else if (v.getId() == R.id.huigouchakan) {
            // Unlike the two buttons below, this page opens without a login check.
            Intent intent = new Intent(mContext, BrowserActivity.class);
            intent.putExtra("url", "http://shop.example:8008/wap/member/person.htm");
            intent.putExtra("title", "我的惠购");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            CommonUtils.showToast(this, "正玩命加载中。。。", Toast.LENGTH_LONG);
        } else if (v.getId() == R.id.tv_goumai_bt) {
            // The purchase page opens only for a logged-in user. Otherwise only a toast is shown.
            boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
            if (isLogin) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("url", "http://wap-app.example:8000/anhui/pages/liuliang/");
                intent.putExtra("title", "购买流量");
                intent.putExtra("isQuery", "1");
                startActivity(intent);
                CommonUtils.showToast(this, "正玩命加载中。。。", Toast.LENGTH_LONG);
            } else {
                Application.showToast("流量购买功能只有登录后才能查看，请登录！");
            }
        } else if (v.getId() == R.id.tv_chongzhi_bt) {
            boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
            if (isLogin) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("url", "http://pay.example/zt/v/pay/index.jsp");
                intent.putExtra("title", "话费充值");
                startActivity(intent);
            } else {
                Application.showToast("话费充值功能只有登录后才能查看，请登录！");
            }
        }
    }

    /**
     * The result is always forwarded to the web view first, whatever the request code, so a result
     * it asked for reaches it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebView.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERSON_CENTER_NEW || requestCode == LOGIN || requestCode == REGIST
                || requestCode == SETTING) {
            // Only RESULT_OK refreshes the header. A cancelled login leaves it as it was.
            if (resultCode == RESULT_OK) {
                initUserStatus();
            }
        }
    }

    /**
     * The web view gets the intent first. setIntent makes later getIntent calls return this intent
     * instead of the one that started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        mWebView.onNewIntent(intent);
        super.onNewIntent(intent);
        // Without this call, getIntent would keep returning the launching intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Receivers and the web view are dropped before super.onDestroy. The helpers null their
        // fields, so a second call does nothing.
        unRegisterAccountReceiver();
        unRegisterChangeCityReceiver();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * 初始化用户状态
     */
    public void initUserStatus() {

        // getwxyjData is requested on every call outside province "5400", including each onResume,
        // whether or not the user is logged in.
        if (!"5400".equals(provinceCode)) {
            getwxyjData();
        }

        // Login state comes from AccountMgr each time and is not cached here, so a login made in
        // another screen is seen on the next call.
        boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
        if (isLogin) {
            setUserLogin();
        } else {
            setUserNotLogin();
        }
    }

    /**
     * Hides the login and register buttons and shows the level views before filling them in
     * setUserInfo.
     */
    private void setUserLogin() {
        mTvSignature.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mIvUser.setVisibility(View.VISIBLE);
        mPbUser.setVisibility(View.VISIBLE);
        mTvLevel.setVisibility(View.VISIBLE);
        tv_jifen.setVisibility(View.VISIBLE);
        // setUserInfo ends with sendRequest, so every logged-in status refresh sends four network
        // requests.
        setUserInfo();
    }

    /**
     * Resets the header to guest text and puts "- -" in all four balance views. The cached huafei,
     * yzfye and tyjf strings are left as they are.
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

        // These views are overwritten again only when the requests sent after a later login
        // succeed.
        tv_huafei.setText("- -");
        tv_jifen.setText("- -");
        tv_liuliang.setText("- -");
        tv_yue.setText("- -");
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo() {

        // 获取用户信息
        data = AccountMgr.getInstance().getAccount(mContext).getData();

        // Fills the person_center_level format with the level name, the score and the high value,
        // in that order.
        String Score = String.valueOf(data.getGradeScore());
        String high = String.valueOf(data.getHigh());
        String format = getResources().getString(R.string.person_center_level);
        String mylevel = String.format(format, data.getLevelName(), Score, high);

        String iconurl = data.getIconUrl();
        String mobile = data.getMobile();
        // A locally stored photo named after the mobile number, under Config.SDCARD_CITY_TMP,
        // takes priority over the remote icon. The call is passed 50 and 50.
        Bitmap bm = BitmapUtil.compressBitmapFromFile(
                Config.SDCARD_CITY_TMP + File.separator + mobile + ".jpg", 50, 50);

        if (bm != null) {
            this.mIvUserPhoto.setImageBitmap(bm);
        } else {
            // An empty icon address, or the literal text "null", shows the default avatar. The
            // loader's fail image is also the default avatar.
            if (StringUtil.isEmpty(iconurl) || "null".equals(iconurl)) {
                mIvUserPhoto.setImageResource(R.drawable.simico_default_avatar);
            } else if (iconurl.indexOf("http://") < 0 && iconurl.indexOf("https://") < 0) {
                iconurl = Config.GET_IMAGE_ROOT_URL() + iconurl;
            }
            loader.loadUrl(this.mIvUserPhoto, iconurl);
        }

        // Falls back to the mobile number when the account has no user name.
        if (data.getUserName() != null) {
            mTvUserName.setText(data.getUserName());
        } else {
            mTvUserName.setText(data.getMobile());
        }
        mTvLevel.setText(mylevel);
        int iScore = data.getGradeScore();
        int iHigh = data.getHigh();
        // The bar shows score out of high. For example, a score of 120 with a high of 200 fills 60
        // percent.
        mPbUser.setMax(iHigh);
        mPbUser.setProgress(iScore);

        sendRequest();
    }

    /**
     * Rebuilds the grid with four fixed items. Their id strings are the keys that
     * onProfileItemClick matches.
     */
    public void setList() {
        list.clear();
        list.add(new ProfileResource("tzxx", "消息", "系统推送", R.drawable.profile_new, 0));
        list.add(new ProfileResource("yygh", "预约挂号", "点击查询您的预约情况",
                R.drawable.profile_yuyue, 0));
        list.add(new ProfileResource("sdmcx", "水电煤查缴", "点击查询您的水电煤信息",
                R.drawable.profile_shuidian, 0));
        list.add(new ProfileResource("hcpcx", "火车票", "点击查询您的火车票订单",
                R.drawable.profile_huochepiao, 0));
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
        refreshMsgCount();
    }

    private String appendParameter(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        // 追加参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // 获取编码后的查询串
        return builder.build().getQuery();
    }

    // 发送请求
    private void sendRequest() {
        // Four independent requests are queued with no ordering between them. Each one writes its
        // own view and cache on success, and each re-hands the list to the adapter when it
        // finishes. The failure and error handlers leave the views unchanged.
        GetHfyeRequest req = new GetHfyeRequest(new BaseRequestListener() {

            @Override
            public void onRequestSuccess(ApiResponse json) throws Exception {
                JSONObject data = (JSONObject) json.getData();
                // A missing or null balance leaves both the view and huafei unchanged.
                if (data != null && !data.isNull("balance")) {

                    // For province "5400", the view shows a fixed "0.0元", while huafei still
                    // stores the real balance.
                    if ("5400".equals(provinceCode)) {
                        tv_huafei.setText("0.0元");
                    } else {
                        tv_huafei.setText(data.getString("balance") + "元");
                    }

                    huafei = data.getString("balance");
                }
                // The phone bill request is chained after every successful huafei response, even
                // one without a balance.
                getTelephoneBill();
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
            public void onErrorResponse(VolleyError error) {

            }
        });

        Application.instance().addToRequestQueue(req);

        GetFlowRequest flowRequest = new GetFlowRequest(new BaseRequestListener() {

            @Override
            public void onRequestSuccess(ApiResponse json) throws Exception {
                // This response's data is a JSON array of items, unlike the other three requests,
                // which receive objects.
                JSONArray array = (JSONArray) json.getData();

                Log.e("profile", "请求成功：" + array.toString());

                long domesticFlow = 0;// 国内流量
                long provincialFlow = 0;// 省内流量
                long idlePackFlow = 0;// 省内闲时流量包
                long leaveLocalFlow = 0;

                // Sums each item's "leave" value into the bucket whose name appears in its
                // itemCode. For example, items leaving 100 and 30 in the domestic bucket give a
                // domestic total of 130.
                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.optJSONObject(i);

                    String itemCode = object.optString("itemCode");

                    if (itemCode.contains("国内手机上网流量MB")) {
                        domesticFlow = domesticFlow + object.getLong("leave");
                    }

                    if (itemCode.contains("省内手机上网流量MB")) {
                        provincialFlow = provincialFlow + object.getLong("leave");
                    }

                    if (itemCode.contains("省内闲时流量包")) {
                        idlePackFlow = idlePackFlow + object.getLong("leave");
                    }

                    if (itemCode.contains("本地手机上网流量MB")) {
                        leaveLocalFlow = leaveLocalFlow + object.getLong("leave");
                    }

                }

                String str = "";

                if (domesticFlow != 0) {
                    str += "省外" + domesticFlow + " ";
                }

                if (provincialFlow != 0) {
                    str += "省内" + provincialFlow + " ";
                }

                if (idlePackFlow != 0) {
                    str += "闲时" + idlePackFlow + " ";
                }

                // The view shows the total of all four buckets. For example, 100 + 50 + 0 + 20
                // gives "170MB".
                tv_liuliang.setText(domesticFlow + provincialFlow + idlePackFlow + leaveLocalFlow
                        + "MB");

            }

            @Override
            public void onRequestFinish() {
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFaile(ApiResponse json, Exception e) {
                Log.e("profile", "请求失败:" + json.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        Application.instance().addToRequestQueue(flowRequest);

        // Writes the balance into tv_yue and caches it in yzfye. As with huafei, a missing balance
        // changes nothing.
        GetYzfyeRequest yzfyeRequest = new GetYzfyeRequest(new BaseRequestListener() {

            @Override
            public void onRequestSuccess(ApiResponse json) throws Exception {
                JSONObject data = (JSONObject) json.getData();
                if (data != null && !data.isNull("balance")) {
                    tv_yue.setText(data.getString("balance") + "元");

                    yzfye = data.getString("balance");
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
            public void onErrorResponse(VolleyError error) {

            }
        });

        Application.instance().addToRequestQueue(yzfyeRequest);

        // When data is null, the view shows 0 and tyjf is set to "0". When data lacks
        // "cur_val_pnt", getString throws before anything is written.
        AvailableIntegral availableIntegral = new AvailableIntegral(new BaseRequestListener() {

            @Override
            public void onRequestSuccess(ApiResponse json) throws Exception {
                JSONObject data = (JSONObject) json.getData();
                if (data != null) {
                    String cur_val_pnt = data.getString("cur_val_pnt");
                    tv_jifen.setText("天翼积分: " + cur_val_pnt);
                    tyjf = cur_val_pnt;
                } else {
                    tv_jifen.setText("天翼积分: 0");
                    tyjf = "0";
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
            public void onErrorResponse(VolleyError error) {

            }
        });

        Application.instance().addToRequestQueue(availableIntegral);
    }

    /**
     * 话费余额显示
     */
    public void setHuafei() {

        // Reads the province code again before deciding, then shows the cached huafei only for a
        // logged-in user outside "5400".
        provinceCode = MenuMgr.getInstance().getProvinceCode(mContext);
        if ("5400".equals(provinceCode)) {
            tv_huafei.setText("- -");
        } else {
            boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
            if (isLogin) {
                if (!huafei.equals("")) {
                    tv_huafei.setText(huafei + "元");
                } else {
                    tv_huafei.setText("- -");
                }
            } else {
                tv_huafei.setText("- -");
            }
        }
    }

    /**
     * 天翼账户余额
     */
    public void setYzfye() {
        // Shows the cached yzfye with a 元 suffix only when logged in and a value has arrived.
        // Otherwise it shows "- -".
        boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
        if (isLogin) {
            if (!yzfye.equals("")) {
                tv_yue.setText(yzfye + "元");
            } else {
                tv_yue.setText("- -");
            }
        } else {
            tv_yue.setText("- -");
        }
    }

    /**
     * 天翼积分
     */
    public void setTyjf() {
        // Same rule as setYzfye, applied to tyjf and tv_jifen.
        boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
        if (isLogin) {
            if (!tyjf.equals("")) {
                tv_jifen.setText("天翼积分: " + tyjf);
            } else {
                tv_jifen.setText("- -");
            }
        } else {
            tv_jifen.setText("- -");
        }
    }

    /**
     * Asks PersonCenterBo for the relevance data, with GetRelevanceAddCallBack as the receiver.
     */
    public void getwxyjData() {
        personCenterBo.getRelevanceAdd(new GetRelevanceAddCallBack(), mContext);
    }

    /**
     * Stores the bill page address in webUrl on success. On any exception, failure or network
     * error, webUrl keeps its previous value.
     */
    class GetPhoneBillCallBack implements HttpCallBack<BaseResp> {

        @Override
        public void call(BaseResp response) {
            // A null data object makes getUrl throw, and that exception is caught here and
            // ignored.
            try {
                if (response.isSuccess()) {
                    PhoneBillResp entity = (PhoneBillResp) response.getObj();
                    if (entity != null) {
                        webUrl = entity.getData().getUrl();
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void progress(Object... obj) {
        }

        @Override
        public void onNetWorkError() {
        }
    }

    /**
     * Reads the relevance data on success. Exceptions, such as a response object of another type,
     * are logged and go no further.
     */
    class GetRelevanceAddCallBack implements HttpCallBack<BaseResp> {

        @Override
        public void call(BaseResp response) {
            try {
                if (response.isSuccess()) {
                    ((RelevanceAddEntity) response.getObj()).getData();
                }

            } catch (Exception e) {
                cn.welravia.wisdom.tools.Log.e("Exception" + e);
            }

        }

        @Override
        public void progress(Object... obj) {

        }

        @Override
        public void onNetWorkError() {

        }

    }

    /**
     * Dispatches a grid tap by the item's id string. Ids outside this chain do nothing. Login is
     * checked once, up front, and each branch decides how to use it.
     */
    @Override
    public void onProfileItemClick(ProfileResource profile) {
        boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
        if ("collect".equals(profile.id)) {

            Intent intent = new Intent(mContext, CollectionActivity.class);
            startActivity(intent);
        } else if ("active".equals(profile.id)) {
            Intent intent = new Intent(mContext, ActiveWebActivity.class);
            startActivity(intent);
        } else if ("tzxx".equals(profile.id)) {
            Intent intent = new Intent(mContext, NotificationActivity.class);
            startActivity(intent);
        } else if ("sshf".equals(profile.id)) {
            // The recharge page opens before the login check, so it opens for guests too, who also
            // get a toast.
            Intent intent = new Intent(mContext, BrowserActivity.class);
            intent.putExtra("url", "http://pay.example/zt/v/pay/index.jsp");
            intent.putExtra("title", "话费充值");
            startActivity(intent);
            if (!isLogin) {
                Application.showToast("实时话费信息只有登录后才能查看，请登录！");
            } else if (webUrl == "") {
            }
        } else if ("ssll".equals(profile.id)) {
            // Guests get only a toast. Logged-in users open the flow page with the isQuery extra.
            if (!isLogin) {
                Application.showToast("实时流量信息只有登录后才能查看，请登录！");
            } else {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("url", "http://wap-app.example:8000/anhui/pages/liuliang/");
                intent.putExtra("title", "购买流量");
                intent.putExtra("isQuery", "1");
                startActivity(intent);
                CommonUtils.showToast(this, "正玩命加载中。。。", Toast.LENGTH_LONG);
            }
        } else if ("sdmcx".equals(profile.id)) {
            // Guests get only a toast. Logged-in users open the page in BrowserActivityForProfile
            // with isFromWaterEleGas set.
            if (!isLogin) {
                Application.showToast("水电煤信息只有登录后才能查看，请登录！");
            } else {
                Intent intent = new Intent(mContext, BrowserActivityForProfile.class);
                intent.putExtra("url",
                        "http://cas.example:50081/icity-api-client-web/waterEleGas/wap/dispacher/toIndividualBilling");
                intent.putExtra("title", "水电煤查缴");
                intent.putExtra("isFromWaterEleGas", true);
                startActivity(intent);
            }

        } else if ("wxyj".equals(profile.id)) {
            // Province "5400" opens a fixed web page. Elsewhere, the relevance screen opens only
            // when hasWXYJMenuData is true.
            if ("5400".equals(provinceCode)) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("url", "http://203.0.113.10/gongjijin/index.jsp");
                intent.putExtra("title", "五险一金");
                intent.putExtra("isQuery", "1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                CommonUtils.showToast(this, "正玩命加载中。。。", Toast.LENGTH_LONG);
            } else if (hasWXYJMenuData) {
                Intent i = new Intent(mContext, MyRelevanceActivityNew.class);
                // paId is passed only when the user is logged in and setUserInfo has already
                // cached data.
                if (isLogin && data != null) {
                    i.putExtra("paId", String.valueOf(data.getId()));
                }
                i.putExtra(KEY_TYPE, TYPE_RELEVANCE);
                i.putExtra("title", "五险一金");
                startActivity(i);
            }
        } else if ("wzcx".equals(profile.id)) {
            Intent intent = new Intent(mContext, TrafficViolationsListActivity.class);
            startActivity(intent);
        } else if ("yygh".equals(profile.id)) {
            Intent intent = new Intent(mContext, BrowserActivityForProfile.class);
            intent.putExtra("url", "http://wap-app.example:8000/anhui/pages/sousuo");
            intent.putExtra("title", "预约挂号");
            startActivity(intent);
        } else if ("hcpcx".equals(profile.id)) {
            Intent intent = new Intent(mContext, BrowserActivityForProfile.class);
            intent.putExtra("url", "http://train.at114.cn/train/mobile/trainOrders.jsp?orders.vipTel=");
            intent.putExtra("title", "火车票");
            startActivity(intent);
        }
    }

    /**
     * Pairs with the push SDK start call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        XGPushManager.onActivityStoped(this);
    }

    /**
     * Falls back to a push helper built on the application context if pushBo has not been created
     * yet.
     */
    private void refreshMsgCount() {
        if (pushBo == null) {
            pushBo = new PushMsgBo(mContext);
        }
        pushBo.getNewMsgCount();
    }

    /**
     * Steps back through the web view's history first. Only when there is no history is the
     * parent, cast to HomeTabhostActivityNew, told to go back.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ((HomeTabhostActivityNew) getParent()).onBack();
        }
    }

    /**
     * Reacts only to the button that became checked, so the uncheck event of the other button does
     * nothing. The life tab shows the grid and header, and the mart tab shows the web area.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView == mylife) {
                gridview.setVisibility(View.VISIBLE);
                mymart_view.setVisibility(View.GONE);
                findViewById(R.id.profile_header).setVisibility(View.VISIBLE);
            } else if (buttonView == mymart) {
                gridview.setVisibility(View.GONE);
                mymart_view.setVisibility(View.VISIBLE);
                findViewById(R.id.profile_header).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the bar at 10 so that it is visible before the first progress event arrives.
     */
    private void initProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(10);
    }

    // 刷新本页面
    private void refreshPage() {
        // Reloads only when the web view has a current address. With no address, nothing is
        // reloaded and the error view stays.
        if (mWebView != null) {
            mWebView.stopLoading();
            String u = mWebView.getUrl();
            if (!StringUtil.isEmpty(u)) {
                initProgressBar();
                mWebView.reload();
            }
        }
    }

    // 加载数据
    private void loadData() {
        // Each call builds a new web view, so it must follow recycle when rebuilding. Otherwise a
        // second web view would be stacked at index 0.
        initProgressBar();

        mWebView = new IcityWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inserting at index 0 keeps the web view below the loading bar, which moves to index 1.
        webviewroot.addView(mWebView, 0, params);

        mWebView.init(this);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        // The client listener drives the empty view, the web view's visibility and the back and
        // forward buttons through one page load.
        mWebView.setWebClientListener(new WebClientListener() {

            @Override
            public String getReturnTitle() {
                return null;
            }

            // Returning false lets the web view load the address itself, and the progress bar
            // restarts for the new page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                initProgressBar();
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // After an error, the empty view and the hidden web view stay as onReceivedError
                // left them.
                if (!isLoadError) {
                    if (mEmptyView.getState() != 3) {
                        mEmptyView.setState(3);
                    }
                    if (mWebView.getVisibility() != View.VISIBLE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
                // The back and forward buttons follow the web view's history, and exceptions from
                // these calls are ignored.
                try {
                    backward.setEnabled(view.canGoBack());
                    forward.setEnabled(view.canGoForward());
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page starts with no error, so a later good load can restore the view.
                isLoadError = false;
                if (mWebView.getVisibility() != View.VISIBLE) {
                    mWebView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // The error state 0 makes a tap on the empty view reload the page. INVISIBLE hides
                // the web view while keeping its place in the layout.
                isLoadError = true;

                if (mEmptyView.getState() != 0) {
                    mEmptyView.setState(0);
                }
                if (mWebView.getVisibility() != View.INVISIBLE) {
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }

        });
        mWebView.setWebChromeListener(new WebChromeListener() {

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            }

            // Shows the bar while loading and hides it at 100. A page that finishes without error
            // also restores the view here.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                mProgressBar.setProgress(newProgress);
                // Repeats the restore step from onPageFinished, in case progress reaches 100
                // first.
                if (newProgress == 100 && !isLoadError) {
                    if (mEmptyView.getState() != 3) {
                        mEmptyView.setState(3);
                    }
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
        // The address is loaded right after the listeners are attached, so the first page's
        // callbacks reach them.
        mWebView.loadUrl(url);
    }

    /**
     * Two receivers of the same class, one for login and one for logout. Both rebuild the web view
     * when their broadcast arrives.
     */
    private void registerAccountReceiver() {
        loginReceiver = new AccountBroadcastReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("action_login");
        registerReceiver(loginReceiver, loginFilter);

        logoutReceiver = new AccountBroadcastReceiver();
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("action_logout");
        registerReceiver(logoutReceiver, logoutFilter);
    }

    private void unRegisterAccountReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
    }

    /**
     * Registered in init and unregistered in onDestroy.
     */
    private void registerChangeCityReceiver() {
        changeCityReceiver = new ChangeCityBroadcastReceiver();
        IntentFilter changeCityFilter = new IntentFilter();
        changeCityFilter.addAction("action_changecity");
        registerReceiver(changeCityReceiver, changeCityFilter);
    }

    private void unRegisterChangeCityReceiver() {
        if (changeCityReceiver != null) {
            unregisterReceiver(changeCityReceiver);
            changeCityReceiver = null;
        }
    }

    /**
     * Removes cookies from the shared cookie store, takes the web view out of the layout, clears
     * it, destroys it and nulls mWebView. loadData must follow before any lifecycle method uses
     * mWebView, and both receivers do this.
     */
    public void recycle() {

        if (mWebView != null) {
            removeCookie(getApplicationContext());

            // Index 0 holds the web view because loadData inserted it there in front of the
            // loading bar.
            webviewroot.removeViewAt(0);

            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
            // Only asks the runtime for a garbage collection. It does not force one.
            System.gc();
        }
    }

    /**
     * CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which throws
     * if no instance exists. sync then writes the cleared state out.
     */
    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The web view is rebuilt so that loadData reads the mart address configured for the new city
     * again.
     */
    private class ChangeCityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            recycle();
            loadData();
        }

    }

    /**
     * Rebuilds the web view on login or logout, so pages load with the cleared cookie store. The
     * header itself is refreshed separately by onResume or onActivityResult.
     */
    private class AccountBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            recycle();
            loadData();
        }
    }
}
