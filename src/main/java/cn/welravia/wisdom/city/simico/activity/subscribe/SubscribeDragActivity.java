/*
 * Lets the user choose and order news channels from the cached full channel list, and saves the
 * chosen ones when the page is left. init reads both caches. It keeps, as mMine, the saved picks
 * that still exist in the full list, and snapshots them in mSaved. showRows rebuilds mRows as
 * mMine followed by the unchosen channels, then mirrors that into the adapter and the check marks.
 * onItemClick edits mMine by row position, which works because the first mMine.size() rows are
 * mMine in order. onPause compares mMine with mSaved and, on a change, writes the cache and sets
 * the channel refresh flag in Application.
 */
package cn.welravia.wisdom.city.simico.activity.subscribe;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.simico.activity.home.cache.IndexCacheUtils;
import cn.welravia.wisdom.city.simico.base.Application;
import cn.welravia.wisdom.city.simico.kit.activity.PSFragmentActivity;

/**
 * 频道订阅：资讯页保存的全部频道，已选的按顺序在前并勾选，其余在后。
 * 点一行选上（排到已选的最后）或取消（最后一个不能取消）；离开时选择有变就保存已选频道，
 * 资讯页回来时重新加载栏目
 */
public class SubscribeDragActivity extends PSFragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * Cache key of the chosen channels, stored as a JSON array of channel objects through
	 * IndexCacheUtils.
	 */
	private static final String PREFIX_MY_CHANNEL = "NEW_MY_CHANNEL";//自己选择的频道
	private static final String PREFIX_ALL_CHANNEL = "NEW_ALL_CHANNEL";//所有频道

	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	/** 所有频道 */
	private List<JSONObject> mAll;
	/** 已选频道（mAll 中的对象），按顺序 */
	private final List<JSONObject> mMine = new ArrayList<JSONObject>();
	/** 上次保存的选择 */
	private List<JSONObject> mSaved;
	/** 列表的行：已选的在前 */
	private final List<JSONObject> mRows = new ArrayList<JSONObject>();

	@Override
	protected int getLayoutId() {
		return R.layout.simico_activity_subscribe;
	}

	@Override
	protected void init() {
		super.init();
		// Full list first, because the chosen channels are matched against these very objects.
		mAll = read(PREFIX_ALL_CHANNEL);
		// 已选频道按保存的顺序，只留所有频道里有的
		for (JSONObject my : read(PREFIX_MY_CHANNEL)) {
			for (JSONObject channel : mAll) {
				// Matching is by the id string; contains() stops a saved list that names one id
				// twice from adding it twice, and saved ids absent from the full list are dropped.
				// JSONObject does not override equals, so contains and the later list comparisons
				// work by identity.
				if (channel.optString("id").equals(my.optString("id")) && !mMine.contains(channel)) {
					mMine.add(channel);
				}
			}
		}
		// Copy, so later edits to mMine leave the snapshot as it was.
		mSaved = new ArrayList<JSONObject>(mMine);
		mListView = (ListView) findViewById(R.id.subscribe_listview);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		showRows();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows at or past mMine.size() are unchosen, and tapping one appends it to mMine. For
		// example, with 3 chosen, tapping row 5 makes it the 4th chosen, and after showRows it
		// sits at row 3.
		if (position >= mMine.size()) {
			mMine.add(mRows.get(position));
		} else if (mMine.size() > 1) {
			mMine.remove(position);
		} else {
			// Only one chosen channel is left, so the tap is refused with a toast.
			Application.showToastShort(getString(R.string.subscribe_keep_one));
		}
		showRows();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 选择有变：保存已选频道，资讯页回来时重新加载栏目
		if (!mMine.equals(mSaved)) {
			IndexCacheUtils.saveCacheNoUser(new JSONArray(mMine), PREFIX_MY_CHANNEL);
			// New snapshot, so returning and leaving again without edits does not save twice.
			mSaved = new ArrayList<JSONObject>(mMine);
			Application.setNeedRefreshChannelOnResume(true);
		}
	}

	private void showRows() {
		// Rebuilt from scratch on every change, keeping row positions aligned with mMine.
		mRows.clear();
		mRows.addAll(mMine);
		for (JSONObject channel : mAll) {
			if (!mMine.contains(channel)) {
				mRows.add(channel);
			}
		}
		mAdapter.clear();
		for (int i = 0; i < mRows.size(); i++) {
			mAdapter.add(mRows.get(i).optString("name"));
			// Checks exactly the first mMine.size() rows, the chosen prefix.
			mListView.setItemChecked(i, i < mMine.size());
		}
	}

	/** 缓存的频道，没有或解析失败时为空 */
	private static List<JSONObject> read(String prefix) {
		// Missing, empty or unparsable cache gives an empty list, so init then shows no rows.
		List<JSONObject> channels = new ArrayList<JSONObject>();
		String cache = IndexCacheUtils.getCacheNoUser(prefix);
		if (!TextUtils.isEmpty(cache)) {
			try {
				JSONArray array = new JSONArray(cache);
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws on a non-object element; elements read before it stay
					// in the returned list.
					channels.add(array.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return channels;
	}
}
