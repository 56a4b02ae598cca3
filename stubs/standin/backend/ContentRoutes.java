// Stand-in for the app's backend: materials, follow-along lessons, articles and their pages, comments on articles, lessons and events, events, search.
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;
import static standin.backend.StartRoutes.content;
import static standin.backend.StartRoutes.copy;
import static standin.backend.StartRoutes.find;
import static standin.backend.StartRoutes.older;
import static standin.backend.StartRoutes.sorted;
import static standin.backend.StartRoutes.user;
import static standin.backend.StartRoutes.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ContentRoutes {
	private ContentRoutes() {
	}

	static void install(Backend b) {
		b.on("material/search", r -> ok(materialSearch(b, r)));
		b.on("material/hotword", r -> hotWords(b, "material"));
		b.on("v1_3/lesson/subgetnew", r -> subLessons(b, r, null));
		b.on("v1_3/lesson/subgetold", r -> subLessons(b, r, r.get("lastid")));
		b.on("v1_3/lesson/lessondetail", r -> lessonDetail(b, r.get("lessonid")));
		b.on("lesson/prize_activity", r -> prize(b));
		b.on("v1_3/lesson/search", r -> ok(new JSONObject().fluentPut("lessonlist", lessonSearch(b, r))));
		b.on("lecture/zan", r -> r.uid == null ? StartRoutes.login() : zan(b, r));
		b.on("lecture/hotword", r -> hotWords(b, "lecture"));
		b.on("lecture/search", r -> ok(content(articleSearch(b, r))));
		b.on("v1_3/user/hotword", r -> hotWords(b, "user"));
		b.on("v1_3/user/friendsearch", r -> ok(userSearch(b, r)));
		b.on("cmt/get", r -> ok(content(comments(b, r)).fluentPut("type", r.get("subjecttype"))));
		b.on("cmt/newcmt", r -> newComment(b, r));
		b.on("found/get_activity_detail", r -> event(b, r.get("newsid")));
		b.on("pages/*", r -> page(b, r.path.substring("pages/".length())));
	}

	/** Words searched most often first, from what was searched with this kind of search. */
	static JSONObject hotWords(Backend b, String kind) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JSONObject s : where(b.table("searches"), "kind", kind)) {
			counts.merge(s.getString("word"), 1, Integer::sum);
		}
		List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
		ranked.sort((x, y) -> y.getValue() - x.getValue());
		JSONArray words = new JSONArray();
		for (Map.Entry<String, Integer> e : ranked.subList(0, Math.min(8, ranked.size()))) {
			words.add(new JSONObject().fluentPut("word", e.getKey()));
		}
		return ok(new JSONObject().fluentPut("words", words));
	}

	static void searched(Backend b, String kind, String word) {
		if (word != null && !word.trim().isEmpty()) {
			b.table("searches").add(new JSONObject().fluentPut("kind", kind).fluentPut("word", word.trim()));
		}
	}

	/** Every word of wd found in the row's text fields or tags. */
	static boolean matches(JSONObject row, String wd, String fields) {
		StringBuilder text = new StringBuilder();
		for (String f : fields.split(" ")) {
			text.append(row.getString(f)).append(' ');
		}
		for (String w : wd.trim().split("\\s+")) {
			if (!w.isEmpty() && text.indexOf(w) < 0) {
				return false;
			}
		}
		return true;
	}

	static <T> List<T> pageOf(List<T> rows, Backend.Request r, int size) {
		int rn = r.getInt("rn", size), from = Math.min(rows.size(), r.getInt("pn", 0) * rn);
		return rows.subList(from, Math.min(rows.size(), from + rn));
	}

	/** Materials whose names, title or tags hold every word of wd and that carry every tag sent, newest first, by page. */
	static JSONObject materialSearch(Backend b, Backend.Request r) {
		String wd = r.get("wd", "");
		List<String> tags = r.get("tags", "").isEmpty() ? new ArrayList<>() : Arrays.asList(r.get("tags").split(","));
		if (r.getInt("pn", 0) == 0) {
			searched(b, "material", wd);
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : sorted(b.table("materials"), "tid", false)) {
			if (r.get("type", "1").equals(m.getString("type")) && matches(m, wd, "f_catalog s_catalog title content tags")
					&& m.getJSONArray("tags").containsAll(tags)) {
				found.add(StartRoutes.work(b, m, r.uid));
			}
		}
		return content(pageOf(found, r, 10)).fluentPut("totalnum", String.valueOf(found.size()));
	}

	/** The sub-types of a main type and a page of the lessons of one sub-type, older than lastid. */
	static JSONObject subLessons(Backend b, Backend.Request r, String last) {
		JSONArray subs = new JSONArray();
		for (JSONObject c : sorted(where(b.table("catalogs"), "parent", r.get("maintypeid")), "id", true)) {
			subs.add(new JSONObject().fluentPut("subtypeid", c.getString("id")).fluentPut("subtypename", c.getString("name")));
		}
		JSONArray lessons = new JSONArray();
		for (JSONObject l : older(where(b.table("lessons"), "subtype", r.get("subtypeid")), "lessonid", last, r.getInt("rn", StartRoutes.PAGE))) {
			lessons.add(lesson(b, l));
		}
		return ok(new JSONObject().fluentPut("subtypelist", subs).fluentPut("lessonlist", lessons));
	}

	static JSONObject lesson(Backend b, JSONObject l) {
		return copy(l).fluentPut("cmtcount", String.valueOf(StartRoutes.cmts(b, "4", l.getString("lessonid"))));
	}

	/** A lesson with its sections in order, each with its step images. */
	static JSONObject lessonDetail(Backend b, String id) {
		JSONObject l = find(b.table("lessons"), "lessonid", id);
		if (l == null) {
			return error(1, "课程不存在");
		}
		JSONArray sections = new JSONArray();
		int count = 0;
		for (JSONObject s : sorted(where(b.table("lesson_sections"), "lessonid", id), "sectionid", true)) {
			JSONArray imgs = s.getJSONArray("img");
			count += imgs.size();
			sections.add(copy(s).fluentPut("piccount", imgs.size()));
		}
		JSONObject first = l.getJSONObject("imgs").getJSONObject("l");
		return ok(lesson(b, l).fluentPut("section", sections).fluentPut("imgcount", count).fluentPut("total_count", count)
				.fluentPut("shareurl", "http://${server}/pages/lesson-" + id).fluentPut("shareimg", first.getString("url")));
	}

	/** The open event that rewards comments on lessons, if there is one. */
	static JSONObject prize(Backend b) {
		JSONObject e = find(b.table("events"), "prize", "1");
		JSONObject d = new JSONObject().fluentPut("isavailable", e == null ? 0 : 1);
		if (e != null) {
			d.fluentPut("sucprompt", e.getString("sucprompt")).fluentPut("activityid", e.getString("newsid")).fluentPut("activityurl", e.getString("activity_url"));
		}
		return ok(d);
	}

	static List<JSONObject> lessonSearch(Backend b, Backend.Request r) {
		String kw = r.get("kw", "");
		if (r.get("last_tid", "").isEmpty()) {
			searched(b, "lesson", kw);
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject l : b.table("lessons")) {
			if (matches(l, kw, "title desc username")) {
				found.add(l);
			}
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject l : older(found, "lessonid", r.get("last_tid"), r.getInt("rn", 10))) {
			out.add(lesson(b, l));
		}
		return out;
	}

	static JSONObject zan(Backend b, Backend.Request r) {
		String id = r.get("newsid");
		if (find(b.table("articles"), "newsid", id) == null) {
			return error(1, "文章不存在");
		}
		for (JSONObject z : where(b.table("lecture_zans"), "newsid", id)) {
			if (r.uid.equals(z.getString("uid"))) {
				return error(2, "已经赞过了");
			}
		}
		b.table("lecture_zans").add(new JSONObject().fluentPut("newsid", id).fluentPut("uid", r.uid));
		return ok(null);
	}

	static List<JSONObject> articleSearch(Backend b, Backend.Request r) {
		String kw = r.get("keyword", "");
		if (r.getInt("pn", 0) == 0) {
			searched(b, "lecture", kw);
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : StartRoutes.articles(b, r, null, Integer.MAX_VALUE)) {
			if (matches(a, kw, "title keywords desc")) {
				found.add(a);
			}
		}
		return pageOf(found, r, 10);
	}

	static JSONArray userSearch(Backend b, Backend.Request r) {
		String name = r.get("sname", "");
		if (r.get("lastuid", "").isEmpty()) {
			searched(b, "user", name);
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject u : b.table("users")) {
			if (!name.isEmpty() && u.getString("sname").contains(name)) {
				found.add(u);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject u : older(found, "uid", r.get("lastuid"), r.getInt("rn", 10))) {
			out.add(user(b, u.getString("uid"), StartRoutes.USER).fluentPut("follow_type", StartRoutes.followType(b, r.uid, u.getString("uid"))));
		}
		return out;
	}

	/** Comments on one subject (2 group, 3 article, 4 lesson, 5 event), newest first, older than last_cid. */
	static List<JSONObject> comments(Backend b, Backend.Request r) {
		List<JSONObject> rows = where(where(b.table("cmts"), "subjecttype", r.get("subjecttype")), "subjectid", r.get("subjectid"));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : older(rows, "cid", r.get("last_cid"), 20)) {
			out.add(copy(c).fluentPutAll(user(b, c.getString("uid"), "sname avatar ukind ukind_verify featureflag"))
					.fluentPut("reply_sname", user(b, c.getString("reply_uid"), "sname").getString("sname")));
		}
		return out;
	}

	static JSONObject newComment(Backend b, Backend.Request r) {
		String uid = r.uid;
		if (find(b.table("users"), "uid", uid) == null) {
			return StartRoutes.login();
		}
		if (r.get("content", "").trim().isEmpty() && r.files.isEmpty() || r.get("subjectid", "").isEmpty()) {
			return error(1, "评论内容不能为空");
		}
		if (!GroupRoutes.mayPost(b, r, uid)) {
			return error(20002, "不在小组中");
		}
		String cid = b.newId();
		JSONObject c = new JSONObject().fluentPut("cid", cid).fluentPut("subjecttype", r.get("subjecttype")).fluentPut("subjectid", r.get("subjectid"))
				.fluentPut("uid", uid).fluentPut("content", r.get("content")).fluentPut("ctime", String.valueOf(System.currentTimeMillis() / 1000))
				.fluentPut("ctype", r.get("ctype", "0"));
		if (!r.get("reply_cid", "").isEmpty()) {
			c.fluentPut("reply_cid", r.get("reply_cid")).fluentPut("reply_uid", r.get("reply_uid"));
		}
		b.table("cmts").add(GroupRoutes.attach(b, r, c));
		return ok(new JSONObject().fluentPut("cid", cid).fluentPut("addcoincount", "0"));
	}

	static JSONObject event(Backend b, String id) {
		JSONObject e = find(b.table("events"), "newsid", id);
		if (e == null) {
			return error(1, "活动不存在");
		}
		return ok(new JSONObject().fluentPut("content", copy(e).fluentPut("cmtcount", String.valueOf(StartRoutes.cmts(b, "5", id)))));
	}

	private static final Pattern PAGE = Pattern.compile("(article|event)-(\\d+)");

	/** An article's or event's page; an article page tells its id, counts, title, share URL, summary and thumb in headers. */
	static Object page(Backend b, String name) throws Exception {
		Matcher m = PAGE.matcher(name);
		JSONObject row = !m.lookingAt() ? null : find(b.table(m.group(1).equals("article") ? "articles" : "events"), "newsid", m.group(2));
		if (row == null) {
			return error(404, "没有这个页面");
		}
		String title = row.getString("title"), desc = row.getString("desc");
		String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + desc + "</p></body></html>";
		Backend.Raw raw = new Backend.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		if (m.group(1).equals("article")) {
			String id = m.group(2);
			raw.headers.put("Id", id);
			raw.headers.put("Cmtcount", String.valueOf(StartRoutes.cmts(b, "3", id)));
			raw.headers.put("Supportcount", String.valueOf(where(b.table("lecture_zans"), "newsid", id).size()));
			raw.headers.put("Title", URLEncoder.encode(title, "UTF-8"));
			raw.headers.put("ShareUrl", b.url("pages/article-" + id));
			raw.headers.put("Desc", URLEncoder.encode(desc, "UTF-8"));
			raw.headers.put("Thumb", row.getString("thumb").replace("http://${server}/", b.url("")));
		}
		return raw;
	}
}
