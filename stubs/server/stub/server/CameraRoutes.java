package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The camera platform (http://camera.example:50000/geye/...): user login, a user's devices, the
 * rtsp address of a device, the devices of a trip. Answers carry "returnCode" ("1" = success).
 */
final class CameraRoutes {
    private CameraRoutes() {
    }

    static void register(StubServer stub) {
        JsonObject data = StubServer.load("camera.json");
        stub.route("/geye/userLogin", r -> {
            JsonObject user = user(data, r);
            return user == null ? fail("2", "用户认证失败") : answer("认证成功", null, null);
        });
        stub.route("/geye/geyeList", r -> {
            JsonObject user = user(data, r);
            if (user == null) {
                return fail("2", "用户认证失败");
            }
            JsonArray geyes = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("geyes")) {
                if (g.getAsJsonObject().get("userId").equals(user.get("userId"))) {
                    geyes.add(g);
                }
            }
            return answer("成功", "geyes", geyes);
        });
        stub.route("/geye/rtsp", r -> {
            JsonObject geye = geye(data, r.param("geyeId"));
            if (geye == null || !geye.get("actionId").getAsString().equals(r.param("actionId"))) {
                return fail("4", "设备不存在");
            }
            return answer("成功", "geye", geye);
        });
        stub.route("/geye/travel", r -> {
            for (JsonElement t : data.getAsJsonArray("travels")) {
                JsonObject travel = t.getAsJsonObject();
                if (travel.get("date").getAsString().equals(r.param("date"))
                        && travel.get("id").getAsString().equals(r.param("id"))) {
                    JsonArray geyes = new JsonArray();
                    for (JsonElement id : travel.getAsJsonArray("geyeIds")) {
                        geyes.add(geye(data, id.getAsString()));
                    }
                    return answer("成功", "geyes", geyes);
                }
            }
            return fail("5", "行程不存在");
        });
    }

    /** The user whose name, password and area code all match the request, else null. */
    private static JsonObject user(JsonObject data, StubServer.Request r) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("userName").getAsString().equals(r.param("userName"))
                    && user.get("password").getAsString().equals(r.param("password"))
                    && user.get("areaCode").getAsString().equals(r.param("areaCode"))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject geye(JsonObject data, String geyeId) {
        for (JsonElement g : data.getAsJsonArray("geyes")) {
            if (g.getAsJsonObject().get("geyeId").getAsString().equals(geyeId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static StubServer.Reply answer(String msg, String field, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "1");
        o.addProperty("returnMsg", msg);
        if (field != null) {
            o.add(field, value);
        }
        return StubServer.Reply.json(o);
    }

    private static StubServer.Reply fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", code);
        o.addProperty("returnMsg", msg);
        return StubServer.Reply.json(o);
    }
}
