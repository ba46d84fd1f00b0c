/*
 * One event log record. The three-argument constructor stamps the current local time as yyyy-MM-dd
 * HH:mm:ss and leaves id at 0 for a new record; the five-argument one rebuilds a stored row with
 * its own id and time.
 */
package cn.welravia.wisdom.city.sqlite.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 事件日志
 */
public class LogItem {
	private long id;
	private String type;
	private String mobile;
	private String action;
	private String time;

	public LogItem(String type, String mobile, String action) {
		this.type = type;
		this.mobile = mobile;
		this.action = action;
		// A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public LogItem(long id, String type, String mobile, String action, String time) {
		this.id = id;
		this.type = type;
		this.mobile = mobile;
		this.action = action;
		this.time = time;
	}

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAction() {
		return action;
	}

	public String getTime() {
		return time;
	}
}
