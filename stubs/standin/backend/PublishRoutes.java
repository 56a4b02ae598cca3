// Stand-in for the app's backend: publishing a work (photo uploads served back, the new works row), point tags on a work's images, and the photos a web page uploads.
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;
import static standin.backend.StartRoutes.find;
import static standin.backend.StartRoutes.login;
import static standin.backend.StartRoutes.user;
import static standin.backend.StartRoutes.where;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.Arrays;

import javax.imageio.ImageIO;

final class PublishRoutes {
	static final int PUBLISH_COINS = 5;

	private PublishRoutes() {
	}

	static void install(Backend b) {
		b.on("upload/tweet_pic", r -> r.uid == null ? login() : uploadPic(b, r, "tweet_pics"));
		b.on("upload/user", r -> r.uid == null ? login() : uploadPic(b, r, "user_pics"));
		b.on("v1_2/thread/tweet_new", r -> r.uid == null ? login() : publish(b, r));
		b.on("tag/upload", r -> r.uid == null ? login() : addTags(b, r));
		b.on("tag/del", r -> r.uid == null ? login() : deleteTag(b, r));
		b.on("tag/get_by_rid", r -> ok(new JSONObject().fluentPut("taginfos", tags(b, r.get("rid")))));
	}

	/** A work's images, each with the point tags put on it. */
	static JSONArray withTags(Backend b, JSONArray imgs) {
		JSONArray out = new JSONArray();
		for (Object o : imgs) {
			JSONObject img = ((JSONObject) o).clone();
			out.add(img.fluentPut("taginfos", tags(b, img.getString("resource_id"))));
		}
		return out;
	}

	static JSONArray tags(Backend b, String rid) {
		JSONArray out = new JSONArray();
		for (JSONObject t : where(b.table("image_tags"), "rid", rid)) {
			out.add(t.clone().fluentPutAll(user(b, t.getString("uid"), "avatar ukind ukind_verify")));
		}
		return out;
	}

	/** The sender's new tags on one image of the work; three at most per user and image. */
	static JSONObject addTags(Backend b, Backend.Request r) {
		JSONObject work = find(b.table("works"), "tid", r.get("tid"));
		boolean found = false;
		for (Object img : work == null || work.get("imgs_list") == null ? new JSONArray() : work.getJSONArray("imgs_list")) {
			found |= r.get("rid", "").equals(((JSONObject) img).getString("resource_id"));
		}
		JSONArray sent = JSON.parseArray(r.get("tags", "[]"));
		if (!found || sent.isEmpty()) {
			return error(1, "图片不存在");
		}
		if (where(where(b.table("image_tags"), "rid", r.get("rid")), "uid", r.uid).size() + sent.size() > 3) {
			return error(2, "每图您最多可点评3条");
		}
		for (Object o : sent) {
			JSONObject t = (JSONObject) o;
			b.table("image_tags").add(new JSONObject().fluentPut("tagid", b.newId()).fluentPut("rid", r.get("rid")).fluentPut("tid", r.get("tid"))
					.fluentPut("uid", r.uid).fluentPut("tagcontent", t.getString("tagcontent")).fluentPut("tagx", t.getIntValue("tagx"))
					.fluentPut("tagy", t.getIntValue("tagy")).fluentPut("totalw", t.getIntValue("totalw")).fluentPut("totalh", t.getIntValue("totalh")));
		}
		return ok(null);
	}

	static JSONObject deleteTag(Backend b, Backend.Request r) {
		JSONObject t = find(b.table("image_tags"), "tagid", r.get("tagid"));
		if (t == null || !r.uid.equals(t.getString("uid"))) {
			return error(3, "不能删除这条点评");
		}
		b.table("image_tags").remove(t);
		return ok(null);
	}

	/** Keeps the photo in the table (tweet_pics for a work, user_pics from a web page); every size is the same file. */
	static JSONObject uploadPic(Backend b, Backend.Request r, String table) throws Exception {
		byte[] data = r.files.get("file");
		BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			return error(10002, "图片格式错误");
		}
		String rid = b.newId();
		JSONObject size = new JSONObject().fluentPut("url", b.keep(data, "jpg")).fluentPut("w", image.getWidth()).fluentPut("h", image.getHeight());
		b.table(table).add(new JSONObject().fluentPut("rid", rid).fluentPut("uid", r.uid).fluentPut("url", size.getString("url")));
		return ok(new JSONObject().fluentPut("rid", rid).fluentPut("description", "")
				.fluentPut("img", new JSONObject().fluentPut("n", size).fluentPut("s", size).fluentPut("t", size)));
	}

	/** A works row of the sender's uploaded photos, its catalog pair by name and its tags; the first work of a day earns coins. */
	static JSONObject publish(Backend b, Backend.Request r) {
		String content = r.get("content", "").trim();
		JSONArray imgs = JSON.parseArray(r.get("imgs", "[]"));
		if (content.isEmpty() || imgs.isEmpty()) {
			return error(1, "作品内容不完整");
		}
		for (Object o : imgs) {
			JSONObject img = (JSONObject) o;
			JSONObject pic = find(where(b.table("tweet_pics"), "uid", r.uid), "url", img.getJSONObject("n").getString("url"));
			if (pic == null) {
				return error(2, "图片未上传");
			}
			img.fluentPut("resource_id", pic.getString("rid")).put("l", img.get("n"));
		}
		JSONObject top = find(where(b.table("catalogs"), "parent", "0"), "name", r.get("f_catalog"));
		JSONObject second = top == null ? null : find(where(b.table("catalogs"), "parent", top.getString("id")), "name", r.get("s_catalog"));
		String now = String.valueOf(System.currentTimeMillis() / 1000), tid = b.newId(), today = LocalDate.now().toString();
		b.table("works").add(new JSONObject().fluentPut("tid", tid).fluentPut("uid", r.uid)
				.fluentPut("title", content.substring(0, Math.min(8, content.length()))).fluentPut("content", content)
				.fluentPut("ctime", now).fluentPut("utime", now)
				.fluentPut("f_catalog_id", top == null ? "" : top.getString("id")).fluentPut("f_catalog", top == null ? "" : top.getString("name"))
				.fluentPut("s_catalog_id", second == null ? "" : second.getString("id")).fluentPut("s_catalog", second == null ? "" : second.getString("name"))
				.fluentPut("tags", r.get("tags", "").isEmpty() ? new JSONArray() : new JSONArray(Arrays.asList((Object[]) r.get("tags").split(","))))
				.fluentPut("imgs_list", imgs).fluentPut("lessonid", 0).fluentPut("type", 0)
				.fluentPut("is_digest", 0).fluentPut("is_top", 0).fluentPut("istag", 0));
		JSONObject u = find(b.table("users"), "uid", r.uid);
		int coins = u == null || today.equals(u.getString("publish_day")) ? 0 : PUBLISH_COINS;
		if (u != null) {
			u.put("publish_day", today);
			u.put("coin", u.getIntValue("coin") + coins);
		}
		return ok(new JSONObject().fluentPut("tid", tid).fluentPut("message", "").fluentPut("addcoincount", String.valueOf(coins)));
	}
}
