// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Req;
import static stubserver.HospitalServer.find;
import static stubserver.HospitalServer.list;
import static stubserver.HospitalServer.notLogin;
import static stubserver.HospitalServer.route;
import static stubserver.HospitalServer.routeUser;
import static stubserver.HospitalServer.rows;
import static stubserver.HospitalServer.state;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The start: home data, home page link, version check, message list, user info, unread pushes. */
class StartArea {

	static void register() {
		route("consult/consult_getConsultHome.action", StartArea::consultHome);
		route("system/system_getLoginUrl.action", r -> state().getAsJsonObject("loginUrl").deepCopy());
		route("version/version_checkUpdate.action", StartArea::checkUpdate);
		routeUser("message/message_getMessageList.action", StartArea::messageList);
		routeUser("user/user_getUserInfo.action", StartArea::userInfo);
		routeUser("push/getUnreaderMessage.action", StartArea::unreadMessages);
	}

	static Object consultHome(Req r) {
		JsonArray doctors = new JsonArray();
		for (JsonElement e : list("doctors")) {
			JsonObject d = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			for (String k : new String[]{"id", "realname", "expertLevel", "depart", "sub", "hospitalName", "skilled",
					"score", "icon", "consultFee", "isFree"}) {
				o.add(k, d.get(k));
			}
			doctors.add(o);
		}
		JsonArray departs = new JsonArray();
		for (JsonElement e : list("departments")) {
			JsonObject d = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.add("deptId", d.get("deptId"));
			o.add("deptName", d.get("deptName"));
			o.add("icon", d.get("icon"));
			departs.add(o);
		}
		JsonArray images = new JsonArray();
		for (JsonElement id : list("recommend")) {
			JsonObject n = find("news", "newsId", id.getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("url", "/healthy/news/html_getNewsDetailHtml.action?id=" + id.getAsString());
			o.add("path", n.get("path"));
			images.add(o);
		}
		JsonObject result = new JsonObject();
		result.add("doctorList", doctors);
		result.add("departmentList", departs);
		result.add("imageList", images);
		return result;
	}

	/** The update when the server's version is newer than the sent versionCode; else a refusal. */
	static Object checkUpdate(Req r) throws Fail {
		JsonObject v = state().getAsJsonObject("version");
		if (v.get("code").getAsInt() <= r.i("versionCode", 0)) {
			throw new Fail("已是最新版本");
		}
		JsonObject o = new JsonObject();
		o.add("apkUrl", v.get("apkUrl"));
		o.add("updateMessage", v.get("updateMessage"));
		o.add("update", v.get("update"));
		return o;
	}

	/** The user's consults (type 1), customer-service threads (type 3) and one notices row (type 0), newest first. */
	static Object messageList(Req r, JsonObject u) {
		String userId = u.get("userId").getAsString();
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list("consults")) {
			JsonObject c = e.getAsJsonObject();
			if (!c.get("userId").getAsString().equals(userId)) {
				continue;
			}
			JsonObject doctor = find("doctors", "id", c.get("doctorId").getAsString());
			JsonArray records = c.getAsJsonArray("records");
			boolean read = true;
			for (JsonElement rec : records) {
				JsonObject o = rec.getAsJsonObject();
				if (o.get("type").getAsInt() != 1 && o.has("isRead") && !o.get("isRead").getAsBoolean()) {
					read = false;
				}
			}
			JsonObject last = records.size() == 0 ? null : records.get(records.size() - 1).getAsJsonObject();
			out.add(row(1, c.get("id").getAsInt(), c.get("id").getAsInt(), doctor.get("realname").getAsString() + "医生",
					last == null ? "预约成功，请按时问诊" : last.get("content").getAsString(),
					last == null ? c.get("createTime").getAsString() : last.get("createTime").getAsString(),
					read, doctor.get("icon").getAsString()));
		}
		for (JsonElement e : list("kefuThreads")) {
			JsonObject k = e.getAsJsonObject();
			if (!k.get("userId").getAsString().equals(userId)) {
				continue;
			}
			JsonArray records = k.getAsJsonArray("records");
			JsonObject last = records.get(records.size() - 1).getAsJsonObject();
			out.add(row(3, 0, k.get("messageId").getAsInt(), k.get("title").getAsString(),
					last.get("content").getAsString(), last.get("createTime").getAsString(), true, "/healthy/upload/kefu.png"));
		}
		JsonObject newest = null;
		boolean allRead = true;
		for (JsonElement e : list("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (!n.get("userId").getAsString().equals(userId)) {
				continue;
			}
			allRead &= n.get("isRead").getAsBoolean();
			if (newest == null || n.get("createTime").getAsString().compareTo(newest.get("createTime").getAsString()) > 0) {
				newest = n;
			}
		}
		if (newest != null) {
			out.add(row(0, 0, 0, "系统消息", newest.get("message").getAsString(), newest.get("createTime").getAsString(),
					allRead, ""));
		}
		Collections.sort(out, (a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
		JsonArray rows = new JsonArray();
		for (JsonObject o : out) {
			rows.add(o);
		}
		return rows(rows);
	}

	private static JsonObject row(int type, int sid, int messageId, String title, String message, String time,
			boolean read, String icon) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("sid", sid);
		o.addProperty("messageId", messageId);
		o.addProperty("title", title);
		o.addProperty("message", message);
		o.addProperty("time", time);
		o.addProperty("isRead", read);
		o.addProperty("icon", icon);
		return o;
	}

	/** The account's profile with its name, mobile and icon. */
	static Object userInfo(Req r, JsonObject u) {
		JsonObject o = u.getAsJsonObject("profile").deepCopy();
		o.add("name", u.get("name"));
		o.add("mobile", u.get("mobile"));
		o.add("icon", u.get("icon"));
		return o;
	}

	/** The user's push messages not delivered before; they count as delivered once sent. */
	static Object unreadMessages(Req r, JsonObject u) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : list("pushMessages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("userId").getAsString().equals(u.get("userId").getAsString()) && !m.get("delivered").getAsBoolean()) {
				JsonObject o = new JsonObject();
				for (String k : new String[]{"title", "message", "time", "extend"}) {
					o.add(k, m.get(k));
				}
				rows.add(o);
				m.addProperty("delivered", true);
			}
		}
		return rows(rows);
	}
}
