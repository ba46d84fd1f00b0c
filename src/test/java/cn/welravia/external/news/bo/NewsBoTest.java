/*
 * Runs NewsBo's requests against the local stub server and checks the parsed entities, the HTTP
 * method used and the server's error messages. A helper turns each callback-style request into a
 * return value by idling the main looper until a callback fires. titles() shortens a list to ids
 * plus the first two title characters for compact comparisons.
 */
package cn.welravia.external.news.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import cn.welravia.external.news.entity.NewsItemEntity;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.entity.NewsListEntity;
import cn.welravia.external.news.resp.GetNewsCollectListResp;
import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import stub.server.StubServer;

/** NewsBo's calls against the stub news server. */
@RunWith(RobolectricTestRunner.class)
public class NewsBoTest {
    /**
     * Prefix for the full addresses given to the calls that accept one.
     */
    private static final String ROOT = "http://news.example:50000/httpClientParser/";
    private StubServer stub;
    private Context ctx;
    private NewsBo bo;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start();
        ctx = RuntimeEnvironment.getApplication();
        bo = NewsBo.getInstance(ctx);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * A network error stores the string "offline", so the caller's assignment to BaseResp then
     * fails with ClassCastException instead of passing on a silent null.
     */
    private static <T> T call(Consumer<HttpCallBack<T>> request) {
        Object[] got = new Object[1];
        request.accept(new HttpCallBack<T>() {
            public void call(T r) { got[0] = r; }
            public void progress(Object... o) { }
            public void onNetWorkError() { got[0] = "offline"; }
        });
        // Waits up to five seconds, idling the main looper so that callbacks posted there run.
        Host.await(() -> got[0] != null, 5000);
        @SuppressWarnings("unchecked") T r = (T) got[0];
        return r;
    }

    private static String titles(List<NewsList> list) {
        // For example, id 203 with a title starting 本地 becomes "203本地"; a title shorter than two
        // characters throws.
        return list.stream().map(n -> n.getResultDetail_id() + n.getTitle().substring(0, 2)).collect(Collectors.joining(" "));
    }

    private String method(String path) {
        // Uses the latest request to the path, so it reflects the call just made; if there is no
        // request, IndexOutOfBoundsException is thrown.
        List<StubServer.Request> r = stub.requests("/httpClientParser/" + path);
        return r.get(r.size() - 1).method;
    }

    private static Object obj(BaseResp r) {
        // Fails with the server's own message when the response is not a success.
        assertTrue(r.getMsg(), r.isSuccess());
        return r.getObj();
    }

    @Test
    public void callsBringTheServersAnswerAsTheirEntity() {
        BaseResp r = call(cb -> bo.getNewsItem(cb, "3401", "1"));
        assertEquals("1101合肥", titles(((NewsItemEntity) obj(r)).getData()));
        // A null city code with a full address returns a different item list, fetched by GET.
        r = call(cb -> bo.getNewsItem(cb, null, ROOT + "getSMenuNewsZWList?cityCode=3401&type=2"));
        assertEquals("1201合肥", titles(((NewsItemEntity) obj(r)).getData()));
        assertEquals("GET", method("getSMenuNewsZWList"));

        // With no full address, getNewsList sends a POST; given one, as two calls below, it sends
        // a GET.
        r = call(cb -> bo.getNewsList(cb, "2", "2", "0", "0", null));
        assertEquals("203本地 202本地", titles(((NewsListEntity) obj(r)).getData()));
        assertEquals("POST", method("getNewsZWInfo"));
        // getMore after id 202 returns the next older item, 201.
        r = call(cb -> bo.getMore(cb, "2", "2", "1", "202", null));
        assertEquals("201本地", titles(((NewsListEntity) obj(r)).getData()));
        r = call(cb -> bo.getNewsList(cb, "9", "5", "0", "0", ROOT + "getNewsZWInfo"));
        assertEquals("902江城 901江城", titles(((NewsListEntity) obj(r)).getData()));
        assertEquals("GET", method("getNewsZWInfo"));

        r = call(cb -> bo.getNewsContent(cb, "401", "4", null));
        assertEquals("财经：小微企业贷款", ((NewsList) obj(r)).getTitle());
        r = call(cb -> bo.getNewsContent(cb, null, null, ROOT + "getNewsZWInfoById?id=302&channelID=3"));
        assertEquals("社会：志愿者服务站启用", ((NewsList) obj(r)).getTitle());

        // The collect list depends on the stored account; this mobile has items 203 and 401.
        AccountMgr.getInstance().refresh(ctx, new Gson().fromJson("{data:{mobile:'18955100001'}}", Account.class));
        GetNewsCollectListResp c = call(cb -> bo.getCollectList(ctx, cb));
        assertEquals("203本地 401财经", titles(c.getData()));
    }

    @Test
    public void unknownChannelIdOrUserGetTheServersError() {
        // Channel 5 gets the stub's error answer, whose message says there is no such channel or a
        // bad parameter.
        BaseResp r = call(cb -> bo.getNewsList(cb, "5", "10", "0", "0", null));
        assertFalse(r.isSuccess());
        assertEquals("无此频道或参数有误", r.getMsg());
        r = call(cb -> bo.getNewsContent(cb, "401", "2", null));
        assertFalse(r.isSuccess());
        r = call(cb -> bo.getNewsItem(cb, "110100", "1"));
        assertFalse(r.isSuccess());
        // This user lookup is answered with a user-not-found message.
        GetNewsCollectListResp c = call(cb -> bo.getCollectList(ctx, cb));
        assertEquals("用户不存在", c.getMsg());
        assertFalse(c.isSuccess());
    }
}
