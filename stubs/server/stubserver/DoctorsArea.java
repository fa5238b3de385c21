// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Req;
import static stubserver.HospitalServer.digits;
import static stubserver.HospitalServer.find;
import static stubserver.HospitalServer.list;
import static stubserver.HospitalServer.nextId;
import static stubserver.HospitalServer.notLogin;
import static stubserver.HospitalServer.route;
import static stubserver.HospitalServer.routeUser;
import static stubserver.HospitalServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Doctors and hospitals: lists with filters, departments, levels, a doctor's profile, reviews and
 * slots; booking a slot (an unpaid consult in state "consults"), its pay info and pay orders; the
 * user's patients.
 */
class DoctorsArea {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register() {
		route("consult/consult_getDoctorList.action", r -> doctorList(r, "subId"));
		route("consult/consult_getDoctorListForMore.action", r -> r.user() == null ? notLogin() : doctorList(r, "subspecialtyId"));
		route("consult/consult_getDeptInfo.action", DoctorsArea::deptInfo);
		route("consult/consult_getDoctorLevel.action", r -> rows(list("levels").deepCopy()));
		route("area/area_searchHospital.action", DoctorsArea::searchHospital);
		route("consult/consult_getDoctorInfo.action", DoctorsArea::doctorInfo);
		route("consult/consult_getDoctorEvaluate.action", DoctorsArea::doctorEvaluate);
		route("consult/consult_getScheduleInfo.action", DoctorsArea::scheduleInfo);
		routeUser("consult/consult_addConsult.action", DoctorsArea::addConsult);
		routeUser("consult/consult_getPayInfo.action", DoctorsArea::payInfo);
		routeUser("consult/consult_payConsult.action", DoctorsArea::payConsult);
		routeUser("user/user_getPatientInfoList.action", DoctorsArea::patientInfoList);
	}

	/** Page (1-based) of limit rows. */
	static List<JsonObject> pageOf(List<JsonObject> all, int page, int limit) {
		if (page < 1) {
			page = 1;
		}
		if (limit < 1) {
			limit = 15;
		}
		int from = Math.min(all.size(), (page - 1) * limit);
		return all.subList(from, Math.min(all.size(), from + limit));
	}

	/** The doctor whose userId, or else whose id, reads as value. */
	static JsonObject doctor(String value) {
		if (value == null) {
			return null;
		}
		JsonObject d = find("doctors", "userId", value.trim());
		return d != null ? d : find("doctors", "id", value.trim());
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.add(k, from.get(k));
		}
		return o;
	}

	/** A doctor as MDoctor reads it (id as a string). */
	private static JsonObject doctorRow(JsonObject d) {
		JsonObject o = copy(d, "userId", "realname", "icon", "depart", "sub", "hospitalName", "expertLevel", "skilled",
				"consultFee", "isFree", "online", "type", "waitNum", "tel", "academic", "position", "assignment", "intro",
				"introduction", "searchAchievements", "hospitalId", "deptId", "subId", "levelId");
		o.addProperty("id", d.get("id").getAsString());
		return o;
	}

	/** A filter value: -1, empty or absent means all. */
	private static boolean matches(Req r, String param, JsonObject d, String field) {
		int v = r.i(param, -1);
		return v == -1 || d.get(field).getAsInt() == v;
	}

	/** Doctors filtered by hospitalId, deptId, sub-specialty (under subKey) and levelId, page by page. */
	static Object doctorList(Req r, String subKey) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : list("doctors")) {
			JsonObject d = e.getAsJsonObject();
			if (matches(r, "hospitalId", d, "hospitalId") && matches(r, "deptId", d, "deptId") && matches(r, subKey, d, "subId")
					&& matches(r, "levelId", d, "levelId")) {
				hits.add(d);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject d : pageOf(hits, r.i("page", 1), r.i("limit", 15))) {
			out.add(doctorRow(d));
		}
		JsonObject result = rows(out);
		JsonObject h = find("hospitals", "id", String.valueOf(r.i("hospitalId", -1)));
		if (h != null) {
			result.add("name", h.get("name"));
			result.add("hospitalId", h.get("id"));
		}
		return result;
	}

	static Object deptInfo(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list("departments")) {
			out.add(copy(e.getAsJsonObject(), "deptId", "deptName", "subList"));
		}
		return rows(out);
	}

	/** Hospitals whose name contains key (all for an empty key). */
	static Object searchHospital(Req r) {
		String key = r.p("key") == null ? "" : r.p("key").trim();
		JsonArray out = new JsonArray();
		for (JsonElement e : list("hospitals")) {
			JsonObject h = e.getAsJsonObject();
			if (h.get("name").getAsString().contains(key)) {
				out.add(copy(h, "id", "code", "name"));
			}
		}
		return rows(out);
	}

	/** The doctor's reviews, newest first. */
	private static List<JsonObject> reviews(JsonObject d) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("evaluate")) {
			all.add(e.getAsJsonObject());
		}
		Collections.sort(all, (a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
		return all;
	}

	private static JsonArray review(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject o : rows) {
			out.add(copy(o, "id", "name", "score", "content", "createTime"));
		}
		return out;
	}

	private static JsonArray slots(JsonObject d) {
		JsonArray out = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("schedule")) {
			out.add(copy(e.getAsJsonObject(), "id", "date", "weekday", "type", "start", "end", "num", "total"));
		}
		return out;
	}

	/** The fields both doctor answers share; userId as a number, as the models read it. */
	private static JsonObject profile(JsonObject d) {
		JsonObject o = doctorRow(d);
		o.addProperty("userId", d.get("userId").getAsInt());
		o.add("departIds", d.get("deptId"));
		o.add("isExpert", d.get("isExpert"));
		return o;
	}

	/** The profile by id (or userId): the first three reviews and the slots. */
	static Object doctorInfo(Req r) throws Fail {
		JsonObject d = r.p("id") == null ? null : find("doctors", "id", r.p("id").trim());
		if (d == null) {
			d = doctor(r.p("id"));
		}
		if (d == null) {
			throw new Fail("医生不存在");
		}
		JsonObject o = profile(d);
		List<JsonObject> all = reviews(d);
		double sum = 0;
		for (JsonObject e : all) {
			sum += e.get("score").getAsDouble();
		}
		// the stored aggregates (as the home page shows them), else the reviews' own
		o.addProperty("scoreNum", d.has("scoreNum") ? d.get("scoreNum").getAsInt() : all.size());
		o.addProperty("avgScore", d.has("avgScore") ? d.get("avgScore").getAsDouble()
				: all.isEmpty() ? 0 : Math.round(sum * 10 / all.size()) / 10.0);
		o.add("evaluate", review(pageOf(all, 1, 3)));
		o.add("schedule", slots(d));
		return o;
	}

	/** Reviews of the doctor (id = userId or id), page by page. */
	static Object doctorEvaluate(Req r) throws Fail {
		JsonObject d = doctor(r.p("id"));
		if (d == null) {
			throw new Fail("医生不存在");
		}
		JsonObject o = new JsonObject();
		o.add("evaluate", review(pageOf(reviews(d), r.i("page", 1), r.i("limit", 15))));
		return o;
	}

	/** The doctor's slots; userStatus 0 with a remark when the user's profile is incomplete. Without a token: a visitor's view. */
	static Object scheduleInfo(Req r) throws Fail {
		JsonObject u = r.user();
		if (u == null && r.p("token") != null) {
			return notLogin();
		}
		JsonObject d = doctor(r.p("id"));
		if (d == null) {
			throw new Fail("医生不存在");
		}
		JsonObject o = profile(d);
		boolean complete = u == null || u.getAsJsonObject("profile").get("hasInfo").getAsInt() == 1;
		o.addProperty("userStatus", complete ? 1 : 0);
		o.addProperty("remark", complete ? "" : "您的个人资料还不完整，挂号前请先到“我的”中完善个人信息。");
		o.add("schedule", slots(d));
		return o;
	}

	/**
	 * Books slot id of doctor docId (userId or id) for the user's own record or patientId: takes one
	 * place, stores an unpaid consult (status 0) with the doctor's fee.
	 */
	static Object addConsult(Req r, JsonObject u) throws Fail {
		String userId = u.get("userId").getAsString();
		JsonObject d = doctor(r.p("docId"));
		if (d == null) {
			throw new Fail("医生不存在");
		}
		JsonObject slot = null;
		for (JsonElement e : d.getAsJsonArray("schedule")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(String.valueOf(r.p("id")).trim())) {
				slot = e.getAsJsonObject();
			}
		}
		if (slot == null) {
			throw new Fail("该排班不存在");
		}
		if (slot.get("num").getAsInt() <= 0) {
			throw new Fail("该时段已约满，请选择其他时段");
		}
		int patientId = u.getAsJsonObject("profile").get("patientId").getAsInt();
		if (r.p("patientId") != null && !r.p("patientId").trim().isEmpty()) {
			JsonObject p = find("patients", "patientId", r.p("patientId").trim());
			if (p == null || !p.get("userId").getAsString().equals(userId)) {
				throw new Fail("就诊人不存在");
			}
			patientId = p.get("patientId").getAsInt();
		}
		slot.addProperty("num", slot.get("num").getAsInt() - 1);
		String date = slot.get("date").getAsString();
		JsonObject c = new JsonObject();
		int id = nextId("consults", "id");
		c.addProperty("id", id);
		c.addProperty("userId", userId);
		c.add("doctorId", d.get("id"));
		c.add("docUserId", d.get("userId"));
		c.addProperty("patientId", patientId);
		c.add("scheduleId", slot.get("id"));
		c.add("type", slot.get("type"));
		c.addProperty("isFirstVisit", r.p("isFirstVisit") == null ? "1" : r.p("isFirstVisit"));
		c.addProperty("status", 0);
		c.addProperty("isPaid", false);
		c.add("cost", d.get("consultFee"));
		c.addProperty("checkResult", 0);
		c.addProperty("createTime", LocalDateTime.now().format(TIME));
		c.addProperty("bookTime", date + " " + slot.get("start").getAsString());
		c.addProperty("expiryTime", date + " " + slot.get("end").getAsString());
		c.add("start", slot.get("start"));
		c.add("end", slot.get("end"));
		c.addProperty("remark", "");
		for (String k : new String[]{"rid", "eid", "mid", "etreatmentStatus", "eprescribingStatus"}) {
			c.addProperty(k, 0);
		}
		if (r.p("authEmr") != null) {
			c.addProperty("authEmr", r.p("authEmr"));
			c.addProperty("authMedicalImage", r.p("authMedicalImage"));
		}
		c.add("records", new JsonArray());
		c.add("prescribing", JsonNull.INSTANCE);
		c.add("evaluation", JsonNull.INSTANCE);
		list("consults").add(c);
		JsonObject o = new JsonObject();
		o.addProperty("consultId", id);
		o.addProperty("message", "预约成功，请尽快支付");
		return o;
	}

	/** The user's consult consultId, or a refusal. */
	private static JsonObject ownConsult(Req r, JsonObject u) throws Fail {
		JsonObject c = find("consults", "id", String.valueOf(r.i("consultId", -1)));
		if (c == null || !c.get("userId").getAsString().equals(u.get("userId").getAsString())) {
			throw new Fail("订单不存在");
		}
		return c;
	}

	static Object payInfo(Req r, JsonObject u) throws Fail {
		JsonObject c = ownConsult(r, u);
		JsonObject o = new JsonObject();
		o.add("consultId", c.get("id"));
		o.add("cost", c.get("cost"));
		return o;
	}

	/** type 1: the Alipay order string of the consult; type 2: the WeChat parameterMap. */
	static Object payConsult(Req r, JsonObject u) throws Exception {
		JsonObject c = ownConsult(r, u);
		if (c.get("isPaid").getAsBoolean() || c.get("status").getAsInt() != 0) {
			throw new Fail("该订单无需支付");
		}
		JsonObject d = find("doctors", "id", c.get("doctorId").getAsString());
		String tradeNo = "C" + String.format("%08d", c.get("id").getAsInt());
		return payAnswer(r, tradeNo, "在线问诊-" + d.get("realname").getAsString(), c.get("cost").getAsDouble());
	}

	/** The provider's answer for an order: type 1 the Alipay order string, type 2 the WeChat parameterMap. */
	static Object payAnswer(Req r, String tradeNo, String subject, double cost) throws Exception {
		if (r.i("type", 1) == 2) {
			Map<String, String> m = new TreeMap<>();
			m.put("appid", "YOUR_WECHAT_APP_ID");
			m.put("partnerid", "1900000109");
			// WeChat Pay hands out prepayid from its unified-order call; this stub makes one
			// locally from the clock and the trade number and asks nothing of WeChat.
			m.put("prepayid", "wx" + System.currentTimeMillis() + tradeNo);
			m.put("package", "Sign=WXPay");
			m.put("noncestr", digits(16));
			m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder b = new StringBuilder();
			for (Map.Entry<String, String> e : m.entrySet()) {
				b.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			StringBuilder sign = new StringBuilder();
			// WeChat Pay signs the ASCII-sorted key=value pairs (the TreeMap order here) followed
			// by key= and the merchant's API key, as uppercase MD5 hex; this stub appends a fixed
			// text in place of that key.
			for (byte x : MessageDigest.getInstance("MD5").digest(b.append("key=stub").toString().getBytes(StandardCharsets.UTF_8))) {
				sign.append(String.format("%02X", x));
			}
			m.put("sign", sign.toString());
			JsonObject map = new JsonObject();
			for (Map.Entry<String, String> e : m.entrySet()) {
				map.addProperty(e.getKey(), e.getValue());
			}
			JsonObject o = new JsonObject();
			o.add("parameterMap", map);
			return o;
		}
		JsonObject biz = new JsonObject();
		biz.addProperty("out_trade_no", tradeNo);
		biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
		biz.addProperty("subject", subject);
		biz.addProperty("total_amount", String.format("%.2f", cost));
		Map<String, String> m = new TreeMap<>();
		m.put("app_id", "2021000000000000");
		m.put("biz_content", biz.toString());
		m.put("charset", "utf-8");
		m.put("method", "alipay.trade.app.pay");
		m.put("sign_type", "RSA2");
		m.put("timestamp", LocalDateTime.now().format(TIME));
		m.put("version", "1.0");
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) {
			b.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
		}
		// With sign_type RSA2, Alipay expects an RSA signature with SHA-256, made with the app's
		// private key over the sorted, unencoded pairs; this stub takes a bare SHA-256 digest of
		// the URL-encoded string and uses no key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(b.toString().getBytes(StandardCharsets.UTF_8));
		b.append("sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(digest), "UTF-8"));
		return new JsonPrimitive(b.toString());
	}

	/** The user's patients. */
	static Object patientInfoList(Req r, JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list("patients")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("userId").getAsString().equals(u.get("userId").getAsString())) {
				out.add(copy(p, "patientId", "age", "name", "sex", "birth", "nation", "tel", "relativeTel", "marriage",
						"career", "birthplace", "relativeName"));
			}
		}
		return rows(out);
	}
}
