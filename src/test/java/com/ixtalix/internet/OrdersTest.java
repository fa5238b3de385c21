/*
 * Tests the order screens against the stub server: the order list with its consultation and MDT
 * tabs, the detail of unpaid, booked and awaiting orders, the finished-order page, evaluation and
 * the settings screen. Before each test the consults, mdts and version entries of the server state
 * are replaced from seed.json, since the tests change those lists in place. addConsult copies the
 * seeded consult with a new id, status and time. The row helpers offset data indexes past the one
 * header row, so index 0 is always the first order.
 */
package com.ixtalix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.appointment.AskDetail;
import com.ixtalix.internet.activity.common.PayCommonActivity;
import com.ixtalix.internet.activity.group.OrderGroupInfoActivity;
import com.ixtalix.internet.activity.myinfo.AddPingJiaActivity;
import com.ixtalix.internet.activity.myinfo.DetailBingLiActivity;
import com.ixtalix.internet.activity.myinfo.DetailFangAnActivity;
import com.ixtalix.internet.activity.myinfo.DetailOrderActivity;
import com.ixtalix.internet.activity.myinfo.DetailOrderEndActivity;
import com.ixtalix.internet.activity.myinfo.MyDingDanActivity;
import com.ixtalix.internet.activity.myinfo.MySettingActivity;
import com.ixtalix.internet.activity.myinfo.model.ConsultMdtList;
import com.ixtalix.internet.common.TipsUpgradeDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.HospitalServer;

/** My orders, order detail, finished order, evaluation and settings (issue 11). */
public class OrdersTest extends ServerTestCase {

	/** Each test starts from the seeded orders and version. */
	@Before
	public void seededOrders() throws Exception {
		// seed.json is parsed anew on every run, so the elements put into the state are fresh and
		// changes made by an earlier test don't carry over.
		Reader in = new InputStreamReader(HospitalServer.class.getClassLoader().getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
		JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
		in.close();
		// The state is locked while the three entries are replaced, as the other tests do for bulk
		// changes.
		synchronized (HospitalServer.state()) {
			for (String key : new String[]{"consults", "mdts", "version"}) {
				HospitalServer.state().add(key, seed.get(key));
			}
		}
	}

	/** A tap; idling lets ButterKnife's click debouncing re-enable clicks. */


	private static JsonObject consult(int id) {
		// Returns the live object from the server's state, so property changes on it alter what
		// the server answers next.
		return HospitalServer.find("consults", "id", String.valueOf(id));
	}

	/** A copy of the seeded consult as order id with this status, created at time. */
	private static JsonObject addConsult(int id, int status, String time) {
		// A deep copy, so changing the new order leaves the seeded consult untouched; isPaid
		// follows status, e.g. status 4 gives true and status 0 gives false.
		JsonObject c = consult(1).deepCopy();
		c.addProperty("id", id);
		c.addProperty("status", status);
		c.addProperty("isPaid", status != 0);
		c.addProperty("createTime", time);
		// Appended to the live list, so the next list request includes it.
		HospitalServer.list("consults").add(c);
		return c;
	}

	private static int count(ListView list) {
		// Only data rows count: the header and footer views are subtracted from the adapter's
		// count.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of data row i. */
	private static List<String> row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		// Data index i sits after the header views in the adapter.
		return texts(a.getView(i + list.getHeaderViewsCount(), null, list));
	}

	/** Taps data row i and returns the screen it starts. */
	private static Intent tap(Activity act, ListView list, int i) {
		// i + 1 assumes the single header row; the view is null and the id 0. The return value is
		// null when the tap starts nothing.
		list.performItemClick(null, i + 1, 0);
		return shadowOf(act).getNextStartedActivity();
	}


	@Test
	public void myOrdersTwoTabsPagedAndOpened() {
		login();
		// One finished order (status 4), 14 unpaid ones and the seeded consult make 16 orders: the
		// first page shows 15, loading more adds the 16th.
		addConsult(200, 4, "2025-04-01 10:00:00");
		for (int i = 0; i < 14; i++) {
			// i % 9 + 1 keeps the day a single digit from 1 to 9, so each time string stays well
			// formed.
			addConsult(100 + i, 0, "2025-01-0" + (i % 9 + 1) + " 10:00:00");
		}
		MyDingDanActivity act = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		ListView list = act.findViewById(R.id.dataListView);
		waitFor(() -> count(list) == 15);
		// The finished order is on top and offers the end button; the seeded booked order follows
		// it.
		assertTrue(row(list, 0).contains("结束问诊"));
		assertTrue(row(list, 1).containsAll(java.util.Arrays.asList("预约医生：王建国", "预约成功", "￥50.0")));
		// The adapter's last view is the footer, and clicking it loads the next page.
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		waitFor(() -> count(list) == 16);

		// A finished order opens the end page and a booked one the plain detail, each carrying its
		// ConsultMdtList as the data extra.
		Intent end = tap(act, list, 0);
		assertEquals(DetailOrderEndActivity.class.getName(), end.getComponent().getClassName());
		assertEquals(200, ((ConsultMdtList) end.getSerializableExtra("data")).id);
		Intent detail = tap(act, list, 1);
		assertEquals(DetailOrderActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, ((ConsultMdtList) detail.getSerializableExtra("data")).id);

		click(act.findViewById(R.id.btnOrder2));
		// The MDT tab is expected to list every seeded MDT of user 10001; all is copied so the
		// lambda sees an effectively final value.
		int mdts = 0;
		for (com.google.gson.JsonElement e : HospitalServer.list("mdts")) {
			mdts += e.getAsJsonObject().get("userId").getAsString().equals("10001") ? 1 : 0;
		}
		int all = mdts;
		waitFor(() -> count(list) == all);
		int booked = -1;
		// Keeps the last row showing the two doctors, booked status and the 300 price.
		for (int i = 0; i < all; i++) {
			if (row(list, i).containsAll(java.util.Arrays.asList("预约医生：王建国、李秀兰", "预约成功", "￥300.0"))) {
				booked = i;
			}
		}
		Intent mdt = tap(act, list, booked);
		assertEquals(OrderGroupInfoActivity.class.getName(), mdt.getComponent().getClassName());
		// An MDT row opens the group order with its id as the mid extra.
		assertEquals(1, mdt.getIntExtra("mid", 0));
	}

	@Test
	public void unpaidOrderPaysOrCancelsAndListReloads() {
		login();
		addConsult(300, 0, "2025-05-01 09:00:00");
		MyDingDanActivity orders = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.dataListView);
		// The new unpaid order and the seeded one.
		waitFor(() -> count(list) == 2);
		Intent open = tap(orders, list, 0);
		DetailOrderActivity act = Robolectric.buildActivity(DetailOrderActivity.class, open).setup().get();
		assertTrue(texts(act.getWindow().getDecorView()).contains("待支付"));
		// The group section stays hidden for a plain consultation.
		assertEquals(View.GONE, act.findViewById(R.id.llGroup).getVisibility());

		click(act.findViewById(R.id.toPay));
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(PayCommonActivity.class.getName(), pay.getComponent().getClassName());
		// Payment starts with the order's id.
		assertEquals(300, pay.getIntExtra("id", 0));

		// Cancelling needs confirmation; the screen then closes with result code 10001 and the
		// server marks the order with status -1.
		click(act.findViewById(R.id.cancelPay));
		confirm();
		waitFor(act::isFinishing);
		assertEquals("订单已取消", toast());
		assertEquals(10001, shadowOf(act).getResultCode());
		assertEquals(-1, consult(300).get("status").getAsInt());
		// The result is handed back to the list by hand, which makes it reload and show the order
		// as cancelled.
		shadowOf(orders).receiveResult(open, 10001, shadowOf(act).getResultIntent());
		waitFor(() -> row(list, 0).contains("已取消"));

		// a booked order offers neither; one awaiting confirmation opens the MDT order
		DetailOrderActivity booked = Robolectric.buildActivity(DetailOrderActivity.class, tap(orders, list, 1)).setup().get();
		assertEquals(View.GONE, booked.findViewById(R.id.toPay).getVisibility());
		assertEquals(View.GONE, booked.findViewById(R.id.cancelPay).getVisibility());
		// An order of type 1 with status 5 is built by hand; its detail button leads to the group
		// order, with its id as mid.
		ConsultMdtList waiting = new ConsultMdtList();
		waiting.id = 1;
		waiting.type = 1;
		waiting.status = 5;
		waiting.doctorName = "王建国";
		waiting.bookTime = "2027-01-15 09:00";
		waiting.createTime = "2026-12-01 10:00:00";
		DetailOrderActivity confirm = Robolectric.buildActivity(DetailOrderActivity.class,
				new Intent().putExtra("data", waiting)).setup().get();
		click(confirm.findViewById(R.id.toDetail));
		Intent group = shadowOf(confirm).getNextStartedActivity();
		assertEquals(OrderGroupInfoActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(1, group.getIntExtra("mid", 0));
	}

	@Test
	public void finishedOrderOpensItsPages() {
		login();
		// Setting status 4 makes the seeded consult a finished order, the only one on the list.
		consult(1).addProperty("status", 4);
		MyDingDanActivity orders = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.dataListView);
		waitFor(() -> count(list) == 1);
		Intent open = tap(orders, list, 0);
		DetailOrderEndActivity act = Robolectric.buildActivity(DetailOrderEndActivity.class, open).setup().get();
		// The end page loads its details from the server; the doctor's name shows once they have
		// arrived.
		waitFor(() -> ((TextView) act.findViewById(R.id.tv_name)).getText().toString().equals("王建国"));
		assertEquals("内科-心血管内科", ((TextView) act.findViewById(R.id.tv_depart)).getText().toString());

		// Each button on the end page starts its own screen: evaluation with type 1, the chat
		// record with consultId "1", the medical record with id "1", and the plan.
		click(act.findViewById(R.id.dianping));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(AddPingJiaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("type", 0));
		click(act.findViewById(R.id.jilu));
		next = shadowOf(act).getNextStartedActivity();
		assertEquals(AskDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("consultId"));
		click(act.findViewById(R.id.dianzibingli));
		next = shadowOf(act).getNextStartedActivity();
		assertEquals(DetailBingLiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
		click(act.findViewById(R.id.fangan));
		assertEquals(DetailFangAnActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// With rid and eid set to 0, the medical-record and plan buttons give a toast instead of
		// starting a screen; the same intent is reused.
		consult(1).addProperty("rid", 0);
		consult(1).addProperty("eid", 0);
		DetailOrderEndActivity none = Robolectric.buildActivity(DetailOrderEndActivity.class, open).setup().get();
		waitFor(() -> ((TextView) none.findViewById(R.id.tv_name)).getText().length() > 0);
		click(none.findViewById(R.id.dianzibingli));
		assertEquals("暂未开具电子病历", toast());
		click(none.findViewById(R.id.fangan));
		assertEquals("暂未开具诊疗方案", toast());
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void evaluateOnceThenReadOnly() {
		// Without extras the evaluation screen reports a parameter error and closes.
		AddPingJiaActivity bad = Robolectric.buildActivity(AddPingJiaActivity.class).setup().get();
		assertEquals("参数错误", toast());
		assertTrue(bad.isFinishing());

		login();
		// Status 6 marks an order still under way; it is used at the end of this test.
		addConsult(400, 6, "2025-05-01 09:00:00");
		consult(1).addProperty("status", 4);
		Intent in = new Intent().putExtra("id", 1).putExtra("type", 1);
		AddPingJiaActivity act = Robolectric.buildActivity(AddPingJiaActivity.class, in).setup().get();
		waitFor(() -> ((TextView) act.findViewById(R.id.tv_name)).getText().toString().equals("王建国"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.submitData).getVisibility());
		click(act.findViewById(R.id.submitData));
		// A rating alone is not enough: empty content is refused.
		assertEquals("请输入评价内容", toast());
		((RatingBar) act.findViewById(R.id.score_star)).setRating(4);
		((EditText) act.findViewById(R.id.content)).setText("医生很耐心");
		click(act.findViewById(R.id.submitData));
		waitFor(act::isFinishing);
		assertEquals("评价成功", toast());
		// The evaluation is stored on the consult itself, with its score and content.
		JsonObject stored = consult(1).getAsJsonObject("evaluation");
		assertEquals(4, stored.get("score").getAsInt());
		assertEquals("医生很耐心", stored.get("content").getAsString());

		// Reopened, the stored evaluation is shown read only: content disabled, rating kept,
		// submit hidden.
		AddPingJiaActivity again = Robolectric.buildActivity(AddPingJiaActivity.class, in).setup().get();
		EditText content = again.findViewById(R.id.content);
		waitFor(() -> content.getText().toString().equals("医生很耐心"));
		assertFalse(content.isEnabled());
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.score_star)).getRating(), 0.01);
		assertEquals(View.GONE, again.findViewById(R.id.submitData).getVisibility());

		// an order still under way is refused by the server, and the screen stays
		AddPingJiaActivity open = Robolectric.buildActivity(AddPingJiaActivity.class,
				new Intent().putExtra("id", 400).putExtra("type", 1)).setup().get();
		waitFor(() -> ((TextView) open.findViewById(R.id.tv_name)).getText().length() > 0);
		((EditText) open.findViewById(R.id.content)).setText("还没结束");
		click(open.findViewById(R.id.submitData));
		waitFor(() -> "问诊结束后才能评价".equals(toast()));
		assertFalse(open.isFinishing());
		// The server refuses the still-running order and its evaluation stays JSON null.
		assertTrue(consult(400).get("evaluation").isJsonNull());
	}

	@Test
	public void settingsVersionUpdateHelpShareLogout() {
		MySettingActivity act = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		// Without login the logout button is hidden; the seeded version counts as current, so the
		// update check says so and the update dot stays hidden.
		assertEquals("当前版本号v1.0", ((TextView) act.findViewById(R.id.tv_verson_name)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.logout).getVisibility());
		click(act.findViewById(R.id.update));
		waitFor(() -> "已是最新版本".equals(toast()));
		assertEquals(View.GONE, act.findViewById(R.id.iv_update).getVisibility());

		// The help page opens in the web view at a fixed address.
		click(act.findViewById(R.id.help));
		Intent help = shadowOf(act).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), help.getComponent().getClassName());
		assertEquals("https://app.hospital.example/healthy/templates/html/help.html", help.getStringExtra("url"));

		// Sharing wraps an ACTION_SEND intent in a chooser, and the text carries the app's
		// download link.
		click(act.findViewById(R.id.share));
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.hospital.example/healthy/app-download.action?typeHospital=1"));

		// Raising the server's version code to 2 makes a freshly built screen show the update dot,
		// and its update button opens TipsUpgradeDialog; the @Before seed undoes the change.
		HospitalServer.state().getAsJsonObject("version").addProperty("code", 2);
		MySettingActivity newer = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		waitFor(() -> newer.findViewById(R.id.iv_update).getVisibility() == View.VISIBLE);
		click(newer.findViewById(R.id.update));
		assertTrue(ShadowDialog.getLatestDialog() instanceof TipsUpgradeDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Logged in, the logout button shows; confirming clears the token and user id and closes
		// the screen.
		login();
		MySettingActivity logged = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, logged.findViewById(R.id.logout).getVisibility());
		click(logged.findViewById(R.id.logout));
		confirm();
		assertNull(Consts.token);
		assertNull(Consts.userId);
		assertTrue(logged.isFinishing());
	}
}
