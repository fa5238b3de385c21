// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Raw;
import static stubserver.HospitalServer.Req;
import static stubserver.HospitalServer.captchaPng;
import static stubserver.HospitalServer.digits;
import static stubserver.HospitalServer.find;
import static stubserver.HospitalServer.issueToken;
import static stubserver.HospitalServer.list;
import static stubserver.HospitalServer.message;
import static stubserver.HospitalServer.newCaptcha;
import static stubserver.HospitalServer.nextId;
import static stubserver.HospitalServer.notLogin;
import static stubserver.HospitalServer.route;
import static stubserver.HospitalServer.routeUser;
import static stubserver.HospitalServer.state;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

/** Account: login with captcha after 3 failures, SMS codes, register/reset, change mobile and password. */
class AccountArea {

	private static final String CAPTCHA_URL = "/healthy/user/getAuthenticodeById.action";
	private static int captchaCount;

	static void register() {
		route("user/user_dologin.action", AccountArea::login);
		route("user/getAuthenticodeById.action", AccountArea::captchaImage);
		route("user/user_getAuthenticodeRandom.action", AccountArea::captchaRandom);
		route("user/user_getPhoneCode.action", AccountArea::phoneCode);
		route("user/user_addUser.action", AccountArea::addUser);
		routeUser("user/user_changeMobile.action", AccountArea::changeMobile);
		routeUser("user/user_changePassword.action", AccountArea::changePassword);
	}

	private static JsonObject map(String key) {
		return state().getAsJsonObject(key);
	}

	private static String get(String mapKey, String key) {
		JsonElement e = map(mapKey).get(key);
		return e == null ? null : e.getAsString();
	}

	static Object login(Req r) throws Fail {
		String mobile = r.p("mobile");
		String password = r.p("password");
		String code = r.p("authenticode");
		JsonObject u = mobile == null ? null : find("users", "mobile", mobile);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		int failures = map("loginFailures").has(mobile) ? map("loginFailures").get(mobile).getAsInt() : 0;
		if (failures >= 3) {
			String expected = get("captchas", mobile);
			if (code == null || code.trim().isEmpty()) {
				return askCaptcha(mobile, "请输入验证码");
			}
			if (expected == null || !expected.equalsIgnoreCase(code.trim())) {
				return askCaptcha(mobile, "验证码错误");
			}
		}
		if (!u.get("password").getAsString().equals(password)) {
			failures++;
			map("loginFailures").addProperty(mobile, failures);
			if (failures >= 3) {
				return askCaptcha(mobile, "密码错误，请输入验证码");
			}
			throw new Fail("密码错误");
		}
		map("loginFailures").remove(mobile);
		map("captchas").remove(mobile);
		JsonObject o = new JsonObject();
		o.addProperty("token", issueToken(u.get("userId").getAsString()));
		for (String k : new String[]{"userId", "authenticationFlag", "icon", "name", "kefu", "userKind", "sex"}) {
			o.add(k, u.get(k));
		}
		return o;
	}

	/** A new captcha for the phone; the url differs each time so no cached picture is shown. */
	private static JsonObject askCaptcha(String mobile, String text) {
		newCaptcha(mobile);
		JsonObject o = new JsonObject();
		o.addProperty("authenticodeUrl", CAPTCHA_URL + "?mobile=" + mobile + "&r=" + (++captchaCount));
		o.addProperty("message", text);
		return o;
	}

	/** The captcha picture for ?uuid= or ?mobile= (a plain ?mobile= request, the refresh button, makes a new one). */
	static Object captchaImage(Req r) throws Exception {
		String key = r.p("uuid") != null ? r.p("uuid") : r.p("mobile");
		if (key == null) {
			throw new Fail("参数错误");
		}
		String text = get("captchas", key);
		if (text == null || (r.p("uuid") == null && r.p("r") == null)) {
			text = newCaptcha(key);
		}
		return new Raw(captchaPng(text), "image/png");
	}

	static Object captchaRandom(Req r) {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		newCaptcha(uuid);
		JsonObject o = new JsonObject();
		o.addProperty("authenticodeUrl", CAPTCHA_URL + "?uuid=" + uuid);
		o.addProperty("uuid", uuid);
		return o;
	}

	/** Keeps a 6-digit code for the phone. type 1 register, 2 change mobile, 3 forgot password. */
	static Object phoneCode(Req r) throws Fail {
		String mobile = r.p("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		String uuid = r.p("uuid");
		if (uuid != null && !uuid.isEmpty()) {
			String expected = get("captchas", uuid);
			String typed = r.p("authenticode");
			if (expected == null || typed == null || !expected.equalsIgnoreCase(typed.trim())) {
				throw new Fail("图形验证码错误");
			}
		}
		JsonObject u = find("users", "mobile", mobile);
		String type = r.p("type");
		if ("1".equals(type) && u != null) {
			throw new Fail("该手机号已注册，请直接登录");
		}
		if ("2".equals(type) && u != null) {
			throw new Fail("该手机号已被其他账号使用");
		}
		if ("3".equals(type) && u == null) {
			throw new Fail("该手机号未注册");
		}
		String code = digits(6);
		map("smsCodes").addProperty(mobile, code);
		System.out.println("[server] SMS to " + mobile + ": 您的验证码是" + code);
		JsonObject o = new JsonObject();
		o.addProperty("mobile", mobile);
		if (u != null) {
			o.add("userId", u.get("userId"));
		} else if ("1".equals(type)) {
			String id = String.valueOf(Math.max(nextId("users", "userId"), nextIdOfPending()));
			map("pendingUsers").addProperty(id, mobile);
			o.addProperty("userId", id);
		}
		return o;
	}

	private static int nextIdOfPending() {
		int max = 0;
		for (String id : map("pendingUsers").keySet()) {
			try {
				max = Math.max(max, Integer.parseInt(id));
			} catch (NumberFormatException ignored) {
			}
		}
		return max + 1;
	}

	private static void checkSms(String mobile, String code) throws Fail {
		String expected = get("smsCodes", mobile);
		if (expected == null || code == null || !expected.equals(code.trim())) {
			throw new Fail("短信验证码错误");
		}
		map("smsCodes").remove(mobile);
	}

	private static void checkPassword(String password, String confirm) throws Fail {
		if (password == null || password.length() < 6 || password.length() > 16) {
			throw new Fail("密码长度为6-16位");
		}
		if (confirm != null && !confirm.equals(password)) {
			throw new Fail("两次输入的密码不一致");
		}
	}

	/** type 0 registers the phone behind userId (the id from user_getPhoneCode, or the phone); type 1 resets its password. */
	static Object addUser(Req r) throws Fail {
		String userId = r.p("userId");
		if (userId == null || userId.isEmpty()) {
			throw new Fail("用户不存在");
		}
		JsonObject u = find("users", "userId", userId);
		String mobile = u != null ? u.get("mobile").getAsString() : get("pendingUsers", userId);
		if (mobile == null && userId.matches("1\\d{10}")) {
			mobile = userId;
		}
		if (mobile == null) {
			throw new Fail("用户不存在");
		}
		checkPassword(r.p("password"), r.p("confirmPassword"));
		JsonObject owner = find("users", "mobile", mobile);
		if (r.i("type", 0) == 1) {
			if (owner == null) {
				throw new Fail("该手机号未注册");
			}
			checkSms(mobile, r.p("verificationCode"));
			owner.addProperty("password", r.p("password"));
			map("loginFailures").remove(mobile);
			u = owner;
		} else {
			if (owner != null || u != null) {
				throw new Fail("该手机号已注册，请直接登录");
			}
			checkSms(mobile, r.p("verificationCode"));
			u = newUser(userId, mobile, r.p("password"));
			map("pendingUsers").remove(userId);
		}
		JsonObject o = new JsonObject();
		o.addProperty("token", issueToken(u.get("userId").getAsString()));
		o.addProperty("mobile", mobile);
		return o;
	}

	private static JsonObject newUser(String userId, String mobile, String password) {
		String name = "用户" + mobile.substring(mobile.length() - 4);
		JsonObject u = new JsonObject();
		u.addProperty("userId", userId);
		u.addProperty("mobile", mobile);
		u.addProperty("password", password);
		u.addProperty("name", name);
		u.addProperty("icon", "");
		u.addProperty("sex", 0);
		u.addProperty("authenticationFlag", 0);
		u.addProperty("kefu", 0);
		u.addProperty("userKind", 1);
		JsonObject flags = new JsonObject();
		for (String k : new String[]{"receiveMessageFlag", "followUpMessageFlag", "messageFlag", "isNotice2", "isNotice3"}) {
			flags.addProperty(k, "1");
		}
		u.add("flags", flags);
		JsonObject p = new JsonObject();
		p.addProperty("patientId", Math.max(nextId("patients", "patientId"), nextProfileId()));
		p.addProperty("name", name);
		for (String k : new String[]{"sex", "nation", "birthplace", "birth", "idCard", "liveplace", "bloodType", "skin"}) {
			p.addProperty(k, "");
		}
		p.addProperty("height", 0.0);
		p.addProperty("weight", 0.0);
		p.addProperty("hasInfo", 0);
		p.addProperty("age", 0);
		p.addProperty("tel", mobile);
		u.add("profile", p);
		list("users").add(u);
		return u;
	}

	private static int nextProfileId() {
		int max = 0;
		for (JsonElement e : list("users")) {
			max = Math.max(max, e.getAsJsonObject().getAsJsonObject("profile").get("patientId").getAsInt());
		}
		return max + 1;
	}

	static Object changeMobile(Req r, JsonObject u) throws Fail {
		String mobile = r.p("newMobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		if (find("users", "mobile", mobile) != null) {
			throw new Fail("该手机号已被其他账号使用");
		}
		checkSms(mobile, r.p("verificationCode"));
		u.addProperty("mobile", mobile);
		return message("修改成功");
	}

	/** The result reads "true" on success, as SetupService.ChangePassword expects. */
	static Object changePassword(Req r, JsonObject u) throws Fail {
		if (!u.get("password").getAsString().equals(r.p("password"))) {
			throw new Fail("原密码错误");
		}
		checkPassword(r.p("newPassword"), null);
		u.addProperty("password", r.p("newPassword"));
		return new JsonPrimitive(true);
	}
}
