// Stand-in for the app's backend: accounts (SMS codes, register, log-in by phone or sign-in service, profile, avatar, passwords).
package standin.backend;

import static standin.backend.Backend.error;
import static standin.backend.Backend.ok;
import static standin.backend.StartRoutes.find;
import static standin.backend.StartRoutes.login;
import static standin.backend.StartRoutes.where;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

final class AccountRoutes {
	static final int DAILY_COINS = 2;
	static final String[] PROFESSIONS = { "高三", "高二", "高一", "初中", "大学", "老师", "其他" };
	static final String[] PROVINCES = { "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
			"湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门" };
	private static final Random RANDOM = new Random();

	private AccountRoutes() {
	}

	static void install(Backend b) {
		b.on("sms/send", r -> sendSms(b, r));
		b.on("user/register", r -> register(b, r));
		b.on("user/normal_login", r -> normalLogin(b, r));
		b.on("user/third_part_login", r -> thirdPartLogin(b, r));
		b.on("user/get_info", r -> r.uid == null && !r.get("uid", "").isEmpty() ? denied(r) : r.get("se_id", r.get("uid", "")).isEmpty() ? error(807, "用户不存在") : PeopleRoutes.userInfo(b, r.get("se_id", r.get("uid")), r.uid));
		b.on("user/modify_user_info", r -> modify(b, r));
		b.on("upload/user_pic", r -> picture(b, r.files.get("file")));
		b.on("user/verify_forgot_pass", r -> checkCode(b, r, false));
		b.on("user/rewrite_pass", r -> rewritePass(b, r));
		b.on("user/reset_pass", r -> resetPass(b, r));
	}

	/** 10003 when no session is sent, 10005 when the session sent is one the server does not hold (expired, or from before a restart). */
	static JSONObject denied(Backend.Request r) {
		return r.get("token", "").isEmpty() ? login() : error(10005, "登录过期");
	}

	/** Plays the SMS gateway: keeps a fresh six-digit code for the phone, read back by Backend.smsCode(phone). */
	static JSONObject sendSms(Backend b, Backend.Request r) {
		String phone = r.get("umobile", "");
		if (!phone.matches("1[3-9]\\d{9}")) {
			return error(10020, "手机号码格式错误");
		}
		b.smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
		return ok(null);
	}

	static JSONObject register(Backend b, Backend.Request r) {
		String phone = r.get("umobile", "");
		JSONObject wrong = codeError(b, phone, r.get("captcha"));
		if (wrong != null) {
			return wrong;
		}
		if (find(b.table("users"), "umobile", phone) != null) {
			return error(803, "用户已存在");
		}
		b.smsCodes.remove(phone);
		JSONObject u = newUser(b, phone.substring(0, 3) + "****" + phone.substring(7), "").fluentPut("umobile", phone)
				.fluentPut("password", r.get("password")).fluentPut("fresh", true);
		return ok(new JSONObject().fluentPut("uid", u.getLongValue("uid")));
	}

	static JSONObject newUser(Backend b, String sname, String avatar) {
		JSONObject u = new JSONObject().fluentPut("uid", b.newId()).fluentPut("sname", sname).fluentPut("avatar", avatar).fluentPut("intro", "")
				.fluentPut("ukind", 0).fluentPut("ukind_verify", 0).fluentPut("featureflag", 0).fluentPut("coin", 0);
		b.table("users").add(u);
		return u;
	}

	static JSONObject normalLogin(Backend b, Backend.Request r) {
		JSONObject u = find(b.table("users"), "umobile", r.get("umobile"));
		if (u == null) {
			return error(807, "手机号不存在");
		}
		if (!r.get("password", "").equals(u.getString("password"))) {
			return error(802, "密码错误");
		}
		return ok(session(b, u));
	}

	/** Signs in the account kept for the service's user (the WeChat unionid, else the service's id), creating it on first use. */
	static JSONObject thirdPartLogin(Backend b, Backend.Request r) {
		String type = r.get("oauth_type", ""), key = "weixin".equals(type) ? r.get("unionid", r.get("oauth_key")) : r.get("oauth_key");
		if (key == null || type.isEmpty()) {
			return error(10001, "授权信息不完整");
		}
		JSONObject u = find(where(b.table("users"), "oauth_type", type), "oauth_key", key);
		if (u == null) {
			u = newUser(b, r.get("sname", type), r.get("avatar", "")).fluentPut("oauth_type", type).fluentPut("oauth_key", key);
		}
		return ok(session(b, u));
	}

	/** A new token for the user, the first log-in of a day earning coins; answered with the profile. */
	static JSONObject session(Backend b, JSONObject u) {
		String token = UUID.randomUUID().toString().replace("-", ""), today = LocalDate.now().toString();
		b.session(token, u.getString("uid"));
		u.remove("fresh");
		int coins = today.equals(u.getString("login_day")) ? 0 : DAILY_COINS;
		u.put("login_day", today);
		u.put("coin", u.getIntValue("coin") + coins);
		return PeopleRoutes.userInfo(b, u.getString("uid"), u.getString("uid")).getJSONObject("data").fluentPut("token", token).fluentPut("addcoincount", String.valueOf(coins));
	}

	/** A just-registered user who has not logged in yet, who may still fill in the profile. */
	static JSONObject fresh(Backend b, String uid) {
		JSONObject u = find(b.table("users"), "uid", uid);
		return u != null && u.getBooleanValue("fresh") ? u : null;
	}

	/** Changes the fields sent; a nickname must be unique. */
	static JSONObject modify(Backend b, Backend.Request r) {
		JSONObject u = r.uid != null ? find(b.table("users"), "uid", r.uid) : fresh(b, r.get("uid"));
		if (u == null) {
			return denied(r);
		}
		String sname = r.get("sname");
		for (JSONObject other : where(b.table("users"), "sname", sname)) {
			if (other != u) {
				return error(805, "昵称已存在");
			}
		}
		for (String k : "sname school intro genderid".split(" ")) {
			if (r.get(k) != null) {
				u.put(k, r.get(k));
			}
		}
		if (r.get("genderid") != null) {
			u.put("gender", "1".equals(r.get("genderid")) ? "女" : "男");
		}
		int profession = r.getInt("professionid", -1), province = r.getInt("provinceid", -1);
		if (profession >= 0 && profession < PROFESSIONS.length) {
			u.fluentPut("professionid", String.valueOf(profession)).put("profession", PROFESSIONS[profession]);
		}
		if (province >= 0 && province < PROVINCES.length) {
			u.fluentPut("provinceid", String.valueOf(province)).fluentPut("province", PROVINCES[province]).put("city", PROVINCES[province]);
		}
		if (r.get("avatar") != null) {
			u.put("avatar", JSON.parseObject(r.get("avatar")).getJSONObject("img").getJSONObject("n").getString("url"));
		}
		return ok(null);
	}

	/** Keeps the uploaded avatar; the small and normal sizes are the same file. */
	static JSONObject picture(Backend b, byte[] data) throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			return error(10002, "图片格式错误");
		}
		JSONObject size = new JSONObject().fluentPut("url", b.keep(data, "jpg")).fluentPut("w", image.getWidth()).fluentPut("h", image.getHeight());
		return ok(new JSONObject().fluentPut("img", new JSONObject().fluentPut("s", size).fluentPut("n", size)));
	}

	static JSONObject codeError(Backend b, String phone, String captcha) {
		String code = b.smsCode(phone);
		return code == null ? error(10014, "验证码已过期") : code.equals(captcha) ? null : error(10013, "验证码错误");
	}

	static JSONObject checkCode(Backend b, Backend.Request r, boolean use) {
		String phone = r.get("umobile", "");
		if (find(b.table("users"), "umobile", phone) == null) {
			return error(807, "用户手机号不存在");
		}
		JSONObject wrong = codeError(b, phone, r.get("captcha"));
		if (wrong == null && use) {
			b.smsCodes.remove(phone);
		}
		return wrong == null ? ok(null) : wrong;
	}

	static JSONObject rewritePass(Backend b, Backend.Request r) {
		JSONObject checked = checkCode(b, r, true);
		if (checked.getIntValue("errno") == 0) {
			find(b.table("users"), "umobile", r.get("umobile")).put("password", r.get("password"));
		}
		return checked;
	}

	static JSONObject resetPass(Backend b, Backend.Request r) {
		JSONObject u = find(b.table("users"), "uid", r.uid);
		if (u == null) {
			return denied(r);
		}
		if (!r.get("oldpwd", "").equals(u.getString("password"))) {
			return error(802, "原密码错误");
		}
		u.put("password", r.get("newpwd"));
		return ok(null);
	}
}
