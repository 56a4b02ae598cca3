// Stand-in for the app's backend: groups (a teacher's team, its members, admins, name and notice) and the group chat.
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;
import static standin.backend.StartRoutes.content;
import static standin.backend.StartRoutes.eq;
import static standin.backend.StartRoutes.find;
import static standin.backend.StartRoutes.login;
import static standin.backend.StartRoutes.number;
import static standin.backend.StartRoutes.older;
import static standin.backend.StartRoutes.user;
import static standin.backend.StartRoutes.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

final class GroupRoutes {
	static final String MEMBER = "uid sname avatar intro ukind ukind_verify";

	private GroupRoutes() {
	}

	static void install(Backend b) {
		b.on("v1_2/team/user_team_list", r -> r.uid == null ? login() : ok(myTeams(b, r)));
		b.on("v1_2/team/get_team_info", r -> teamInfo(b, r));
		b.on("team/join", r -> r.uid == null ? login() : join(b, r));
		b.on("team/out", r -> r.uid == null ? login() : leave(b, r));
		b.on("team/team_edit", r -> r.uid == null ? login() : edit(b, r));
		b.on("team/get_members", r -> r.uid == null ? login() : ok(members(b, r.get("teamid"), r.get("last_id"), "")));
		b.on("team/members_search", r -> r.uid == null ? login() : ok(members(b, r.get("teamid"), null, r.get("sname", ""))));
		b.on("team/del", r -> r.uid == null ? login() : remove(b, r));
		b.on("team/add_admin_member", r -> r.uid == null ? login() : admin(b, r, 1));
		b.on("team/del_admin_member", r -> r.uid == null ? login() : admin(b, r, 0));
		b.on("v1_3/cmt/get", r -> ok(content(chat(b, r)).fluentPut("type", r.get("subjecttype"))));
		b.on("v1_3/cmt/newcmt", r -> ContentRoutes.newComment(b, r));
	}

	/** 2 the owner, 1 an admin, 0 a member, -1 not in the team. */
	static int role(Backend b, String teamid, String uid) {
		JSONObject t = find(b.table("teams"), "teamid", teamid), m = member(b, teamid, uid);
		return t != null && eq(t, "uid", uid) ? 2 : m == null ? -1 : m.getIntValue("isadmin");
	}

	static JSONObject member(Backend b, String teamid, String uid) {
		return find(where(b.table("group_members"), "teamid", teamid), "uid", uid);
	}

	/** A team as the app reads it: the viewer's role, the member count (the owner aside) and the first rn members. */
	static JSONObject info(Backend b, JSONObject team, String viewer, int rn) {
		String teamid = team.getString("teamid");
		List<JSONObject> rows = where(b.table("group_members"), "teamid", teamid);
		JSONArray list = new JSONArray();
		for (JSONObject m : rows.subList(0, Math.min(rn, rows.size()))) {
			list.add(user(b, m.getString("uid"), MEMBER).fluentPut("isadmin", m.getIntValue("isadmin")));
		}
		return user(b, team.getString("uid"), "avatar").fluentPutAll(team).fluentPut("membercount", String.valueOf(rows.size()))
				.fluentPut("isadmin", role(b, teamid, viewer)).fluentPut("members_list", list);
	}

	/** The team a user leads; a user who leads none has an empty one. */
	static JSONObject teamInfo(Backend b, Backend.Request r) {
		String owner = r.get("team_uid");
		JSONObject t = find(b.table("teams"), "uid", owner);
		return ok(t == null ? user(b, owner, "uid avatar").fluentPut("membercount", "0").fluentPut("members_list", new JSONArray())
				: info(b, t, r.uid, r.getInt("rn", 6)));
	}

	/** The teams I lead or joined, latest joined first, joined before the sent addtime. */
	static JSONArray myTeams(Backend b, Backend.Request r) {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject t : b.table("teams")) {
			JSONObject m = member(b, t.getString("teamid"), r.uid);
			if (m != null || eq(t, "uid", r.uid)) {
				mine.add(info(b, t, r.uid, 6).fluentPut("addtime", (m == null ? t : m).getString("addtime")));
			}
		}
		JSONArray out = new JSONArray();
		out.addAll(older(mine, "addtime", r.get("addtime"), 10));
		return out;
	}

	static JSONObject join(Backend b, Backend.Request r) {
		JSONObject t = find(b.table("teams"), "teamid", r.get("teamid"));
		if (t == null || role(b, t.getString("teamid"), r.uid) >= 0) {
			return error(20001, t == null ? "小组不存在" : "已在小组中");
		}
		b.table("group_members").add(new JSONObject().fluentPut("teamid", t.getString("teamid")).fluentPut("team_uid", t.getString("uid"))
				.fluentPut("uid", r.uid).fluentPut("isadmin", 0).fluentPut("addtime", String.valueOf(System.currentTimeMillis() / 1000)));
		return ok(null);
	}

	static JSONObject leave(Backend b, Backend.Request r) {
		JSONObject m = member(b, r.get("teamid"), r.uid);
		if (m == null) {
			return error(20002, "不在小组中");
		}
		b.table("group_members").remove(m);
		return ok(null);
	}

	/** An admin or the owner renames the team or sets its notice (either may be sent, an empty notice clears it). */
	static JSONObject edit(Backend b, Backend.Request r) {
		JSONObject t = find(b.table("teams"), "teamid", r.get("teamid"));
		if (t == null || role(b, t.getString("teamid"), r.uid) < 1) {
			return error(20003, "没有权限");
		}
		if (r.params.containsKey("teamname")) {
			if (r.get("teamname").trim().isEmpty()) {
				return error(20004, "小组名称不能为空");
			}
			t.put("teamname", r.get("teamname"));
		}
		if (r.params.containsKey("notice")) {
			t.put("notice", r.get("notice"));
		}
		return ok(null);
	}

	/** The owner and the members, by uid downwards from last_id, or those whose name holds the searched words. */
	static JSONArray members(Backend b, String teamid, String last, String name) {
		JSONObject t = find(b.table("teams"), "teamid", teamid);
		List<JSONObject> all = new ArrayList<>();
		if (t != null) {
			all.add(new JSONObject().fluentPut("uid", t.getString("uid")).fluentPut("isadmin", 2));
			all.addAll(where(b.table("group_members"), "teamid", teamid));
		}
		JSONArray out = new JSONArray();
		for (JSONObject m : older(all, "uid", last, 20)) {
			JSONObject u = user(b, m.getString("uid"), MEMBER);
			if (u.getString("sname") != null && u.getString("sname").contains(name)) {
				out.add(u.fluentPut("isadmin", m.getIntValue("isadmin")));
			}
		}
		return out;
	}

	/** The owner removes anyone but himself; an admin removes plain members. */
	static JSONObject remove(Backend b, Backend.Request r) {
		String teamid = r.get("teamid");
		JSONObject m = member(b, teamid, r.get("del_uid"));
		if (m == null || role(b, teamid, r.uid) <= m.getIntValue("isadmin")) {
			return error(20003, "没有权限");
		}
		b.table("group_members").remove(m);
		return ok(null);
	}

	/** The owner makes a member an admin (1) or a plain member again (0). */
	static JSONObject admin(Backend b, Backend.Request r, int level) {
		JSONObject m = member(b, r.get("teamid"), r.get("a_uid"));
		if (m == null || role(b, r.get("teamid"), r.uid) != 2) {
			return error(20003, "没有权限");
		}
		m.put("isadmin", level);
		return ok(new JSONObject().fluentPut("isadmin", level));
	}

	/** The page of comments (newer than first_id when sent) oldest first, with each writer's role in the team for group chat. */
	static List<JSONObject> chat(Backend b, Backend.Request r) {
		List<JSONObject> rows = ContentRoutes.comments(b, r);
		Collections.reverse(rows);
		rows.removeIf(c -> number(c.getString("cid")) <= number(r.get("first_id")));
		for (JSONObject c : rows) {
			c.put("is_admin", "2".equals(r.get("subjecttype")) ? Math.max(0, role(b, r.get("subjectid"), c.getString("uid"))) : 0);
		}
		return rows;
	}

	/** A posted voice (ctype 2) or picture (ctype 1) is kept and served back with the comment. */
	static JSONObject attach(Backend b, Backend.Request r, JSONObject c) {
		byte[] file = r.files.get("file");
		if (file == null) {
			return c;
		}
		if ("2".equals(r.get("ctype"))) {
			return c.fluentPut("voice", new JSONObject().fluentPut("url", b.keep(file, "amr")).fluentPut("duration", r.getInt("duration", 0)));
		}
		BufferedImage img = null;
		try {
			img = ImageIO.read(new ByteArrayInputStream(file));
		} catch (java.io.IOException e) {
			img = null;
		}
		JSONObject size = new JSONObject().fluentPut("url", b.keep(file, "jpg")).fluentPut("w", img == null ? 0 : img.getWidth())
				.fluentPut("h", img == null ? 0 : img.getHeight());
		return c.fluentPut("resource", new JSONObject().fluentPut("rid", b.newId()).fluentPut("n", size).fluentPut("t", size));
	}

	/** Only members write in a group's chat. */
	static boolean mayPost(Backend b, Backend.Request r, String uid) {
		return !"2".equals(r.get("subjecttype")) || role(b, r.get("subjectid"), uid) >= 0;
	}
}
