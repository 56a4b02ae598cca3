// Stand-in for the app's backend: corrections (works rows of type 3 waiting and 4 corrected, joined to corrects rows), their teachers, uploads and rewards.
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;
import static standin.backend.StartRoutes.USER;
import static standin.backend.StartRoutes.copy;
import static standin.backend.StartRoutes.find;
import static standin.backend.StartRoutes.login;
import static standin.backend.StartRoutes.older;
import static standin.backend.StartRoutes.user;
import static standin.backend.StartRoutes.where;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class CorrectRoutes {
	private CorrectRoutes() {
	}

	static void install(Backend b) {
		b.on("v2_0_1/correct/catalogget", r -> ok(StartRoutes.catalogs(b, "0", "subid")));
		b.on("v2_0_1/correct/teacherrecommend", r -> ok(recommended(b, r.getInt("num", 4))));
		b.on("v1_2/correct/teacher_list", r -> r.uid == null ? login() : teacherList(b, r));
		b.on("v1_2/correct/upload_pic", r -> r.uid == null ? login() : uploadPic(b, r));
		b.on("v1_2/correct/upload_talk", r -> r.uid == null ? login() : uploadTalk(b, r));
		b.on("v1_2/correct/submit", r -> r.uid == null ? login() : submit(b, r));
		b.on("v1_2/correct/finish", r -> r.uid == null ? login() : finish(b, r));
		b.on("v1_2/correct/reward", r -> r.uid == null ? login() : reward(b, r));
		b.on("v1_2/correct/get_correct_detail", r -> detail(b, r));
		b.on("v1_2/correct/user_wait_correct_list", r -> list(b, r, "submituid", 0));
		b.on("v1_2/correct/user_has_correct_list", r -> list(b, r, "submituid", 1));
		b.on("v1_2/correct/teacher_wait_correct_list", r -> list(b, r, "teacheruid", 0));
		b.on("v1_2/correct/teacher_has_correct_list", r -> list(b, r, "teacheruid", 1));
	}

	static List<JSONObject> teachers(Backend b) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : b.table("users")) {
			if ((u.getIntValue("ukind") & 1) == 1) {
				out.add(u);
			}
		}
		return out;
	}

	/** A teacher as the pickers read him: his counts, his coins from rewards and the kinds he has drawn (素描, 色彩, 速写). */
	static JSONObject teacher(Backend b, String uid) {
		int waiting = 0, done = 0, coins = 0;
		for (JSONObject c : where(b.table("corrects"), "teacheruid", uid)) {
			waiting += c.getIntValue("status") == 0 ? 1 : 0;
			done += c.getIntValue("status") == 1 ? 1 : 0;
			coins += c.getIntValue("rewardnum");
		}
		List<JSONObject> works = where(b.table("works"), "uid", uid);
		return user(b, uid, USER + " professionid provinceid").fluentPut("status", "1").fluentPut("queuenum", String.valueOf(waiting))
				.fluentPut("waiting_correct_count", String.valueOf(waiting)).fluentPut("correctnum", String.valueOf(done))
				.fluentPut("gaincoin", String.valueOf(coins)).fluentPut("isdrawing", drawn(works, "1")).fluentPut("iscolor", drawn(works, "2"))
				.fluentPut("issketch", drawn(works, "3"));
	}

	static String drawn(List<JSONObject> works, String catalog) {
		return StartRoutes.has(works, "f_catalog_id", catalog) ? "1" : "0";
	}

	static JSONArray recommended(Backend b, int num) {
		JSONArray out = new JSONArray();
		for (JSONObject u : teachers(b)) {
			if ((u.getIntValue("featureflag") & 1) == 1 && out.size() < num) {
				out.add(teacher(b, u.getString("uid")));
			}
		}
		return out;
	}

	/** The teachers who corrected my works, the recommended ones, and a page of all teachers by uid. */
	static JSONObject teacherList(Backend b, Backend.Request r) {
		JSONArray mine = new JSONArray(), all = new JSONArray();
		if ("1".equals(r.get("has_correct"))) {
			for (JSONObject c : where(b.table("corrects"), "submituid", r.uid)) {
				JSONObject t = teacher(b, c.getString("teacheruid"));
				if (c.getIntValue("status") == 1 && !mine.contains(t)) {
					mine.add(t);
				}
			}
		}
		for (JSONObject u : older(teachers(b), "uid", r.get("lastid"), StartRoutes.PAGE)) {
			all.add(teacher(b, u.getString("uid")));
		}
		return ok(new JSONObject().fluentPut("has_correct", mine).fluentPut("default_correct", all)
				.fluentPut("system_recommend", "1".equals(r.get("system_recommend")) ? recommended(b, 4) : new JSONArray()));
	}

	static JSONObject uploadPic(Backend b, Backend.Request r) throws Exception {
		byte[] data = r.files.get("img_file");
		BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			return error(1, "图片上传失败");
		}
		String rid = b.newId(), url = b.keep(data, "jpg");
		JSONObject size = new JSONObject().fluentPut("url", url).fluentPut("w", image.getWidth()).fluentPut("h", image.getHeight());
		JSONObject pic = new JSONObject().fluentPut("rid", rid).fluentPut("resource_type", "pic").fluentPut("description", r.get("description", ""))
				.fluentPut("img", new JSONObject().fluentPut("resource_id", rid).fluentPut("n", size).fluentPut("l", size).fluentPut("s", size).fluentPut("t", size));
		b.table("correct_pics").add(pic);
		return ok(pic);
	}

	static JSONObject uploadTalk(Backend b, Backend.Request r) {
		byte[] data = r.files.get("talk_file");
		if (data == null || data.length == 0) {
			return error(1, "语音上传失败");
		}
		JSONObject talk = new JSONObject().fluentPut("talkid", b.newId()).fluentPut("url", b.keep(data, "amr")).fluentPut("duration", r.get("duration"));
		if (!r.get("location", "").isEmpty()) {
			talk.put("location", JSON.parseObject(r.get("location")));
		}
		b.table("talks").add(talk);
		return ok(talk);
	}

	/** A student asks a teacher: a works row of type 3 and a waiting corrects row. */
	static JSONObject submit(Backend b, Backend.Request r) {
		JSONObject pic = find(b.table("correct_pics"), "rid", r.get("source_pic_rid"));
		String teacher = r.get("teacheruid"), content = r.get("content", "");
		if (pic == null || !teachers(b).contains(find(b.table("users"), "uid", teacher)) || teacher.equals(r.uid)) {
			return error(1, "批改请求提交失败");
		}
		JSONObject top = find(where(b.table("catalogs"), "parent", "0"), "name", r.get("f_catalog"));
		JSONObject second = top == null ? null : find(where(b.table("catalogs"), "parent", top.getString("id")), "name", r.get("s_catalog"));
		String tid = b.newId(), correctid = b.newId(), now = String.valueOf(System.currentTimeMillis() / 1000);
		String title = content.substring(0, Math.min(8, content.length()));
		b.table("works").add(new JSONObject().fluentPut("tid", tid).fluentPut("uid", r.uid).fluentPut("title", title).fluentPut("content", content)
				.fluentPut("ctime", now).fluentPut("utime", now).fluentPut("f_catalog", r.get("f_catalog")).fluentPut("s_catalog", r.get("s_catalog"))
				.fluentPut("f_catalog_id", top == null ? "0" : top.getString("id")).fluentPut("s_catalog_id", second == null ? "0" : second.getString("id"))
				.fluentPut("tags", new JSONArray()).fluentPut("imgs_list", new JSONArray().fluentAdd(pic.get("img"))).fluentPut("lessonid", 0)
				.fluentPut("type", 3).fluentPut("is_digest", 0).fluentPut("is_top", 0).fluentPut("istag", 0).fluentPut("correctid", correctid));
		b.table("corrects").add(new JSONObject().fluentPut("correctid", correctid).fluentPut("tid", tid).fluentPut("submituid", r.uid)
				.fluentPut("teacheruid", teacher).fluentPut("status", 0).fluentPut("title", title).fluentPut("content", content).fluentPut("ctime", now)
				.fluentPut("correct_time", "").fluentPut("rewardnum", 0).fluentPut("source_pic", pic).fluentPut("correct_pic", new JSONObject())
				.fluentPut("example_pic", new JSONArray()).fluentPut("pointcmt", new JSONArray()).fluentPut("majorcmt", new JSONObject())
				.fluentPut("share_url", "http://${server}/pages/correct-" + correctid));
		return ok(new JSONObject().fluentPut("tid", tid).fluentPut("message", "").fluentPut("addcoincount", "0"));
	}

	/** The teacher's correction: the red-pen image, the main voice, the point voices and the example photos. */
	static JSONObject finish(Backend b, Backend.Request r) {
		JSONObject c = find(b.table("corrects"), "correctid", r.get("correctid"));
		JSONObject major = find(b.table("talks"), "talkid", r.get("majorcmt_id"));
		if (c == null || !r.uid.equals(c.getString("teacheruid")) || c.getIntValue("status") != 0) {
			return error(1, "这份作品不能由你批改");
		}
		if (major == null) {
			return error(1, "请录制总评语音");
		}
		JSONArray points = new JSONArray(), examples = new JSONArray();
		for (String id : r.get("pointcmt_ids", "").split(",")) {
			JSONObject t = find(b.table("talks"), "talkid", id);
			if (t != null) {
				points.add(t);
			}
		}
		for (String id : r.get("example_pics", "").split(",")) {
			JSONObject p = find(b.table("correct_pics"), "rid", id);
			if (p != null) {
				examples.add(p);
			}
		}
		JSONObject drawn = find(b.table("correct_pics"), "rid", r.get("correct_pic_rid"));
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		c.fluentPut("status", 1).fluentPut("correct_time", now).fluentPut("majorcmt", major).fluentPut("pointcmt", points)
				.fluentPut("example_pic", examples).fluentPut("correct_pic", drawn == null ? new JSONObject() : drawn);
		JSONObject work = find(b.table("works"), "tid", c.getString("tid"));
		if (work != null) {
			work.fluentPut("type", 4).fluentPut("utime", now);
		}
		return ok(null);
	}

	/** The student thanks the teacher of a finished correction once; a refusal comes back as the message the app shows. */
	static JSONObject reward(Backend b, Backend.Request r) {
		JSONObject c = find(b.table("corrects"), "correctid", r.get("correctid"));
		String message = c == null || !r.uid.equals(c.getString("submituid")) ? "只能赞赏为你批改的老师"
				: c.getIntValue("status") != 1 ? "老师还没有批改" : c.getIntValue("rewardnum") > 0 ? "已经赞赏过了" : "";
		if (message.isEmpty()) {
			c.put("rewardnum", r.getInt("rewardnum", 0));
		}
		return ok(new JSONObject().fluentPut("message", message));
	}

	static JSONObject joined(Backend b, JSONObject c) {
		return copy(c).fluentPut("teacher_info", user(b, c.getString("teacheruid"), USER)).fluentPut("submit_info", user(b, c.getString("submituid"), USER));
	}

	static JSONObject detail(Backend b, Backend.Request r) {
		JSONObject c = find(b.table("corrects"), "correctid", r.get("correctid"));
		JSONObject row = c == null ? null : find(b.table("works"), "tid", c.getString("tid"));
		if (row == null) {
			return error(1, "批改不存在");
		}
		JSONObject work = StartRoutes.work(b, row, r.uid).fluentPut("imgs", row.get("imgs_list"));
		return ok(joined(b, c).fluentPut("tweet_info", work).fluentPut("fav", work.get("fav")).fluentPut("follow_type", String.valueOf(work.get("follow_type"))));
	}

	/** My waiting corrections whole, or my finished ones a page (rn) at a time before lastid, with their count. */
	static JSONObject list(Backend b, Backend.Request r, String role, int status) {
		if (r.uid == null) {
			return login();
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : where(b.table("corrects"), role, r.uid)) {
			if (c.getIntValue("status") == status) {
				rows.add(c);
			}
		}
		JSONArray content = new JSONArray();
		for (JSONObject c : older(rows, "correctid", r.get("lastid"), r.getInt("rn", Integer.MAX_VALUE))) {
			content.add(joined(b, c));
		}
		return ok(new JSONObject().fluentPut("total_count", String.valueOf(rows.size())).fluentPut("content", content));
	}
}
