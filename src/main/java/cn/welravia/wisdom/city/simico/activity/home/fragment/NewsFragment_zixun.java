/*
 * Shows one news channel as a paged list. The first view creation and refresh() load the newest
 * page and replace the list, while the "more" view appends the page older than the last item. A
 * loading flag keeps one request in flight, and a NewsActivity host is told when each request
 * starts and ends. Tapping an item records its id as read through NewsIsReadService.
 */
package cn.welravia.wisdom.city.simico.activity.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.ah.alllife.R;

import cn.welravia.external.news.adapter.ListViewAdapter;
import cn.welravia.external.news.bo.NewsBo;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.entity.NewsListEntity;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;
import cn.welravia.wisdom.city.simico.activity.home.NewsActivity;
import cn.welravia.wisdom.city.simico.base.Application;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯页中一个频道的资讯列表
 */
public class NewsFragment_zixun extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String KEY_CHANNEL_ID = "channelId";
    /**
     * A page with exactly this many items is taken as a sign that more may exist.
     */
    private static final int PAGE_SIZE = 10;
    private static final String TYPE_REFRESH = "0";//刷新：取最新一页
    private static final String TYPE_MORE = "1";//更多：取 id 小于 maxID 的一页

    private int channelId;
    private ListViewAdapter mAdapter;
    private TextView mMore;
    /**
     * Held on the fragment, not the view, so a rebuilt view shows the loaded items again without a
     * new request.
     */
    private List<NewsList> mData = new ArrayList<NewsList>();
    private boolean loading = false;
    private boolean hasMore = false;//上一页是满页，可能还有更多

    public static NewsFragment_zixun newInstance(int channelId) {
        NewsFragment_zixun fragment = new NewsFragment_zixun();
        Bundle args = new Bundle();
        args.putInt(KEY_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been created through newInstance, which sets these
        // arguments.
        channelId = getArguments().getInt(KEY_CHANNEL_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment_zixun, container, false);
        ListView listView = (ListView) view.findViewById(R.id.news_listview);
        mMore = (TextView) view.findViewById(R.id.news_more);
        mAdapter = new ListViewAdapter(getActivity());
        mAdapter.setData(mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mMore.setOnClickListener(this);
        mMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        if (mData.isEmpty()) {
            refresh();
        }
        return view;
    }

    /** 重新加载本频道最新的资讯 */
    public void refresh() {
        // Uses maxID "0" and clears the list on success. A refresh asked for while another request
        // is in flight is dropped, not queued.
        load(false, "0");
    }

    @Override
    public void onClick(View v) {
        if (!mData.isEmpty()) {
            // The last item's id is the paging cursor for TYPE_MORE. With an empty list there is
            // no cursor, so the click does nothing.
            load(true, mData.get(mData.size() - 1).getResultDetail_id());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsList news = (NewsList) mAdapter.getItem(position);
        NewsIsReadService.getInstance(getActivity()).save(news.getResultDetail_id());
        mAdapter.notifyDataSetChanged();
    }

    private void load(final boolean more, String maxID) {
        // A detached fragment has no Context for NewsBo. The loading flag drops overlapping calls,
        // so a double tap on "more" sends only one request.
        if (getActivity() == null || loading) {
            return;
        }
        loading = true;
        showRefresh(true);
        HttpCallBack<BaseResp> callBack = new HttpCallBack<BaseResp>() {
            @Override
            public void call(BaseResp resp) {
                // The flag is cleared before the success check, so a failed reply also frees the
                // next request.
                loading = false;
                showRefresh(false);
                if (!resp.isSuccess()) {
                    Application.showToastShort(resp.getMsg());
                    return;
                }
                // A null page counts as empty: a refresh then empties the list and hides the
                // "more" view.
                List<NewsList> page = ((NewsListEntity) resp.getObj()).getData();
                if (page == null) {
                    page = new ArrayList<NewsList>();
                }
                if (!more) {
                    mData.clear();
                }
                mData.addAll(page);
                mAdapter.notifyDataSetChanged();
                // For example, a page of 10 items shows "more", while a page of 7 hides it,
                // because fewer than PAGE_SIZE means the end was reached.
                hasMore = page.size() == PAGE_SIZE;
                mMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            }

            @Override
            public void progress(Object... obj) {
            }

            @Override
            public void onNetWorkError() {
                // A network error only ends the loading state; the list and the "more" view stay
                // as they were.
                loading = false;
                showRefresh(false);
            }
        };
        NewsBo bo = NewsBo.getInstance(getActivity());
        String channel = String.valueOf(channelId);
        String rows = String.valueOf(PAGE_SIZE);
        if (more) {
            bo.getMore(callBack, channel, rows, TYPE_MORE, maxID, null);
        } else {
            bo.getNewsList(callBack, channel, rows, TYPE_REFRESH, maxID, null);
        }
    }

    private void showRefresh(boolean isRefresh) {
        if (getActivity() instanceof NewsActivity) {
            ((NewsActivity) getActivity()).updateRefresh(isRefresh);
        }
    }
}
