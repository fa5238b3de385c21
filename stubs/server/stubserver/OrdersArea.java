// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Req;
import static stubserver.HospitalServer.find;
import static stubserver.HospitalServer.list;
import static stubserver.HospitalServer.message;
import static stubserver.HospitalServer.notLogin;
import static stubserver.HospitalServer.routeUser;
import static stubserver.HospitalServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My orders: the user's consults (type 1, state "consults") and MDT orders (type 2, state "mdts")
 * with the order status the screens map (-1 cancelled, 0 unpaid, 1 under review, 2 rejected,
 * 3 booked, 4 finished, 5 awaiting confirmation); a finished order's doctor card; its evaluation,
 * stored once per order (a consult's also becomes a review of its doctor). Cancelling an unpaid
 * order is GroupArea.cancelPay.
 */
class OrdersArea {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register() {
		routeUser("consult/consult_getConsultMdtList.action", OrdersArea::orderList);
		routeUser("consult/consult_getConsultMdtDetail.action", OrdersArea::orderDetail);
		routeUser("consult/consult_getEvaluate.action", OrdersArea::getEvaluate);
		routeUser("consult/consult_evaluate.action", OrdersArea::evaluate);
	}

	/** The order status of a stored order: an open consult chat (6) is a booked order. */
	private static int status(JsonObject o) {
		int s = o.get("status").getAsInt();
		return s == 6 ? 3 : s;
	}

	private static String key(Req r) {
		return r.i("type", 1) == 2 ? "mdts" : "consults";
	}

	/** The user's order id of type (1 consult, 2 MDT), or a refusal. */
	private static JsonObject own(Req r, JsonObject u) throws Fail {
		JsonObject o = find(key(r), "id", String.valueOf(r.i("id", -1)));
		if (o == null || !o.get("userId").getAsString().equals(u.get("userId").getAsString())) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	/** The order's doctor: a consult's own, an MDT order's first. */
	private static JsonObject doctor(JsonObject o) {
		String id = o.has("doctorIds") ? o.getAsJsonArray("doctorIds").get(0).getAsString() : o.get("doctorId").getAsString();
		return find("doctors", "id", id);
	}

	private static JsonObject card(JsonObject d) {
		JsonObject c = new JsonObject();
		c.add("doctorName", d.get("realname"));
		for (String k : new String[]{"depart", "sub", "icon", "hospitalName", "expertLevel"}) {
			c.add(k, d.get(k));
		}
		return c;
	}

	private static JsonObject consultRow(JsonObject c) {
		JsonObject o = new JsonObject();
		o.add("id", c.get("id"));
		o.addProperty("type", 1);
		o.addProperty("status", status(c));
		o.add("doctorName", doctor(c).get("realname"));
		o.add("amount", c.get("cost"));
		o.add("ispaid", c.get("isPaid"));
		for (String k : new String[]{"checkResult", "bookTime", "expiryTime", "remark", "createTime", "start", "end"}) {
			o.add(k, c.get(k));
		}
		return o;
	}

	private static JsonObject mdtRow(JsonObject m) {
		List<String> names = new ArrayList<>();
		for (JsonElement id : m.getAsJsonArray("doctorIds")) {
			names.add(find("doctors", "id", id.getAsString()).get("realname").getAsString());
		}
		String start = m.get("startTime").getAsString(), end = m.get("endTime").getAsString();
		JsonObject o = new JsonObject();
		o.add("id", m.get("id"));
		o.addProperty("type", 2);
		o.addProperty("status", status(m));
		o.addProperty("doctorName", String.join("、", names));
		o.add("amount", m.get("cost"));
		o.add("ispaid", m.get("isPaid"));
		o.add("checkResult", m.get("isAgree"));
		o.addProperty("bookTime", start);
		o.addProperty("expiryTime", end);
		o.add("remark", m.get("remark"));
		o.add("createTime", m.has("createTime") ? m.get("createTime") : m.get("startTime"));
		o.addProperty("start", start.substring(start.indexOf(' ') + 1));
		o.addProperty("end", end.substring(end.indexOf(' ') + 1));
		return o;
	}

	/** type 1 the consults, 2 the MDT orders of the user, newest first, page (1-based) of limit. */
	static Object orderList(Req r, JsonObject u) {
		boolean mdt = r.i("type", 1) == 2;
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : list(mdt ? "mdts" : "consults")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("userId").getAsString().equals(u.get("userId").getAsString())) {
				mine.add(mdt ? mdtRow(o) : consultRow(o));
			}
		}
		Collections.sort(mine, (a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
		JsonArray out = new JsonArray();
		for (JsonObject o : DoctorsArea.pageOf(mine, r.i("page", 1), r.i("limit", 15))) {
			out.add(o);
		}
		return rows(out);
	}

	/** The doctor card with the medical record (rid) and plan (eid) ids, 0 when not issued. */
	static Object orderDetail(Req r, JsonObject u) throws Fail {
		JsonObject o = own(r, u);
		JsonObject c = card(doctor(o));
		c.add("rid", o.get("rid"));
		c.add("eid", o.get("eid"));
		return c;
	}

	/** The doctor card and the order's evaluation, hasInfo 1 once evaluated. */
	static Object getEvaluate(Req r, JsonObject u) throws Fail {
		JsonObject o = own(r, u);
		JsonObject c = card(doctor(o));
		c.add("id", o.get("id"));
		JsonElement e = o.get("evaluation");
		if (e != null && e.isJsonObject()) {
			c.addProperty("hasInfo", 1);
			for (String k : new String[]{"createTime", "content", "score"}) {
				c.add(k, e.getAsJsonObject().get(k));
			}
		} else if (o.has("doctorIds") && !o.get("score").isJsonNull()) {
			// scored on the MDT score page, without a text
			c.addProperty("hasInfo", 1);
			c.addProperty("createTime", "");
			c.addProperty("content", "");
			c.addProperty("score", o.get("score").getAsInt());
		} else {
			c.addProperty("hasInfo", 0);
		}
		return c;
	}

	/** Stores a finished order's evaluation once; an MDT order's score is the one mdt_scoring keeps. */
	static Object evaluate(Req r, JsonObject u) throws Fail {
		JsonObject o = own(r, u);
		boolean mdt = o.has("doctorIds");
		if (status(o) != 4) {
			throw new Fail(mdt ? "会诊结束后才能评价" : "问诊结束后才能评价");
		}
		JsonElement done = o.get("evaluation");
		if (done != null && done.isJsonObject() || mdt && !o.get("score").isJsonNull()) {
			throw new Fail("您已评价过该订单");
		}
		String content = r.p("content") == null ? "" : r.p("content").trim();
		if (content.isEmpty()) {
			throw new Fail("请输入评价内容");
		}
		int score = r.i("score", -1);
		if (score < 0 || score > 5) {
			throw new Fail("请选择评分");
		}
		JsonObject e = new JsonObject();
		e.addProperty("createTime", LocalDateTime.now().format(TIME));
		e.addProperty("content", content);
		e.addProperty("score", score);
		o.add("evaluation", e);
		if (mdt) {
			o.addProperty("score", String.valueOf(score));
		} else {
			JsonObject d = doctor(o);
			JsonArray reviews = d.getAsJsonArray("evaluate");
			JsonObject review = e.deepCopy();
			int max = 0;
			for (JsonElement x : reviews) {
				max = Math.max(max, x.getAsJsonObject().get("id").getAsInt());
			}
			review.addProperty("id", max + 1);
			String name = u.get("name").getAsString();
			review.addProperty("name", name.isEmpty() ? "匿名" : name.charAt(0) + "**");
			reviews.add(review);
			if (d.has("scoreNum")) {
				int count = d.get("scoreNum").getAsInt();
				double avg = d.get("avgScore").getAsDouble();
				d.addProperty("scoreNum", count + 1);
				d.addProperty("avgScore", Math.round((avg * count + score) * 10 / (count + 1)) / 10.0);
			}
		}
		return message("评价成功");
	}
}
