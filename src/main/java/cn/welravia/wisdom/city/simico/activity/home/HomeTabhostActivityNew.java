/*
 * Hosts the app's main screen: a bottom tab bar whose tabs each embed an activity, plus a left
 * drawer that lists downloadable or installed apps under the signed-in user's avatar, name and
 * level. Tabs come either from four built-in entries or from a per-city configuration kept in
 * SharedPreferences, under keys built from a prefix, the city code and the tab index. onCreate
 * builds the tabs, and onResume rebuilds them after a city change has set a flag. The first window
 * focus triggers log upload, APK reporting and a version check, while onCreate starts auto-login,
 * push registration and the drawer's app list. Back presses close the drawer, then return to the
 * first tab, then need a second press within two seconds to sign out and finish.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.config.CityContentProviderTool;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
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
import cn.welravia.wisdom.city.personcenter.ChangeInformationMainActivity;
import cn.welravia.wisdom.city.personcenter.LoginActivity;
import cn.welravia.wisdom.city.personcenter.bo.LoginBo;
import cn.welravia.wisdom.city.personcenter.bo.QueryRelevanceBo;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.push.PushMsgBo;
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
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class HomeTabhostActivityNew extends TabActivity implements PageMenuAdapter.MenuDelegate {

    /**
     * Positions shared by mTextviewArray, fragmentArray and mImageViewArray. The built-in layout
     * uses 0 to 3; 4 names the configuration screen used by configured tabs and by fallback
     * intents.
     */
    private static final int BOTTOM_NAVIGATION_CONFIG_ITEM_HOME = 0;
    private static final int BOTTOM_NAVIGATION_CONFIG_ITEM_ONLINEMART = 1;
    private static final int BOTTOM_NAVIGATION_CONFIG_ITEM_SERVICE = 2;
    private static final int BOTTOM_NAVIGATION_CONFIG_ITEM_PROFILE = 3;
    private static final int BOTTOM_NAVIGATION_CONFIG_ITEM_CONFIGURATION = 4;
    /**
     * Target size in pixels for downloaded tab icons. getBitmapFromFile scales against the width
     * constant, and setDataToBottomIcons crops to both.
     */
    private static final int BOTTOM_NAVIGATION_ICON_SIZE_WIDTH = 40;
    private static final int BOTTOM_NAVIGATION_ICON_SIZE_HEIGHT = 40;
    /**
     * Cache prefix for the drawer's app-list JSON: it is saved under this prefix after a
     * successful request and read back by LoadCacheTask when the request fails at the transport
     * level.
     */
    private static final String PREFIX_APP_DOWNLOAD = "APP_DOWNLOAD";
    /**
     * Set by the first back press on the first tab; together with exitTime it decides whether the
     * next press exits.
     */
    private boolean firstBack2OpenMenu = false;
    private TabHost mTabHost = null;
    /**
     * Default tab labels, also used as tab spec tags in the built-in layout; getIndicatorView
     * matches the label '我的' to find the message-count badge.
     */
    private String[] mTextviewArray = {"首页", "惠购", "资讯", "我的", "配置"};

    /**
     * Activity class names launched by the tabs, parallel to mTextviewArray; built-in tabs and the
     * fallback paths in getBottomNavigationConfigItemIntentbyIndex pass them to
     * Intent.setClassName.
     */
    private String[] fragmentArray = {
            "cn.welravia.wisdom.city.simico.activity.home.HomeActivity",
            "cn.welravia.wisdom.city.simico.activity.home.OnlineMartActivity",
            "cn.welravia.wisdom.city.simico.activity.home.NewsActivity",
            "cn.welravia.wisdom.city.simico.activity.profile.ProfileActivity_New",
            "cn.welravia.wisdom.city.simico.activity.home.TabhostConfigurationActivity"};
    /**
     * Upper bound for a configured tab count; in onCreate and onResume, a stored count above it
     * produces no tabs at all.
     */
    private int iBottomNavigationConfigItemsMaxNum = 5;
    /**
     * Number of tabs created when no configuration is stored: indices 0 to 3, which leaves out the
     * configuration screen.
     */
    private int iBottomNavigationConfigItemsDefaultNum = 4;
    /**
     * Configured tab count for the current city. It is reloaded from SharedPreferences in
     * onCreate, in onResume after a city change and after auto-login; zero or less selects the
     * built-in layout in each of those places.
     */
    private int iBottomNavigationConfigItemsNum = iBottomNavigationConfigItemsMaxNum;
    private int[] mImageViewArray = {R.drawable.simico_footer_home,
            R.drawable.simico_footer_mart, R.drawable.simico_footer_find,
            R.drawable.simico_footer_user, R.drawable.simico_footer_default};

    /**
     * Apps shown in the drawer. The list is replaced whole from the network response or from the
     * cache in LoadCacheTask, then pushed to mAdapter.
     */
    private ArrayList<MenuItem> menuData = new ArrayList<>();

    protected DrawerLayout mMenuDrawer;
    private ListView menuList;
    private Account.AccountData data;
    private TextView mTvUserName;// 显示用户名称
    private ImageView mIvUserPhoto;
    private TextView mTvLevel;
    private CommonImageLoader loader;
    private Context mContext;
    private Activity mActivity;
    private PageMenuAdapter mAdapter;
    /**
     * 判断程序是否为第一次启动
     */
    private boolean first = true;
    /**
     * 判断本次应用是否已经统计过了
     */
    private boolean isFirstSendTraffic = true;

    /**
     * Counts auto-login retries after failures; AutoLoginCallBack stops retrying once it reaches
     * 3.
     */
    private int loginCount = 0;// 登录的次数

    private PushMsgBo pushBo = null;

    /**
     * Guards the 'index open' event so it is logged at most once per activity instance, either
     * after the first successful auto-login or after the retries run out.
     */
    private boolean open = true;
    /**
     * Request codes for the login and profile-edit screens started from the avatar;
     * onActivityResult refreshes the drawer header when either one returns RESULT_OK.
     */
    private int USER_LOGIN = 0x01;
    private int EDIT_INFO = 0x02;
    /**
     * Time, in milliseconds, of the last back press that showed the exit toast.
     */
    private long exitTime = 0L;

    /**
     * Update-type codes from the version check; autoCheckVersion compares only against EXIGENCE,
     * which selects the update-or-exit dialog.
     */
    public static final String NORMAL = "1";
    public static final String IMPORTANT = "2";
    public static final String EXIGENCE = "3";

    /**
     * Runs the network reports on the first focus gain only, so they start after the window is
     * shown. Later focus changes, such as returning from another screen, skip them because first
     * stays false for this instance.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (first) {
            first = false;

            // 日志上传
            logReport();
            // apk上报
            apkReport();
            // 自动检查版本升级
            autoCheckVersion();
        }
    }

    /**
     * Creates the push helper lazily, then registers or unregisters through it according to the
     * stored push-enabled setting.
     */
    private void startNotifyService() {
        if (pushBo == null) {
            pushBo = new PushMsgBo(mActivity);
        }
        boolean flag = PushUtil.getPushEnabled(mContext);
        if(flag){
            pushBo.initData();
        } else{
            pushBo.onUnRegister();
        }
    }

    /**
     * 自动检查版本升级
     */
    private void autoCheckVersion() {
        // 自动检查版本升级
        VersionCheckBo versionBo = new VersionCheckBo(mContext,
                new HttpCallBack<BaseResp>() {

                    @Override
                    public void progress(Object... obj) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void call(BaseResp response) {
                        // Only a successful response that reports needupdate shows a dialog;
                        // failed responses and network errors do nothing.
                        if (response.isSuccess()) {
                            VersionResp verResp = (VersionResp) response
                                    .getObj();
                            boolean needUpdate = verResp.getNeedupdate();
                            String updateType = verResp.getUpdate_type();
                            if (needUpdate) {
                                // 弹出提示框
                                String downLoadUrl = verResp.getDownload_url();
                                // Type '3' shows a two-button dialog: confirm opens the download
                                // URL and then exits, and cancel exits through CancelOnclick. Any
                                // other type shows a dialog whose confirm opens the URL and leaves
                                // the app running.
                                if (EXIGENCE.equals(updateType)) {
                                    AlertBaseHelper.showConfirm(mActivity,
                                            getString(R.string.version_high_update),
                                            "\n" + verResp.getUpdate_desc()
                                                    + "\n", "", "",
                                            new HighUpdateVersion(downLoadUrl),
                                            new CancelOnclick());
                                } else {
                                    AlertBaseHelper.showConfirm(mActivity,
                                            getString(R.string.version_update),
                                            "\n" + verResp.getUpdate_desc()
                                                    + "\n", new UpdateVersion(
                                            downLoadUrl));
                                }
                            }
                        }
                    }
                });
        // Starts the request; the callback above runs later with the server's answer.
        versionBo.check();
    }

    /**
     * 应用退出
     */
    private void doExit() {
        // Called by both update dialogs. It signs out, stops traffic stats once, resets the stored
        // exit time, stops location updates, clears the city configuration caches and broadcasts
        // action_exit_app before finishing. exit() does the same except for the traffic, exit-time
        // and location steps.
        AccountMgr mgr = AccountMgr.getInstance();
        // 退出登录账号
        mgr.loginOut(mContext);
        // 应用关闭时，关闭流量统计
        sendTrafficStats();
        SharedPreferencesUtil.setLong(mContext, "k_exit_icity", 0L);

        LBSLocationClient mLBSLocationClient = LBSLocationClient
                .getInstance(mContext);
        mLBSLocationClient.stopLocationService();

        Config.clear();
        // 清除城市配置content provider 缓存
        CityContentProviderTool.clearV7CityCache();
        // Receivers registered for action_exit_app are notified before this activity finishes.
        sendBroadcast(new Intent("action_exit_app"));
        finish();
    }

    /**
     * Stops traffic statistics at most once per activity instance; any later exit path only logs.
     */
    private void sendTrafficStats() {
        if (isFirstSendTraffic) {
            TrafficStatisticsFlowUtils.stopTrafficStats(mContext);
            isFirstSendTraffic = false;
        } else {
            Log.d("本次应用关闭时已经统计过了");
        }
    }

    /**
     * apk上报
     */
    protected void apkReport() {
        ApkReportBo.getInstance(mContext).reportApks();
    }

    /**
     * 日志上报
     */
    private void logReport() {
        // Uploads locally stored log items, but only when there are some and the network is
        // available. The list is captured as final so that the success callback passes exactly the
        // items that were sent to deleteLogs.
        final List<LogItem> logs = LogReportMgr.getInstance().queryLogs(mContext);
        if (logs != null && logs.size() > 0 && CommonUtils.isNetConnectionAvailable(mContext)) {
            String jsonBody = LogReportUtil.logItemToJson(mContext, logs);
            // An empty JSON body skips the request, so nothing is deleted.
            if (!StringUtil.isEmpty(jsonBody)) {
                LogReportBo logBo = new LogReportBo(mActivity,
                        new HttpCallBack<BaseResp>() {

                            @Override
                            public void progress(Object... obj) {

                            }

                            @Override
                            public void onNetWorkError() {

                            }

                            @Override
                            public void call(BaseResp response) {
                                if (response.isSuccess()) {
                                    // 上报成功时，删除本地保存的日志信息
                                    LogReportMgr.getInstance().deleteLogs(
                                            mContext, logs);
                                } else {
                                    Log.e("日志上传失败");
                                }
                            }
                        });
                logBo.reportLogs(jsonBody);
            }
        }
    }

    // 自动登录
    @SuppressWarnings("deprecation")
    private void autoLogin() {
        // Each call starts a new login request; AutoLoginCallBack calls this method again for its
        // retries.
        new LoginBo(new AutoLoginCallBack(), this).autoLogin(mContext);
    }

    /**
     * 描述 : 获取底部icon地址
     */
    public String getBottomIconsPath(String url, String org_code, int index) {
        // Builds <bottom icon root>/<city code>/<tab index>/<MD5 of url>, so each icon URL maps to
        // one file per city and tab.
        String path = "";
        if (!StringUtil.isEmpty(url)) {
            String urlKey = MD5.getMD5Str(url);
            String splashRoot = Config.SDCARD_BOTTOM_ICONS;// 底部icon存放的根路径
            path = splashRoot + File.separator + org_code + File.separator + index
                    + File.separator + urlKey;
        }
        return path;
    }

    /**
     * 描述 : 判断文件是否存在
     *
     * @return false:不存在;true:存在
     */
    public boolean isFileExist(String url, String org_code, int index) {
        String path = getBottomIconsPath(url, org_code, index);
        File file = new File(path);
        return file.exists();
    }

    /**
     * 描述 : 获取底部icons listurl
     */
    public String getBottomIconsUrls(String org_code, int index) {
        // Reads the comma-separated list of icon URLs recorded for this city and tab;
        // isBottomIconsCompleteDown and splitBottomIconsUrls parse it.
        String urls = SharedPreferencesUtil.getValue(mActivity,
                "k_bottom_icons_pngs_complete" + org_code + index);
        return urls;
    }

    /**
     * 描述 : 删除底部icons listurl缓存
     */
    public void clearBottomIconsUrls(String org_code, int index) {
        // Blanking the list makes isBottomIconsCompleteDown and splitBottomIconsUrls treat the tab
        // as having no downloaded icons.
        SharedPreferencesUtil.setValue(mActivity,
                "k_bottom_icons_pngs_complete" + org_code + index, "");
    }

    /**
     * 描述 : 从SharedPreferences获取底部icons下载标记
     */
    public Boolean getBottomIconPngFlag(String url) {
        // Reads a boolean flag stored under the URL's MD5, the same string used as the icon's file
        // name; a blank URL counts as not downloaded.
        Boolean b = false;
        if (StringUtil.isEmpty(url)) {
            b = false;
        } else {
            String urlKey = MD5.getMD5Str(url);
            b = SharedPreferencesUtil.getBoolean(mActivity, urlKey);
        }
        return b;
    }

    /**
     * 描述 : 删除文件
     */
    public void delFiles(String path) {
        // Deletes recursively: subdirectories are emptied by recursion and then deleted. A
        // directory passed in at the top level is deleted only when it is already empty. Errors
        // are logged, not thrown.
        if (!StringUtil.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] delFile = file.listFiles();
                        if (delFile != null) {
                            if (delFile.length == 0) {
                                file.delete();
                            } else {
                                int i = delFile.length;
                                for (int j = 0; j < i; j++) {
                                    if (delFile[j].isDirectory()) {
                                        delFiles(delFile[j].getAbsolutePath());
                                    }
                                    delFile[j].delete();
                                }
                            }
                        }
                    } else {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }

    }

    /**
     * 描述 : 在子线程中删除文件
     */
    private void doDelFiles(final String path) {
        // Runs the deletion on a new thread so the UI thread does not block on disk I/O; the
        // caller does not wait for it to finish.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                delFiles(path);
            }
        });
        thread.start();
    }

    /**
     * 描述 : 判断底部icons图标是否全部下载完成
     *
     * @return false:没有下载完成;true:全部下载完成
     */
    public boolean isBottomIconsCompleteDown(String org_code, int index) {
        // Returns true only when every URL in the stored list has its file on disk and its
        // download flag set. A missing file blanks the tab's whole URL list, and a file without
        // its flag is deleted in the background; either way the scan stops at the first bad entry.
        // Example: with the list 'a,b', both files present and b's flag false, the method returns
        // false and deletes b's file.
        boolean flag = false;
        String urls = getBottomIconsUrls(org_code, index);
        if (!StringUtil.isEmpty(urls)) {
            String[] urlArray = urls.split(",");
            int len = urlArray.length;
            if (len > 0) {
                flag = true;
                for (int i = 0; i < len; i++) {
                    if (!isFileExist(urlArray[i], org_code, index)) {
                        flag = false;
                        clearBottomIconsUrls(org_code, index);
                        break;
                    }
                    boolean b = getBottomIconPngFlag(urlArray[i]);
                    if (!b) {
                        flag = false;
                        doDelFiles(getBottomIconsPath(urlArray[i], org_code, index));
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 描述 : 从SharedPreferences取底部图标的URL列表
     */
    private String[] splitBottomIconsUrls(String org_code, int index) {
        // Returns null, not an empty array, when no list is stored.
        String urls = getBottomIconsUrls(org_code, index);
        String[] urlArray = null;
        if (!StringUtil.isEmpty(urls)) {
            urlArray = urls.split(",");
        }
        return urlArray;
    }


    /**
     * Decodes an icon file at reduced size. A bounds-only pass reads the original size, then a
     * second decode uses a sample size based on how many times the longer side exceeds 40 pixels.
     * Any exception returns null, and so does a file that BitmapFactory cannot decode.
     */
    public static Bitmap getBitmapFromFile(String pathName) {
        Bitmap bm = null;
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;  //先获取原大小
            BitmapFactory.decodeFile(pathName, opts);
            int srcWidth = opts.outWidth; // 获取图片的原始宽度
            int srcHeight = opts.outHeight; // 获取图片原始高度
            int destWidth = 0;
            int destHeight = 0;
            int des = BOTTOM_NAVIGATION_ICON_SIZE_WIDTH;
            double ratio = 0.0;
            if (srcWidth > srcHeight) {
                // Both operands are int, so the quotient is truncated before it is widened to
                // double; a longer side under 40 pixels gives a ratio of 0 and a sample size of 1.
                ratio = srcWidth / des;
                destWidth = des;
                destHeight = (int) (srcHeight / ratio);
                if (destHeight > des) {
                    destHeight = des;
                }
            } else {
                ratio = srcHeight / des;
                destHeight = des;
                destWidth = (int) (srcWidth / ratio);
                if (destWidth > des) {
                    destWidth = des;
                }
            }
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // Example: a 100x50 file gives ratio 2 and inSampleSize 3, with destWidth 40 and
            // destHeight 25 placed in the options' out fields.
            newOpts.inSampleSize = (int) ratio + 1;
            newOpts.inJustDecodeBounds = false;
            newOpts.outHeight = destHeight;
            newOpts.outWidth = destWidth;
            bm = BitmapFactory.decodeFile(pathName, newOpts);
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * 描述 : 设置底部图标
     */
    private void setDataToBottomIcons(String org_code, int index) {
        // Loads the cached file for each stored icon URL, fits it to 40x40 and wraps it as a
        // drawable. The first URL's image becomes the pressed, selected and focused icon and the
        // second becomes the idle icon, matching the argument order of updateBottomIcon. The array
        // has room for two drawables; any exception is logged and the current icon stays.
        try {
            Drawable[] drawable = new Drawable[2];
            String bottomIconsRoot = Config.SDCARD_BOTTOM_ICONS;
            String[] urls = splitBottomIconsUrls(org_code, index);
            int length = urls.length;
            if (urls != null && length > 0) {
                for (int i = 0; i < length; i++) {
                    String urlKey = MD5.getMD5Str(urls[i]);
                    String path = bottomIconsRoot + File.separator + org_code + File.separator + index
                            + File.separator + urlKey;
                    // ThumbnailUtils.extractThumbnail scales and centre-crops the decoded image to
                    // exactly 40x40.
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(getBitmapFromFile(path),
                            BOTTOM_NAVIGATION_ICON_SIZE_WIDTH, BOTTOM_NAVIGATION_ICON_SIZE_HEIGHT);
                    drawable[i] = new BitmapDrawable(getResources(), bitmap);

                }
                updateBottomIcon(index, drawable[1], drawable[0]);
            }
        } catch (Exception e) {
            Log.e(e.getMessage(), e);
        }
    }

    /**
     * 描述 : 图标下载完成时替换底部图标
     */
    private void replaceBottomIcons(String org_code, int index) {
        // Swaps in downloaded icons only when the full set is verified; otherwise the tab keeps
        // its resource icon.
        boolean flag = isBottomIconsCompleteDown(org_code, index);
        if (flag) {
            setDataToBottomIcons(org_code, index);
        }
    }

    /**
     * 描述 : 底部名称
     */
    private void replaceBottomText(String org_code, int index) {
        // Uses the configured name for this city and tab, and falls back to the built-in label at
        // the same index.
        String text = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_name"
                + org_code + index);
        if (StringUtil.isEmpty(text)) {
            text = mTextviewArray[index];
        }
        updateTabText(index, text);
    }

    /**
     * Refreshes both the icon and the label of a tab, so the tab must already be in the TabWidget.
     */
    private void updateBottomNavigation(String org_code, int index) {
        replaceBottomIcons(org_code, index);
        replaceBottomText(org_code, index);
    }

    /**
     * 创建tabSpec,并加入到tabHost中
     */
    private void initTabSpecByIndex(int index, Intent intent) {
        // For a built-in tab the label doubles as the tab tag, and the content is the activity
        // class at the same index.
        intent.setClassName(this, fragmentArray[index]);
        TabHost.TabSpec tabSpec = mTabHost
                .newTabSpec(mTextviewArray[index])
                .setIndicator(
                        getIndicatorView(mTextviewArray[index],
                                mImageViewArray[index])).setContent(intent);
        mTabHost.addTab(tabSpec);
    }

    /**
     * 创建tabSpec,并加入到tabHost中
     */
    private void initTabSpecByIndex(int index) {
        Intent intent = new Intent();
        initTabSpecByIndex(index, intent);
    }


    /**
     * Falls back to the built-in label at the same index when no name is stored for this city and
     * tab.
     */
    private String getBottomNavigationConfigItemTagByIndex(int index, String org_code) {
        String tag = "";
        tag = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_name"
                + org_code + index);
        if (StringUtil.isEmpty(tag)) {
            tag = mTextviewArray[index];
        }
        return tag;
    }

    private int getBottomNavigationConfigItemImgIdByIndex(int index, String org_code) {
        return 0;
    }

    /**
     * Appends accnbr=<mobile> when the account has a mobile number, starting a query with '?' if
     * the URL has none. It then appends each parameter whose value is non-empty as '&name=value'.
     * Example: 'p/q' with mobile m and citycode c becomes 'p/q?accnbr=m&citycode=c'; without a
     * mobile it becomes 'p/q?&citycode=c'. Any exception is logged and the string built so far is
     * returned.
     */
    private static String urlConverter(String url, Context context, List<BasicNameValuePair> params) {
        String m_url = url;
        try {
            Account account = AccountMgr.getInstance().getAccount(context);
            if (m_url.indexOf('?') == -1) {
                if (!StringUtil.isEmpty(account.getData().getMobile())) {
                    m_url += "?accnbr=" + account.getData().getMobile();
                } else {
                    m_url += "?";
                }

            } else {
                if (!StringUtil.isEmpty(account.getData().getMobile())) {
                    m_url += "&accnbr=" + account.getData().getMobile();
                }
            }

            for (BasicNameValuePair basicNameValuePair : params) {
                if (!StringUtil.isEmpty(basicNameValuePair.getValue())) {
                    m_url += "&" + basicNameValuePair.getName() + "=" + basicNameValuePair.getValue();
                }

            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return m_url;
    }


    /**
     * Builds a configured tab's content intent from preferences. A 'wap' tab stores its converted
     * URL for later tab switches but passes the raw stored URL as the 'url' extra; one fixed shop
     * URL opens in the online-mart activity and any other URL in BrowserActivity. A 'native_app'
     * tab targets the configuration activity for class names in the surfingscene package or for
     * classes that cannot be loaded, and the named class otherwise. Any other type returns an
     * intent with no target.
     */
    private Intent getBottomNavigationConfigItemIntentbyIndex(int index, String org_code) {
        Intent intent = new Intent();
        String app_type = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_app_type" + org_code + index);
        if (app_type.equals("wap")) {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("citycode", MenuMgr.getInstance().getCityCode(mContext)));
            // urlConverter appends a parameter only when StringUtil.isEmpty reports its value as
            // non-empty.
            params.add(new BasicNameValuePair("item_id", null));
            params.add(new BasicNameValuePair("imsi", ""));

            String url = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_platform_url" + org_code + index);
            String url_new = urlConverter(url, mContext, params);
            SharedPreferencesUtil.setValue(mContext, "k_bottom_navigation_converter_url" + org_code + index, url_new);
            // The online-mart key holds the last converted URL for each city; onTabChanged
            // overwrites it with the selected tab's URL.
            SharedPreferencesUtil.setValue(this, "k_bottom_navigation_onlinemart_url" + org_code, url_new);
            intent.putExtra("url", url);
            if (url.contains("http://shop.example:8008/wap/index.htm")) {
                intent.setClassName(this, fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_ONLINEMART]);
            } else {
                intent.setClassName(this, BrowserActivity.class.getName());
            }

        } else if (app_type.equals("native_app")) {
            intent = new Intent();
            String android_pkgname = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_android_pkgname" + org_code + index);
            String android_clsname = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_android_clsname" + org_code + index);
            if (android_clsname.contains("cn.welravia.wisdom.surfingscene")) {
                intent.setClassName(this, fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_CONFIGURATION]);
                intent.putExtra("AREA_CODE", org_code + "00");
                intent.putExtra("k_icity_citycode", org_code);
            } else {
                String className = android_clsname;
                // A bare class name is qualified with the package name, and a dotted name is used
                // as it is; for example, package 'a.b' and class 'Main' give 'a.b.Main'.
                if (!android_clsname.contains(".")) {
                    className = android_pkgname + "." + android_clsname;
                }
                try {
                    // Loading the class checks that it can be resolved in this app before it
                    // becomes a tab. On failure an error flag is stored for the city, and the tab
                    // shows the configuration screen without the area extras.
                    Class.forName(className);
                } catch (ClassNotFoundException e) {
                    SharedPreferencesUtil.setBoolean(this, "bottom_navigation_conf_class_error" + org_code, true);
                    intent.setClassName(this, fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_CONFIGURATION]);
                    return intent;
                }
                intent.setClassName(this, className);
            }

            // AREA_CODE is the city code with '00' appended; for example, '1234' gives '123400'.
            intent.putExtra("AREA_CODE", org_code + "00");
            intent.putExtra("k_icity_citycode", org_code);
        }
        return intent;
    }


    /**
     * 配置tabSpec,并加入到tabHost中
     */
    private void configTabSpecByIndex(int index, String org_code) {
        // Adds the tab with the resource icon for its index first, then replaces that icon with
        // downloaded icons if the set is complete. The tab must be added before replaceBottomIcons
        // runs, because the icon update looks the tab up in the TabWidget by index.
        String tag = getBottomNavigationConfigItemTagByIndex(index, org_code);
        Intent intent = getBottomNavigationConfigItemIntentbyIndex(index, org_code);

        TabHost.TabSpec tabSpec = mTabHost
                .newTabSpec(tag)
                .setIndicator(
                        getIndicatorView(tag,
                                mImageViewArray[index])).setContent(intent);
        mTabHost.addTab(tabSpec);

        replaceBottomIcons(org_code, index);

    }

    /**
     * 动态设置tabHost的tab显示
     */
    public void setTab(int index) {
        mTabHost.setCurrentTab(index);
    }


    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        // mContext holds the application context and mActivity this activity; dialogs and activity
        // starts go through mActivity, while preferences and managers use mContext.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simico_home_tabhost);
        mContext = this.getApplicationContext();
        mActivity = this;
        //底部导航抽屉部分
        mMenuDrawer = (DrawerLayout) this.findViewById(R.id.menu_drawerLayout);
        // Keeps the left drawer swipeable; showMenu also opens it from code.
        mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
        initDrawerEvents();

        mTabHost = getTabHost();
        // 修改底部tab选中、为选中的颜色
        mTabHost.getTabWidget().setBackgroundResource(
                R.drawable.simico_footer_bg);

        // The configured tab count is stored under the city code followed by index 0. Zero or less
        // builds the four built-in tabs, 1 to 5 builds that many configured tabs, and a larger
        // value builds none.
        String org_code = MenuMgr.getInstance().getCityCode(mContext);
        iBottomNavigationConfigItemsNum = SharedPreferencesUtil.getInteger(mContext,
                "k_bottom_navigation_data_items_num" + org_code + 0);
        if (iBottomNavigationConfigItemsNum <= 0) {
            for (int i = 0; i < iBottomNavigationConfigItemsDefaultNum; i++) {
                initTabSpecByIndex(i);
            }
        } else if (iBottomNavigationConfigItemsNum <= iBottomNavigationConfigItemsMaxNum) {
            for (int i = 0; i < iBottomNavigationConfigItemsNum; i++) {
                configTabSpecByIndex(i, org_code);
            }
        }

        // On each tab switch, reads the selected tab's configuration by position. A native tab in
        // the surfingscene package asks the embedded configuration activity to load that app, and
        // a web tab copies its converted URL into the per-city online-mart key.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                String org_code = MenuMgr.getInstance().getCityCode(mContext);
                int iSelectTab = mTabHost.getCurrentTab();
                if (iSelectTab == BOTTOM_NAVIGATION_CONFIG_ITEM_HOME) {
                    // 刷新TabWidget
                    mTabHost.refreshDrawableState();

                }

                if (iBottomNavigationConfigItemsNum <= 0) {
                    if (tabId.equals("我")) {
                    }
                } else {
                    // The selected position doubles as the configuration index, so these keys
                    // match the ones used when the tab was built.
                    String app_type = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_app_type" + org_code + iSelectTab);
                    if (app_type.equals("native_app")) {

                        String android_pkgname = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_android_pkgname" + org_code + iSelectTab);
                        String android_clsname = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_android_clsname" + org_code + iSelectTab);
                        if (android_clsname.contains("cn.welravia.wisdom.surfingscene")) {
                            ((TabhostConfigurationActivity) getCurrentActivity()).loadNativeApp(android_pkgname, android_clsname);
                        }
                        if ((android_pkgname + "." + android_clsname).equals(fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_HOME])) {
                        } else if ((android_pkgname + "." + android_clsname).equals(fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_SERVICE])) {
                        }
                        if ((android_pkgname + "." + android_clsname).equals(fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_PROFILE])) {
                        }
                    } else if (app_type.equals("wap")) {

                        boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
                        String is_need_login = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_is_need_login" + org_code + iSelectTab);
                        if ("1".equals(is_need_login) && isLogin) {

                        }
                        String url = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_converter_url" + org_code + iSelectTab);
                        SharedPreferencesUtil.setValue(mContext, "k_bottom_navigation_onlinemart_url" + org_code, url);
                    }
                }
            }

        });

        // 推送消息注册、数量监听
        pushBo = new PushMsgBo(this);
        // Badge updates arrive as broadcasts through PushMsgBo, and refreshMsgCount reads the new
        // count.
        pushBo.registerRefreshMsgBroadcast(new PushMsgBo.IrefreshMsg() {

            @Override
            public void onRefreshMsg() {
                refreshMsgCount();
            }
        });

        //侧边导航
        menuList = (ListView) findViewById(R.id.soft_list);
        mTvUserName = (TextView) findViewById(R.id.tv_display_name);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        // Signed-in users go to profile editing and others go to login; both screens come back
        // through onActivityResult with their request code.
        mIvUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = AccountMgr.getInstance().isLogin(getApplicationContext());
                if (isLogin) {
                    Intent iChangeInfoIntent = new Intent(HomeTabhostActivityNew.this,
                            ChangeInformationMainActivity.class);
                    startActivityForResult(iChangeInfoIntent, EDIT_INFO);
                } else {
                    Intent iLoginIntent = new Intent(HomeTabhostActivityNew.this,
                            LoginActivity.class);
                    startActivityForResult(iLoginIntent, USER_LOGIN);
                }
            }
        });
        mAdapter = new PageMenuAdapter(this);

        menuList.setAdapter(mAdapter);
        loader = new CommonImageLoader(mContext);
        // The default avatar is shown when a remote avatar fails to load.
        loader.setDefaultFailImage(R.drawable.simico_default_avatar);
        // Loads the drawer's app list. The adapter is attached first so that the result can be
        // pushed into it.
        sendMenuRequest();
        // 初始化自动登录
        boolean isLogin = AccountMgr.getInstance().isLogin(
                getApplicationContext());
        // Signed-out users trigger auto-login, whose callback registers push. Signed-in users
        // register push here, bound to their account, when push is enabled.
        if (!isLogin) {
            autoLogin();
        } else {
            boolean isResident = PushUtil
                    .getPushEnabled(mContext);
            if (isResident) {
                Account account = AccountMgr.getInstance().getAccount(mContext);
                registerXG(account);
            }
        }

        // Fills the drawer header from the current login state; a successful auto-login calls this
        // again.
        initUserStatus();
    }

    private void initDrawerEvents() {
        mMenuDrawer.setDrawerListener(new DrawerLayout.DrawerListener(){

            /**
             * 当抽屉滑动状态改变的时候被调用
             * 状态值是STATE_IDLE（闲置--0），STATE_DRAGGING（拖拽的--1），STATE_SETTLING（固定--2）中之一。
             */
            @Override
            public void onDrawerStateChanged(int newState) {
            }


            /**
             * 当抽屉滑动时被调用，随抽屉平移主内容
             * 参数slideOffset表示 滑动的幅度（0-1）
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the main content by the drawer width times slideOffset, because 1 - scale
                // equals slideOffset. For example, a 300px drawer that is half open shifts the
                // content 150px, so the content slides beside the drawer instead of staying under
                // it.
                View mContent = mMenuDrawer.getChildAt(0);
                View mMenu = drawerView;
                float scale = 1 - slideOffset;
                ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                mContent.invalidate();

            }


            /**
             * 当一个抽屉被完全打开的时候被调用
             */
            @Override
            public void onDrawerOpened(View drawerView) {
            }


            /**
             * 当一个抽屉完全关闭的时候被调用
             */
            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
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
        mTvLevel.setVisibility(View.GONE);// 不显示等级
        mTvUserName.setText("请登录");
    }

    /**
     * 描述 : 设置用户信息
     */
    public void setUserInfo() {
        // Prefers an avatar file saved in the temp directory under the mobile number, decoded at
        // 53x53. Otherwise it loads the account's icon URL, prefixing the image root when the URL
        // is relative. The displayed name falls back to the mobile number when the user name is
        // null.
        data = AccountMgr.getInstance().getAccount(mContext).getData();

        String format = getResources().getString(
                R.string.person_center_level_new);
        String mylevel = String.format(format, data.getLevelName());// 用户等级
        String iconurl = data.getIconUrl();

        String mobile = data.getMobile();
        Bitmap bm;
        bm = BitmapUtil.compressBitmapFromFile(Config.SDCARD_CITY_TMP
                        + File.separator + mobile + ".jpg",
                53,
                53);
        if (bm != null) {
            mIvUserPhoto.setImageBitmap(bm);
        } else {
            if (!StringUtil.isEmpty(iconurl) && !"null".equals(iconurl)) {
                if (iconurl.indexOf("http://") < 0 && iconurl.indexOf("https://") < 0) {
                    iconurl = Config.GET_IMAGE_ROOT_URL() + iconurl;
                }
            } else {
                mIvUserPhoto.setImageResource(R.drawable.simico_default_avatar);
            }
            // In onCreate the loader was given the default avatar as its fail image.
            loader.loadUrl(mIvUserPhoto, iconurl);
        }

        if (data.getUserName() != null) {
            mTvUserName.setText(data.getUserName());
        } else {
            mTvUserName.setText(data.getMobile());
        }
        mTvLevel.setText(mylevel);
    }

    /**
     * Inflates one tab label with its icon drawn above the text; setCompoundDrawables needs
     * explicit bounds, so they are set to the drawable's minimum size. When the label is '我的', its
     * count view is kept as the message badge, and a later tab with that label replaces the
     * reference.
     */
    private View getIndicatorView(String name, int imgId) {
        // 这里指定labelView中的显示内容和图标
        View v = this.getLayoutInflater().inflate(R.layout.simico_home_indicator, null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);

        Drawable drawable = getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
        tv.setText(name);

        if ("我的".equals(name)) {
            tvMessageCount = (TextView) v.findViewById(R.id.tv_count);
        }

        return v;
    }

    /**
     * Badge on the tab labelled '我的'; it stays null when no tab has that label.
     */
    private TextView tvMessageCount;

    /**
     * Looks up the tab's label view by position, so index must be below the current tab count.
     */
    private void updateTabText(int index, String text) {
        final TextView tv = (TextView) mTabHost.getTabWidget()
                .getChildAt(index).findViewById(R.id.tabText);
        tv.setText(text);
    }

    /**
     * Sets a resource icon above the label, using the same bounds rule as getIndicatorView.
     */
    private void updateBottomIcon(int index, int drawableId) {

        final TextView tv = (TextView) mTabHost.getTabWidget()
                .getChildAt(index).findViewById(R.id.tabText);
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

        tv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Falls back to the default resource icon when both drawables are null. Otherwise it builds a
     * state list, which uses the first matching entry: the idle image comes first, with focused,
     * selected and pressed all negated, and each of those three states then maps to the active
     * image.
     */
    private void updateBottomIcon(int index, Drawable drawableFirst, Drawable drawableSecond) {
        if (drawableFirst == null && drawableSecond == null) {
            updateBottomIcon(index, mImageViewArray[index]);
        } else {
            final TextView tv = (TextView) mTabHost.getTabWidget()
                    .getChildAt(index).findViewById(R.id.tabText);

            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, drawableFirst);
            drawable.addState(new int[]{android.R.attr.state_focused}, drawableSecond);
            drawable.addState(new int[]{android.R.attr.state_selected}, drawableSecond);
            drawable.addState(new int[]{android.R.attr.state_pressed}, drawableSecond);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());

            tv.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume reads extras from the newest launch rather
        // than the first one.
        setIntent(intent);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onResume() {
        super.onResume();

        // When push is enabled, tells the push library that this activity has started.
        boolean isResident = PushUtil.getPushEnabled(mContext);
        if (isResident) {
            XGPushManager.onActivityStarted(this);
        }
        // A push can name an activity class to open, a web URL, or both; the city code, when
        // present, is forwarded as k_icity_citycode and AREA_CODE.
        String key = getIntent().getStringExtra("k_xg_notification_value");
        String url = getIntent().getStringExtra("k_xg_notification_url");
        String city_code = getIntent().getStringExtra("k_icity_citycode");
        // 推送打开的界面只打开一次，返回时不再打开
        getIntent().removeExtra("k_xg_notification_value");
        getIntent().removeExtra("k_xg_notification_url");
        if (key != null) {
            Intent intent = new Intent();
            intent.setClassName(mActivity, key);
            if (city_code != null) {
                intent.putExtra("k_icity_citycode", city_code);
                intent.putExtra("AREA_CODE", city_code + "00");
            }
            mActivity.startActivity(intent);
        }

        if (url != null) {
            Intent intent = new Intent(
                    mActivity, BrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("u_browser_is_push", true);
            intent.putExtra("k_return_title", mActivity.getString(R.string.home_name));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }

        String org_code = MenuMgr.getInstance().getCityCode(mContext);
        // Flag 1 is set by cityChange before it launches this activity again. The flag is reset to
        // 0 first, so the rebuild happens once; every tab is then cleared and rebuilt for the new
        // city with the same count rules as onCreate, using -1 as the default count.
        int flag = SharedPreferencesUtil.getInteger(mContext, "k_bottom_navigation_config_change_city_flag", -1);
        if (flag == 1) {
            SharedPreferencesUtil.setInteger(mContext, "k_bottom_navigation_config_change_city_flag", 0);
            mTabHost.clearAllTabs();
            iBottomNavigationConfigItemsNum = SharedPreferencesUtil.getInteger(mContext,
                    "k_bottom_navigation_data_items_num" + org_code + 0, -1);
            if (iBottomNavigationConfigItemsNum <= 0) {
                for (int i = 0; i < iBottomNavigationConfigItemsDefaultNum; i++) {
                    initTabSpecByIndex(i);
                }
            } else if (iBottomNavigationConfigItemsNum <= iBottomNavigationConfigItemsMaxNum) {
                for (int i = 0; i < iBottomNavigationConfigItemsNum; i++) {
                    configTabSpecByIndex(i, org_code);
                }
            }
        }


        initUserStatus();
        mAdapter.notifyDataSetChanged();

        // 首次安装使用提示切换到用户当前定位城市
        boolean isEnable = mContext.getResources().getBoolean(R.bool.isHaveDefaultCity);
        if (!isEnable) { // 不是默认定位城市的版本进行位置切换提示
            locationTip();
        }
    }

    /**
     * 定位城市与当前城市不同时提示切换
     */
    private void locationTip() {
        // Prompts only while the user has not declined, and only for a located city whose code
        // starts with '34' and differs from the current city. Declining stores false so later
        // resumes skip the prompt; accepting shows a loading dialog and calls cityChange. Because
        // onResume calls this method, the prompt comes back on each resume until the user answers.
        boolean showTips = SharedPreferencesUtil.getBoolean(mContext, "k_city_change_no_tips", true);
        if (showTips) {
            // 获取定位城市
            final CityEntity city = new LocationBo(mContext).getLocationInfo();
            if (city != null && city.getCity_code().startsWith("34")) {
                final String locationCityCode = city.getCity_code();
                String currentCityCode = MenuMgr.getInstance().getCityCode(mContext);
                if (!locationCityCode.equals(currentCityCode)) {
                    String msgTips = null;
                    if (!StringUtil.isEmpty(locationCityCode)) {
                        msgTips = mContext.getString(R.string.loc_citychanged_tips, city.getCity_name());
                    } else {
                        msgTips = mContext.getString(R.string.loc_citychanged_tips, "");
                    }
                    View.OnClickListener confirmClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertBaseHelper.dismissAlert(mActivity);

                            LoadingDialog.getDialog(mActivity).setMessage(getString(R.string.common_loading)).show();
                            cityChange(city);
                        }
                    };
                    View.OnClickListener cancleClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertBaseHelper.dismissAlert(mActivity);
                            SharedPreferencesUtil.setBoolean(mContext, "k_city_change_no_tips", false);
                        }
                    };
                    AlertBaseHelper.showConfirm(mActivity, "", msgTips, "",
                            "", confirmClick, cancleClick);
                }
            }
        }
    }

    /**
     * 城市切换
     */
    public void cityChange(final CityEntity city) {
        // Requests the menu for the new city with the menu version cached for it. On success it
        // saves the city code, loads that city's config, stores the city name, fetches its splash
        // images, sets the change-city flag and starts this activity with FLAG_ACTIVITY_NEW_TASK;
        // onResume then sees the flag and rebuilds the tabs. A network error or a failed response
        // only dismisses the loading dialog and shows a toast.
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
                CommonUtils.showToast(mActivity, R.string.loc_citychanged_error,
                        Toast.LENGTH_SHORT);
            }

            @Override
            public void call(BaseResp response) {
                LoadingDialog.getDialog(mActivity).dismiss();
                if (response.isSuccess()) {
                    // 设置cityCode
                    MenuMgr.getInstance().saveCityCode(mActivity, locationCityCode);
                    // 加载城市级配置文件
                    MenuMgr.getInstance().loadCityConfig(mActivity, locationCityCode);
                    MenuMgr.getInstance().notifyDataSetChanged();

                    // 保存选择的城市名
                    new ChangeCityBo(mContext).setSelectCityName(city.getCity_name());
                    // 加载城市级的启动页广告
                    getSplashs(locationCityCode);
                    Intent i = new Intent();
                    SharedPreferencesUtil.setInteger(mContext, "k_bottom_navigation_config_change_city_flag", 1);
                    i.setClass(mContext, HomeTabhostActivityNew.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    CommonUtils.showToast(mActivity, R.string.loc_citychanged_error,
                            Toast.LENGTH_SHORT);
                }
            }
        });
        menuBo.request(mContext, locationCityCode, menuVer);
    }

    /**
     * 起始页图片下载管理
     */
    private void getSplashs(String cityCode) {
        // Skips the splash download when external storage is not mounted or the city code is
        // blank; the request itself is made without the city code.
        if (!SdCardTool.isMounted()) {
            Log.i("未检测到SD卡,下载地市特色闪屏轮播图片失败!");
        } else {
            if (!StringUtil.isEmpty(cityCode)) {
                new SplashBo(mActivity).reqSplashUrlTask();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled screen, leaves the header as it is.
        if ((requestCode == USER_LOGIN || requestCode == EDIT_INFO) && resultCode == Activity.RESULT_OK) {
            initUserStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a late auto-login callback skips its tab refresh, since
        // AutoLoginCallBack checks mTabHost for null.
        mTabHost = null;
    }

    public void showMenu() {
        mMenuDrawer.openDrawer(Gravity.LEFT);
    }


    @Override
    public void onMenuClick(MenuItem menu) {
        // A drawer row without a package name cannot be launched or looked up, so only a toast is
        // shown.
        if (!TextUtils.isEmpty(menu.getPackage_())) {
            launchApp(menu.getPackage_(), menu);
        } else {
            Application.showToastShort("没有找到包名信息");
        }
    }

    /**
     * Treats an app as installed when its data directory path exists.
     */
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Installed apps start through AppMgrUtils. Otherwise a previously downloaded '<package>.apk'
     * in the app file directory is installed if the package manager can parse it. Failing that,
     * DownloadAlertActivity opens for the menu item, but only when the item has a download URL.
     */
    private void launchApp(String packageName, MenuItem menu) {
        if (isInstallByread(packageName)) {
            try {
                AppMgrUtils.getInstance().startApp(mActivity, menu, "", false);
            } catch (ApkRunException e) {
                e.printStackTrace();
            }
        } else {
            //检查apk是否已下载
            //如果已下载，安装;如果未下载，进入下载
            String mPkgName = menu.getPackage_() + ".apk";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File destDir = new File(Utils.getAppFilePath());
                if (destDir.exists()) {
                    File destFile = new File(destDir.getPath() + "/" + mPkgName);
                    // A file that exists but fails checkApkFile is ignored, and the download path
                    // is taken instead.
                    if (destFile.exists() && destFile.isFile() && checkApkFile(destFile.getPath())) {
                        install(destFile);
                        return;
                    }
                }
            }

            if (!TextUtils.isEmpty(menu.getAppUrl())) {
                Intent intent = new Intent(HomeTabhostActivityNew.this,
                        DownloadAlertActivity.class);
                intent.putExtra("MenuMessage", menu);
                intent.putExtra("isDownload", false);
                final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                // Scans up to 50 running services for AppDownloadService. If it is running, the
                // alert is told a download is active; if that download belongs to an app with a
                // different name, the alert shows that app with isWait set.
                List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(50);
                for (int i = 0; i < runningService.size(); i++) {
                    if (runningService
                            .get(i).service
                            .getClassName()
                            .equals("cn.welravia.wisdom.city.simico.base.AppDownloadService")) {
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
     * 检测是否是正确的apk
     */
    private boolean checkApkFile(String apkFilePath) {
        // Counts an archive as valid when the package manager can read its package info. A null
        // result or any exception counts as invalid, so launchApp falls through to the download
        // path.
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
     * 安装应用
     */
    private void install(File apkFile) {
        // Hands the file to the system installer as a file URI with the APK MIME type, in a new
        // task.
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 菜单请求
     */
    private void sendMenuRequest() {
        getDataFromNetwork();
    }

    /**
     * Queues the app-list request under the tag APP_LIST. On success, the parsed list replaces
     * menuData and the raw JSON is cached in the background; onRequestFinish then pushes whatever
     * menuData holds to the adapter. A failed response saves the response and its stack trace
     * under a timestamped 'fail-' prefix; a transport error loads the cached list and saves its
     * stack trace under an 'error-' prefix.
     */
    public void getDataFromNetwork() {
        GetAppofexchangeList req = new GetAppofexchangeList(
                new BaseRequestListener() {
                    @Override
                    public void onRequestSuccess(ApiResponse json) throws Exception {
                        JSONArray tagJson = (JSONArray) json.getData();
                        if (tagJson != null) {
                            menuData = MenuHelper.makeAppListV2(tagJson);
                            // Only the successful payload is stored under PREFIX_APP_DOWNLOAD,
                            // which LoadCacheTask reads back.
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
                        Application
                                .showToastShort(BaseRequestListener
                                        .getErrorMessage(json));

                        // The timestamp pattern produces only digits, dashes and one underscore,
                        // which are appended directly to the cache prefix.
                        DateFormat formatter = new SimpleDateFormat(
                                "yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                        String time = formatter.format(new Date());
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(json);
                        Writer writer = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(writer);
                        e.printStackTrace(printWriter);
                        printWriter.close();
                        String result = writer.toString();
                        StringBuffer sb = new StringBuffer();
                        sb.append(result);
                        jsonArray.put(sb.toString());
                        new SaveCacheTask("fail-GetAppofexchangeList" + time)
                                .execute(jsonArray);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Application
                        .showToastShort(BaseRequestListener
                                .getErrorMessage(null));
                error.printStackTrace();
                // Falls back to the last cached list; LoadCacheTask updates the adapter when it
                // finishes.
                new LoadCacheTask().execute();

                DateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                String time = formatter.format(new Date());
                JSONArray jsonArray = new JSONArray();
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                error.printStackTrace(printWriter);
                printWriter.close();
                String result = writer.toString();
                StringBuffer sb = new StringBuffer();
                sb.append(result);
                jsonArray.put(sb.toString());
                new SaveCacheTask("error-GetAppofexchangeList" + time)
                        .execute(jsonArray);

            }
        });
        Application.instance().addToRequestQueue(req, "APP_LIST");
    }

    /**
     * Writes the first JSON array argument to the user-independent cache under prefix, off the UI
     * thread.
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
     * Parses the cached list in the background and assigns menuData there; onPostExecute then
     * passes menuData to the adapter on the UI thread. A missing or unparsable cache leaves
     * menuData unchanged. The returned array is always null.
     */
    class LoadCacheTask extends AsyncTask<Void, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(Void... params) {
            String cacheContent = IndexCacheUtils
                    .getCacheNoUser(PREFIX_APP_DOWNLOAD);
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


    /**
     * 刷新消息数
     */
    public void refreshMsgCount() {
        // Creates the push helper if needed, then shows the badge with the unread count when it is
        // positive and hides the badge at zero or below.
        if (pushBo == null) {
            pushBo = new PushMsgBo(mContext);
        }
        // 没有“我的”标签时无处显示消息数
        if (tvMessageCount == null) {
            return;
        }

        int count = pushBo.getNewMsgCount();
        if (count > 0) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(String.valueOf(count));
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
    }


    /**
     * Handles back in three steps: close an open drawer, otherwise go to the first tab, and only
     * from the first tab start the two-press exit.
     */
    public void onBack() {
        System.out.println("onBackPressed");
        if (mMenuDrawer.isDrawerOpen(Gravity.LEFT)) {
            mMenuDrawer.closeDrawer(Gravity.LEFT);
        } else {
            if (mTabHost.getCurrentTab() != 0) {
                // 不为主页--跳转页面
                mTabHost.setCurrentTab(0);
            } else {
                // 首页--退出应用
                exit();
            }
        }
    }

    /**
     * The first press, or any press more than 2000 ms after the last toast, records the time and
     * shows a toast. A press within 2000 ms signs out, clears the city caches, broadcasts
     * action_exit_app and finishes. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and
     * 2500 ms only show the toast twice.
     */
    private void exit() {
        // 2秒内连续按两次退出
        if (!firstBack2OpenMenu || System.currentTimeMillis() - exitTime > 2000) {
            firstBack2OpenMenu = true;
            exitTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
        } else {
            firstBack2OpenMenu = false;
            AccountMgr mgr = AccountMgr.getInstance();
            // 退出登录账号
            mgr.loginOut(mContext);

            Config.clear();
            // 清除城市配置content provider 缓存
            CityContentProviderTool.clearV7CityCache();
            sendBroadcast(new Intent("action_exit_app"));
            finish();
        }
    }

    /**
     * TabActivity delivers the back key here, and the logic lives in the public onBack.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * On success it refreshes the stored account, starts the relevance query, logs the open event
     * once, refreshes the drawer header and the visible home or profile tab, and registers push
     * bound to the account. On failure it retries, and registers unbound push after each failed
     * attempt when push is enabled.
     */
    class AutoLoginCallBack implements HttpCallBack<BaseResp> {

        @Override
        public void progress(Object... obj) {

        }

        @Override
        public void call(BaseResp response) {
            if (response.isSuccess()) {
                Account account = (Account) response.getObj();
                // 刷新账号状态
                AccountMgr.getInstance().refresh(mContext, account);
                QueryRelevanceBo bo = new QueryRelevanceBo(mContext);
                bo.startGetWzRelevance();

                if (open) {
                    open = false;
                    // 打开首页日志上报
                    Application.instance().addEventLog(
                            "index",
                            AccountMgr.getInstance().getMobile(mContext),
                            "open");
                }
                // 设置用户信息
                initUserStatus();
                // 登录成功后，刷新当前页（界面未关闭时）
                String org_code = MenuMgr.getInstance().getCityCode(mContext);
                // The visible tab is refreshed only when it is the home or profile activity: in
                // the built-in layout this is decided by fixed position, and in a configured
                // layout by matching each native tab's class against the current tab.
                iBottomNavigationConfigItemsNum = SharedPreferencesUtil.getInteger(mContext,
                        "k_bottom_navigation_data_items_num" + org_code + 0);
                // mTabHost is null after onDestroy, so a callback that arrives late does nothing
                // to the tabs.
                if (mTabHost != null && iBottomNavigationConfigItemsNum <= 0) {
                    if (mTabHost.getCurrentTab() == BOTTOM_NAVIGATION_CONFIG_ITEM_HOME) {
                        ((HomeActivity) getCurrentActivity()).refreshService();
                    }
                    if (mTabHost.getCurrentTab() == BOTTOM_NAVIGATION_CONFIG_ITEM_PROFILE) {
                        ((ProfileActivity_New) getCurrentActivity()).initUserStatus();

                    }
                } else if (mTabHost != null && iBottomNavigationConfigItemsNum <= iBottomNavigationConfigItemsMaxNum) {
                    for (int idx = 0; idx < iBottomNavigationConfigItemsNum; idx++) {
                        String app_type = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_app_type" + org_code + idx);
                        if (app_type.equals("native_app")) {
                            String android_pkgname = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_android_pkgname" + org_code + idx);
                            String android_clsname = SharedPreferencesUtil.getValue(mContext, "k_bottom_navigation_android_clsname" + org_code + idx);
                            // A dotted class name is compared as it is, while a bare one is first
                            // joined with its package, the same way
                            // getBottomNavigationConfigItemIntentbyIndex qualifies names.
                            if (android_clsname.contains(".")) {
                                if (android_clsname.equals(fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_HOME]) && mTabHost.getCurrentTab() == idx) {
                                    ((HomeActivity) getCurrentActivity()).refreshService();
                                } else if (android_clsname.equals(fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_PROFILE]) && mTabHost.getCurrentTab() == idx) {
                                    ((ProfileActivity_New) getCurrentActivity()).initUserStatus();
                                }
                            } else {
                                if ((android_pkgname + "." + android_clsname).equals(fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_HOME]) && mTabHost.getCurrentTab() == idx) {
                                    ((HomeActivity) getCurrentActivity()).refreshService();
                                } else if ((android_pkgname + "." + android_clsname).equals(fragmentArray[BOTTOM_NAVIGATION_CONFIG_ITEM_PROFILE]) && mTabHost.getCurrentTab() == idx) {
                                    ((ProfileActivity_New) getCurrentActivity()).initUserStatus();
                                }
                            }
                        }
                    }
                }

                boolean isResident = PushUtil
                        .getPushEnabled(mContext);
                if (isResident) {
                    registerXG(account);
                }
            } else {
                // Up to three retries follow the first attempt, four tries in all; after the last
                // failure the open event is logged once.
                if (loginCount < 3) {// 最多可以登录3次
                    loginCount++;
                    Log.e("login error, reLogin: " + loginCount);
                    autoLogin();
                } else if (open) {// 3次登录失败后,上报日志
                    open = false;
                    // 打开首页日志上报
                    Application.instance().addEventLog(
                            "index",
                            AccountMgr.getInstance().getMobile(mContext),
                            "open");
                }

                boolean isResident = PushUtil
                        .getPushEnabled(mContext);
                if (isResident) {
                    registerXG();
                }
            }

        }

        @Override
        public void onNetWorkError() {

        }
    }


    /**
     * 强制升级提示 取消
     */
    class CancelOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CommonUtils.showToast(mActivity,
                    getString(R.string.version_high_update_desc),
                    Toast.LENGTH_SHORT);
            doExit();
        }
    }


    /**
     * Optional update: opens the download URL with ACTION_VIEW and closes the dialog, leaving the
     * app running.
     */
    private class UpdateVersion implements View.OnClickListener {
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
     * Forced update: does the same as UpdateVersion, then exits through doExit.
     */
    private class HighUpdateVersion implements View.OnClickListener {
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
     * 以账号（手机号）注册消息推送；无手机号时不绑定账号注册
     */
    public void registerXG(Account accout) {
        android.util.Log.e("xg_push", "HomeTabhostActivity accout 登录成功运行信鸽---------------------------------");
        android.util.Log.e("xg_push", "HomeTabhostActivity accout 登录成功运行信鸽 mobile="+accout.getData().getMobile());
        if (accout.getData().getMobile() == null) {
            registerXG();
        } else {
            XGPushManager.registerPush(getApplicationContext(),  accout.getData().getMobile(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    android.util.Log.e("xg_push", "注册成功，设备token为：" + data);

                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    android.util.Log.e("xg_push", "注册失败，错误码：" + errCode+",错误信息："+msg);
                }
            });
        }
    }

    /**
     * 不绑定账号注册消息推送
     */
    public void registerXG() {
        // Registers the device without an account; it is used when the account has no mobile
        // number or when auto-login fails.
        android.util.Log.e("xg_push", "HomeTabhostActivity 登录成功运行信鸽---------------------------------");
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                android.util.Log.e("xg_push", "注册成功，设备token为：" + data);

            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                android.util.Log.e("xg_push", "注册失败，错误码：" + errCode+",错误信息："+msg);
            }
        });
    }

}
