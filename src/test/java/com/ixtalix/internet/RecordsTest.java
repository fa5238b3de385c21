/*
 * Tests the personal-record screens against the stub server: the basic profile with avatar upload,
 * pathology reports, medical records, imaging records, the treatment plan with its PDF download,
 * patients with their images, and full-screen picture preview. Edge cases follow: records without
 * pictures, a reload while scrolled, paging after a failed save, download failures and the imaging
 * banner's drag and teardown. The helpers answer the picture picker with one generated picture,
 * drive the date and number-picker dialogs, and open the next started activity after checking its
 * class. Tests that seed extra rows do so under the server state's lock, and several remove them
 * again at the end.
 */
package com.ixtalix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtalix.internet.activity.myinfo.*;
import com.ixtalix.internet.activity.personal.*;
import com.ixtalix.internet.common.comment.ShowPrimaryImages;
import com.ixtalix.internet.common.comment.ShowPrimaryImagesHttp;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.ui.BannerLayout;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.HospitalServer;

/** Profile, pathology reports, medical records, imaging, treatment plans, patients and picture preview (issue 10). */
public class RecordsTest extends ServerTestCase {

	/** Answers the picker the screen just opened with one picture, as PictureSelectorActivity does. */
	static void pick(Activity act, boolean crop) throws Exception {
		// Consumes the next activity started for result and answers that same intent, so the
		// screen's request code matches.
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(PictureSelectorActivity.class.getName(), req.intent.getComponent().getClassName());
		String path = picture();
		ArrayList<LocalMedia> chosen = new ArrayList<>();
		// With crop the picture's path also serves as the cut path; without it the cut path is
		// null.
		chosen.add(new LocalMedia(path, crop ? path : null));
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
	}


	/**
	 * The title bar's right text is the save, add or delete action on most of these screens.
	 */
	static void right(Activity act) {
		((TopBar) act.findViewById(R.id.titlebar)).getRightTextView().performClick();
	}


	static void date(View field, int y, int m, int d) {
		click(field);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so m - 1 is passed: 1986, 7, 9 becomes
		// updateDate(1986, 6, 9), shown as 1986-07-09.
		dialog.updateDate(y, m - 1, d);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Picks item index once the picker has its items (it shows nothing before). */
	static void option(View field, int index) {
		// The picker shows nothing until its items have loaded, so the field is clicked again on
		// every retry until a showing dialog holds a NumberPicker.
		waitFor(() -> {
			click(field);
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && picker(d.getWindow().getDecorView()) != null;
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		picker(dialog.getWindow().getDecorView()).setValue(index);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	static NumberPicker picker(View v) {
		// Depth-first search of the view tree; the loop stops at the first NumberPicker found and
		// returns null if there is none.
		NumberPicker found = v instanceof NumberPicker ? (NumberPicker) v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = picker(((ViewGroup) v).getChildAt(i));
		}
		return found;
	}

	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T open(Activity from, Class<T> c) {
		// Consumes the next started intent, checks its target class and builds that activity from
		// it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static boolean onScreen(Activity act, String text) {
		return texts(act.getWindow().getDecorView()).contains(text);
	}

	static JsonObject last(String key) {
		// The newest element appended to a server list.
		return HospitalServer.list(key).get(HospitalServer.list(key).size() - 1).getAsJsonObject();
	}

	@Test
	public void basicProfileAndAvatar() throws Exception {
		login();
		MyJiBenXinxiActivity act = start(MyJiBenXinxiActivity.class);
		// The profile loads from the server; the name field fills once it has arrived.
		waitFor(() -> "张三".equals(text(act, R.id.xingming)));
		// An emptied nation field is refused before anything is sent.
		type(act, R.id.mingzu, "");
		right(act);
		assertEquals("请输入民族", toast());
		type(act, R.id.mingzu, "回族");
		// Option index 1 of the sex picker is the value the assertion below expects.
		option(act.findViewById(R.id.llxingbie), 1);
		date(act.findViewById(R.id.llnianling), 1986, 7, 9);
		assertEquals("1986-07-09", text(act, R.id.nianling));
		right(act);
		waitFor(act::isFinishing);
		assertEquals("保存成功", toast());
		JsonObject user = HospitalServer.find("users", "userId", "10001"), profile = user.getAsJsonObject("profile");
		// Sex, nation and birth are joined into one string so that all three are checked at once.
		assertEquals("女回族1986-07-09", profile.get("sex").getAsString() + profile.get("nation").getAsString() + profile.get("birth").getAsString());

		MyJiBenXinxiActivity again = start(MyJiBenXinxiActivity.class);
		click(again.findViewById(R.id.lltouxiang));
		// The avatar is picked with cropping, so the picture carries a cut path.
		pick(again, true);
		waitFor(() -> "头像修改成功".equals(toast()));
		String icon = user.get("icon").getAsString();
		// The server stores the new avatar under its upload path.
		assertTrue(icon.startsWith("/healthy/upload/"));
		// the Me tab shows the user's icon from the server
		ActIndex home = start(ActIndex.class);
		// Opening the home screen's fourth tab makes the app load the user's icon into
		// Consts.icon.
		click(home.findViewById(R.id.four));
		waitFor(() -> icon.equals(Consts.icon));
	}

	@Test
	public void pathologyReports() throws Exception {
		login();
		// The controller is kept so that pause and resume can make the list reload later.
		ActivityController<MyBingLiBaoGaoActivity> lists = Robolectric.buildActivity(MyBingLiBaoGaoActivity.class).setup();
		MyBingLiBaoGaoActivity list = lists.get();
		ListView rows = list.findViewById(R.id.dataListView);
		// One seeded report plus the two non-data rows.
		waitFor(() -> rows.getCount() == 1 + 2);
		right(list);
		AddBingLiBaoGaoActivity add = open(list, AddBingLiBaoGaoActivity.class);
		type(add, R.id.company, "北京肿瘤医院");
		right(add);
		// Validation goes field by field: with only the company typed, the department is asked for
		// next.
		assertEquals("请输入科室", toast());
		type(add, R.id.depart, "病理科");
		date(add.findViewById(R.id.checkDate), 2025, 3, 1);
		date(add.findViewById(R.id.reportDate), 2025, 3, 4);
		right(add);
		assertEquals("请添加报告图片", toast());
		GridView reports = add.findViewById(R.id.reportPictures);
		// Position 0 is the add cell; after the pick the grid holds the picture and the add cell,
		// 2 cells.
		reports.performItemClick(null, 0, 0);
		pick(add, false);
		waitFor(() -> reports.getCount() == 2);
		right(add);
		waitFor(add::isFinishing);
		assertEquals("保存成功", toast());
		JsonObject saved = last("reports");
		assertEquals("2025-03-01", saved.get("examDate").getAsString());
		// The saved picture path equals the first entry of NativeImageLoader's static mSelectList.
		assertEquals(NativeImageLoader.mSelectList.get(0), saved.get("reportPictures").getAsString());

		// back on the list the new report tops it; its row opens the detail, which offers editing
		lists.pause().resume();
		waitFor(() -> rows.getCount() == 2 + 2);
		rows.performItemClick(null, 1, 1);
		DetailBingLiBaoGaoActivity detail = open(list, DetailBingLiBaoGaoActivity.class);
		waitFor(() -> onScreen(detail, "北京肿瘤医院"));
		right(detail);
		// Editing is reached from the detail screen; saved is the live server object, so its
		// depart shows the edit.
		AddBingLiBaoGaoActivity edit = open(detail, AddBingLiBaoGaoActivity.class);
		waitFor(() -> "病理科".equals(text(edit, R.id.depart)));
		type(edit, R.id.depart, "病理二科");
		right(edit);
		waitFor(edit::isFinishing);
		assertEquals("病理二科", saved.get("depart").getAsString());

		// long press deletes after confirming
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		confirm();
		waitFor(() -> rows.getCount() == 1 + 2);
		assertEquals("删除成功", toast());
		assertEquals(1, HospitalServer.list("reports").size());

		// 17 reports: the first page holds 15, loading more adds the last 2
		synchronized (HospitalServer.state()) {
			// The seeded report and 16 copies make 17: the first page shows 15 and loading more
			// shows all 17.
			for (int i = 0; i < 16; i++) {
				JsonObject more = saved.deepCopy();
				more.addProperty("reportId", 100 + i);
				HospitalServer.list("reports").add(more);
			}
		}
		lists.pause().resume();
		waitFor(() -> rows.getCount() == 15 + 2);
		loadMore(rows);
		waitFor(() -> rows.getCount() == 17 + 2);
	}

	@Test
	public void medicalRecords() throws Exception {
		// Logs in as a second user, who has no medical record, straight through UserService with a
		// listener that ignores the answer.
		UserService users = new UserService(); // 李四 has no record yet
		users.setResultListener(new OnResultListener() { public void onSuccess(Object o) { } public void onError(String e) { } });
		users.userLogin("13800000002", "654321", null);
		waitFor(() -> Consts.token != null);
		ActivityController<MyDianZiBingLiActivity> lists = Robolectric.buildActivity(MyDianZiBingLiActivity.class).setup();
		MyDianZiBingLiActivity list = lists.get();
		TextView newButton = ((TopBar) list.findViewById(R.id.titlebar)).getRightTextView();
		// The add button appears only once the list has shown that the user has no record.
		waitFor(() -> "新增".equals(newButton.getText().toString()) && newButton.getVisibility() == View.VISIBLE);
		right(list);
		AddBingLiActivity add = open(list, AddBingLiActivity.class);
		// The main complaint is required first; once the first four fields are typed, the handling
		// opinion is the next one asked for.
		right(add);
		assertEquals("请输入主述内容", toast());
		type(add, R.id.zhushu, "咳嗽一周");
		type(add, R.id.bingshi, "无");
		type(add, R.id.tigejiancha, "体温36.8℃");
		type(add, R.id.wenzhenjielun, "上呼吸道感染");
		right(add);
		assertEquals("请输入处理意见内容", toast());
		type(add, R.id.chuliyijian, "多饮水");
		GridView grid = add.findViewById(R.id.tianjiatupian);
		grid.performItemClick(null, 0, 0);
		pick(add, false);
		waitFor(() -> grid.getCount() == 2);
		right(add);
		waitFor(add::isFinishing);
		JsonObject saved = last("medicalRecords");
		// The record belongs to the second user, 10002.
		assertEquals("10002", saved.get("userId").getAsString());

		// back on the list: the record shows, "new" is gone, the row opens the record
		lists.pause().resume();
		ListView rows = list.findViewById(R.id.dataListView);
		waitFor(() -> rows.getCount() == 1 + 2);
		// With one record the add button is hidden.
		assertTrue(newButton.getVisibility() != View.VISIBLE);
		// The detail opens from a click on the row view itself, not from the list's item click.
		rows.getAdapter().getView(1, null, rows).performClick();
		DetailBingLiActivity detail = open(list, DetailBingLiActivity.class);
		waitFor(() -> onScreen(detail, "上呼吸道感染"));
	}

	@Test
	public void imaging() throws Exception {
		login();
		ActivityController<MyYiXueYingXiangActivity> lists = Robolectric.buildActivity(MyYiXueYingXiangActivity.class).setup();
		MyYiXueYingXiangActivity list = lists.get();
		ListView rows = list.findViewById(R.id.dataListView);
		waitFor(() -> rows.getCount() == 1 + 2);
		right(list);
		AddYiXueYingXiangActivity add = open(list, AddYiXueYingXiangActivity.class);
		// Option 0 of the position picker is the head position the saved record shows.
		option(add.findViewById(R.id.position), 0);
		type(add, R.id.depart, "影像科");
		right(add);
		// Position and department set, the picture format is asked for next, then a picture.
		assertEquals("请选择图片格式", toast());
		option(add.findViewById(R.id.pictureType), 1);
		date(add.findViewById(R.id.pictureDate), 2025, 4, 2);
		right(add);
		assertEquals("请添加图片", toast());
		GridView pictures = add.findViewById(R.id.pictures);
		pictures.performItemClick(null, 0, 0);
		pick(add, false);
		waitFor(() -> pictures.getCount() == 2);
		right(add);
		waitFor(add::isFinishing);
		JsonObject saved = last("imageRecords");
		assertEquals("头部", saved.get("position").getAsString());
		// Format option index 1 is saved as typeId 2.
		assertEquals(2, saved.get("typeId").getAsInt());

		// back on the list the new record tops it; its row opens the detail with its picture banner
		lists.pause().resume();
		waitFor(() -> rows.getCount() == 2 + 2);
		rows.performItemClick(null, 1, 1);
		DetailYiXueYingXiangActivity detail = open(list, DetailYiXueYingXiangActivity.class);
		// The detail heading joins position, format and the picture count; one picture gives one
		// child in bannerBottom.
		waitFor(() -> onScreen(detail, "头部核磁共振(1张)"));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.bannerBottom)).getChildCount());

		// long press deletes after confirming
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		confirm();
		waitFor(() -> rows.getCount() == 1 + 2);
		assertEquals(1, HospitalServer.list("imageRecords").size());
	}

	@Test
	public void treatmentPlanAndDownload() throws Exception {
		login();
		// Plan of consultation 1, type 1 (a plain consultation).
		Intent consult = new Intent(RuntimeEnvironment.getApplication(), DetailFangAnActivity.class).putExtra("consultId", 1).putExtra("type", 1);
		DetailFangAnActivity act = start(DetailFangAnActivity.class, consult);
		ListView drugs = act.findViewById(R.id.chudangListView);
		// The drug list has no header, so the adapter holds just the one drug.
		waitFor(() -> drugs.getAdapter().getCount() == 1);
		assertTrue(texts(drugs.getAdapter().getView(0, null, drugs)).contains("缬沙坦胶囊  80mg*7粒"));
		assertTrue(onScreen(act, "原发性高血压2级，血压控制不佳。"));
		assertEquals(View.GONE, act.findViewById(R.id.llFangliao).getVisibility());
		// The right button downloads the plan into the external Download folder under a fixed name
		// prefix.
		right(act);
		waitFor(() -> toast() != null && toast().startsWith("文件下载完成"));
		File[] files = new File(Environment.getExternalStorageDirectory(), "Download").listFiles((d, name) -> name.startsWith("示例医院_诊疗方案_"));
		assertEquals(1, files.length);
		// Read as ISO-8859-1 so every byte maps to one char; the file must begin with the PDF
		// signature.
		assertTrue(new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1").startsWith("%PDF"));

		// an MDT without a plan: the server's message shows and the screen closes
		Intent mdt = new Intent(consult).putExtra("type", 2);
		DetailFangAnActivity none = start(DetailFangAnActivity.class, mdt);
		waitFor(none::isFinishing);
		assertEquals("暂无会诊方案", toast());
	}

	@Test
	public void patients() throws Exception {
		login();
		ReservationList list = start(ReservationList.class);
		ListView rows = list.findViewById(R.id.list_view);
		// Two patients plus the two non-data rows.
		waitFor(() -> rows.getCount() == 2 + 2);
		// the second row is patient 2: editing asks for that patient, not for the row position
		rows.getAdapter().getView(2, null, rows).performClick();
		ActivityController<ReservationAddActivity> edits = Robolectric.buildActivity(ReservationAddActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		ReservationAddActivity edit = edits.get();
		// The intent carries the patient's id "2", not the row position 2.
		assertEquals("2", edit.getIntent().getStringExtra("id"));
		waitFor(() -> "张小明".equals(text(edit, R.id.edtName)));
		type(edit, R.id.edtProfessional, "小学生");
		click(edit.findViewById(R.id.btnSave));
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("小学生", HospitalServer.find("patients", "patientId", "2").get("career").getAsString());

		// medical images: add one on ReservationAddPicActivity, then delete it on the second tab
		click(edit.findViewById(R.id.btnDetail));
		click(edit.findViewById(R.id.btnAddPic));
		NativeImageLoader.mSelectList.clear();
		ReservationAddPicActivity pic = open(edit, ReservationAddPicActivity.class);
		date(pic.findViewById(R.id.llTime), 2025, 5, 6);
		type(pic, R.id.introduction, "腹部B超");
		// Two pictures from the gallery, but the image type is still missing, so the first save is
		// refused.
		addFromGallery(pic, pic.findViewById(R.id.grid_view), 2);
		click(pic.findViewById(R.id.btn_ok));
		assertEquals("请选择影像类型", toast());
		// Type option 0 is shown as CT.
		pick(pic.findViewById(R.id.ll_type), 0);
		assertEquals("CT", text(pic, R.id.type));
		click(pic.findViewById(R.id.btn_ok));
		waitFor(pic::isFinishing);
		JsonObject saved = last("patientImages");
		assertEquals("2", saved.get("patientId").getAsString());
		// The image record belongs to patient 2 and holds both pictures.
		assertEquals(2, saved.getAsJsonArray("images").size());
		ListView images = edit.findViewById(R.id.pictureListView);
		// After the resume the tab shows the new image; a long press and confirmation delete it,
		// close the dialog and leave only the seeded image.
		edits.pause().resume();
		waitFor(() -> images.getCount() == 1 + 2);
		images.getAdapter().getView(1, null, images).performLongClick();
		confirm();
		waitFor(() -> images.getCount() == 0 + 2);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, HospitalServer.list("patientImages").size());

		// adding: every field required in order
		click(list.findViewById(R.id.btnAdd));
		ReservationAddActivity add = open(list, ReservationAddActivity.class);
		type(add, R.id.edtName, "张老太");
		click(add.findViewById(R.id.btnSave));
		assertEquals("请选择出生日期", toast());
		date(add.findViewById(R.id.edtBirthday), 1950, 1, 2);
		int[] fields = {R.id.edtContact, R.id.familtName, R.id.familtTel, R.id.edtNational, R.id.edtMarriage, R.id.edtProfessional,
				R.id.edtNativePlace};
		for (int id : fields) {
			type(add, id, "甲");
		}
		type(add, R.id.edtMarriage, "");
		click(add.findViewById(R.id.btnSave));
		assertEquals("请填写婚姻状态", toast());
		type(add, R.id.edtMarriage, "丧偶");
		click(add.findViewById(R.id.btnSave));
		waitFor(add::isFinishing);
		assertEquals("添加成功", toast());
		// The new patient keeps the picked birth date and belongs to user 10001.
		assertEquals("1950-01-02 10001", last("patients").get("birth").getAsString() + " " + last("patients").get("userId").getAsString());
	}

	@Test
	public void picturePreviewAndDelete() throws Exception {
		login();
		// uploaded pictures: the full-screen view deletes the only one and the form shows it gone
		AddBingLiActivity form = start(AddBingLiActivity.class);
		GridView grid = form.findViewById(R.id.tianjiatupian);
		grid.performItemClick(null, 0, 0);
		pick(form, false);
		waitFor(() -> grid.getCount() == 2);
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult view = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(ShowPrimaryImagesHttp.class.getName(), view.intent.getComponent().getClassName());
		ShowPrimaryImagesHttp full = start(ShowPrimaryImagesHttp.class, view.intent);
		// One picture in all, shown as 1/1.
		assertTrue(onScreen(full, "1/1"));
		right(full);
		confirm();
		// The viewer's result is handed back by hand; the grid is then left with only the add
		// cell.
		shadowOf(form).receiveResult(view.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		assertEquals(1, grid.getCount());

		// local pictures (ImageGroup's list): the preview deletes one, the grid shows one left
		NativeImageLoader.mSelectList.clear();
		ReservationAddPicActivity pic = start(ReservationAddPicActivity.class);
		GridView local = pic.findViewById(R.id.grid_view);
		// Two local pictures and the add cell; tapping position 1 previews the second of 2.
		addFromGallery(pic, local, 2);
		local.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult preview = shadowOf(pic).getNextStartedActivityForResult();
		ShowPrimaryImages shown = start(ShowPrimaryImages.class, preview.intent);
		assertTrue(onScreen(shown, "2/2"));
		right(shown);
		confirm();
		shadowOf(pic).receiveResult(preview.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		// After deleting one in the preview, one picture and the add cell remain.
		assertEquals(1 + 1, local.getCount());
	}

	@Test
	public void editingRecordsWithoutPictures() throws Exception {
		login();
		// a medical record stored without pictures: only the "+" cell shows, and a picture added goes alone
		HospitalServer.find("medicalRecords", "recordId", "1").addProperty("pictures", "");
		AddBingLiActivity record = start(AddBingLiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddBingLiActivity.class).putExtra("id", "1"));
		waitFor(() -> "反复头晕两周".equals(text(record, R.id.zhushu)));
		GridView grid = record.findViewById(R.id.tianjiatupian);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		pick(record, false);
		waitFor(() -> grid.getCount() == 2);
		right(record);
		waitFor(record::isFinishing);
		assertEquals(NativeImageLoader.mSelectList.get(0), HospitalServer.find("medicalRecords", "recordId", "1").get("pictures").getAsString());

		// a pathology report without result pictures: that grid shows only its "+" cell
		HospitalServer.find("reports", "reportId", "1").addProperty("microscope", "");
		AddBingLiBaoGaoActivity report = start(AddBingLiBaoGaoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddBingLiBaoGaoActivity.class).putExtra("id", 1));
		waitFor(() -> "北京协和互联网医院".equals(text(report, R.id.company)));
		assertEquals(1 + 1, ((GridView) report.findViewById(R.id.reportPictures)).getCount());
		assertEquals(1, ((GridView) report.findViewById(R.id.resultPictures)).getCount());
	}

	@Test
	public void medicalRecordsScrolledWhileReloading() throws Exception {
		login();
		List<JsonObject> added = new ArrayList<>();
		synchronized (HospitalServer.state()) {
			// 19 copies and the seeded record make 20 records, all shown.
			for (int i = 0; i < 19; i++) {
				JsonObject more = HospitalServer.find("medicalRecords", "recordId", "1").deepCopy();
				more.addProperty("recordId", 100 + i);
				HospitalServer.list("medicalRecords").add(more);
				added.add(more);
			}
		}
		ActivityController<MyDianZiBingLiActivity> lists = Robolectric.buildActivity(MyDianZiBingLiActivity.class).setup();
		ListView rows = lists.get().findViewById(R.id.dataListView);
		waitFor(() -> rows.getCount() == 20 + 2);
		// back on the list, the user scrolls it before the reload answers
		lists.pause().resume();
		rows.scrollListBy(rows.getHeight());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Once the progress dialog closes, the list still holds exactly the 20 records.
		assertEquals(20 + 2, rows.getCount());
		synchronized (HospitalServer.state()) {
			// Removes the copies from the live list so the seeded records are left.
			for (JsonObject more : added) {
				HospitalServer.list("medicalRecords").remove(more);
			}
		}
	}

	@Test
	public void patientImagesAfterLoadingMore() throws Exception {
		login();
		synchronized (HospitalServer.state()) {
			// The seeded image and 16 copies make 17; image ids are strings here.
			for (int i = 0; i < 16; i++) {
				JsonObject more = HospitalServer.find("patientImages", "imageId", "1").deepCopy();
				more.addProperty("imageId", String.valueOf(100 + i));
				HospitalServer.list("patientImages").add(more);
			}
		}
		ActivityController<ReservationAddActivity> edits = Robolectric.buildActivity(ReservationAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationAddActivity.class).putExtra("type", 1).putExtra("id", "1")).setup();
		ReservationAddActivity edit = edits.get();
		click(edit.findViewById(R.id.btnDetail));
		ListView images = edit.findViewById(R.id.pictureListView);
		// The first page shows 15 images and loading more shows all 17.
		waitFor(() -> images.getCount() == 15 + 2);
		loadMore(images);
		waitFor(() -> images.getCount() == 17 + 2);

		// adding one: the first save fails on the server, saving again sends the same pictures once
		click(edit.findViewById(R.id.btnAddPic));
		NativeImageLoader.mSelectList.clear();
		ReservationAddPicActivity pic = open(edit, ReservationAddPicActivity.class);
		date(pic.findViewById(R.id.llTime), 2025, 6, 1);
		type(pic, R.id.introduction, "胸部X光");
		addFromGallery(pic, pic.findViewById(R.id.grid_view), 1);
		pick(pic.findViewById(R.id.ll_type), 0);
		// Moving patient 1 to another user makes the server reject the save; after the move is
		// undone the second save succeeds.
		JsonObject patient = HospitalServer.find("patients", "patientId", "1");
		patient.addProperty("userId", "10002");
		click(pic.findViewById(R.id.btn_ok));
		waitFor(() -> "就诊人不存在".equals(toast()));
		patient.addProperty("userId", "10001");
		click(pic.findViewById(R.id.btn_ok));
		waitFor(pic::isFinishing);
		// The saved record holds one picture, so the retry didn't send the picture twice.
		assertEquals(1, last("patientImages").getAsJsonArray("images").size());

		// back on the list: the first page again, with the new image on top
		edits.pause().resume();
		waitFor(() -> images.getCount() == 15 + 2);
		assertTrue(texts(images.getAdapter().getView(1, null, images)).contains("胸部X光"));
		synchronized (HospitalServer.state()) {
			// Keeps only the first image of the live list.
			while (HospitalServer.list("patientImages").size() > 1) {
				HospitalServer.list("patientImages").remove(1);
			}
		}
	}

	@Test
	public void planDownloadFailures() throws Exception {
		login();
		DetailFangAnActivity act = start(DetailFangAnActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailFangAnActivity.class).putExtra("consultId", 1).putExtra("type", 1));
		ListView drugs = act.findViewById(R.id.chudangListView);
		waitFor(() -> drugs.getAdapter().getCount() == 1);
		// no Download folder can be made (a file has its name): the failure shows and the dialog closes
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.getParentFile().mkdirs();
		Files.write(dir.toPath(), new byte[0]);
		right(act);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("方案下载失败", toast());

		// the session has expired on the server: its error reply is not saved as the plan
		dir.delete();
		HospitalServer.state().getAsJsonObject("tokens").remove(Consts.token);
		right(act);
		Dialog again = ShadowDialog.getLatestDialog();
		waitFor(() -> !again.isShowing());
		assertEquals("方案下载失败", toast());
		assertEquals(0, dir.listFiles().length);
	}

	@Test
	public void imagingPictureBanner() throws Exception {
		login();
		// a record that is gone: the empty banner takes no height, so the fields below stay in view
		DetailYiXueYingXiangActivity gone = start(DetailYiXueYingXiangActivity.class, new Intent().putExtra("id", 99));
		waitFor(() -> "影像记录不存在".equals(toast()));
		assertEquals(0, gone.findViewById(R.id.picturesBanner).getMeasuredHeight());

		// two pictures: a drag of 150 px moves the banner by half of it, and lets go on the next page
		HospitalServer.find("imageRecords", "imageId", "1").addProperty("showPictures",
				"/healthy/upload/image_1.png,/healthy/upload/report_1.png");
		ActivityController<DetailYiXueYingXiangActivity> detail = Robolectric.buildActivity(
				DetailYiXueYingXiangActivity.class, new Intent().putExtra("id", 1)).setup();
		BannerLayout banner = detail.get().findViewById(R.id.picturesBanner);
		// Waits until both pictures are in the banner and the second is laid out to the right of
		// the first.
		waitFor(() -> banner.getChildCount() == 2 && banner.getChildAt(1).getLeft() > 0);
		long t = SystemClock.uptimeMillis();
		// Down at x 300, moves to 250, 200 and 150: a 150 px drag that moves the banner by half,
		// 75 px.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		for (int x = 250; x >= 150; x -= 50) {
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		assertEquals(75, banner.getScrollX());
		// Letting go there leaves the banner on the next page, index 1.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 50, 0));
		assertEquals(1, banner.getCurrentScreenIndex());

		// the closed screen's banner no longer turns its pages
		detail.pause().stop().destroy();
		// Six seconds of looper time after destroy, and the page index must still be 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, banner.getCurrentScreenIndex());
	}
}
