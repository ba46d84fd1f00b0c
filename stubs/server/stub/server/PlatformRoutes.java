/*
 * Loads platform.json once at registration, and each Volley path then looks up its city code or
 * mobile in that table. Other paths on img.example are answered from the same data: image paths
 * get a one-colour PNG drawn in memory, and other paths get a small zip for the app whose appUrl
 * ends with that path.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The city platform's Volley interface (channels and apps of a city; balances, flow and points of a
 * mobile) from data/platform.json, and the files of img.example: a small PNG for every image url
 * (its colour follows the path), and the apk of each app that a city lists.
 */
final class PlatformRoutes {
    private PlatformRoutes() {
    }

    static void register(StubServer stub) {
        JsonObject data = StubServer.load("platform.json");
        JsonObject cities = data.getAsJsonObject("cities");
        JsonObject mobiles = data.getAsJsonObject("mobiles");
        stub.route("/icity/api/getChannelList", r -> answer(cities, r.param("cityCode"), "channels", "1001", "未开通的城市"));
        stub.route("/icity/api/getAppList", r -> answer(cities, r.param("cityCode"), "apps", "1001", "未开通的城市"));
        stub.route("/icity/api/getHfye", r -> answer(mobiles, r.param("mobile"), "hfye", "2001", "未知的手机号"));
        stub.route("/icity/api/getFlow", r -> answer(mobiles, r.param("mobile"), "flow", "2001", "未知的手机号"));
        stub.route("/icity/api/getYzfye", r -> answer(mobiles, r.param("mobile"), "yzfye", "2001", "未知的手机号"));
        stub.route("/icity/api/getIntegral", r -> answer(mobiles, r.param("mobile"), "integral", "2001", "未知的手机号"));
        stub.routeHost("img.example", r -> file(cities, r.path));
    }

    /** {"code":0,"msg":"成功","data":table[key][field]}, or the error answer when key is unknown. */
    private static StubServer.Reply answer(JsonObject table, String key, String field, String code, String msg) {
        JsonElement entry = key == null ? null : table.get(key);
        if (entry == null || !entry.getAsJsonObject().has(field)) {
            return StubServer.error(code, msg);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.add("data", entry.getAsJsonObject().get(field));
        return StubServer.Reply.json(o);
    }

    private static StubServer.Reply file(JsonObject cities, String path) throws IOException {
        if (path.matches(".*\\.(png|jpe?g)")) {
            return StubServer.Reply.bytes("image/png", png(0xFF000000 | path.hashCode() & 0xFFFFFF));
        }
        for (String city : cities.keySet()) {
            for (JsonElement app : cities.getAsJsonObject(city).getAsJsonArray("apps")) {
                if (app.getAsJsonObject().get("appUrl").getAsString().endsWith(path)) {
                    return StubServer.Reply.bytes("application/vnd.android.package-archive",
                            apk(app.getAsJsonObject().get("package").getAsString()));
                }
            }
        }
        return new StubServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A zip with one entry naming the package: enough for a download, not an installable apk. */
    private static byte[] apk(String pkg) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("package.txt"));
            zip.write(pkg.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
