// Stand-in for the app's backend: people and messages (user pages, follows, favourites, fellow painters, private letters, system notices).
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;
import static standin.backend.StartRoutes.USER;
import static standin.backend.StartRoutes.copy;
import static standin.backend.StartRoutes.eq;
import static standin.backend.StartRoutes.find;
import static standin.backend.StartRoutes.followType;
import static standin.backend.StartRoutes.login;
import static standin.backend.StartRoutes.older;
import static standin.backend.StartRoutes.user;
import static standin.backend.StartRoutes.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class PeopleRoutes {
	private PeopleRoutes() {
	}

	static void install(Backend b) {
		b.on("v1_2/thread/usertweet", r -> ok(StartRoutes.content(userWorks(b, r))));
		b.on("tweet/operate", r -> r.uid == null ? login() : deleteWork(b, r));
		b.on("v1_2/correct/get_correct_teacher_info", r -> teacher(b, r.get("uid", r.uid)));
		b.on("relation/follow", r -> r.uid == null ? login() : follow(b, r.uid, r.get("followee_uid"), true));
		b.on("relation/unfollow", r -> r.uid == null ? login() : follow(b, r.uid, r.get("followee_uid"), false));
		b.on("relation/followee_list", r -> ok(people(b, r, "follower_uid", "followee_uid")));
		b.on("relation/follower_list", r -> ok(people(b, r, "followee_uid", "follower_uid")));
		b.on("v1_3/favorite/get_user_favorite", r -> r.uid == null ? login() : ok(StartRoutes.content(favorites(b, r))));
		b.on("v1_3/user/friendlist", r -> ok(friends(b, r)));
		b.on("v1_3/message/usermsg", r -> r.uid == null ? login() : ok(StartRoutes.content(inbox(b, r))));
		b.on("message/delmsg", r -> r.uid == null ? login() : deleteTalk(b, r));
		b.on("v1_3/message/talk", r -> r.uid == null ? login() : ok(StartRoutes.content(talk(b, r, r.get("lastmid")))));
		b.on("message/talk", r -> r.uid == null ? login() : ok(StartRoutes.content(talk(b, r, r.get("last_mid")))));
		b.on("message/newmsg", r -> r.uid == null ? login() : send(b, r));
		b.on("v1_3/system_message/get", r -> r.uid == null ? login() : notices(b, r));
		b.on("v1_3/system_message/del", r -> r.uid == null ? login() : deleteNotice(b, r));
	}

	/** A user with the counts, and the viewer's follow state towards them. */
	static JSONObject userInfo(Backend b, String uid, String viewer) {
		JSONObject u = find(b.table("users"), "uid", uid);
		if (u == null) {
			return error(10010, "用户不存在");
		}
		return ok(user(b, uid, uid.equals(viewer) ? USER + " umobile" : USER).fluentPut("follow_type", followType(b, viewer, uid)).fluentPutAll(counts(b, uid)));
	}

	static JSONObject counts(Backend b, String uid) {
		return new JSONObject().fluentPut("followee_num", String.valueOf(where(b.table("follows"), "follower_uid", uid).size()))
				.fluentPut("follower_num", String.valueOf(where(b.table("follows"), "followee_uid", uid).size()))
				.fluentPut("tweet_num", String.valueOf(where(b.table("works"), "uid", uid).size()));
	}

	/** A user's works, newest first, older than the sent last_tid. */
	static List<JSONObject> userWorks(Backend b, Backend.Request r) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject w : older(where(b.table("works"), "uid", r.get("uid")), "tid", r.get("last_tid"), r.getInt("rn", StartRoutes.PAGE))) {
			out.add(StartRoutes.work(b, w, r.uid));
		}
		return out;
	}

	/** Deletes (type "delete") one of the viewer's works, with the favourites of it. */
	static JSONObject deleteWork(Backend b, Backend.Request r) {
		String tid = r.get("tid");
		if (!"delete".equals(r.get("type")) || !b.table("works").removeIf(w -> eq(w, "tid", tid) && eq(w, "uid", r.uid))) {
			return error(10014, "不能删除");
		}
		b.table("favorites").removeIf(f -> eq(f, "tid", tid));
		return ok(null);
	}

	/** A teacher's correction state (users.correct_status: 0 taking work, 2 resting) with the corrections done and waiting. */
	static JSONObject teacher(Backend b, String uid) {
		JSONObject u = find(b.table("users"), "uid", uid);
		if (u == null) {
			return error(10010, "用户不存在");
		}
		int done = 0, waiting = 0;
		for (JSONObject c : where(b.table("corrects"), "teacheruid", uid)) {
			done += c.getIntValue("status") == 1 ? 1 : 0;
			waiting += c.getIntValue("status") == 0 ? 1 : 0;
		}
		return ok(new JSONObject().fluentPut("uid", uid).fluentPut("status", u.getIntValue("correct_status"))
				.fluentPut("correctnum", String.valueOf(done)).fluentPut("queuenum", String.valueOf(waiting)));
	}

	/** The viewer follows or unfollows other; answers the follow state that results. */
	static JSONObject follow(Backend b, String me, String other, boolean on) {
		if (other == null || find(b.table("users"), "uid", other) == null || other.equals(me)) {
			return error(10011, "不能关注");
		}
		b.table("follows").removeIf(f -> eq(f, "follower_uid", me) && eq(f, "followee_uid", other));
		if (on) {
			b.table("follows").add(new JSONObject().fluentPut("follower_uid", me).fluentPut("followee_uid", other));
		}
		JSONArray data = new JSONArray();
		data.add(new JSONObject().fluentPut("type", followType(b, me, other)).fluentPut("follow_uid", other));
		return ok(data);
	}

	/** The users a user follows (or who follow them), page pn of rn, each with counts and the viewer's follow state. */
	static JSONArray people(Backend b, Backend.Request r, String side, String other) {
		List<JSONObject> rows = where(b.table("follows"), side, r.get("uid"));
		int rn = r.getInt("rn", 10), from = Math.min(rows.size(), r.getInt("pn", 0) * rn);
		JSONArray out = new JSONArray();
		for (JSONObject f : rows.subList(from, Math.min(rows.size(), from + rn))) {
			String uid = f.getString(other);
			JSONObject u = user(b, uid, "uid avatar ukind ukind_verify");
			out.add(u.fluentPut("name", user(b, uid, "sname").getString("sname")).fluentPut("follow_type", followType(b, r.uid, uid)).fluentPutAll(counts(b, uid)));
		}
		return out;
	}

	/** The viewer's favourite works, newest favourite first, older than the sent last_fid. */
	static List<JSONObject> favorites(Backend b, Backend.Request r) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject f : older(where(b.table("favorites"), "uid", r.uid), "fid", r.get("last_fid"), r.getInt("rn", 10))) {
			JSONObject w = find(b.table("works"), "tid", f.getString("tid"));
			if (w != null) {
				out.add(StartRoutes.work(b, w, r.uid).fluentPut("fid", f.getString("fid")));
			}
		}
		return out;
	}

	/** Fellow painters (users who are not teachers) of the sent gender ("0" or "1"; the app sends "null" for all), by uid downwards from lastuid. */
	static JSONArray friends(Backend b, Backend.Request r) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject u : b.table("users")) {
			if ((u.getIntValue("ukind") & 1) == 0 && (!r.get("gender", "").matches("[01]") || eq(u, "genderid", r.get("gender")))) {
				rows.add(u);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject u : older(rows, "uid", r.get("lastuid"), 10)) {
			out.add(user(b, u.getString("uid"), USER).fluentPut("follow_type", followType(b, r.uid, u.getString("uid"))));
		}
		return out;
	}

	/** A time in seconds as the lists show it. */
	static String time(String seconds) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}

	static boolean between(JSONObject m, String me, String other) {
		return eq(m, "from_uid", me) && eq(m, "to_uid", other) && !"1".equals(m.getString("from_del"))
				|| eq(m, "from_uid", other) && eq(m, "to_uid", me) && !"1".equals(m.getString("to_del"));
	}

	/** One row per conversation: its latest letter, the other side's name and avatar, and whether they wrote unread ones. */
	static List<JSONObject> inbox(Backend b, Backend.Request r) {
		Map<String, JSONObject> last = new LinkedHashMap<>();
		for (JSONObject m : StartRoutes.sorted(b.table("messages"), "mid", false)) {
			String other = eq(m, "from_uid", r.uid) ? m.getString("to_uid") : m.getString("from_uid");
			if (between(m, r.uid, other) && !last.containsKey(other)) {
				boolean unread = false;
				for (JSONObject n : where(where(b.table("messages"), "from_uid", other), "to_uid", r.uid)) {
					unread |= !"1".equals(n.getString("is_read"));
				}
				last.put(other, copy(m).fluentPutAll(user(b, other, "sname avatar")).fluentPut("has_new_msg", unread ? 1 : 0)
						.fluentPut("ctime", time(m.getString("ctime"))).fluentPut("content", "1".equals(m.getString("mtype")) ? "[图片]" : "2".equals(m.getString("mtype")) ? "[语音]" : m.getString("content")));
			}
		}
		return older(new ArrayList<>(last.values()), "mid", r.get("lastmid"), 10);
	}

	static JSONObject deleteTalk(Backend b, Backend.Request r) {
		String other = r.get("msg_uid");
		for (JSONObject m : b.table("messages")) {
			if (eq(m, "from_uid", r.uid) && eq(m, "to_uid", other)) {
				m.put("from_del", "1");
			} else if (eq(m, "from_uid", other) && eq(m, "to_uid", r.uid)) {
				m.put("to_del", "1");
			}
		}
		return ok(null);
	}

	/** The latest ten letters with msg_uid before the sent mid, oldest first, each with its sender; the viewer's are marked read. */
	static List<JSONObject> talk(Backend b, Backend.Request r, String lastMid) {
		String other = r.get("msg_uid");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : b.table("messages")) {
			if (between(m, r.uid, other)) {
				rows.add(m);
			}
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : older(rows, "mid", lastMid, 10)) {
			if (eq(m, "to_uid", r.uid)) {
				m.put("is_read", "1");
			}
			out.add(copy(m).fluentPutAll(user(b, m.getString("from_uid"), "sname avatar ukind ukind_verify")).fluentPut("mtype", m.getString("mtype") == null ? "0" : m.getString("mtype")));
		}
		Collections.reverse(out);
		return out;
	}

	/** Stores a letter: text, or a picture (mtype 1) or a voice (mtype 2) from the uploaded file. */
	static JSONObject send(Backend b, Backend.Request r) throws Exception {
		String mtype = r.get("mtype", "0");
		byte[] file = r.files.get("file");
		if (r.get("to_uid", "").isEmpty() || "0".equals(mtype) && r.get("content", "").trim().isEmpty() || !"0".equals(mtype) && file == null) {
			return error(10012, "消息不完整");
		}
		JSONObject m = new JSONObject().fluentPut("mid", b.newId()).fluentPut("from_uid", r.uid).fluentPut("to_uid", r.get("to_uid"))
				.fluentPut("mtype", mtype).fluentPut("content", r.get("content", "")).fluentPut("is_read", "0").fluentPut("from_del", "0")
				.fluentPut("to_del", "0").fluentPut("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		if ("1".equals(mtype)) {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
			JSONObject size = new JSONObject().fluentPut("url", b.keep(file, "jpg")).fluentPut("w", img == null ? 0 : img.getWidth())
					.fluentPut("h", img == null ? 0 : img.getHeight());
			m.put("resource", new JSONObject().fluentPut("n", size).fluentPut("t", size).fluentPut("l", size));
		} else if ("2".equals(mtype)) {
			m.put("voice", new JSONObject().fluentPut("url", b.keep(file, "amr")).fluentPut("duration", r.getInt("duration", 1)));
		}
		b.table("messages").add(m);
		return ok(new JSONObject().fluentPut("mid", m.getString("mid")));
	}

	/** The viewer's notices, newest first: a fresh page ("new") or those older than last_id ("next"); served ones become read. */
	static JSONObject notices(Backend b, Backend.Request r) {
		String type = r.get("type", "new");
		int rn = r.getInt("rn", 10);
		List<JSONObject> rows = where(b.table("sys_msgs"), "uid", r.uid);
		List<JSONObject> page = older(rows, "sys_msg_id", "next".equals(type) ? r.get("last_id") : null, rn + 1);
		JSONArray list = new JSONArray();
		for (JSONObject n : page.subList(0, Math.min(rn, page.size()))) {
			n.put("is_read", "1");
			JSONObject o = copy(n).fluentPut("timestamp", n.getString("ctime")).fluentPut("ctime", time(n.getString("ctime")));
			if (n.containsKey("from_uid")) {
				o.put("from_user", user(b, n.getString("from_uid"), "uid sname avatar"));
			}
			list.add(o);
		}
		return ok(new JSONObject().fluentPut("type", type).fluentPut("has_more", page.size() > rn ? 1 : 0).fluentPut("msg_list", list));
	}

	static JSONObject deleteNotice(Backend b, Backend.Request r) {
		String id = r.get("sys_msg_id");
		boolean gone = b.table("sys_msgs").removeIf(n -> eq(n, "sys_msg_id", id) && eq(n, "uid", r.uid));
		return gone ? ok(null) : error(10013, "通知不存在");
	}
}
