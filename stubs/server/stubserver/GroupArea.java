// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Req;
import static stubserver.HospitalServer.find;
import static stubserver.HospitalServer.list;
import static stubserver.HospitalServer.message;
import static stubserver.HospitalServer.notLogin;
import static stubserver.HospitalServer.route;
import static stubserver.HospitalServer.routeUser;
import static stubserver.HospitalServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * MDT (multi-doctor) consultations in state "mdts", each kept in the detail screen's status:
 * 5 awaiting the patient's confirmation, 0 unpaid, 3 booked, 4 finished, -1 refused or cancelled
 * (the reason in remark). The list screen reads them as 3 matching, 4 waiting, 5 under way,
 * 10 finished, -1 with the remark. Also cancelling an unpaid consult or MDT order.
 */
class GroupArea {

	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register() {
		routeUser("mdt/mdt_getMdtInfo.action", GroupArea::mdtInfo);
		route("mdt/mdt_agreeMdt.action", GroupArea::agree);
		route("mdt/mdt_getPatientInfo.action", GroupArea::patientInfo);
		route("mdt/mdt_editPatientInfo.action", GroupArea::editPatientInfo);
		route("mdt/mdt_getPayInfo.action", GroupArea::payInfo);
		routeUser("mdt/mdt_payMdt.action", GroupArea::pay);
		route("mdt/mdt_myMdtList.action", GroupArea::myList);
		routeUser("mdt/mdt_getMdtConclusion.action", GroupArea::conclusion);
		route("mdt/mdt_scoring.action", GroupArea::scoring);
		routeUser("consult/consult_cancelPay.action", GroupArea::cancelPay);
	}

	/** The user for a call whose screen has no login check of its own. */
	private static JsonObject user(Req r) throws Fail {
		JsonObject u = r.user();
		if (u == null) {
			throw new Fail("登录失效请重新登录");
		}
		return u;
	}

	/** The user's MDT order named by mdtId. */
	private static JsonObject own(Req r, JsonObject u) throws Fail {
		JsonObject m = find("mdts", "id", String.valueOf(r.i("mdtId", -1)));
		if (m == null || !m.get("userId").getAsString().equals(u.get("userId").getAsString())) {
			throw new Fail("会诊不存在");
		}
		return m;
	}

	private static JsonArray doctors(JsonObject m) {
		JsonArray out = new JsonArray();
		for (JsonElement id : m.getAsJsonArray("doctorIds")) {
			JsonObject d = find("doctors", "id", id.getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("id", d.get("id").getAsString());
			o.add("name", d.get("realname"));
			o.add("departName", d.get("depart"));
			o.addProperty("type", d.get("type").getAsString());
			o.add("level", d.get("expertLevel"));
			o.add("hospitalName", d.get("hospitalName"));
			o.add("sub", d.get("sub"));
			o.add("icon", d.get("icon"));
			out.add(o);
		}
		return out;
	}

	static Object mdtInfo(Req r, JsonObject u) throws Fail {
		JsonObject m = own(r, u);
		JsonObject o = new JsonObject();
		o.add("doctorList", doctors(m));
		o.addProperty("id", m.get("id").getAsString());
		for (String k : new String[]{"isAgree", "isPaid", "startTime", "isSupply", "cost", "content", "status", "remark", "rid", "eid"}) {
			o.add(k, m.get(k));
		}
		return o;
	}

	/** status 1 agrees (on to payment, or booked if already paid), -1 refuses; only while awaiting confirmation. */
	static Object agree(Req r) throws Fail {
		JsonObject m = own(r, user(r));
		if (m.get("status").getAsInt() != 5) {
			throw new Fail("该会诊已处理");
		}
		int status = r.i("status", 0);
		if (status == 1) {
			m.addProperty("isAgree", 1);
			m.addProperty("status", m.get("isPaid").getAsBoolean() ? 3 : 0);
		} else if (status == -1) {
			m.addProperty("isAgree", 2);
			m.addProperty("status", -1);
			m.addProperty("remark", "您已拒绝本次会诊");
		} else {
			throw new Fail("参数错误");
		}
		return message("操作成功");
	}

	static Object patientInfo(Req r) throws Fail {
		JsonObject m = own(r, user(r));
		JsonObject o = new JsonObject();
		for (String k : new String[]{"isPaid", "patientName", "patientTel", "relativeName", "relativeTel", "content", "consultAtts", "mdtAtts"}) {
			o.add(k, m.get(k).deepCopy());
		}
		return o;
	}

	/** Stores the five fields and adds the sent pictures ([{"url":path}]) to the order's attachments. */
	static Object editPatientInfo(Req r) throws Fail {
		JsonObject m = own(r, user(r));
		int status = m.get("status").getAsInt();
		if (status == -1 || status == 4) {
			throw new Fail("该会诊已结束，不能修改资料");
		}
		String[] keys = {"patientName", "patientTel", "relativeName", "relativeTel", "content"};
		for (String k : keys) {
			if (r.p(k) == null || r.p(k).trim().isEmpty()) {
				throw new Fail("请填写完整的患者资料");
			}
		}
		JsonArray pictures;
		try {
			pictures = JsonParser.parseString(r.p("pictures") == null ? "[]" : r.p("pictures")).getAsJsonArray();
		} catch (Exception e) {
			throw new Fail("图片参数错误");
		}
		for (String k : keys) {
			m.addProperty(k, r.p(k).trim());
		}
		JsonArray atts = m.getAsJsonArray("mdtAtts");
		int next = 1;
		for (String k : new String[]{"consultAtts", "mdtAtts"}) {
			for (JsonElement a : m.getAsJsonArray(k)) {
				next = Math.max(next, a.getAsJsonObject().get("id").getAsInt() + 1);
			}
		}
		for (JsonElement p : pictures) {
			JsonObject a = new JsonObject();
			a.addProperty("id", String.valueOf(next++));
			a.add("path", p.getAsJsonObject().get("url"));
			atts.add(a);
		}
		m.addProperty("isSupply", true);
		return message("保存成功");
	}

	static Object payInfo(Req r) throws Fail {
		JsonObject m = own(r, user(r));
		JsonObject o = new JsonObject();
		o.add("cost", m.get("cost"));
		o.add("mdtId", m.get("id"));
		return o;
	}

	/**
	 * type 1: the Alipay order string; type 2: the WeChat parameterMap. Only an unpaid order is
	 * payable; it is marked paid by the provider's notification, which nothing here sends.
	 */
	static Object pay(Req r, JsonObject u) throws Exception {
		JsonObject m = own(r, u);
		if (m.get("isPaid").getAsBoolean() || m.get("status").getAsInt() != 0) {
			throw new Fail("该订单无需支付");
		}
		String tradeNo = "M" + String.format("%08d", m.get("id").getAsInt());
		m.addProperty("tradeNo", tradeNo);
		return DoctorsArea.payAnswer(r, tradeNo, "多学科会诊", m.get("cost").getAsDouble());
	}

	/** The list screen's status of an order. */
	private static int listStatus(JsonObject m) {
		switch (m.get("status").getAsInt()) {
			case 5:
			case 0:
				return 3;
			case 3:
				return LocalDateTime.parse(m.get("startTime").getAsString(), MINUTE).isAfter(LocalDateTime.now()) ? 4 : 5;
			case 4:
				return 10;
			default:
				return -1;
		}
	}

	/** The user's orders, newest id first, page (1-based) of limit. */
	static Object myList(Req r) throws Fail {
		JsonObject u = user(r);
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : list("mdts")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("userId").getAsString().equals(u.get("userId").getAsString())) {
				mine.add(0, m);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject m : DoctorsArea.pageOf(mine, r.i("page", 1), r.i("limit", 15))) {
			JsonObject d = find("doctors", "id", m.getAsJsonArray("doctorIds").get(0).getAsString());
			JsonObject o = new JsonObject();
			o.add("id", m.get("id"));
			o.addProperty("status", listStatus(m));
			o.add("startTime", m.get("startTime"));
			o.add("score", m.get("score"));
			o.add("level", m.get("level"));
			o.add("remark", m.get("remark"));
			o.add("doctorName", d.get("realname"));
			o.add("hospitalName", d.get("hospitalName"));
			out.add(o);
		}
		return rows(out);
	}

	static Object conclusion(Req r, JsonObject u) throws Fail {
		JsonObject m = own(r, u);
		if (m.get("status").getAsInt() != 4) {
			throw new Fail("会诊尚未结束");
		}
		JsonObject o = new JsonObject();
		o.add("conclusion", m.get("conclusion"));
		o.add("startTime", m.get("startTime"));
		o.add("endTime", m.get("endTime"));
		return o;
	}

	/** A finished order's score (0..5), once. */
	static Object scoring(Req r) throws Fail {
		JsonObject m = own(r, user(r));
		if (m.get("status").getAsInt() != 4) {
			throw new Fail("会诊尚未结束");
		}
		if (!m.get("score").isJsonNull()) {
			throw new Fail("您已评价过本次会诊");
		}
		int score = r.i("score", -1);
		if (score < 0 || score > 5) {
			throw new Fail("请选择评分");
		}
		m.addProperty("score", String.valueOf(score));
		return message("评价成功");
	}

	/** Cancels an unpaid order: type 1 a consult (state "consults"), type 2 an MDT order. */
	static Object cancelPay(Req r, JsonObject u) throws Fail {
		String key = r.i("type", 1) == 2 ? "mdts" : "consults";
		JsonObject o = find(key, "id", String.valueOf(r.i("id", -1)));
		if (o == null || !o.get("userId").getAsString().equals(u.get("userId").getAsString())) {
			throw new Fail("订单不存在");
		}
		if (o.get("isPaid").getAsBoolean() || o.get("status").getAsInt() != 0) {
			throw new Fail("该订单不能取消");
		}
		o.addProperty("status", -1);
		o.addProperty("remark", "订单已取消");
		return message("订单已取消");
	}
}
