/*
 * Callers create a task with newInstance, then call setParams, optionally setRequsetMethod, and
 * then execute. execute runs request on a shared daemon pool. request encodes the params, sends
 * them, reads the body and passes it to parse. Only an IOException becomes onNetWorkError. HTTP
 * error statuses and unparsable bodies still reach call, as failures.
 */
package cn.welravia.wisdom.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 通用请求任务，所有 Bo 经它访问服务器：
 * 后台线程发请求（默认 POST 表单，setRequsetMethod("get") 时 GET 查询串），
 * JSON 由 Gson 转成实体类，回到主线程以 BaseResp 回调；连不上服务器时回调 onNetWorkError()。
 */
public class CommonTask {

	private static final String TAG = "CommonTask";
	private static final int TIMEOUT = 15000;
	private static final Gson GSON = new Gson();
	/**
	 * The cached pool creates threads on demand and reuses idle ones. Its daemon threads do not
	 * keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "CommonTask");
		t.setDaemon(true);
		return t;
	});

	private final HttpCallBack<BaseResp> callBack;
	private final Class<?> entityClass;
	private Map<String, String> params;
	private String url;
	/**
	 * Any value other than a case-insensitive "get" is sent as POST.
	 */
	private String method = "post";

	private CommonTask(HttpCallBack<BaseResp> callBack, Class<?> entityClass) {
		this.callBack = callBack;
		this.entityClass = entityClass;
	}

	public static CommonTask newInstance(HttpCallBack<BaseResp> callBack, Context context, Class<?> entityClass) {
		return new CommonTask(callBack, entityClass);
	}

	public void setParams(Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
	}

	/** "get" 或 "post"（默认） */
	public void setRequsetMethod(String method) {
		this.method = method;
	}

	public void execute() {
		// Bound to the main looper, so callbacks run on the main thread whichever thread calls
		// execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			final BaseResp resp;
			try {
				resp = request();
			} catch (IOException e) {
				Log.e(TAG, "请求失败 " + url, e);
				// Timeouts, refused connections and stream failures all end here, and call is not
				// invoked.
				handler.post(callBack::onNetWorkError);
				return;
			}
			handler.post(() -> callBack.call(resp));
		});
	}

	private BaseResp request() throws IOException {
		boolean get = "get".equalsIgnoreCase(method);
		String query = encode(params);
		String target = url;
		// The query is appended only for GET. With params {k=v}, url "a/b?x=1" becomes
		// "a/b?x=1&k=v", and url "a/b" becomes "a/b?k=v".
		if (get && query.length() > 0) {
			target += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (!get) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// For POST, the same encoded string becomes the form body, even when it is empty.
				try (OutputStream out = conn.getOutputStream()) {
					out.write(query.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = conn.getResponseCode();
			// For status 400 and above the error stream is read, so the server's JSON message can
			// still be parsed. When no stream is available, the body is the empty string.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return parse(status, in == null ? "" : read(in));
		} finally {
			conn.disconnect();
		}
	}

	private BaseResp parse(int status, String body) {
		String code = null;
		String msg = null;
		Object obj = null;
		try {
			// A malformed body throws JsonParseException, which leaves code, msg and obj null.
			JsonElement root = JsonParser.parseString(body);
			if (root.isJsonObject()) {
				JsonObject o = root.getAsJsonObject();
				code = text(o, "code");
				msg = text(o, "msg");
			}
			// Gson maps the whole root onto the entity class, so entity fields must match the
			// top-level keys, as code, msg and data do in GetNewsCollectListResp.
			obj = GSON.fromJson(root, entityClass);
		} catch (JsonParseException e) {
			Log.e(TAG, "无法解析应答 " + url, e);
		}
		// HTTP 200 with "code":"0" and a parsed entity succeeds. HTTP 200 with code 1, or HTTP 500
		// with code 0, fails but still carries msg and obj.
		return new BaseResp(status == 200 && "0".equals(code) && obj != null, msg, obj);
	}

	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		// Only primitive values are read, so a numeric 0 becomes "0", while an object or array
		// gives null.
		return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				// A null value is sent as an empty string, so {mobile=null} encodes as "mobile=".
				// Pairs follow the map's iteration order.
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = input.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// The body is decoded as UTF-8, whatever charset the response declares.
			return out.toString("UTF-8");
		}
	}
}
