// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Req;
import static stubserver.HospitalServer.find;
import static stubserver.HospitalServer.list;
import static stubserver.HospitalServer.message;
import static stubserver.HospitalServer.nextId;
import static stubserver.HospitalServer.notLogin;
import static stubserver.HospitalServer.route;
import static stubserver.HospitalServer.routeUser;
import static stubserver.HospitalServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The consultation chats (records kept in each consult of state "consults") and the customer-service
 * threads (state "kefuThreads"): records paged from a record id, new text/picture/voice records,
 * a voice clip's read mark, calling the doctor; plus picture uploads and picture types.
 */
class ChatArea {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register() {
		routeUser("consult/consult_getConsultInfo.action", ChatArea::consultInfo);
		routeUser("consult/consult_addConsultRecord.action", ChatArea::addConsultRecord);
		routeUser("consult/consult_updateConsultRecordAttr.action", ChatArea::updateRecordAttr);
		routeUser("consult/consult_callDoctor.action", ChatArea::callDoctor);
		route("file/uploadList.action", ChatArea::uploadList);
		route("consult/consult_getPicTypeInfo.action", r -> {
			JsonObject o = new JsonObject();
			o.add("picTypeList", list("picTypes").deepCopy());
			return o;
		});
		routeUser("kefu/kefu_getKefuRecord.action", ChatArea::kefuRecord);
		routeUser("kefu/kefu_addKefuRecord.action", ChatArea::addKefuRecord);
	}

	/** The user's consult consultId, or a refusal. */
	private static JsonObject consult(Req r, JsonObject u) throws Fail {
		JsonObject c = find("consults", "id", String.valueOf(r.i("consultId", -1)));
		if (c == null || !c.get("userId").getAsString().equals(u.get("userId").getAsString())) {
			throw new Fail("问诊不存在");
		}
		return c;
	}

	/** The chat's state from the order's: 6 open, 5 ended (order finished), 4 paid and waiting for the doctor to be called, 0 not open. */
	private static int chatStatus(JsonObject c) {
		int s = c.get("status").getAsInt();
		return s == 6 ? 6 : s == 4 ? 5 : s == 3 ? 4 : 0;
	}

	private static String remark(JsonObject c) {
		if (!c.get("remark").getAsString().isEmpty()) {
			return c.get("remark").getAsString();
		}
		switch (c.get("status").getAsInt()) {
		case 6:
			return "问诊进行中，预约时段：" + c.get("bookTime").getAsString() + "-" + c.get("end").getAsString();
		case 0:
			return "订单尚未支付，支付后即可开始问诊";
		case 1:
			return "订单审核中，请耐心等待";
		case 2:
			return "订单未通过审核";
		case -1:
			return "订单已取消";
		default:
			return "";
		}
	}

	/** Up to limit records older than id (type 1; the newest ones for id -1) or newer than id (type 2), in ascending order. */
	private static JsonArray page(JsonArray records, Req r) {
		int id = r.i("id", -1), limit = Math.max(1, r.i("limit", 15));
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : records) {
			int rid = e.getAsJsonObject().get("recordId").getAsInt();
			if (r.i("type", 1) == 2 ? rid > id : id == -1 || rid < id) {
				hits.add(e.getAsJsonObject());
			}
		}
		List<JsonObject> part = r.i("type", 1) == 2 ? hits.subList(0, Math.min(limit, hits.size()))
				: hits.subList(Math.max(0, hits.size() - limit), hits.size());
		JsonArray out = new JsonArray();
		for (JsonObject o : part) {
			JsonObject row = o.deepCopy();
			for (String k : new String[]{"mid", "sid", "time"}) {
				if (!row.has(k)) {
					row.addProperty(k, 0);
				}
			}
			if (!row.has("isRead")) {
				row.addProperty("isRead", true);
			}
			if (row.has("doctorId")) {
				row.add("doctor", doctor(row.get("doctorId").getAsString()));
			}
			out.add(row);
		}
		return out;
	}

	/** A referred doctor as the service chat reads it: id as a string, icon as a full address. */
	private static JsonObject doctor(String id) {
		JsonObject d = find("doctors", "id", id);
		JsonObject o = new JsonObject();
		for (String k : new String[]{"userId", "realname", "depart", "sub", "intro", "type", "isFree"}) {
			o.add(k, d.get(k));
		}
		o.addProperty("id", d.get("id").getAsString());
		o.addProperty("icon", "https://app.clinic.example" + d.get("icon").getAsString());
		return o;
	}

	static Object consultInfo(Req r, JsonObject u) throws Fail {
		JsonObject c = consult(r, u);
		JsonObject o = new JsonObject();
		for (String k : new String[]{"rid", "mid", "eid", "etreatmentStatus", "eprescribingStatus"}) {
			o.add(k, c.get(k));
		}
		o.addProperty("count", 0);
		o.addProperty("status", chatStatus(c));
		o.addProperty("remark", remark(c));
		o.add("rows", page(c.getAsJsonArray("records"), r));
		return o;
	}

	/** A paid, booked consult (order status 3) is opened by calling its doctor; an open one stays open. */
	static Object callDoctor(Req r, JsonObject u) throws Fail {
		JsonObject c = consult(r, u);
		int s = c.get("status").getAsInt();
		if (s != 3 && s != 6) {
			throw new Fail("当前问诊不能呼叫医生");
		}
		c.addProperty("status", 6);
		return message("已呼叫医生，请开始问诊");
	}

	/** A new record from the user: text, pictures (type 1) or one voice clip (type 2) with its length. */
	private static JsonObject addRecord(Req r, JsonObject u, JsonArray records) throws Fail {
		String content = r.p("content") == null ? "" : r.p("content");
		if (content.isEmpty() && r.files.isEmpty()) {
			throw new Fail("请输入内容");
		}
		int type = r.i("type", 0);
		JsonArray atts = new JsonArray();
		int attId = nextAttId();
		for (String path : r.files) {
			JsonObject a = new JsonObject();
			a.addProperty("id", attId++);
			a.addProperty("path", path);
			a.addProperty("type", type == 2 ? 2 : 1);
			a.addProperty("typeName", type == 2 ? "语音" : "图片");
			a.addProperty("name", path.substring(path.lastIndexOf('/') + 1));
			a.addProperty("length", type == 2 ? r.i("length", 0) : 0);
			a.addProperty("description", "");
			a.addProperty("isRead", true);
			atts.add(a);
		}
		JsonObject rec = new JsonObject();
		int id = 1;
		for (JsonElement e : records) {
			id = Math.max(id, e.getAsJsonObject().get("recordId").getAsInt() + 1);
		}
		rec.addProperty("recordId", id);
		rec.addProperty("type", 1);
		rec.add("sid", u.get("userId"));
		rec.add("realName", u.get("name"));
		rec.add("icon", u.get("icon"));
		rec.addProperty("content", content);
		rec.addProperty("createTime", LocalDateTime.now().format(TIME));
		rec.addProperty("isRead", true);
		rec.add("recordAtts", atts);
		records.add(rec);
		JsonArray paths = new JsonArray();
		r.files.forEach(paths::add);
		JsonObject o = new JsonObject();
		o.add("paths", paths);
		return o;
	}

	static Object addConsultRecord(Req r, JsonObject u) throws Fail {
		JsonObject c = consult(r, u);
		int s = chatStatus(c);
		if (s != 6) {
			throw new Fail(s == 5 ? "问诊已结束" : "问诊尚未开始");
		}
		return addRecord(r, u, c.getAsJsonArray("records"));
	}

	/** The attachments of the chats (consults and service threads) of userId, or of everyone for null. */
	private static List<JsonObject> atts(String userId) {
		List<JsonObject> out = new ArrayList<>();
		for (String key : new String[]{"consults", "kefuThreads"}) {
			for (JsonElement t : list(key)) {
				if (userId != null && !t.getAsJsonObject().get("userId").getAsString().equals(userId)) {
					continue;
				}
				for (JsonElement rec : t.getAsJsonObject().getAsJsonArray("records")) {
					JsonElement a = rec.getAsJsonObject().get("recordAtts");
					if (a != null && a.isJsonArray()) {
						a.getAsJsonArray().forEach(x -> out.add(x.getAsJsonObject()));
					}
				}
			}
		}
		return out;
	}

	private static int nextAttId() {
		int max = 0;
		for (JsonObject a : atts(null)) {
			max = Math.max(max, a.get("id").getAsInt());
		}
		return max + 1;
	}

	/** Marks the user's attachment id (a voice clip) read. */
	static Object updateRecordAttr(Req r, JsonObject u) throws Fail {
		for (JsonObject a : atts(u.get("userId").getAsString())) {
			if (a.get("id").getAsString().equals(String.valueOf(r.p("id")).trim())) {
				a.addProperty("isRead", true);
				return message("ok");
			}
		}
		throw new Fail("记录不存在");
	}

	/** Stores the uploaded pictures; their paths, in order. */
	static Object uploadList(Req r) throws Fail {
		if (r.user() == null) {
			return notLogin();
		}
		if (r.files.isEmpty()) {
			throw new Fail("请选择有效图片上传");
		}
		JsonArray paths = new JsonArray();
		r.files.forEach(paths::add);
		return rows(paths);
	}

	/** The user's service thread messageId; "0" (a user without one yet) or an unknown id means the user's own, made on first use. */
	private static JsonObject thread(Req r, JsonObject u) {
		String userId = u.get("userId").getAsString();
		JsonObject first = null;
		for (JsonElement e : list("kefuThreads")) {
			JsonObject k = e.getAsJsonObject();
			if (k.get("userId").getAsString().equals(userId)) {
				if (k.get("messageId").getAsString().equals(String.valueOf(r.p("messageId")).trim())) {
					return k;
				}
				if (first == null) {
					first = k;
				}
			}
		}
		if (first != null) {
			return first;
		}
		JsonObject k = new JsonObject();
		k.addProperty("messageId", nextId("kefuThreads", "messageId"));
		k.addProperty("userId", userId);
		k.addProperty("title", "在线客服");
		k.addProperty("remark", "");
		for (String f : new String[]{"status", "count", "rid", "mid", "eid"}) {
			k.addProperty(f, 0);
		}
		JsonObject hello = new JsonObject();
		hello.addProperty("recordId", 1);
		hello.addProperty("type", 2);
		hello.addProperty("realName", "在线客服");
		hello.addProperty("icon", "/healthy/upload/kefu.png");
		hello.addProperty("content", "您好，欢迎使用互联网医院，请问有什么可以帮您？");
		hello.addProperty("createTime", LocalDateTime.now().format(TIME));
		hello.add("recordAtts", new JsonArray());
		JsonArray records = new JsonArray();
		records.add(hello);
		k.add("records", records);
		list("kefuThreads").add(k);
		return k;
	}

	static Object kefuRecord(Req r, JsonObject u) {
		JsonObject k = thread(r, u);
		JsonObject o = new JsonObject();
		for (String f : new String[]{"count", "status", "rid", "mid", "eid", "remark"}) {
			o.add(f, k.get(f));
		}
		o.addProperty("etreatmentStatus", 0);
		o.addProperty("eprescribingStatus", 0);
		o.add("rows", page(k.getAsJsonArray("records"), r));
		return o;
	}

	static Object addKefuRecord(Req r, JsonObject u) throws Fail {
		return addRecord(r, u, thread(r, u).getAsJsonArray("records"));
	}
}
