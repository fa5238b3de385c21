// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Req;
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
import java.util.Collections;
import java.util.List;

/** Notices page by page, feedback types and feedback. (Unread pushes are in StartArea; the FAQ page is a seed page.) */
class MessagesArea {

	static void register() {
		routeUser("message/message_getNoticeList.action", MessagesArea::noticeList);
		route("feedback/feedback_getFeedbackType.action", r -> rows(list("feedbackTypes").deepCopy()));
		route("feedback/feedback_doFeedback.action", MessagesArea::doFeedback);
	}

	/** The user's notices, newest first, page (1-based) of limit; the ones sent count as read afterwards. */
	static Object noticeList(Req r, JsonObject u) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : list("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("userId").getAsString().equals(u.get("userId").getAsString())) {
				mine.add(n);
			}
		}
		Collections.sort(mine, (a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
		JsonArray out = new JsonArray();
		for (JsonObject n : DoctorsArea.pageOf(mine, r.i("page", 1), r.i("limit", 15))) {
			JsonObject o = new JsonObject();
			for (String k : new String[]{"id", "title", "message", "createTime", "isRead"}) {
				o.add(k, n.get(k));
			}
			out.add(o);
			n.addProperty("isRead", true);
		}
		return rows(out);
	}

	/** Stores the feedback, with the user when a valid token came along. */
	static Object doFeedback(Req r) throws Fail {
		String content = r.p("feedbackContent");
		String type = r.p("type");
		if (type == null || type.trim().isEmpty()) {
			throw new Fail("请选择反馈类型");
		}
		if (content == null || content.trim().isEmpty()) {
			throw new Fail("请输入反馈内容");
		}
		JsonObject u = r.user();
		JsonObject f = new JsonObject();
		f.addProperty("id", nextId("feedbacks", "id"));
		f.addProperty("userId", u == null ? "" : u.get("userId").getAsString());
		f.addProperty("type", type.trim());
		f.addProperty("content", content.trim());
		f.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		list("feedbacks").add(f);
		return message("感谢您的反馈");
	}
}
