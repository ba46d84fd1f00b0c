/*
 * Base of the platform requests: each subclass passes one path and one form field, and this class
 * posts them, parses the body as a JSON object, and hands an ApiResponse to a BaseRequestListener.
 * Volley calls getParams to build the form body, parseNetworkResponse on a worker thread, and
 * deliverResponse on the main thread.
 */
package cn.welravia.wisdom.city.simico.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.simico.api.model.ApiResponse;

/**
 * 平台接口请求的共同部分：POST 表单字段到 Config.SERVER_URL + path，应答解析为 ApiResponse
 */
abstract class BaseRequest extends Request<ApiResponse> {

	private final BaseRequestListener listener;
	private final Map<String, String> params = new HashMap<String, String>();

	BaseRequest(String path, String key, String value, BaseRequestListener listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, Config.SERVER_URL + path, errorListener);
		this.listener = listener;
		// A null value becomes an empty string, so the form field is still sent.
		params.put(key, value == null ? "" : value);
		// Replies are not kept in Volley's cache, so every call reaches the server.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
		try {
			// Charset comes from the Content-Type header, defaulting to UTF-8 when none is given.
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// Null cache entry, so nothing is cached. A body that is not a JSON object becomes a
			// ParseError and goes to the error listener, never to BaseRequestListener.
			return Response.success(new ApiResponse(new JSONObject(text)), null);
		} catch (UnsupportedEncodingException | JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(ApiResponse response) {
		listener.onResponse(response);
	}
}
