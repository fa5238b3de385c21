/*
 * Robolectric tests that start the app's main screen, ActIndex, against the HospitalServer stub
 * and check what it shows and which screens its taps open. They cover the session restore in
 * App.onCreate, tab switching, the version check dialog, the home page redirect, the three tabs,
 * PushService's notify-or-listener choice, and small checks of steps, permissions and ask rows.
 * start() builds a ready ActIndex. mark() and waitForRequests() read Volley's private queue so a
 * test can wait for every answer asked for after a point; this makes "nothing happened" assertions
 * meaningful. Tests that edit HospitalServer.state() put the edited fields back in finally blocks,
 * so later tests see those fields at their defaults again.
 */
package com.ixtalix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.appointment.AskDetail;
import com.ixtalix.internet.activity.appointment.ConsultChooseDoctorList;
import com.ixtalix.internet.activity.appointment.MessageListActivity;
import com.ixtalix.internet.activity.appointment.NewDoctorDetailActivity;
import com.ixtalix.internet.activity.kefu.KeFuAskDetail;
import com.ixtalix.internet.activity.myinfo.MyDingDanActivity;
import com.ixtalix.internet.activity.personal.Login;
import com.ixtalix.internet.activity.personal.RegisterPhone;
import com.ixtalix.internet.adapter.AskAdapter;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.common.TipsUpgradeDialog;
import com.ixtalix.internet.common.comment.ImageGroup;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.BaseActivityNoSwipe;
import com.ixtalix.internet.commontools.volley.RequestManager;
import com.ixtalix.internet.model.MAsk;
import com.ixtalix.internet.model.MStep;
import com.ixtalix.internet.model.NewAskModel;
import com.ixtalix.internet.service.UserService;
import com.ixtalix.internet.sqlite.MessageHelper;
import com.ixtalix.internet.sqlite.StepCountHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

import stubserver.HospitalServer;

/** The start jobs: App and tabs, update check, home page link, the three tabs, PushService. */
public class StartTest extends ServerTestCase {

	/**
	 * Grants storage, camera and audio before the activity is built, so setup runs with them
	 * already held. Returns only once the home doctor list has rows, that is once the first server
	 * answers have been shown.
	 */
	private static ActIndex start() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		ActIndex act = Robolectric.buildActivity(ActIndex.class).setup().get();
		ListView doctors = act.findViewById(R.id.doctorListView);
		waitFor(() -> doctors.getAdapter().getCount() > 0);
		return act;
	}

	/** Volley's next request number: requests left over from earlier tests are below it. */
	private static int mark() throws Exception {
		// mQueue is a private static field, so it is read with reflection and get(null).
		Field q = RequestManager.class.getDeclaredField("mQueue");
		q.setAccessible(true);
		// Volley's getSequenceNumber increments its counter before returning it, so the value is
		// above every number already handed out and below any handed out later. With no queue yet,
		// 0 makes every later request count.
		return q.get(null) == null ? 0 : ((RequestQueue) q.get(null)).getSequenceNumber();
	}

	/** Waits until Volley has delivered every answer asked for since mark. */
	private static void waitForRequests(int mark) throws Exception {
		Field q = RequestManager.class.getDeclaredField("mQueue");
		q.setAccessible(true);
		Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
		f.setAccessible(true);
		// mCurrentRequests holds each request from add until it finishes. The queue must exist by
		// now, which holds when a start() or service call came after mark().
		Set<?> current = (Set<?>) f.get(q.get(null));
		waitFor(() -> {
			// Volley's own threads lock this same set when they add and remove requests, so
			// iterating without the lock could throw ConcurrentModificationException.
			synchronized (current) {
				for (Object r : current) {
					// Only requests added after the mark hold up the wait. With mark 7, a leftover
					// request 5 still in flight is ignored, while request 8 keeps the wait going.
					if (((Request<?>) r).getSequence() >= mark) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The activity the last tap started (ButterKnife takes the next tap only after the looper ran). */
	private static Intent next(ActIndex act) {
		shadowOf(Looper.getMainLooper()).idle();
		// The intent is consumed, so each call returns the next started activity once. It returns
		// null when nothing was started, which homePageOpensWhenStatusIsOne relies on.
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void appStartRestoresSessionAndSwitchesTabs() {
		login();
		UserService.insert();
		String token = Consts.token;
		// Clearing both fields lets the assertion below show that onCreate itself restored the
		// session saved by UserService.insert.
		Consts.token = null;
		Consts.userId = null;
		App app = (App) RuntimeEnvironment.getApplication();
		// Dropping earlier started services makes getNextStartedService return the one onCreate
		// started.
		shadowOf(app).clearStartedServices();
		app.onCreate();
		assertEquals(token, Consts.token);
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		UserService.clearUserInfo();

		ActIndex act = start();
		ViewPager pager = act.findViewById(R.id.viewPager);
		assertEquals(0, pager.getCurrentItem());
		act.findViewById(R.id.first).performClick();
		// The button ids do not follow page order: first gives page 1, four gives 2, third leaves
		// 2, second gives 0.
		assertEquals(1, pager.getCurrentItem());
		act.findViewById(R.id.four).performClick();
		assertEquals(2, pager.getCurrentItem());
		act.findViewById(R.id.third).performClick();
		assertEquals(2, pager.getCurrentItem());
		act.findViewById(R.id.second).performClick();
		assertEquals(0, pager.getCurrentItem());
		// A flag extra of 2 selects page 1 and a flag of 3 selects page 2.
		act.onNewIntent(new Intent().putExtra("flag", 2));
		assertEquals(1, pager.getCurrentItem());
		act.onNewIntent(new Intent().putExtra("flag", 3));
		assertEquals(2, pager.getCurrentItem());

		// The first back press only shows the press-again toast; a second one straight after
		// finishes the screen.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}

	@Test
	public void updateCheckShowsNewerVersion() throws Exception {
		// The version object is the stub server's live state, so edits here change the answer to
		// the next version request.
		JsonObject v = HospitalServer.state().getAsJsonObject("version");
		try {
			// A code of 2 brings the dialog, while 1 (set further down) brings none.
			v.addProperty("code", 2);
			ActIndex act = start();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsUpgradeDialog);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(v.get("updateMessage").getAsString(), ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
			assertEquals(View.VISIBLE, d.findViewById(R.id.btn_cancel).getVisibility());
			// On an optional update, OK opens apkUrl with ACTION_VIEW and closes the dialog.
			d.findViewById(R.id.btn_ok).performClick();
			Intent apk = next(act);
			assertEquals(Intent.ACTION_VIEW, apk.getAction());
			assertEquals(v.get("apkUrl").getAsString(), apk.getDataString());
			assertFalse(d.isShowing());

			// update 1 makes the update forced: the cancel button is gone, back does not close the
			// dialog, and the screen finishes.
			v.addProperty("update", 1);
			act = start();
			// getLatestDialog still holds the first run's dialog, so the wait checks isShowing
			// rather than the dialog's type.
			waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
			d = ShadowDialog.getLatestDialog();
			assertEquals(View.GONE, d.findViewById(R.id.btn_cancel).getVisibility());
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(d.isShowing());
			assertTrue(act.isFinishing());

			v.addProperty("code", 1);
			// After the reset, a null dialog shows that this run created none. The wait on the
			// requests keeps the null from being read before the version answer has arrived.
			ShadowDialog.reset();
			int mark = mark();
			start();
			waitForRequests(mark);
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			v.addProperty("code", 1);
			v.addProperty("update", 0);
		}
	}

	@Test
	public void homePageOpensWhenStatusIsOne() throws Exception {
		JsonObject page = HospitalServer.state().getAsJsonObject("loginUrl");
		try {
			page.addProperty("status", 1);
			ActIndex act = start();
			// The wait uses peek because next() would consume the intent.
			waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
			Intent web = next(act);
			assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
			// The server gives the url without its scheme; the intent carries it with Consts.HTTPS
			// in front.
			assertEquals(Consts.HTTPS + page.get("url").getAsString(), web.getStringExtra("url"));
			assertEquals(page.get("title").getAsString(), web.getStringExtra("title"));

			page.addProperty("status", 0);
			int mark = mark();
			ActIndex act2 = start();
			// Waiting for every answer first means the null below really shows that nothing was
			// started.
			waitForRequests(mark);
			assertNull(next(act2));
		} finally {
			page.addProperty("status", 0);
		}
	}

	@Test
	public void homeTabShowsDepartmentsAndDoctors() {
		ActIndex act = start();
		GridView departs = act.findViewById(R.id.departGridView);
		ListView doctors = act.findViewById(R.id.doctorListView);
		JsonObject dept = HospitalServer.list("departments").get(0).getAsJsonObject();
		JsonObject doctor = HospitalServer.list("doctors").get(0).getAsJsonObject();
		assertEquals(HospitalServer.list("departments").size(), departs.getAdapter().getCount());
		assertEquals(HospitalServer.list("doctors").size(), doctors.getAdapter().getCount());
		// The row is built through the adapter with no convertView, so it is a fresh row bound to
		// the first doctor.
		View row = doctors.getAdapter().getView(0, null, doctors);
		assertTrue(texts(row).contains(doctor.get("realname").getAsString()));

		// A department cell opens the doctor list with type "depart" and that department's id and
		// name.
		departs.getAdapter().getView(0, null, departs).performClick();
		Intent i = next(act);
		assertEquals(ConsultChooseDoctorList.class.getName(), i.getComponent().getClassName());
		assertEquals("depart", i.getStringExtra("type"));
		assertEquals(dept.get("deptId").getAsInt(), i.getIntExtra("id", -1));
		assertEquals(dept.get("deptName").getAsString(), i.getStringExtra("name"));

		row.performClick();
		i = next(act);
		assertEquals(NewDoctorDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(doctor.get("id").getAsString(), i.getStringExtra("idStr"));

		act.findViewById(R.id.tvDoctorMore).performClick();
		i = next(act);
		assertEquals(ConsultChooseDoctorList.class.getName(), i.getComponent().getClassName());
		// The more link opens the same list with no extras at all, so it is not narrowed to a
		// department.
		assertNull(i.getExtras());
	}

	@Test
	public void consultationsTabListsTheUsersThreads() {
		ActIndex act = start();
		act.findViewById(R.id.first).performClick();
		ListView list = act.findViewById(R.id.dataListView);
		// Logged out, the wrapped adapter is empty. The HeaderViewListAdapter count would also
		// include header and footer views, so the test reads the wrapped one.
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		login();
		act = start();
		act.findViewById(R.id.first).performClick();
		ListView rows = act.findViewById(R.id.dataListView);
		ListAdapter data = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		waitFor(() -> data.getCount() > 0);
		boolean[] seen = new boolean[4];
		// Data rows start at position 1 because position 0 is the list's header, so positions 1 to
		// getCount() cover the wrapped items.
		for (int pos = 1; pos <= data.getCount(); pos++) {
			NewAskModel m = (NewAskModel) rows.getItemAtPosition(pos);
			// Only the first row of each type is clicked; the seen array means types must lie in 0
			// to 3.
			if (seen[m.type]) {
				continue;
			}
			seen[m.type] = true;
			rows.performItemClick(null, pos, pos);
			Intent i = next(act);
			// Type 1 opens AskDetail with the consult id and title, type 3 opens KeFuAskDetail
			// with the message id, and any other type opens MessageListActivity.
			if (m.type == 1) {
				assertEquals(AskDetail.class.getName(), i.getComponent().getClassName());
				assertEquals(String.valueOf(m.sid), i.getStringExtra("consultId"));
				assertEquals(m.title, i.getStringExtra("title"));
			} else if (m.type == 3) {
				assertEquals(KeFuAskDetail.class.getName(), i.getComponent().getClassName());
				assertEquals(String.valueOf(m.messageId), i.getStringExtra("messageId"));
			} else {
				assertEquals(MessageListActivity.class.getName(), i.getComponent().getClassName());
			}
		}
		// The server's data must hold rows of types 0, 1 and 3; type 2 need not appear.
		assertTrue(seen[0] && seen[1] && seen[3]);
	}

	@Test
	public void meTabShowsLoginEntriesOrTheUser() {
		ActIndex act = start();
		act.findViewById(R.id.four).performClick();
		// Logged out, the login entries show and the user name is hidden.
		assertEquals(View.VISIBLE, act.findViewById(R.id.unLogin).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.userName).getVisibility());
		// Orders need a login: the tap shows a toast and opens Login instead.
		act.findViewById(R.id.woDeDingDan).performClick();
		assertEquals("请登录后进行查看", toast());
		assertEquals(Login.class.getName(), next(act).getComponent().getClassName());
		act.findViewById(R.id.register).performClick();
		Intent reg = next(act);
		assertEquals(RegisterPhone.class.getName(), reg.getComponent().getClassName());
		// The mask keeps Intent's two lowest flags, FLAG_GRANT_READ_URI_PERMISSION and
		// FLAG_GRANT_WRITE_URI_PERMISSION, and requires only the read grant.
		assertEquals(1, reg.getFlags() & 3);
		act.findViewById(R.id.guanYuWoMen).performClick();
		Intent about = next(act);
		assertEquals(ActWebview.class.getName(), about.getComponent().getClassName());
		assertEquals("https://app.hospital.example/healthy/templates/jsp/about.jsp", about.getStringExtra("url"));

		login();
		act = start();
		act.findViewById(R.id.four).performClick();
		TextView name = act.findViewById(R.id.userName);
		TextView phone = act.findViewById(R.id.userPhone);
		// The expected user is the server record whose userId matches the session's Consts.userId.
		JsonObject user = HospitalServer.find("users", "userId", Consts.userId);
		// The name is filled only after the user's data arrives from the server, so the test waits
		// for it.
		waitFor(() -> name.getText().length() > 0);
		assertEquals(user.get("name").getAsString(), name.getText().toString());
		assertEquals(user.get("mobile").getAsString(), phone.getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.unLogin).getVisibility());
		act.findViewById(R.id.woDeDingDan).performClick();
		assertEquals(MyDingDanActivity.class.getName(), next(act).getComponent().getClassName());
	}

	@Test
	public void pushServiceNotifiesOrHandsToListener() throws Exception {
		login();
		// With both listeners cleared, a push can only end up as a notification.
		PushService.setRefreshListener(null);
		PushService.setAskRefreshListener(null);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		push("新回复一", "新回复一的内容");
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("新回复一", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新回复一的内容", n.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ActIndex.class.getName(), open.getComponent().getClassName());
		// The notification reopens ActIndex with flag 2, which
		// appStartRestoresSessionAndSwitchesTabs shows selects page 1.
		assertEquals(2, open.getIntExtra("flag", 0));
		// The pushed message is also saved in the local message table.
		assertEquals("新回复一", new MessageHelper(RuntimeEnvironment.getApplication()).queryAll(0, 10).get(0).title);

		nm.cancelAll();
		boolean[] taken = new boolean[1];
		// With a refresh listener set, the push goes to the listener and no notification is
		// posted.
		PushService.setRefreshListener(() -> taken[0] = true);
		push("新回复二", "新回复二的内容");
		int mark = mark();
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		waitFor(() -> taken[0]);
		// Waiting for every answer first makes the empty notification list below meaningful.
		waitForRequests(mark);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		PushService.setRefreshListener(null);

		// The server did not issue this token. The service reacts by clearing Consts.token,
		// showing the login-expired toast and stopping itself.
		Consts.token = "not-issued";
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		waitFor(() -> Consts.token == null);
		assertEquals("登录失效请重新登录", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
	}

	@Test
	public void stepMarkedRead() {
		StepCountHelper steps = new StepCountHelper(RuntimeEnvironment.getApplication());
		steps.insert(new MStep(0, "2025-03-10", "10001", 8000, 5.6, 320.0));
		// The row is looked up again to find its id.
		steps.updateRead(String.valueOf(steps.queryToday("2025-03-10").id));
		// Marking the row read leaves its step count of 8000 unchanged.
		assertEquals(8000, (int) steps.queryToday("2025-03-10").steps);
	}

	/** A permission request cut short brings no results: that is no denial, and the app stays open. */
	@Test
	public void interruptedPermissionRequestKeepsTheAppOpen() {
		ActIndex act = start();
		// Empty permission and result arrays are what Android delivers when a request is
		// interrupted.
		act.onRequestPermissionsResult(111, new String[0], new int[0]);
		assertFalse(act.isFinishing());
	}

	/** The Me tab left before the user's data arrives: the answer finds no view and is dropped, with no error shown. */
	@Test
	public void meTabLeftBeforeItsDataArrives() throws Exception {
		login();
		ActIndex act = start();
		int mark = mark();
		act.findViewById(R.id.four).performClick();
		// Switching away at once means the Me tab's answer arrives after its views are gone.
		act.findViewById(R.id.second).performClick();
		waitForRequests(mark);
		// The check is on the data-format error toast that a dropped answer must not bring.
		assertNotEquals("数据格式错误", toast());
	}

	/** The consultations list gone with its screen: a push is notified, no longer taken by the list. */
	@Test
	public void consultationsGoneWithTheirScreen() throws Exception {
		login();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// The controller is kept, unlike in start(), so the screen can be taken through pause,
		// stop and destroy.
		ActivityController<ActIndex> screen = Robolectric.buildActivity(ActIndex.class).setup();
		ListView doctors = screen.get().findViewById(R.id.doctorListView);
		waitFor(() -> doctors.getAdapter().getCount() > 0);
		screen.pause().stop().destroy();

		PushService.setRefreshListener(null);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		push("新回复三", "新回复三的内容");
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** A recycled row of an ask whose status has no label shows none, not its last ask's. */
	@Test
	public void recycledAskRowDropsTheOldStatus() {
		MAsk waiting = new MAsk();
		MAsk changed = new MAsk();
		// The first ask keeps the default status, which shows a label; the second has a status
		// whose row must show no label.
		changed.status = AskAdapter.STATUS_CHANGE_DOCTOR;
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		AskAdapter adapter = new AskAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(waiting, changed), list);
		View row = adapter.getView(0, null, list);
		assertEquals("待付费", ((TextView) row.findViewById(R.id.ask_item_status)).getText().toString());
		// Passing the first row back as convertView is what makes this a recycled row.
		assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(R.id.ask_item_status).getVisibility());
	}

	/** A screen on the base without swipe-back. */
	public static class NoSwipeScreen extends BaseActivityNoSwipe {
		/**
		 * The hooks are left empty, so the screen builds with no title bar, views or events of its
		 * own and only the base's permission helpers are exercised.
		 */
		protected void onCreateTitleBar() {
		}

		protected void initView() {
		}

		protected void initEvents() {
		}
	}

	@Test
	public void permissionHelpersReportDenials() {
		// the first permission granted, a later one denied: one is missing
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		NoSwipeScreen screen = Robolectric.buildActivity(NoSwipeScreen.class).setup().get();
		// CAMERA is granted but WRITE_EXTERNAL_STORAGE is denied, so one permission is lacking.
		assertTrue(screen.isLackPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));

		// an interrupted request (no results) grants nothing: the gallery says it may not read
		ImageGroup gallery = Robolectric.buildActivity(ImageGroup.class).setup().get();
		// With no results, nothing counts as granted and the gallery shows its no-gallery-access
		// toast.
		gallery.onRequestPermissionsResult(1, new String[0], new int[0]);
		assertEquals("没有读取相册的权限", toast());
	}
}
