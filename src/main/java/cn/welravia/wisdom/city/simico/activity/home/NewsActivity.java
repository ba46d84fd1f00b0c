/*
 * Shows news channels as a category bar above a ViewPager holding one NewsFragment_zixun page per
 * channel. The channel list comes either from the saved selection (LoadMyChannelCacheTask) or from
 * the server (getDataFromNetwork); both paths end in loadChannel, which rebuilds the bar, the
 * fragments and the adapter from the shared list field. onResume picks between cache and network
 * based on connectivity and the age of the last channel save. The page listener and the two
 * CategoryChangedListener callbacks keep the bar selection and the visible page in step.
 */
package cn.welravia.wisdom.city.simico.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.simico.activity.home.adapter.NewsViewPagerAdapter;
import cn.welravia.wisdom.city.simico.activity.home.cache.IndexCacheUtils;
import cn.welravia.wisdom.city.simico.activity.home.fragment.NewsFragment_zixun;
import cn.welravia.wisdom.city.simico.activity.home.view.Category;
import cn.welravia.wisdom.city.simico.activity.home.view.CategoryChangedListener;
import cn.welravia.wisdom.city.simico.activity.home.view.CategoryScrollLayout;
import cn.welravia.wisdom.city.simico.activity.subscribe.SubscribeDragActivity;
import cn.welravia.wisdom.city.simico.api.model.ApiResponse;
import cn.welravia.wisdom.city.simico.api.model.MenuHelper;
import cn.welravia.wisdom.city.simico.api.request.BaseRequestListener;
import cn.welravia.wisdom.city.simico.api.request.GetChannelList;
import cn.welravia.wisdom.city.simico.base.Application;
import cn.welravia.wisdom.city.simico.kit.activity.PSFragmentActivity;
import cn.welravia.wisdom.city.simico.kit.util.TDevice;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯界面
 */

public class NewsActivity extends PSFragmentActivity implements
        CategoryChangedListener {
    private Context mContext;
    private CategoryScrollLayout mCtgLayout;
    private ViewPager mViewPager;
    /**
     * Selected category; loadChannel keeps it across rebuilds while it is still in list, otherwise
     * replaces it by position.
     */
    private Category mCurrentCtg;
    private ImageView avatar;
    private TextView location;

    private ImageView refresh;
    private ProgressBar progress;

    /**
     * Categories that drive the bar and pager; the cache task and a successful request replace the
     * whole list rather than editing it.
     */
    private List<Category> list = new ArrayList<Category>();
    private List<Category> templist = new ArrayList<Category>();

    private static final String PREFIX_MY_CHANNEL = "NEW_MY_CHANNEL";//保存自己选择频道的前缀
    private static final String PREFIX_ALL_CHANNEL = "NEW_ALL_CHANNEL";//保存所有频道的前缀



    @Override
    protected int getLayoutId() {
        return R.layout.news_activity;
    }

    @Override
    protected void init() {
        super.init();
        mContext = this;
        findViewById(R.id.icon_category).setOnClickListener(this);
        mCtgLayout = (CategoryScrollLayout) findViewById(R.id.topcategoryscroll);
        mCtgLayout.setCategoryChangedListener(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // loadChannel rebuilds the pages and removes restored fragments, so the pager keeps no
        // saved state that would point at them.
        mViewPager.setSaveEnabled(false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {

                // list can be swapped by a network result before the pager is rebuilt, so the
                // position is bounds-checked before use.
                if (list != null && list.size() > position) {
                    mCurrentCtg = list.get(position);
                    mCtgLayout.setCurCategory(mCurrentCtg);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Must run here, before onResume, which reads and writes the location label.
        initActionBar();
    }


    private void initActionBar() {
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        location = (TextView) findViewById(R.id.tv_location);
        refresh = (ImageView) findViewById(R.id.top_refresh);
        progress = (ProgressBar) findViewById(R.id.top_progress);

        avatar.setOnClickListener(this);
        findViewById(R.id.ly_location).setOnClickListener(this);
        findViewById(R.id.title_layout).setOnClickListener(this);

        avatar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is consumed once and cleared. The age limit is 10 * 60 * 1000 = 600000 ms: a
        // save made 5 minutes ago (300000 ms) loads the cache, one made 11 minutes ago fetches
        // again, and without internet the cache is always used.
        if (Application.isNeedRefreshChannelOnResume()) {
            if (!TDevice.hasInternet() ||
                    (System.currentTimeMillis() - Application.getChannelLastCacheTime()) <= 10 * 60 * 1000) {
                new LoadMyChannelCacheTask().execute();
            } else {
                getDataFromNetwork();
            }
            Application.setNeedRefreshChannelOnResume(false);
        }


        //如果城市变化，刷新栏目
        String areaname = location.getText().toString();
        // Compares the shown city with the current one; the label is updated at the end of
        // onResume, so the next resume compares against it. When both this check and the flag
        // fire, channels are loaded twice.
        if (!(MenuMgr.getInstance().getCityName(getApplicationContext()).equals(areaname))) {
            if (!TDevice.hasInternet() ||
                    (System.currentTimeMillis() - Application.getChannelLastCacheTime()) <= 10 * 60 * 1000) {
                new LoadMyChannelCacheTask().execute();
            } else {
                getDataFromNetwork();
            }
        }
        location.setText(MenuMgr.getInstance().getCityName(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_layout:
                // The cast holds because loadChannel fills the adapter only with
                // NewsFragment_zixun pages.
                int index = mViewPager.getCurrentItem();
                System.out.println("呀呀呀，index===>>"+index);
                if (mAdapter != null) {
                    NewsFragment_zixun fragment = (NewsFragment_zixun) mAdapter
                            .getFragment(index);
                    if (fragment != null) {
                        fragment.refresh();
                    }
                }
            break;
            // The subscription screen edits the saved channels; the reload on return depends on
            // the Application refresh flag checked in onResume.
            case R.id.icon_category: {
                Intent intent = new Intent(NewsActivity.this, SubscribeDragActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Toggles so that exactly one of the refresh icon and the progress bar is visible.
     */
    public void updateRefresh(boolean isRefresh) {
        if (isRefresh) {
            refresh.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
        } else {
            refresh.setVisibility(View.VISIBLE);
            progress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onChanged(Category currentCtg) {
        // Re-selecting the current category refreshes the visible page, the same as tapping the
        // title.
        int index = mViewPager.getCurrentItem();
        System.out.println("呀呀呀，index===>>"+index);
        if (mAdapter != null) {
            NewsFragment_zixun  fragment = (NewsFragment_zixun) mAdapter
                    .getFragment(index);
            if (fragment != null) {
                fragment.refresh();
            }
        }

    }

    @Override
    public void onChanged(Category currentCtg, Category clickCtg) {
        // The bar is updated first because the pager index is read back from the bar's current
        // position.
        mCurrentCtg = clickCtg;
        mCtgLayout.setCurCategory(mCurrentCtg);
        mViewPager.setCurrentItem(mCtgLayout.getCurPosition());
    }

    // 从网络加载频道列表
    private void getDataFromNetwork() {
        // On success the response is filtered, saved as the full channel list, merged with the
        // saved selection into list and saved again; the finish callback then rebuilds the UI.
        GetChannelList req = new GetChannelList(
                new BaseRequestListener() {
                    @Override
                    public void onRequestSuccess(ApiResponse json) throws Exception {
                        JSONArray tagJson = (JSONArray) json.getData();
                        JSONArray tagJson2 = new JSONArray();
                        JSONArray tagJson_temp = new JSONArray();
                        if (tagJson != null) {
                            // An empty array is kept as is. Otherwise a filtered copy replaces it,
                            // e.g. [推荐, 本地, 优惠活动, 体育] becomes [本地, 体育].
                            if(tagJson.length()!=0){
                                for (int i = 0; i < tagJson.length(); i++) {
                                    JSONObject jo = (JSONObject) tagJson.get(i);
                                    //去除频道名称为推荐或含优惠的栏目
                                    if(!(jo.get("name").equals("推荐"))&&!(jo.get("name").toString().contains("优惠"))){
                                        tagJson_temp.put(jo);
                                    }
                                }
                                tagJson = tagJson_temp;
                            }

                            // The filtered server list is stored under the all-channel key.
                            new SaveCacheTask(PREFIX_ALL_CHANNEL).execute(tagJson);
                            // Keeps each saved channel whose id the server still lists, in saved
                            // order, using the saved object. Saved ids [3, 7, 9] against server
                            // ids [1, 3, 9] give [3, 9]. Without a loaded cache the merge is
                            // skipped.
                            if (cacheJsonArray != null) {
                                for (int i = 0; i < cacheJsonArray.length(); i++) {
                                    for (int j = 0; j < tagJson.length(); j++) {
                                        if (cacheJsonArray.getJSONObject(i).optString("id").equals(tagJson.getJSONObject(j).optString("id"))) {
                                            tagJson2.put(cacheJsonArray.get(i));
                                            break;
                                        }
                                    }
                                }
                            }
                            // If nothing survives, the first four server channels become the
                            // selection, or all of them when the server returns fewer.
                            if (tagJson2.length() == 0) {
                                for (int i = 0; i < 4; i++) {
                                    if (i < tagJson.length()) {
                                        tagJson2.put(tagJson.get(i));
                                    }
                                }
                            }
                            new SaveCacheTask(PREFIX_MY_CHANNEL).execute(tagJson2);
                            // This timestamp drives the 10-minute check in onResume.
                            Application.setChannelLastCacheTime(System.currentTimeMillis());
                            // list changes only when data was returned; a null array leaves the
                            // previous list in place.
                            list = MenuHelper.makeMyCategoryV2_new(tagJson2);
                        }

                    }

                    @Override
                    public void onRequestFinish() {
                        // Runs the rebuild after the request ends, so a failure still redraws from
                        // the current list.
                        loadChannel();

                    }

                    @Override
                    public void onRequestFaile(ApiResponse json, Exception e) {
                        e.printStackTrace();
                        Application.showToastShort(getErrorMessage(json));
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Application
                        .showToastShort(BaseRequestListener
                                .getErrorMessage(null));
            }
        });

        Application.instance().addToRequestQueue(req);
    }

    private void loadChannel() {
        // An empty list changes nothing, so the old pages stay until channels arrive.
        if (list.size() > 0) {
            mCtgLayout.setCategoryData(list);
            if (mCurrentCtg == null) {
                mCurrentCtg = list.get(0);
            }
            // A vanished selection falls back to the bar's position, clamped: position 5 with 3
            // channels gives index 2.
            if (!list.contains(mCurrentCtg)) {
                mCurrentCtg = list.get(Math.min(mCtgLayout.getCurPosition(),
                        list.size() - 1));
            }
            mCtgLayout.setCurCategory(mCurrentCtg);
            mViewPager.removeAllViewsInLayout();
            int[] ids = mCtgLayout.getCategoryIds();
            // Old channel fragments (also those the manager restored) are removed from the manager
            // before a new adapter is built for the new id set.
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    ft.remove(f);
                }
                // commitNow runs the removal before the new adapter is created, and allowing state
                // loss lets it run from a network callback after state is saved.
                ft.commitNowAllowingStateLoss();
            }
            // One fragment per id, in bar order, so a page index equals its category position.
            ArrayList<Fragment> flist = new ArrayList<Fragment>();
            for (int i = 0; i < ids.length; i++) {
                flist.add(NewsFragment_zixun.newInstance(ids[i]));
            }
            mAdapter = new NewsViewPagerAdapter(getSupportFragmentManager(), flist);
            mViewPager.setAdapter(mAdapter);
            // setAdapter already shows page 0, so the pager only moves for a different position.
            if (mCtgLayout.getCurPosition() != 0) {
                mViewPager.setCurrentItem(mCtgLayout.getCurPosition());
            }
        }
    }

    /**
     * Loads the saved selection into list and cacheJsonArray, where the network merge reads it.
     * Both are set on the UI thread in onPostExecute.
     */
    class LoadMyChannelCacheTask extends AsyncTask<Void, Void, JSONArray> {
        private boolean flag = false;
        private List<Category> cached;

        @Override
        protected JSONArray doInBackground(Void... params) {
            // flag marks that no saved selection existed and a network fetch must follow.
            flag = false;
            String cacheContent = IndexCacheUtils.getCacheNoUser(PREFIX_MY_CHANNEL);
            // Parsing and category building happen off the UI thread; cached is only handed to
            // list in onPostExecute.
            if (!TextUtils.isEmpty(cacheContent)) {
                try {
                    JSONArray tagJson = new JSONArray(cacheContent);
                    if (tagJson != null) {
                        cached = MenuHelper.makeMyCategoryV2_new(tagJson);
                        return tagJson;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With no cache an empty selection is saved; the empty list makes loadChannel do
                // nothing until the network result arrives.
                try {
                    JSONArray tagJson = new JSONArray();
                    cached = MenuHelper.makeMyCategoryV2_new(tagJson);
                    new SaveCacheTask(PREFIX_MY_CHANNEL).execute(tagJson);
                    flag = true;
                    return tagJson;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A parse error returns null, leaving list and cacheJsonArray as they were.
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray tagJson) {
            if (tagJson != null) {
                list = cached;
                cacheJsonArray = tagJson;
            }
            // Cached channels are shown before any network fetch starts.
            loadChannel();
            if (flag) {
                getDataFromNetwork();
            }
            super.onPostExecute(tagJson);
        }
    }

    private NewsViewPagerAdapter mAdapter;
    /**
     * Saved selection read by the network merge; only the cache task sets it.
     */
    private JSONArray cacheJsonArray;

    /**
     * Writes one array under its key in the background; only the first argument is written.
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
     * Appends an object holding only id and name to tagJson.
     */
    private void setJson(JSONArray tagJson, String id, String name) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("name", name);
        tagJson.put(obj);
    }

    /**
     * Back is handled by the parent activity, which must be a HomeTabhostActivityNew for the cast
     * to succeed.
     */
    @Override
    public void onBackPressed() {
        ((HomeTabhostActivityNew) getParent()).onBack();
    }
}
