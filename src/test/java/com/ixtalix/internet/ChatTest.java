/*
 * Drives the consultation chat, the customer-service chat, the follow-up question and the
 * consultation form against HospitalServer's record arrays. The test holds the same JsonArray the
 * server serves and appends to, so record counts can be read directly; every read or append is
 * made under HospitalServer.state()'s lock. reply adds a record as the other side, and push then
 * makes PushService deliver it to the open chat. Each chat test clears PushService's refresh
 * listener when it is done. sendAll runs the same five sends in both chats, addGroup serves the
 * two picture-group forms, and the last two tests cover failing voice downloads and recycled
 * adapter rows.
 */
package com.ixtalix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtalix.internet.activity.appointment.AskDetail;
import com.ixtalix.internet.activity.appointment.NewDoctorDetailActivity;
import com.ixtalix.internet.activity.appointment.adapter.AskDetailAdapter;
import com.ixtalix.internet.activity.common.ActImageShow;
import com.ixtalix.internet.activity.group.OrderGroupInfoActivity;
import com.ixtalix.internet.activity.health.AskAgain;
import com.ixtalix.internet.activity.health.AskBegin;
import com.ixtalix.internet.activity.kefu.KeFuAskDetail;
import com.ixtalix.internet.activity.kefu.adapter.KefuAskDetailAdapter;
import com.ixtalix.internet.activity.myinfo.AddPingJiaActivity;
import com.ixtalix.internet.activity.myinfo.DetailBingLiActivity;
import com.ixtalix.internet.activity.myinfo.DetailFangAnActivity;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.commontools.utils.DirectoryUtil;
import com.ixtalix.internet.model.MConsult;
import com.ixtalix.internet.model.MPicture;
import com.ixtalix.internet.service.DownloadFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import stubserver.HospitalServer;

/** Consultation chat, customer-service chat, follow-up question and the consultation form (issue 8). */
public class ChatTest extends ServerTestCase {


	/**
	 * Returns the server's own records array for the consult or thread, so sends made by the app
	 * later show up in its size.
	 */
	private static JsonArray records(String key, String idField, int id) {
		synchronized (HospitalServer.state()) {
			return HospitalServer.find(key, idField, String.valueOf(id)).getAsJsonArray("records");
		}
	}

	private static JsonObject last(JsonArray records) {
		// Read under the same lock as the server's appends; an empty array throws here.
		synchronized (HospitalServer.state()) {
			return records.get(records.size() - 1).getAsJsonObject();
		}
	}

	/** The other side adds a record. */
	private static void reply(JsonArray records, int type, String content, JsonObject extra) {
		synchronized (HospitalServer.state()) {
			// extra carries a reply's own fields, such as attachments, sid or doctorId, and is
			// filled in place.
			JsonObject r = extra == null ? new JsonObject() : extra;
			// The new recordId is one above the current last; a last id of 41 gives 42.
			r.addProperty("recordId", last(records).get("recordId").getAsInt() + 1);
			r.addProperty("type", type);
			r.addProperty("realName", "王建国");
			r.addProperty("icon", "/healthy/upload/doctor_1.png");
			r.addProperty("content", content);
			r.addProperty("createTime", "2099-01-01 10:00:00");
			records.add(r);
		}
	}

	/** The push service delivers news. */
	private static void push() {
		push("新消息", "新消息");
		// The service's start command is run once after the news item is queued.
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
	}

	/**
	 * Expected byte length of the served copy of the picture sent from the gallery.
	 */
	private static final int PNG_SIZE = 70;

	private static View row(ListView list, int i) {
		// Adds the header count so i indexes data rows only; each call inflates a fresh row.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static int count(ListView list) {
		// Data rows only; unlike the booking tests' count, this one expects the adapter to be set
		// already.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowTexts(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count(list); i++) {
			b.append(texts(row(list, i))).append('\n');
		}
		return b.toString();
	}

	/** Sends text, a gallery picture, a camera photo and a voice clip, then a slid-away clip that is discarded. */
	private static void sendAll(Activity act, JsonArray records) throws Exception {
		// The five sends land at before+1 through before+4: text, gallery picture, camera photo,
		// voice clip.
		int before = records.size();
		act.findViewById(R.id.btn_ask_again).performClick();
		assertEquals("请输入内容", toast());
		((EditText) act.findViewById(R.id.et_content)).setText("血压今天140/90");
		act.findViewById(R.id.btn_ask_again).performClick();
		// Waits for both the stored record and the cleared input box, so the next send starts from
		// an empty box.
		waitFor(() -> records.size() == before + 1 && ((EditText) act.findViewById(R.id.et_content)).length() == 0);
		assertEquals("血压今天140/90", last(records).get("content").getAsString());

		// Permissions are granted before the picker and the recorder are opened.
		shadowOf(act).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		act.findViewById(R.id.img_add_choose).performClick();
		act.findViewById(R.id.btn_choose_pic).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		ArrayList<LocalMedia> chosen = new ArrayList<>();
		chosen.add(new LocalMedia(picture(), null));
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));
		waitFor(() -> records.size() == before + 2);
		// One picked picture becomes one record with a single attachment.
		assertEquals(1, last(records).getAsJsonArray("recordAtts").size());

		installCamera(act);
		act.findViewById(R.id.btn_choose_camera).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(act).getNextStartedActivityForResult();
		// The camera writes to a content URI under the app's provider rather than to a plain file
		// path.
		assertTrue(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://com.ixtalix.internet/"));
		// The newest JPEG_ file is taken as the one the camera screen just created, since older
		// ones can remain in the directory. With >=, a tie goes to the later file in the listing,
		// and an empty listing throws at taken[0].
		File[] taken = new File(DirectoryUtil.getPicDirectory()).listFiles((d, n) -> n.startsWith("JPEG_"));
		File photo = taken[0];
		for (File f : taken) {
			photo = f.lastModified() >= photo.lastModified() ? f : photo;
		}
		// Three bytes stand in the camera's place, so the photo that is uploaded is not empty.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[]{1, 2, 3});
		}
		// A camera result has no data; the screen reads the file it gave as EXTRA_OUTPUT.
		shadowOf(act).receiveResult(shot.intent, Activity.RESULT_OK, null);
		waitFor(() -> records.size() == before + 3);
		assertEquals(1, last(records).getAsJsonArray("recordAtts").size());

		act.findViewById(R.id.voice).performClick();
		View rec = act.findViewById(R.id.recordButton);
		assertEquals(View.VISIBLE, rec.getVisibility());
		record(rec, false);
		waitFor(() -> records.size() == before + 4);
		JsonObject voice = last(records).getAsJsonArray("recordAtts").get(0).getAsJsonObject();
		assertEquals(2, voice.get("type").getAsInt());
		// Holding for just over a second yields a clip of length 1.
		assertEquals(1, voice.get("length").getAsInt());

		record(rec, true);
		// Sliding away brings up a dialog asking to cancel this recording, and button1 confirms
		// the discard, so the record count stays at before+4.
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("取消发送本次录音"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(() -> records.size() == before + 4);
	}

	/** Holds the record button for over a second (writing the clip the recorder would), releasing on it or slid away. */
	private static void record(View button, boolean slideAway) throws Exception {
		// The press comes first, and only then is filePath read through reflection, from the path
		// the button holds after the press.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Field path = button.getClass().getDeclaredField("filePath");
		path.setAccessible(true);
		// A short AMR header is written there so a file with content exists at that path.
		try (FileOutputStream out = new FileOutputStream((String) path.get(button))) {
			out.write("#!AMR\n".getBytes());
		}
		long start = System.currentTimeMillis();
		// Waits past 1100 ms of real time, because a press shorter than a second does not send a
		// clip.
		waitFor(() -> System.currentTimeMillis() - start > 1100);
		if (slideAway) {
			// A move far above the button, to y -5000, followed by release at the same point,
			// counts as sliding away.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, -5000, 0));
		}
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, slideAway ? -5000 : 5, 0));
	}

	@Test
	public void consultChat() throws Exception {
		login();
		JsonArray records = records("consults", "id", 1);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AskDetail.class).putExtra("consultId", "1").putExtra("title", "王建国医生");
		AskDetail act = Robolectric.buildActivity(AskDetail.class, in).setup().get();
		ListView list = act.findViewById(R.id.list_view);
		// n0 is taken before the screen loads, so that the screen's rows can be compared with the
		// server's records.
		int n0 = records.size();
		waitFor(() -> count(list) == n0);
		assertTrue(rowTexts(list).contains("早上量血压150/95"));
		assertTrue(((TextView) act.findViewById(R.id.tv_remark)).getText().toString().startsWith("问诊进行中"));

		sendAll(act, records);
		waitFor(() -> count(list) == n0 + 4);
		// a picture row opens the viewer on the server's copy
		((AdapterView<?>) row(list, n0 + 1).findViewById(R.id.question_gride_view)).performItemClick(null, 0, 0);
		Intent show = shadowOf(act).getNextStartedActivity();
		assertEquals(ActImageShow.class.getName(), show.getComponent().getClassName());
		String path = ((MPicture) ((List<?>) show.getSerializableExtra("pictureList")).get(0)).path;
		// The viewer's path is fetched from the server, which must answer 200 with the picture's
		// full length.
		java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL("https://app.healthcare.example" + path).openConnection();
		assertEquals(200, served.getResponseCode());
		assertEquals(PNG_SIZE, served.getContentLength());

		// the doctor answers with a voice clip: the push brings it, a tap plays it and marks it read
		JsonObject att = new JsonObject();
		att.addProperty("id", 900);
		// The doctor's clip reuses the path of the clip just sent, is 4 seconds long and starts as
		// unread.
		att.addProperty("path", last(records).getAsJsonArray("recordAtts").get(0).getAsJsonObject().get("path").getAsString());
		att.addProperty("type", 2);
		att.addProperty("length", 4);
		att.addProperty("isRead", false);
		JsonObject extra = new JsonObject();
		extra.add("recordAtts", new JsonArray());
		extra.getAsJsonArray("recordAtts").add(att);
		reply(records, 2, "", extra);
		push();
		waitFor(() -> count(list) == n0 + 5);
		View voiceRow = row(list, n0 + 4);
		// The unread clip shows its badge until it is played.
		assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.badge_view_right).getVisibility());
		voiceRow.findViewById(R.id.tv_answer).performClick();
		// The tap marks the server's own attachment object as read, so the test can see the flag
		// change directly on att.
		waitFor(() -> att.get("isRead").getAsBoolean());
		// The listener is cleared and the screen finished so that later pushes do not reach this
		// screen.
		PushService.setRefreshListener(null);
		act.finish();
	}

	/** System rows open what they name or say that it is not issued; an order still to be opened calls the doctor; an ended one takes nothing. */
	@Test
	public void consultSystemRowsAndStates() throws Exception {
		login();
		JsonArray records = records("consults", "id", 1);
		JsonObject consult = HospitalServer.find("consults", "id", "1");
		// The consult starts at status 3, and opening the chat must leave it at 6.
		consult.addProperty("status", 3);
		AskDetail act = Robolectric.buildActivity(AskDetail.class, new Intent().putExtra("consultId", "1")).setup().get();
		ListView list = act.findViewById(R.id.list_view);
		waitFor(() -> count(list) == records.size());
		assertEquals(6, consult.get("status").getAsInt());

		// System record types in the same order as the screens in opens below: -1 opens
		// ActWebview, 9 AddPingJiaActivity, 10 DetailBingLiActivity, 11 DetailFangAnActivity and
		// 12 OrderGroupInfoActivity.
		int[] types = {-1, 9, 10, 11, 12};
		for (int t : types) {
			JsonObject extra = new JsonObject();
			extra.addProperty("sid", 7);
			reply(records, t, "<b>系统消息" + t + "</b>", extra);
		}
		push();
		waitFor(() -> rowTexts(list).contains("系统消息12"));
		// The five system rows are the last ones, so first is the index of the type -1 row.
		int first = count(list) - types.length;
		assertEquals(records.size(), count(list));
		Class<?>[] opens = {com.ixtalix.internet.activity.ActWebview.class, AddPingJiaActivity.class, DetailBingLiActivity.class,
				DetailFangAnActivity.class, OrderGroupInfoActivity.class};
		for (int i = 0; i < types.length; i++) {
			row(list, first + i).findViewById(R.id.ll_answer_other).performClick();
			assertEquals(opens[i].getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		}
		// nothing issued yet
		consult.addProperty("rid", 0);
		consult.addProperty("eid", 0);
		// Another push makes the screen reload, so the two rows are read with the new values.
		reply(records, 2, "病历稍后开具", null);
		push();
		waitFor(() -> rowTexts(list).contains("病历稍后开具"));
		row(list, first + 2).findViewById(R.id.ll_answer_other).performClick();
		assertEquals("暂未开具电子病历", toast());
		row(list, first + 3).findViewById(R.id.ll_answer_other).performClick();
		assertEquals("暂未开具诊疗方案", toast());
		PushService.setRefreshListener(null);
		act.finish();

		// the order finished: the remark goes, a send is refused with the server's word
		consult.addProperty("status", 4);
		AskDetail ended = Robolectric.buildActivity(AskDetail.class, new Intent().putExtra("consultId", "1")).setup().get();
		waitFor(() -> count(ended.findViewById(R.id.list_view)) == records.size());
		assertEquals(View.GONE, ended.findViewById(R.id.tv_remark).getVisibility());
		((EditText) ended.findViewById(R.id.et_content)).setText("还在吗");
		ended.findViewById(R.id.btn_ask_again).performClick();
		waitFor(() -> "问诊已结束".equals(toast()));
		// Set back to 6.
		consult.addProperty("status", 6);
		PushService.setRefreshListener(null);
	}

	@Test
	public void serviceChat() throws Exception {
		login();
		JsonArray records = records("kefuThreads", "messageId", 1);
		JsonObject thread = HospitalServer.find("kefuThreads", "messageId", "1");
		// Status 1 with count 2 produces the queue toast at open, which names 3 people ahead, one
		// more than count.
		thread.addProperty("status", 1);
		thread.addProperty("count", 2);
		KeFuAskDetail act = Robolectric.buildActivity(KeFuAskDetail.class, new Intent().putExtra("messageId", "1")).setup().get();
		ListView list = act.findViewById(R.id.list_view);
		int n0 = records.size();
		waitFor(() -> count(list) == n0);
		assertEquals("您前面还有3人正在咨询中", toast());
		assertTrue(rowTexts(list).contains("请问有什么可以帮您"));
		// Set to 0 before sending, so the sends in sendAll are accepted.
		thread.addProperty("status", 0);

		sendAll(act, records);
		waitFor(() -> count(list) == n0 + 4);

		// a referral row opens the referred doctor's page for booking
		JsonObject extra = new JsonObject();
		extra.addProperty("doctorId", 1);
		// A type 3 record with doctorId 1 appears as a row showing that doctor's name.
		reply(records, 3, "", extra);
		push();
		waitFor(() -> rowTexts(list).contains("王建国"));
		row(list, count(list) - 1).findViewById(R.id.ll_answer_other).performClick();
		Intent doctor = shadowOf(act).getNextStartedActivity();
		assertEquals(NewDoctorDetailActivity.class.getName(), doctor.getComponent().getClassName());
		assertEquals("1", doctor.getStringExtra("idStr"));
		// The doctor page opens with type 1, the referral case that shows the register button.
		assertEquals(1, doctor.getIntExtra("type", -1));
		PushService.setRefreshListener(null);
	}

	/** Adds a picture group: type from the server's list, pictures uploaded, the group shown. */
	private static void addGroup(Activity act, int typeIndex) throws Exception {
		// mSelectList is static and shared between screens, so it is cleared first; it emptying
		// again shows that the group was taken.
		NativeImageLoader.mSelectList.clear();
		act.findViewById(R.id.btn_add).performClick();
		View panel = act.findViewById(R.id.ll_pic_detail);
		View ok = panel.findViewById(R.id.btn_ok);
		ok.performClick();
		// The form asks for pictures before it asks for a type.
		assertEquals("请选择图片", toast());
		addFromGallery(act, panel.findViewById(R.id.grid_view), 1);
		ok.performClick();
		assertEquals("请填写图片类型", toast());
		// The type wheel's rows come from the server's list; 0, 1 and 2 give CT, 核磁共振 and X光 as
		// the asserts here show.
		pick(panel.findViewById(R.id.type), typeIndex);
		ok.performClick();
		waitFor(() -> NativeImageLoader.mSelectList.isEmpty());
	}

	@Test
	public void followUpQuestion() throws Exception {
		login();
		JsonArray records = records("consults", "id", 1);
		int before = records.size();
		AskAgain act = Robolectric.buildActivity(AskAgain.class, new Intent().putExtra("consultId", "1")).setup().get();
		TextView submit = ((TopBar) act.findViewById(R.id.titlebar)).getRightTextView();
		submit.performClick();
		// An empty question is refused and the screen stays open.
		waitFor(() -> "请输入内容".equals(toast()));
		assertFalse(act.isFinishing());

		addGroup(act, 1);
		addGroup(act, 0);
		assertTrue(texts(act.findViewById(R.id.ll_pic_detail)).containsAll(java.util.Arrays.asList("核磁共振", "CT")));
		View groups = act.findViewById(R.id.ll_pic_detail);
		((android.view.ViewGroup) groups).getChildAt(1).findViewById(R.id.btn_delete).performClick();
		assertFalse(texts(groups).contains("CT"));
		act.findViewById(R.id.btn_add).performClick();
		// A camera picture is added to a new group, which is then deleted before submitting.
		addFromCamera(act, groups.findViewById(R.id.grid_view));
		groups.findViewById(R.id.delete).performClick();

		// the text as a text record, then the pictures as a picture record
		((EditText) act.findViewById(R.id.content)).setText("复查结果已出");
		submit.performClick();
		waitFor(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// One submit gives two records: the text with no attachments, then the one remaining group
		// as a single picture record.
		assertEquals(before + 2, records.size());
		JsonObject text = records.get(before).getAsJsonObject();
		assertEquals("复查结果已出", text.get("content").getAsString());
		assertEquals(0, text.getAsJsonArray("recordAtts").size());
		assertEquals(1, last(records).getAsJsonArray("recordAtts").size());
	}

	@Test
	public void consultationForm() throws Exception {
		login();
		AskBegin act = Robolectric.buildActivity(AskBegin.class).setup().get();
		TextView submit = ((TopBar) act.findViewById(R.id.titlebar)).getRightTextView();
		int[] fields = {R.id.edt_user_name, R.id.edt_user_phone, R.id.edtUserAge, R.id.edt_family_name, R.id.edt_family_phone, R.id.content};
		String[] refusals = {"请填写患者姓名", "请填写患者联系方式", "请输入患者年龄", "请填写亲属姓名", "请填写亲属联系方式", "咨询内容不能为空"};
		// Each submit is refused for the first empty field in order; filling that field with "x"+i
		// moves the refusal on to the next.
		for (int i = 0; i < fields.length; i++) {
			submit.performClick();
			assertEquals(refusals[i], toast());
			((EditText) act.findViewById(fields[i])).setText("x" + i);
		}
		addGroup(act, 2);
		assertTrue(texts(act.findViewById(R.id.ll_pic_detail)).contains("X光"));
		submit.performClick();
		// Once everything is filled, the submit brings up a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A voice clip whose address is no URL, or whose download breaks off, reports an error each time it is asked for. */
	@Test
	public void voiceDownloadFailures() throws Exception {
		// An address missing the colon after the scheme cannot be parsed as a URL, so the error
		// callback comes.
		assertEquals("error", download("http//app.clinic.example/healthy/upload/voice.amr"));
		// A loopback socket on a free port, with a backlog of 2, for the two downloads below.
		ServerSocket cut = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[4096]);
					// Each answer announces a chunk of 0x1000 bytes, sends only six and closes the
					// connection, so the download breaks off partway.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n#!AMR\n".getBytes());
				} catch (IOException e) {
				}
			}
		}).start();
		String url = "http://" + cut.getInetAddress().getHostAddress() + ":" + cut.getLocalPort() + "/healthy/upload/cut.amr";
		// The same broken address is fetched twice, so the error must come on each call.
		assertEquals("error", download(url));
		assertEquals("error", download(url));
		cut.close();
	}

	/** Fetches a clip the way MediaManager does and returns which callback came. */
	private static String download(String path) {
		// A one-element array lets the listener's callbacks record which one fired.
		String[] got = new String[1];
		DownloadFile file = new DownloadFile();
		file.setListener(new DownloadFile.OnDownloadListener() {
			@Override
			public void onSuccess(String msg) {
				got[0] = "success";
			}

			@Override
			public void onError() {
				got[0] = "error";
			}
		});
		file.down(path);
		// Waits until either callback has run.
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** A recycled row now showing a system message with nothing to open takes no tap of the message it held. */
	@Test
	public void recycledSystemRowsTakeOnlyTheirOwnTap() {
		MConsult group = new MConsult();
		group.type = MConsult.TYPE_GROUP_INFO;
		group.content = "会诊信息";
		MConsult plain = new MConsult();
		plain.type = MConsult.TYPE_SYS;
		plain.content = "系统消息";
		List<MConsult> rows = Arrays.asList(group, plain);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		List<Integer> taps = new ArrayList<>();

		AskDetailAdapter consult = new AskDetailAdapter(rows);
		consult.setGroupInfoViewOnItemClick(taps::add);
		// The row is first bound to the group-info record, which has a tap target.
		View row = consult.getView(0, null, list);
		// Rebound to a plain system record, the same view's tap must not reach the group-info
		// listener.
		consult.getView(1, row, list).findViewById(R.id.ll_answer_other).performClick();
		assertTrue(taps.isEmpty());

		// The same rows and the same listener list go through the service chat adapter, which must
		// behave the same way.
		KefuAskDetailAdapter service = new KefuAskDetailAdapter(rows);
		service.setGroupInfoViewOnItemClick(taps::add);
		row = service.getView(0, null, list);
		service.getView(1, row, list).findViewById(R.id.ll_answer_other).performClick();
		assertTrue(taps.isEmpty());
	}
}
