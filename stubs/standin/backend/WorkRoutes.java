// Stand-in for the app's backend: a work's page (detail, comments by text or voice, likes, favourites; follows are PeopleRoutes') and who liked it.
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;
import static standin.backend.StartRoutes.USER;
import static standin.backend.StartRoutes.content;
import static standin.backend.StartRoutes.copy;
import static standin.backend.StartRoutes.find;
import static standin.backend.StartRoutes.login;
import static standin.backend.StartRoutes.older;
import static standin.backend.StartRoutes.user;
import static standin.backend.StartRoutes.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class WorkRoutes {
	private WorkRoutes() {
	}

	static void install(Backend b) {
		b.on("tweet/detail", r -> detail(b, r));
		b.on("v1_3/comment/tweetcmt", r -> ok(content(comments(b, r)).fluentPut("type", r.get("type"))));
		b.on("v1_3/comment/newcmt", r -> r.uid == null ? login() : newComment(b, r));
		b.on("comment/delcmt", r -> r.uid == null ? login() : deleteComment(b, r));
		b.on("zan/add", r -> r.uid == null ? login() : mark(b, r, "zans", true));
		b.on("zan/cancel", r -> r.uid == null ? login() : mark(b, r, "zans", false));
		b.on("favorite/add", r -> r.uid == null ? login() : mark(b, r, "favorites", true));
		b.on("favorite/cancel", r -> r.uid == null ? login() : mark(b, r, "favorites", false));
		b.on("tweet/get_praise_user_by_tid", r -> ok(content(likers(b, r))));
	}

	/** A work, or a material (the app opens both here), with every image and the users who liked it. */
	static JSONObject detail(Backend b, Backend.Request r) {
		JSONObject row = thread(b, r.get("tid"));
		if (row == null) {
			return error(1, "作品不存在");
		}
		JSONObject w = StartRoutes.work(b, row, r.uid);
		w.put("imgs", PublishRoutes.withTags(b, row.containsKey("imgs_list") ? row.getJSONArray("imgs_list") : new JSONArray().fluentAdd(row.get("imgs"))));
		w.getJSONObject("praise").put("userinfo", w.getJSONObject("praise").get("user_list"));
		return ok(content(w));
	}

	static JSONObject thread(Backend b, String tid) {
		JSONObject row = find(b.table("works"), "tid", tid);
		return row != null ? row : find(b.table("materials"), "tid", tid);
	}

	/** A work's comments newest first, rn at a time, older than last_cid for the next page; their time as the list shows it. */
	static List<JSONObject> comments(Backend b, Backend.Request r) {
		List<JSONObject> out = new ArrayList<>();
		String last = "next".equals(r.get("type")) ? r.get("last_cid") : null;
		for (JSONObject c : older(where(b.table("comments"), "tid", r.get("tid")), "cid", last, r.getInt("rn", 10))) {
			out.add(copy(c).fluentPutAll(user(b, c.getString("uid"), "sname avatar ukind ukind_verify featureflag"))
					.fluentPut("reply_sname", user(b, c.getString("reply_uid"), "sname").getString("sname"))
					.fluentPut("ctime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(c.getLongValue("ctime") * 1000))));
		}
		return out;
	}

	/** Text (ctype 0) or voice (ctype 2, the uploaded file served back), at top level or as a reply. */
	static JSONObject newComment(Backend b, Backend.Request r) {
		String ctype = r.get("ctype", "0"), text = r.get("content", "");
		byte[] voice = r.files.get("file");
		if (thread(b, r.get("tid")) == null) {
			return error(1, "作品不存在");
		}
		if ("2".equals(ctype) ? voice == null || voice.length == 0 : text.trim().isEmpty()) {
			return error(2, "评论内容为空");
		}
		JSONObject c = new JSONObject().fluentPut("cid", b.newId()).fluentPut("tid", r.get("tid")).fluentPut("uid", r.uid)
				.fluentPut("content", text).fluentPut("ctype", Integer.parseInt(ctype))
				.fluentPut("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		JSONObject replied = find(b.table("comments"), "cid", r.get("reply_cid"));
		if (replied != null) {
			c.fluentPut("reply_cid", replied.getString("cid")).fluentPut("reply_uid", replied.getString("uid"));
		}
		if (voice != null && "2".equals(ctype)) {
			c.put("voice", new JSONObject().fluentPut("duration", r.getInt("duration", 0)).fluentPut("url", b.keep(voice, "amr")));
		}
		b.table("comments").add(c);
		return ok(new JSONObject().fluentPut("cid", c.getString("cid")).fluentPut("addcoincount", "0"));
	}

	static JSONObject deleteComment(Backend b, Backend.Request r) {
		JSONObject c = find(b.table("comments"), "cid", r.get("cid"));
		if (c == null || !r.uid.equals(c.getString("uid"))) {
			return error(1, c == null ? "评论不存在" : "只能删除自己的评论");
		}
		b.table("comments").remove(c);
		return ok(null);
	}

	/** Adds or removes the user's like or favourite of a work; liking twice or undoing what isn't there is refused. */
	static JSONObject mark(Backend b, Backend.Request r, String table, boolean add) {
		String tid = r.get("tid");
		JSONObject mine = null;
		for (JSONObject m : where(b.table(table), "tid", tid)) {
			mine = r.uid.equals(m.getString("uid")) ? m : mine;
		}
		if (thread(b, tid) == null || add == (mine != null)) {
			return error(1, thread(b, tid) == null ? "作品不存在" : add ? "已经操作过了" : "还没有操作过");
		}
		if (add) {
			b.table(table).add(new JSONObject().fluentPut("favorites".equals(table) ? "fid" : "zid", b.newId()).fluentPut("tid", tid).fluentPut("uid", r.uid)
					.fluentPut("ctime", String.valueOf(System.currentTimeMillis() / 1000)));
		} else {
			b.table(table).remove(mine);
		}
		return ok(null);
	}

	/** The users who liked a work, latest first, after the liker whose uid is last_id. */
	static JSONArray likers(Backend b, Backend.Request r) {
		List<JSONObject> zans = where(b.table("zans"), "tid", r.get("tid"));
		Collections.reverse(zans);
		int from = 0;
		for (int i = 0; i < zans.size(); i++) {
			from = zans.get(i).getString("uid").equals(r.get("last_id")) ? i + 1 : from;
		}
		JSONArray out = new JSONArray();
		for (JSONObject z : zans.subList(from, Math.min(zans.size(), from + StartRoutes.PAGE * 2))) {
			out.add(user(b, z.getString("uid"), USER));
		}
		return out;
	}
}
