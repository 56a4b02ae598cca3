// Stand-in for the app's backend: what the app asks as it starts (splash ad, the first pages of the four home tabs, push bind and badge counts).
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class StartRoutes {
	static final int PAGE = 5;
	static final String USER = "uid sname avatar intro ukind ukind_verify featureflag genderid gender professionid profession provinceid province city school";

	private StartRoutes() {
	}

	static void install(Backend b) {
		b.on("startpage/get", r -> ok(startPage(b)));
		b.on("carousel/home", r -> ok(content(sorted(b.table("carousel"), "listorder", true))));
		b.on("lecture/get_new", r -> ok(content(articles(b, r, null, PAGE))));
		b.on("lecture/get_old", r -> ok(content(articles(b, r, r.get("last_id"), PAGE))));
		b.on("userpos/upload", r -> r.uid == null ? login() : position(b, r));
		b.on("v2_0_1/thread/tweetgetnew", r -> ok(content(works(b, r, false, false))));
		b.on("v2_0_1/thread/tweetgetold", r -> ok(content(works(b, r, false, true))));
		b.on("v2_0_1/thread/correctgetnew", r -> ok(content(works(b, r, true, false))));
		b.on("v2_0_1/thread/correctgetold", r -> ok(content(works(b, r, true, true))));
		b.on("v1_2/teacher/get_new", r -> teachers(b, r, null));
		b.on("v1_2/teacher/get_old", r -> teachers(b, r, r.get("last_id")));
		b.on("catalog/get", r -> ok(catalogs(b, "0", "id")));
		b.on("v1_3/material/maintypelist", r -> ok(new JSONObject().fluentPut("totalnum", String.valueOf(b.table("materials").size()))
				.fluentPut("typelist", catalogs(b, "0", "subid"))));
		b.on("v1_3/material/subtypelist", r -> ok(catalogs(b, r.get("mlevel", "0"), "id")));
		b.on("v1_3/material/getnew", r -> materials(b, r, null));
		b.on("v1_3/material/getold", r -> materials(b, r, r.get("lasttid")));
		b.on("v1_3/lesson/maintypelist", r -> lessonTypes(b));
		b.on("push/bind", r -> r.uid == null ? login() : bind(b, r));
		b.on("info/msgnum", r -> r.uid == null ? login() : msgNum(b, r));
	}

	static JSONObject startPage(Backend b) {
		long now = System.currentTimeMillis() / 1000;
		JSONObject best = new JSONObject();
		for (JSONObject p : b.table("startpage")) {
			if ("1".equals(p.getString("status")) && p.getLongValue("startdate") <= now && now < p.getLongValue("expiredate")
					&& p.getLongValue("ctime") >= best.getLongValue("ctime")) {
				best = p;
			}
		}
		return best;
	}

	static List<JSONObject> articles(Backend b, Backend.Request r, String last, int size) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : older(b.table("articles"), "newsid", last, size)) {
			List<JSONObject> zans = where(b.table("lecture_zans"), "newsid", a.getString("newsid"));
			out.add(copy(a).fluentPut("supportcount", zans.size()).fluentPut("cmtcount", cmts(b, "3", a.getString("newsid")))
					.fluentPut("isZan", has(zans, "uid", r.uid)));
		}
		return out;
	}

	static JSONObject position(Backend b, Backend.Request r) {
		b.table("positions").removeIf(p -> r.uid.equals(p.getString("uid")));
		JSONObject p = new JSONObject().fluentPut("uid", r.uid).fluentPut("utime", String.valueOf(System.currentTimeMillis() / 1000));
		for (String k : "lon lat cou pro city dis addr".split(" ")) {
			p.put(k, r.get(k));
		}
		b.table("positions").add(p);
		return ok(null);
	}

	/** The works feed or the corrections feed (types 3 and 4), newest first, older than the sent utime and last_id. */
	static List<JSONObject> works(Backend b, Backend.Request r, boolean corrections, boolean old) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject w : b.table("works")) {
			int type = w.getIntValue("type");
			JSONObject c = find(b.table("corrects"), "correctid", w.getString("correctid"));
			if ((type == 3 || type == 4) == corrections && (!"1".equals(r.get("corrected")) || c != null && c.getIntValue("status") == 1)) {
				rows.add(w);
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject w) -> w.getLongValue("utime")).thenComparingLong(w -> w.getLongValue("tid")).reversed());
		long utime = old ? number(r.get("utime")) : 0, last = old ? number(r.get("last_id")) : 0;
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject w : rows) {
			long u = w.getLongValue("utime");
			if ((utime == 0 || u < utime || u == utime && w.getLongValue("tid") < last) && out.size() < r.getInt("rn", PAGE)) {
				out.add(work(b, w, r.uid));
			}
		}
		return out;
	}

	/** A works row as the app reads it: its author, likes, latest comments, follow state and correction joined in. */
	static JSONObject work(Backend b, JSONObject row, String viewer) {
		String tid = row.getString("tid"), uid = row.getString("uid");
		JSONObject w = copy(row);
		w.putAll(user(b, uid, "sname avatar ukind ukind_verify featureflag genderid gender professionid profession province intro"));
		JSONArray imgs = w.getJSONArray("imgs_list");
		if (imgs != null && !imgs.isEmpty()) {
			w.put("picnum", imgs.size());
			w.putIfAbsent("imgs", JSON.parse(JSON.toJSONString(imgs.get(0))));
		}
		List<JSONObject> zans = where(b.table("zans"), "tid", tid);
		JSONArray likers = new JSONArray();
		for (JSONObject z : zans) {
			likers.add(user(b, z.getString("uid"), USER));
		}
		w.put("praise", new JSONObject().fluentPut("num", zans.size()).fluentPut("flag", has(zans, "uid", viewer)).fluentPut("user_list", likers));
		List<JSONObject> comments = sorted(where(b.table("comments"), "tid", tid), "cid", false);
		JSONArray latest = new JSONArray();
		for (JSONObject c : comments.subList(0, Math.min(3, comments.size()))) {
			latest.add(copy(c).fluentPutAll(user(b, c.getString("uid"), "sname avatar ukind ukind_verify featureflag"))
					.fluentPut("reply_sname", user(b, c.getString("reply_uid"), "sname").getString("sname")));
		}
		w.put("comment_num", String.valueOf(comments.size()));
		w.put("comment", new JSONObject().fluentPut("num", comments.size()));
		w.put("comment_list", latest);
		w.put("share", new JSONObject().fluentPut("url", "http://${server}/pages/work-" + tid));
		w.put("fav", has(where(b.table("favorites"), "tid", tid), "uid", viewer) ? 1 : 0);
		w.put("follow_type", followType(b, viewer, uid));
		JSONObject c = find(b.table("corrects"), "correctid", w.getString("correctid"));
		if (c != null) {
			c = copy(c).fluentPut("teacher_info", user(b, c.getString("teacheruid"), USER)).fluentPut("submit_info", user(b, c.getString("submituid"), USER));
			c.putIfAbsent("correct_pic", new JSONObject());
			c.putIfAbsent("majorcmt", new JSONObject());
			c.putIfAbsent("example_pic", new JSONArray());
			c.putIfAbsent("pointcmt", new JSONArray());
			w.put("correct", c);
		}
		return w;
	}

	/** Teachers are the users whose ukind has bit 0 set, paged by uid. */
	static JSONObject teachers(Backend b, Backend.Request r, String last) {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject u : b.table("users")) {
			if ((u.getIntValue("ukind") & 1) == 1) {
				all.add(u);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject u : older(all, "uid", last, PAGE)) {
			String uid = u.getString("uid");
			int tweets = where(b.table("works"), "uid", uid).size(), fans = where(b.table("follows"), "followee_uid", uid).size();
			int members = where(b.table("group_members"), "team_uid", uid).size();
			JSONObject pos = find(b.table("positions"), "uid", uid);
			list.add(user(b, uid, "uid sname avatar professionid intro provinceid genderid ukind ukind_verify featureflag")
					.fluentPut("tweet_num", String.valueOf(tweets)).fluentPut("thread_count", tweets)
					.fluentPut("follower_num", String.valueOf(fans)).fluentPut("fans_count", fans)
					.fluentPut("followee_num", String.valueOf(where(b.table("follows"), "follower_uid", uid).size()))
					.fluentPut("membercount", String.valueOf(members)).fluentPut("group_user_count", members)
					.fluentPut("follow_type", followType(b, r.uid, uid))
					.fluentPut("lat", pos == null || pos.get("lat") == null ? "0" : pos.getString("lat"))
					.fluentPut("lon", pos == null || pos.get("lon") == null ? "0" : pos.getString("lon")));
		}
		return ok(new JSONObject().fluentPut("list", list));
	}

	/** The catalog level under parent ("0": the top level with its sub-types under "catalog"), each with its tag groups. */
	static JSONArray catalogs(Backend b, String parent, String idKey) {
		JSONArray out = new JSONArray();
		for (JSONObject c : sorted(where(b.table("catalogs"), "parent", parent), "id", true)) {
			JSONObject o = new JSONObject().fluentPut(idKey, c.get("id")).fluentPut("name", c.getString("name"));
			out.add("0".equals(parent) ? o.fluentPut("catalog", catalogs(b, c.getString("id"), idKey)) : o.fluentPut("tag_group", c.get("tag_group")));
		}
		return out;
	}

	/** Materials of a main type (mlevel), of a sub-type (slevel, 0 for all) and carrying every sent tag, paged by tid. */
	static JSONObject materials(Backend b, Backend.Request r, String last) {
		List<String> tags = r.get("tag", "").isEmpty() ? Collections.<String>emptyList() : Arrays.asList(r.get("tag").split(","));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : b.table("materials")) {
			if (eq(m, "f_catalog_id", r.get("mlevel")) && (r.getInt("slevel", 0) == 0 || eq(m, "s_catalog_id", r.get("slevel")))
					&& m.getJSONArray("tags").containsAll(tags)) {
				rows.add(m);
			}
		}
		return ok(new JSONObject().fluentPut("totalnum", String.valueOf(rows.size())).fluentPut("content", older(rows, "tid", last, PAGE)));
	}

	/** One section per top catalog, with its newest lessons and the lesson count. */
	static JSONObject lessonTypes(Backend b) {
		JSONArray types = new JSONArray();
		for (JSONObject c : sorted(where(b.table("catalogs"), "parent", "0"), "id", true)) {
			String id = c.getString("id");
			List<JSONObject> lessons = where(b.table("lessons"), "maintype", id), subs = sorted(where(b.table("catalogs"), "parent", id), "id", true);
			JSONArray list = new JSONArray();
			for (JSONObject l : older(lessons, "lessonid", null, 4)) {
				list.add(copy(l).fluentPut("cmtcount", String.valueOf(cmts(b, "4", l.getString("lessonid")))));
			}
			types.add(new JSONObject().fluentPut("maintypeid", c.get("id")).fluentPut("maintypename", c.getString("name"))
					.fluentPut("title", "跟我画" + c.getString("name")).fluentPut("firstsubtypeid", subs.isEmpty() ? 0 : subs.get(0).get("id"))
					.fluentPut("totalnum", lessons.size()).fluentPut("lessonlist", list));
		}
		return ok(new JSONObject().fluentPut("totalnum", String.valueOf(b.table("lessons").size())).fluentPut("typelist", types));
	}

	static JSONObject bind(Backend b, Backend.Request r) {
		String device = r.get("xg_device_token", "");
		b.table("devices").removeIf(d -> device.equals(d.getString("xg_device_token")));
		b.table("devices").add(new JSONObject().fluentPut("uid", r.uid).fluentPut("device_type", r.get("device_type")).fluentPut("xg_device_token", device));
		return ok(null);
	}

	/** Unread system messages, unread private messages with their senders, and corrections waiting for this teacher. */
	static JSONObject msgNum(Backend b, Backend.Request r) {
		int sys = 0, waiting = 0;
		for (JSONObject m : where(b.table("sys_msgs"), "uid", r.uid)) {
			sys += "1".equals(m.getString("is_read")) ? 0 : 1;
		}
		JSONArray from = new JSONArray();
		int unread = 0;
		for (JSONObject m : where(b.table("messages"), "to_uid", r.uid)) {
			if (!"1".equals(m.getString("is_read"))) {
				unread++;
				if (!from.contains(m.getString("from_uid"))) {
					from.add(m.getString("from_uid"));
				}
			}
		}
		for (JSONObject c : where(b.table("corrects"), "teacheruid", r.uid)) {
			waiting += c.getIntValue("status") == 0 ? 1 : 0;
		}
		return ok(new JSONObject().fluentPut("sys_msg", new JSONObject().fluentPut("num", sys))
				.fluentPut("private_msg", new JSONObject().fluentPut("num", unread).fluentPut("from_uid", from))
				.fluentPut("correct_msg", new JSONObject().fluentPut("num", waiting)));
	}

	static JSONObject login() {
		return error(10003, "请先登录");
	}

	/** 0 none, 1 me following them, 2 both ways, 3 them following me. */
	static int followType(Backend b, String me, String other) {
		boolean mine = false, theirs = false;
		for (JSONObject f : b.table("follows")) {
			mine |= eq(f, "follower_uid", me) && eq(f, "followee_uid", other);
			theirs |= eq(f, "follower_uid", other) && eq(f, "followee_uid", me);
		}
		return mine ? (theirs ? 2 : 1) : (theirs ? 3 : 0);
	}

	static int cmts(Backend b, String subjectType, String subjectId) {
		return where(where(b.table("cmts"), "subjecttype", subjectType), "subjectid", subjectId).size();
	}

	/** The named fields of a user, or an empty object for an unknown uid. */
	static JSONObject user(Backend b, String uid, String keys) {
		JSONObject u = find(b.table("users"), "uid", uid), out = new JSONObject();
		for (String k : keys.split(" ")) {
			if (u != null && u.containsKey(k)) {
				out.put(k, u.get(k));
			}
		}
		return out;
	}

	static JSONObject content(Object list) {
		return new JSONObject().fluentPut("content", list);
	}

	static JSONObject copy(JSONObject row) {
		return row.clone();
	}

	static boolean eq(JSONObject row, String key, String value) {
		return value != null && value.equals(row.getString(key));
	}

	static List<JSONObject> where(List<JSONObject> rows, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : rows) {
			if (eq(row, key, value)) {
				out.add(row);
			}
		}
		return out;
	}

	static JSONObject find(List<JSONObject> rows, String key, String value) {
		List<JSONObject> found = where(rows, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	static boolean has(List<JSONObject> rows, String key, String value) {
		return find(rows, key, value) != null;
	}

	static List<JSONObject> sorted(List<JSONObject> rows, String key, boolean up) {
		List<JSONObject> out = new ArrayList<>(rows);
		out.sort(Comparator.comparingLong(row -> (up ? 1 : -1) * row.getLongValue(key)));
		return out;
	}

	/** Up to size rows newest first (by key), only those before last when one is sent. */
	static List<JSONObject> older(List<JSONObject> rows, String key, String last, int size) {
		long before = number(last) > 0 ? number(last) : Long.MAX_VALUE;
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : sorted(rows, key, false)) {
			if (row.getLongValue(key) < before && out.size() < size) {
				out.add(row);
			}
		}
		return out;
	}

	static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
