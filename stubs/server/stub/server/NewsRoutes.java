package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stub server's routes of the news server (NewsBo): channel news paged by maxID and rowsCount,
 * a city's menu news, one news by id, and a user's collected news. Data: data/news.json.
 */
final class NewsRoutes {
    private static final String ROOT = "/httpClientParser/";

    private NewsRoutes() {
    }

    static void register(StubServer stub) {
        JsonObject data = StubServer.load("news.json");
        JsonObject channels = data.getAsJsonObject("channels");
        JsonObject cityNews = data.getAsJsonObject("cityNews");
        JsonObject collect = data.getAsJsonObject("collect");

        // 频道资讯：operationType "1" 取 id 小于 maxID 的下一页，否则取最新一页
        stub.route(ROOT + "getNewsZWInfo", r -> {
            JsonArray items = array(channels, r.param("channelID"));
            int rows = number(r.param("rowsCount"));
            boolean more = "1".equals(r.param("operationType"));
            long maxId = more ? number(r.param("maxID")) : Long.MAX_VALUE;
            if (items == null || rows <= 0 || maxId < 0) {
                return StubServer.error("1", "无此频道或参数有误");
            }
            JsonArray page = new JsonArray();
            for (JsonElement e : items) {
                if (page.size() < rows && Long.parseLong(id(e)) < maxId) {
                    page.add(e);
                }
            }
            return StubServer.Reply.json(StubServer.ok("data", page));
        });

        // 城市菜单资讯：按城市编码和类型
        stub.route(ROOT + "getSMenuNewsZWList", r -> {
            JsonObject city = cityNews.getAsJsonObject(String.valueOf(r.param("cityCode")));
            JsonArray items = city == null ? null : array(city, r.param("type"));
            return items == null ? StubServer.error("1", "无此城市或类型的资讯")
                    : StubServer.Reply.json(StubServer.ok("data", items));
        });

        // 单条资讯：频道内按 id
        stub.route(ROOT + "getNewsZWInfoById", r -> {
            JsonObject news = find(array(channels, r.param("channelID")), r.param("id"));
            if (news == null) {
                return StubServer.error("1", "资讯不存在");
            }
            JsonObject answer = StubServer.ok();
            for (Map.Entry<String, JsonElement> e : news.entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
            return StubServer.Reply.json(answer);
        });

        // 收藏列表：按手机号，收藏的是各频道资讯的 id
        stub.route(ROOT + "getCollectList", r -> {
            JsonArray ids = array(collect, r.param("mobile"));
            if (ids == null) {
                return StubServer.error("1", "用户不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : ids) {
                for (Map.Entry<String, JsonElement> c : channels.entrySet()) {
                    JsonObject news = find(c.getValue().getAsJsonArray(), id.getAsString());
                    if (news != null) {
                        list.add(news);
                    }
                }
            }
            return StubServer.Reply.json(StubServer.ok("data", list));
        });
    }

    private static JsonArray array(JsonObject in, String key) {
        return key != null && in.has(key) ? in.getAsJsonArray(key) : null;
    }

    private static JsonObject find(JsonArray items, String id) {
        if (items != null) {
            for (JsonElement e : items) {
                if (id(e).equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String id(JsonElement news) {
        return news.getAsJsonObject().get("resultDetail_id").getAsString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
