/*
 * Turns stored log items into the JSON array string used for reporting. Every entry is tagged with
 * one city code, which is read from MenuMgr for the given context.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.tools.Log;

/**
 * 日志上报格式
 */
public class LogReportUtil {

	/**
	 * 日志列表转 JSON 数组：每项 type、mobile、action、time 及当前城市编码 citycode；出错时为 ""
	 */
	public static String logItemToJson(Context ctx, List<LogItem> logs) {
		// The code is read once, outside the loop, so all entries carry the same value.
		String cityCode = MenuMgr.getInstance().getCityCode(ctx);
		JSONArray array = new JSONArray();
		try {
			// A null list throws NullPointerException here, because only JSONException is caught.
			for (LogItem log : logs) {
				JSONObject o = new JSONObject();
				o.put("type", log.getType());
				o.put("mobile", log.getMobile());
				o.put("action", log.getAction());
				o.put("time", log.getTime());
				o.put("citycode", cityCode);
				array.put(o);
			}
		} catch (JSONException e) {
			Log.e("日志转换失败", e);
			return "";
		}
		return array.toString();
	}
}
