package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The city platform's account side, from data/account.json: login (mobile + MD5 of the password),
 * relevance, phone-bill url, version check, log and apk reports, city menus and splash urls.
 * Every answer is computed from the request; an unknown mobile or city gets an error answer.
 * The menu's icon urls lie under img.example, which PlatformRoutes serves as PNGs.
 */
final class AccountRoutes {
    private static final String ROOT = "/icity/";

    private AccountRoutes() {
    }

    static void register(StubServer stub) {
        JsonObject data = StubServer.load("account.json");
        JsonArray accounts = data.getAsJsonArray("accounts");
        JsonArray versions = data.getAsJsonArray("versions");
        JsonObject cities = data.getAsJsonObject("cities");

        stub.route(ROOT + "user/login", r -> {
            JsonObject account = find(accounts, r.param("mobile"));
            if (account == null) {
                return StubServer.error("1001", "用户不存在");
            }
            if (!md5(account.get("password").getAsString()).equalsIgnoreCase(String.valueOf(r.param("password")))) {
                return StubServer.error("1002", "密码错误");
            }
            JsonObject user = account.deepCopy();
            user.remove("password");
            user.remove("phoneBillUrl");
            user.remove("relevance");
            return StubServer.Reply.json(StubServer.ok("data", user));
        });
        StubServer.Route relevance = r -> {
            JsonObject account = find(accounts, r.param("mobile"));
            return account == null ? StubServer.error("1001", "用户不存在")
                    : StubServer.Reply.json(StubServer.ok("data", account.get("relevance")));
        };
        stub.route(ROOT + "user/queryRelevance", relevance);
        stub.route(ROOT + "user/relevanceAdd", relevance);
        stub.route(ROOT + "user/phoneBill", r -> {
            JsonObject account = find(accounts, r.param("accNbr"));
            if (account == null) {
                return StubServer.error("1001", "用户不存在");
            }
            JsonObject bill = new JsonObject();
            bill.add("url", account.get("phoneBillUrl"));
            return StubServer.Reply.json(StubServer.ok("data", bill));
        });
        stub.route(ROOT + "version/check", r -> version(versions, r.param("version")));
        stub.route(ROOT + "log/report", r -> {
            JsonArray logs = array(r.param("logs"));
            if (logs == null || logs.isEmpty()) {
                return StubServer.error("3001", "日志格式错误");
            }
            for (JsonElement e : logs) {
                if (!e.isJsonObject() || blank(e.getAsJsonObject(), "type") || blank(e.getAsJsonObject(), "action")) {
                    return StubServer.error("3001", "日志格式错误");
                }
            }
            return StubServer.Reply.json(StubServer.ok());
        });
        stub.route(ROOT + "apk/report", r -> {
            if (!cities.has(String.valueOf(r.param("citycode"))) || array(r.param("apks")) == null) {
                return StubServer.error("3002", "上报数据错误");
            }
            return StubServer.Reply.json(StubServer.ok());
        });
        stub.route(ROOT + "menu/getMenu", r -> {
            JsonElement city = cities.get(String.valueOf(r.param("citycode")));
            if (city == null) {
                return StubServer.error("2001", "未开通的城市");
            }
            JsonObject menu = StubServer.ok();
            String version = city.getAsJsonObject().get("version").getAsString();
            menu.addProperty("version", version);
            if (!version.equals(r.param("menuVer"))) {
                menu.add("services", city.getAsJsonObject().get("services"));
                menu.add("navigation", city.getAsJsonObject().get("navigation"));
            }
            return StubServer.Reply.json(menu);
        });
        stub.route(ROOT + "splash/getSplash", r -> {
            JsonElement city = cities.get(String.valueOf(r.param("citycode")));
            return city == null ? StubServer.error("2001", "未开通的城市")
                    : StubServer.Reply.json(StubServer.ok("data", city.getAsJsonObject().get("splash")));
        });
    }

    /**
     * Needs an update when a version newer than the sent one exists; the newest one is offered, and
     * the update is urgent ("3") when any skipped version was urgent.
     */
    private static StubServer.Reply version(JsonArray versions, String current) {
        if (current == null || !current.matches("\\d+(\\.\\d+)*")) {
            return StubServer.error("4001", "版本号错误");
        }
        JsonObject newest = null;
        boolean urgent = false;
        for (JsonElement e : versions) {
            JsonObject v = e.getAsJsonObject();
            if (compare(v.get("version").getAsString(), current) > 0) {
                urgent |= "3".equals(v.get("type").getAsString());
                if (newest == null || compare(v.get("version").getAsString(), newest.get("version").getAsString()) > 0) {
                    newest = v;
                }
            }
        }
        JsonObject o = StubServer.ok();
        o.addProperty("needupdate", newest != null);
        if (newest != null) {
            o.addProperty("update_type", urgent ? "3" : newest.get("type").getAsString());
            o.add("download_url", newest.get("url"));
            o.add("update_desc", newest.get("desc"));
        }
        return StubServer.Reply.json(o);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static JsonObject find(JsonArray accounts, String mobile) {
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(String text) {
        try {
            JsonElement e = text == null ? null : JsonParser.parseString(text);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static boolean blank(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty();
    }

    private static String md5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
