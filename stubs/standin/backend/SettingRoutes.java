// Stand-in for the app's backend: a user's notification settings and the crash reports the app uploads.
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;
import static standin.backend.StartRoutes.find;
import static standin.backend.StartRoutes.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

final class SettingRoutes {
	static final String[] NOTIFY = {"comment_notify", "zan_notify", "pmsg_notify", "sys_notify", "friend_notify"};

	private SettingRoutes() {
	}

	static void install(Backend b) {
		b.on("push/get_config", r -> r.uid == null ? login() : ok(new JSONObject().fluentPut("config", config(b, r.uid))));
		b.on("push/update_config", r -> r.uid == null ? login() : update(b, r));
		b.on("upload/app_stuff", r -> report(b, r));
	}

	/** A user's settings; every notification is on until the user turns it off. */
	static JSONObject config(Backend b, String uid) {
		JSONObject c = find(b.table("push_configs"), "uid", uid);
		if (c == null) {
			c = new JSONObject().fluentPut("uid", uid);
			for (String k : NOTIFY) {
				c.put(k, 1);
			}
			b.table("push_configs").add(c);
		}
		return c;
	}

	static JSONObject update(Backend b, Backend.Request r) {
		JSONObject sent;
		try {
			sent = JSON.parseObject(r.get("config", ""));
		} catch (RuntimeException e) {
			sent = null;
		}
		if (sent == null) {
			return error(1, "设置格式错误");
		}
		JSONObject c = config(b, r.uid);
		for (String k : NOTIFY) {
			if (sent.containsKey(k)) {
				c.put(k, sent.getIntValue(k) == 1 ? 1 : 0);
			}
		}
		return ok(null);
	}

	/** Keeps an uploaded crash log with the device fields sent beside it. */
	static JSONObject report(Backend b, Backend.Request r) {
		byte[] log = r.files.get("file");
		if (log == null || log.length == 0) {
			return error(1, "没有日志文件");
		}
		JSONObject row = new JSONObject().fluentPut("url", b.keep(log, "log")).fluentPut("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		for (String k : "uid mobile_info imei app_version type os".split(" ")) {
			row.put(k, r.get(k));
		}
		b.table("crash_reports").add(row);
		return ok(null);
	}
}
