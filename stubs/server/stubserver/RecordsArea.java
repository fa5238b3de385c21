// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Raw;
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
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own records: profile and avatar, patients and their medical images, pathology
 * reports, electronic medical records, imaging records, treatment plans (and their document), and
 * the uploads these screens make.
 */
class RecordsArea {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] PATIENT_FIELDS = {"patientId", "age", "name", "sex", "birth", "nation", "tel",
			"relativeTel", "marriage", "career", "birthplace", "relativeName"};

	static void register() {
		routeUser("user/user_getPatientInfo.action", RecordsArea::patientInfo);
		routeUser("user/user_editPatientInfo.action", RecordsArea::editPatientInfo);
		routeUser("user/user_changeIcon.action", RecordsArea::changeIcon);
		route("file/uploadMedicalList.action", RecordsArea::upload);
		routeUser("user/user_getPatientMedicalImages.action", RecordsArea::medicalImages);
		routeUser("user/user_uploadMedicalImages.action", RecordsArea::uploadMedicalImages);
		routeUser("user/user_deleteMedicalImages.action", RecordsArea::deleteMedicalImages);
		routeUser("user/user_getPatientReportList.action", RecordsArea::reportList);
		routeUser("user/user_getPatientReportDetail.action", RecordsArea::reportDetail);
		routeUser("user/user_editPatientReport.action", RecordsArea::editReport);
		routeUser("user/user_deletePatientReport.action", RecordsArea::deleteReport);
		routeUser("user/user_getMedicalRecordList.action", RecordsArea::recordList);
		routeUser("user/user_getMedicalRecordDetail.action", RecordsArea::recordDetail);
		routeUser("user/user_editFirstMedicalRecord.action", RecordsArea::editRecord);
		routeUser("user/user_getImageRecord.action", RecordsArea::imageList);
		routeUser("user/user_getImageRecordDetail.action", RecordsArea::imageDetail);
		routeUser("user/user_uploadImageRecord.action", RecordsArea::editImage);
		routeUser("user/user_deleteImageRecord.action", RecordsArea::deleteImage);
		route("consult/consult_getPositionInfo.action", r -> named("positionList", "positions"));
		routeUser("consult/consult_getPrescribing.action", RecordsArea::prescribing);
		routeUser("mdt/mdt_getCurrentPrescribing.action", RecordsArea::mdtPrescribing);
		route("kefu/exportPrescribingWord.action", RecordsArea::exportPlan);
	}

	/** {key: copy of state array}. */
	static JsonObject named(String key, String stateKey) {
		JsonObject o = new JsonObject();
		o.add(key, list(stateKey).deepCopy());
		return o;
	}

	/** The uploaded files' paths as rows. */
	static Object upload(Req r) throws Fail {
		if (r.user() == null) {
			return notLogin();
		}
		if (r.files.isEmpty()) {
			throw new Fail("请选择有效图片上传");
		}
		JsonArray out = new JsonArray();
		for (String f : r.files) {
			out.add(f);
		}
		return rows(out);
	}

	private static String uid(JsonObject u) {
		return u.get("userId").getAsString();
	}

	/** The user's own entry, or Fail with the given message. */
	private static JsonObject mine(String key, String field, String value, JsonObject u, String missing) throws Fail {
		JsonObject o = own(key, field, value, u);
		if (o == null) {
			throw new Fail(missing);
		}
		return o;
	}

	/** The row of state array key whose field reads as value and which belongs to user u, or null. */
	private static JsonObject own(String key, String field, String value, JsonObject u) {
		if (value == null) {
			return null;
		}
		for (JsonElement e : list(key)) {
			JsonObject o = e.getAsJsonObject();
			if (o.get(field).getAsString().equals(value.trim()) && o.get("userId").getAsString().equals(uid(u))) {
				return o;
			}
		}
		return null;
	}

	/** The user's rows of state array key, newest (last added) first. */
	private static List<JsonObject> owned(String key, JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(key)) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(uid(u))) {
				out.add(0, e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonArray page(List<JsonObject> all, Req r, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonObject o : DoctorsArea.pageOf(all, r.i("page", 1), r.i("limit", 15))) {
			out.add(keys.length == 0 ? o.deepCopy() : copy(o, keys));
		}
		return out;
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.add(k, from.get(k));
		}
		return o;
	}

	/** A sent text field, "" when absent. */
	private static String text(Req r, String name) {
		String v = r.p(name);
		return v == null ? "" : v.trim();
	}

	private static void need(Req r, String name, String tip) throws Fail {
		if (text(r, name).isEmpty()) {
			throw new Fail(tip);
		}
	}

	private static int age(String birth) {
		try {
			return Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
		} catch (Exception e) {
			return 0;
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- profile and patients ----

	/** Without patientId the account holder's profile; with it one of the user's patients. */
	static Object patientInfo(Req r, JsonObject u) throws Fail {
		if (r.p("patientId") == null) {
			JsonObject o = u.getAsJsonObject("profile").deepCopy();
			o.add("mobile", u.get("mobile"));
			o.add("icon", u.get("icon"));
			return o;
		}
		JsonObject p = mine("patients", "patientId", r.p("patientId"), u, "就诊人不存在");
		return copy(p, PATIENT_FIELDS);
	}

	/** Without type: saves the profile. type "0" adds a patient, "1" updates one. */
	static Object editPatientInfo(Req r, JsonObject u) throws Fail {
		need(r, "name", "请输入姓名");
		need(r, "sex", "请选择性别");
		need(r, "birth", "请选择出生日期");
		String type = r.p("type");
		if (type == null) {
			JsonObject profile = u.getAsJsonObject("profile");
			for (String k : new String[]{"name", "sex", "nation", "birthplace", "birth", "idCard", "liveplace", "bloodType", "skin"}) {
				profile.addProperty(k, text(r, k));
			}
			profile.addProperty("height", number(r.p("height")));
			profile.addProperty("weight", number(r.p("weight")));
			profile.addProperty("age", age(text(r, "birth")));
			profile.addProperty("hasInfo", 1);
			u.addProperty("name", text(r, "name"));
			JsonObject self = own("patients", "patientId", profile.get("patientId").getAsString(), u);
			if (self != null) {
				for (String k : new String[]{"name", "sex", "nation", "birthplace", "birth", "age"}) {
					self.add(k, profile.get(k));
				}
			}
			return message("保存成功");
		}
		JsonObject p;
		if ("0".equals(type)) {
			p = new JsonObject();
			p.addProperty("patientId", nextId("patients", "patientId"));
			p.addProperty("userId", uid(u));
			list("patients").add(p);
		} else {
			p = mine("patients", "patientId", r.p("patientId"), u, "就诊人不存在");
		}
		for (String k : new String[]{"name", "sex", "birth", "nation", "tel", "relativeTel", "marriage", "career", "birthplace",
				"relativeName"}) {
			p.addProperty(k, text(r, k));
		}
		p.addProperty("age", age(text(r, "birth")));
		return message("0".equals(type) ? "添加成功" : "修改成功");
	}

	static Object changeIcon(Req r, JsonObject u) throws Fail {
		need(r, "pictures", "请选择头像");
		u.addProperty("icon", text(r, "pictures"));
		return message("头像修改成功");
	}

	/** A patient's medical images, page by page; each row with its images. */
	static Object medicalImages(Req r, JsonObject u) throws Fail {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject o : owned("patientImages", u)) {
			if (o.get("patientId").getAsString().equals(text(r, "patientId"))) {
				mine.add(o);
			}
		}
		return rows(page(mine, r, "imageId", "date", "typeName", "description", "path", "images"));
	}

	/** pictures: [{"url":"[\"/path\",...]"},...] */
	static Object uploadMedicalImages(Req r, JsonObject u) throws Fail {
		if (own("patients", "patientId", r.p("patientId"), u) == null) {
			throw new Fail("就诊人不存在");
		}
		need(r, "imageDate", "请选择影像时间");
		JsonArray images = new JsonArray();
		int next = 1;
		for (JsonElement e : list("patientImages")) {
			for (JsonElement i : e.getAsJsonObject().getAsJsonArray("images")) {
				next = Math.max(next, i.getAsJsonObject().get("id").getAsInt() + 1);
			}
		}
		try {
			for (JsonElement group : JsonParser.parseString(text(r, "pictures")).getAsJsonArray()) {
				for (JsonElement path : JsonParser.parseString(group.getAsJsonObject().get("url").getAsString()).getAsJsonArray()) {
					JsonObject img = new JsonObject();
					img.addProperty("id", next++);
					img.addProperty("path", path.getAsString());
					images.add(img);
				}
			}
		} catch (Exception ex) {
			throw new Fail("图片格式错误");
		}
		if (images.size() == 0) {
			throw new Fail("请选择图片");
		}
		JsonObject type = find("picTypes", "id", text(r, "type"));
		JsonObject o = new JsonObject();
		o.addProperty("imageId", String.valueOf(nextId("patientImages", "imageId")));
		o.addProperty("userId", uid(u));
		o.addProperty("patientId", Integer.parseInt(text(r, "patientId")));
		o.addProperty("date", text(r, "imageDate"));
		o.addProperty("typeName", type == null ? "" : type.get("name").getAsString());
		o.addProperty("description", text(r, "description"));
		o.addProperty("path", images.get(0).getAsJsonObject().get("path").getAsString());
		o.add("images", images);
		list("patientImages").add(o);
		return message("保存成功");
	}

	static Object deleteMedicalImages(Req r, JsonObject u) throws Fail {
		JsonObject o = mine("patientImages", "imageId", r.p("id"), u, "影像资料不存在");
		list("patientImages").remove(o);
		return message("删除成功");
	}

	// ---- pathology reports ----

	static Object reportList(Req r, JsonObject u) {
		return rows(page(owned("reports", u), r, "reportId", "hospital", "depart", "date", "reportDate"));
	}

	static Object reportDetail(Req r, JsonObject u) throws Fail {
		JsonObject o = mine("reports", "reportId", r.p("reportId"), u, "病理报告不存在");
		return o.deepCopy();
	}

	/** reportId "-1" (or absent) adds a report, any other updates the user's own. */
	static Object editReport(Req r, JsonObject u) throws Fail {
		need(r, "hospital", "请输入送检单位");
		need(r, "depart", "请输入科室");
		need(r, "examDate", "请选择送检日期");
		need(r, "reportDate", "请选择报告日期");
		need(r, "reportPictures", "请添加报告图片");
		String id = text(r, "reportId");
		JsonObject o;
		if (id.isEmpty() || "-1".equals(id)) {
			o = new JsonObject();
			o.addProperty("reportId", nextId("reports", "reportId"));
			o.addProperty("userId", uid(u));
			list("reports").add(o);
		} else {
			o = mine("reports", "reportId", id, u, "病理报告不存在");
		}
		for (String k : new String[]{"hospital", "depart", "examDate", "reportDate", "reportPictures", "microscope", "visible",
				"pathological", "clinical"}) {
			o.addProperty(k, text(r, k));
		}
		o.addProperty("date", text(r, "reportDate"));
		return message("保存成功");
	}

	static Object deleteReport(Req r, JsonObject u) throws Fail {
		JsonObject o = mine("reports", "reportId", r.p("reportId"), u, "病理报告不存在");
		list("reports").remove(o);
		return message("删除成功");
	}

	// ---- electronic medical records ----

	/** All the user's records; hasInfo 1 once the user has one. */
	static Object recordList(Req r, JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonObject o : owned("medicalRecords", u)) {
			out.add(o.deepCopy());
		}
		JsonObject result = rows(out);
		result.addProperty("hasInfo", out.size() > 0 ? 1 : 0);
		return result;
	}

	static Object recordDetail(Req r, JsonObject u) throws Fail {
		JsonObject o = mine("medicalRecords", "recordId", r.p("recordId"), u, "电子病历不存在");
		return o.deepCopy();
	}

	/** recordId "" (or absent) writes the user's first record, any other updates the user's own. */
	static Object editRecord(Req r, JsonObject u) throws Fail {
		need(r, "statement", "请输入主述内容");
		need(r, "medicalHistory", "请输入病史内容");
		need(r, "examination", "请输入体格检查内容");
		need(r, "diagnose", "请输入问（会）诊结论内容");
		need(r, "suggestion", "请输入处理意见内容");
		String id = text(r, "recordId");
		JsonObject o;
		if (id.isEmpty() || "-1".equals(id)) {
			o = new JsonObject();
			o.addProperty("recordId", nextId("medicalRecords", "recordId"));
			o.addProperty("userId", uid(u));
			o.addProperty("createTime", LocalDateTime.now().format(TIME));
			o.addProperty("remark", "");
			o.addProperty("type", 0);
			o.addProperty("status", 0);
			o.addProperty("hasInfo", 1);
			o.addProperty("doctor_seal", "");
			o.addProperty("hospital_seal", "");
			o.addProperty("unfirst_seal", "");
			list("medicalRecords").add(o);
		} else {
			o = mine("medicalRecords", "recordId", id, u, "电子病历不存在");
		}
		for (String k : new String[]{"statement", "medicalHistory", "examination", "diagnose", "suggestion", "pictures"}) {
			o.addProperty(k, text(r, k));
		}
		return message("保存成功");
	}

	// ---- imaging ----

	static Object imageList(Req r, JsonObject u) {
		return rows(page(owned("imageRecords", u), r, "imageId", "imageDate", "typeName", "position", "picture", "num"));
	}

	static Object imageDetail(Req r, JsonObject u) throws Fail {
		JsonObject o = mine("imageRecords", "imageId", r.p("imageId"), u, "影像记录不存在");
		return o.deepCopy();
	}

	/** imageId "-1" (or absent) adds a record, any other updates the user's own. */
	static Object editImage(Req r, JsonObject u) throws Fail {
		need(r, "position", "请选择检查部位");
		need(r, "depart", "请输入检查科室");
		JsonObject type = find("picTypes", "id", text(r, "type"));
		if (type == null) {
			throw new Fail("请选择图片格式");
		}
		need(r, "imageDate", "请选择检查日期");
		need(r, "pictures", "请添加图片");
		String id = text(r, "imageId");
		String now = LocalDateTime.now().format(TIME);
		JsonObject o;
		if (id.isEmpty() || "-1".equals(id)) {
			o = new JsonObject();
			o.addProperty("imageId", nextId("imageRecords", "imageId"));
			o.addProperty("userId", uid(u));
			o.addProperty("createDate", now);
			list("imageRecords").add(o);
		} else {
			o = mine("imageRecords", "imageId", id, u, "影像记录不存在");
		}
		for (String k : new String[]{"position", "depart", "imageDate", "pictures", "reportPictures", "imaging", "conclusion",
				"clinical"}) {
			o.addProperty(k, text(r, k));
		}
		String[] pictures = text(r, "pictures").split(",");
		o.add("typeId", type.get("id"));
		o.add("typeName", type.get("name"));
		o.addProperty("updateDate", now);
		o.addProperty("showPictures", text(r, "pictures"));
		o.addProperty("picture", pictures[0]);
		o.addProperty("num", pictures.length);
		return message("保存成功");
	}

	static Object deleteImage(Req r, JsonObject u) throws Fail {
		JsonObject o = mine("imageRecords", "imageId", r.p("imageId"), u, "影像记录不存在");
		list("imageRecords").remove(o);
		return message("删除成功");
	}

	// ---- treatment plans ----

	/** {"prescribing":plan} with drugs as JSON text. */
	private static JsonObject plan(JsonObject owner, String none) throws Fail {
		if (owner == null) {
			throw new Fail("订单不存在");
		}
		JsonElement p = owner.get("prescribing");
		if (p == null || !p.isJsonObject()) {
			throw new Fail(none);
		}
		JsonObject o = p.getAsJsonObject().deepCopy();
		o.addProperty("drugs", o.get("drugs").isJsonArray() ? o.get("drugs").toString() : o.get("drugs").getAsString());
		JsonObject result = new JsonObject();
		result.add("prescribing", o);
		return result;
	}

	static Object prescribing(Req r, JsonObject u) throws Fail {
		return plan(own("consults", "id", r.p("consultId"), u), "暂无诊疗方案");
	}

	static Object mdtPrescribing(Req r, JsonObject u) throws Fail {
		return plan(own("mdts", "id", r.p("mdtId"), u), "暂无会诊方案");
	}

	/** The plan with this id, from the user's consults and MDTs, as a PDF document. */
	static Object exportPlan(Req r) throws Fail {
		JsonObject u = r.user();
		if (u == null) {
			throw new Fail("登录失效请重新登录");
		}
		for (String key : new String[]{"consults", "mdts"}) {
			for (JsonObject o : owned(key, u)) {
				JsonElement p = o.get("prescribing");
				if (p != null && p.isJsonObject() && p.getAsJsonObject().get("id").getAsString().equals(text(r, "id"))) {
					return new Raw(pdf(planLines(p.getAsJsonObject(), u)), "application/pdf");
				}
			}
		}
		throw new Fail("诊疗方案不存在");
	}

	private static List<String> planLines(JsonObject p, JsonObject u) {
		List<String> lines = new ArrayList<>();
		lines.add("诊疗方案");
		lines.add("患者：" + u.get("name").getAsString() + "    开具时间：" + p.get("createTime").getAsString());
		String[][] sections = {{"conclusion", "就诊结论"}, {"radiotherapy", "放疗"}, {"chemotherapy", "化疗"},
				{"tOtherapy", "靶向治疗"}, {"chineseMedicine", "中医辅助治疗"}, {"healthyEducation", "健康教育"},
				{"liveGuide", "生活指导"}};
		for (String[] s : sections) {
			String v = p.get(s[0]).getAsString();
			if (!v.isEmpty()) {
				lines.add("");
				lines.add(s[1] + "：");
				lines.add(v);
			}
		}
		JsonArray drugs = p.getAsJsonArray("drugs");
		if (drugs.size() > 0) {
			lines.add("");
			lines.add("处方：");
			for (JsonElement e : drugs) {
				JsonObject d = e.getAsJsonObject();
				lines.add(d.get("name").getAsString() + " " + d.get("specification").getAsString() + " x" + d.get("num").getAsInt()
						+ d.get("packaginUnit").getAsString() + "，" + d.get("method").getAsString() + "，"
						+ d.get("frequencyName").getAsString() + "，每次" + d.get("consumption").getAsString() + "，"
						+ d.get("courseName").getAsString());
			}
		}
		return lines;
	}

	/** A one-page-per-48-lines PDF in the standard Chinese font STSong-Light (not embedded). */
	static byte[] pdf(List<String> text) {
		List<String> lines = new ArrayList<>();
		for (String t : text) {
			do {
				lines.add(t.substring(0, Math.min(38, t.length())));
				t = t.substring(Math.min(38, t.length()));
			} while (!t.isEmpty());
		}
		int pages = (lines.size() + 47) / 48;
		List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(6 + 2 * i).append(" 0 R ");
		}
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
		objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
				+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 5 0 R >>");
		objects.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
				+ " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
		for (int i = 0; i < pages; i++) {
			StringBuilder s = new StringBuilder("BT /F1 13 Tf 18 TL 50 790 Td\n");
			for (String line : lines.subList(i * 48, Math.min(lines.size(), i * 48 + 48))) {
				s.append('<');
				for (byte b : line.getBytes(StandardCharsets.UTF_16BE)) {
					s.append(String.format("%02X", b & 0xff));
				}
				s.append("> Tj T*\n");
			}
			s.append("ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (7 + 2 * i) + " 0 R >>");
			objects.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(b, 0, b.length);
	}
}
