/*
 * Drives the doctor list, the doctor page, the booking screen, the pay screen, the patient chooser
 * and the team doctor list against HospitalServer's data. Each test reads or edits that data in
 * place through HospitalServer.find and list, and the screens then serve the edited values.
 * Navigation is checked by taking the activity's next started intent and building the following
 * screen from it, and chooser results are handed back with receiveResult. The helpers build on
 * each other: confirm opens a booking screen, tickAndGo and dialogButton get past its checks, and
 * payScreen chains them into an unpaid consult on the pay screen. The last two tests rebind
 * adapter rows directly, with no activity involved.
 */
package com.ixtalix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.appointment.ChooseAskUserActivity;
import com.ixtalix.internet.activity.appointment.ChooseHospitalActivity;
import com.ixtalix.internet.activity.appointment.ConfirmDoctorActivity;
import com.ixtalix.internet.activity.appointment.ConsultChooseDoctorList;
import com.ixtalix.internet.activity.appointment.NewDoctorDetailActivity;
import com.ixtalix.internet.activity.appointment.ScheduleListInfoctivity;
import com.ixtalix.internet.activity.appointment.StartAskActivity;
import com.ixtalix.internet.activity.appointment.adapter.ScheduleInfoAdapter;
import com.ixtalix.internet.activity.appointment.model.ScheduleInfo;
import com.ixtalix.internet.activity.common.PayCommonActivity;
import com.ixtalix.internet.activity.health.ConsultTeamDoctorList;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.activity.kefu.KeFuAskDetail;
import com.ixtalix.internet.activity.personal.Login;
import com.ixtalix.internet.model.MDoctorSchdule;
import com.ixtalix.internet.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.HospitalServer;

/**
 * Doctors, booking a slot and paying for it (issue 7).
 */
public class BookingTest extends ServerTestCase {


	/** A tap, once the main looper has run what is due (ButterKnife re-enables clicks through it). */

	private static List<String> rows(ListView list) {
		// Each position up to the adapter's full count gets a freshly inflated view, with null
		// passed as convertView, so header or footer rows also add their texts.
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.addAll(texts(a.getView(i, null, list)));
		}
		return out;
	}

	private static int count(ListView list) {
		// Counts data rows only. An adapter of 17 with one header and one footer gives 15. Before
		// the list has an adapter it gives 0, so wait conditions can be polled from the start.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Collects the pickers depth-first in child order, which is the order pick assigns its values
	 * in.
	 */
	private static void pickers(View v, List<NumberPicker> out) {
		if (v instanceof NumberPicker) {
			out.add((NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				pickers(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Turns the open picker's wheels to the given rows and confirms. */
	private static void pick(int... values) {
		// The latest dialog must be an AlertDialog holding at least as many pickers as there are
		// values, or the cast or ps.get throws.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		List<NumberPicker> ps = new ArrayList<>();
		pickers(d.getWindow().getDecorView(), ps);
		for (int i = 0; i < values.length; i++) {
			ps.get(i).setValue(values[i]);
		}
		// The positive button applies the chosen rows as the new filter.
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static JsonObject doctor(int id) {
		// The server's own doctor object, matched on the id as a string, so changes made to it
		// reach what the app is served.
		return HospitalServer.find("doctors", "id", String.valueOf(id));
	}

	@Test
	public void doctorListFiltersAndPages() {
		// Doctor 3 is the template for 14 extra doctors with ids 900 to 913 and userIds 29000 to
		// 29013.
		JsonObject copy = doctor(3);
		for (int i = 0; i < 14; i++) {
			JsonObject d = copy.deepCopy();
			d.addProperty("id", 900 + i);
			d.addProperty("userId", 29000 + i);
			HospitalServer.list("doctors").add(d);
		}
		ConsultChooseDoctorList act = Robolectric.buildActivity(ConsultChooseDoctorList.class).setup().get();
		ListView list = act.findViewById(R.id.listView);
		// Together with the seeded doctors this gives 18: a first page of 15, and the remaining 3
		// after loadMore.
		waitFor(() -> count(list) == 15);
		loadMore(list);
		waitFor(() -> count(list) == 18);

		click(act.findViewById(R.id.tv_hospital));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ChooseHospitalActivity.class.getName(), next.getComponent().getClassName());
		// The chooser is built from the intent the list actually started, so its extras are
		// exactly what the list sent.
		ChooseHospitalActivity choose = Robolectric.buildActivity(ChooseHospitalActivity.class, next).setup().get();
		ListView hospitals = choose.findViewById(R.id.list_view);
		waitFor(() -> hospitals.getAdapter().getCount() == 3);
		assertEquals("北京协和互联网医院", rows(hospitals).get(0));
		hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
		// Result code 1002 carries the chosen hospital, and receiveResult delivers it to the list
		// as Android would.
		assertEquals(1002, shadowOf(choose).getResultCode());
		shadowOf(act).receiveResult(next, 1002, shadowOf(choose).getResultIntent());
		// Filtering on the first hospital leaves its two doctors.
		waitFor(() -> count(list) == 2);
		assertEquals("北京协和互联网医院", ((TextView) act.findViewById(R.id.tv_hospital)).getText().toString());
		assertTrue(rows(list).containsAll(Arrays.asList("王建国", "周敏")));

		click(act.findViewById(R.id.tv_depart));
		// The picker dialog is waited for because it may not be showing at the moment the tap
		// returns.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		pick(1, 0); // 内科 / 全部
		waitFor(() -> count(list) == 1);
		assertEquals("内科", ((TextView) act.findViewById(R.id.tv_depart)).getText().toString());
		click(act.findViewById(R.id.tv_depart));
		pick(1, 2); // 内科 / 内分泌科: no doctor of this hospital
		// A filter with no match has to empty the list rather than leave the previous rows in
		// place.
		waitFor(() -> count(list) == 0);
		assertEquals("内科-内分泌科", ((TextView) act.findViewById(R.id.tv_depart)).getText().toString());
		click(act.findViewById(R.id.tv_depart));
		pick(0, 0); // 全部科室
		waitFor(() -> count(list) == 2);

		click(act.findViewById(R.id.tv_level));
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() instanceof AlertDialog);
		pick(1); // 主任医师
		// Both of this hospital's doctors hold this level, so the count stays at 2; the label text
		// is waited on because the count alone would not show that the filter was applied.
		waitFor(() -> count(list) == 2 && ((TextView) act.findViewById(R.id.tv_level)).getText().toString().equals("主任医师"));
		click(act.findViewById(R.id.tv_level));
		pick(2); // 副主任医师
		waitFor(() -> count(list) == 0);

		click(act.findViewById(R.id.tv_level));
		pick(0);
		waitFor(() -> count(list) == 2);
		// Position 1 opens doctor 1, whose id goes out as the string extra idStr.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(NewDoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("idStr"));
	}

	@Test
	public void doctorPageReviewsAndButtons() {
		// Doctor 4 gets 17 copies of its first review, with ids 9400 to 9416 and texts 评价0 to
		// 评价16. Together with the original that makes 18, matching scoreNum.
		JsonObject d = doctor(4);
		for (int i = 0; i < 17; i++) {
			JsonObject e = d.getAsJsonArray("evaluate").get(0).getAsJsonObject().deepCopy();
			e.addProperty("id", 9400 + i);
			e.addProperty("content", "评价" + i);
			d.getAsJsonArray("evaluate").add(e);
		}
		d.addProperty("scoreNum", 18);
		Intent in = new Intent().putExtra("idStr", "4");
		NewDoctorDetailActivity act = Robolectric.buildActivity(NewDoctorDetailActivity.class, in).setup().get();
		ListView scores = act.findViewById(R.id.scoreList);
		// The doctor page lists only 3 of the 18 reviews; the rest are reached through moreScore.
		waitFor(() -> scores.getAdapter().getCount() == 3);
		List<String> shown = texts(act.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("周敏", "￥40.0", "(18)")));
		// Without a type extra the page is not a referral, so the register button stays hidden.
		assertEquals(View.GONE, act.findViewById(R.id.btnRegister).getVisibility());

		click(act.findViewById(R.id.moreScore));
		Intent more = shadowOf(act).getNextStartedActivity();
		// The review list is keyed on the doctor's userId, 20004, not on the id 4.
		assertEquals(20004, more.getIntExtra("id", 0));
		ScheduleListInfoctivity all = Robolectric.buildActivity(ScheduleListInfoctivity.class, more).setup().get();
		ListView list = all.findViewById(R.id.dataListiew);
		// The review list pages like the doctor list: 15 rows first, then all 18.
		waitFor(() -> count(list) == 15);
		loadMore(list);
		waitFor(() -> count(list) == 18);

		click(act.findViewById(R.id.btnService));
		// While logged out, the service button only toasts and sends the user to Login; after
		// login() the same tap opens the service chat.
		assertEquals("请登录后进行咨询", toast());
		assertEquals(Login.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		login();
		click(act.findViewById(R.id.btnService));
		assertEquals(KeFuAskDetail.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// referred by customer service: the register button books with this doctor
		NewDoctorDetailActivity referred = Robolectric.buildActivity(NewDoctorDetailActivity.class,
				new Intent().putExtra("idStr", "1").putExtra("type", 1)).setup().get();
		// The fee arrives with the async load, so the wait is on the fee text and not on a row
		// count.
		waitFor(() -> ((TextView) referred.findViewById(R.id.tvFee)).getText().toString().equals("￥50.0"));
		assertEquals(View.VISIBLE, referred.findViewById(R.id.btnRegister).getVisibility());
		click(referred.findViewById(R.id.btnRegister));
		Intent book = shadowOf(referred).getNextStartedActivity();
		assertEquals(ConfirmDoctorActivity.class.getName(), book.getComponent().getClassName());
		// The booking intent carries the doctor's userId and the fee as the string "50.0".
		assertEquals(20001, book.getIntExtra("id", 0));
		assertEquals("50.0", book.getStringExtra("price"));
	}

	/**
	 * A booking screen for the doctor with this userId and a fixed price. It is ready once the
	 * doctor's name is filled in and at least one slot row has arrived from the server.
	 */
	private static ConfirmDoctorActivity confirm(int userId) {
		ConfirmDoctorActivity act = Robolectric.buildActivity(ConfirmDoctorActivity.class,
				new Intent().putExtra("id", userId).putExtra("price", "50.0")).setup().get();
		ListView slots = act.findViewById(R.id.dataListView);
		waitFor(() -> !((TextView) act.findViewById(R.id.tv_name)).getText().toString().isEmpty() && count(slots) > 0);
		return act;
	}

	/**
	 * Ticks both consent boxes before tapping pay; bookingRefusals shows that each box blocks the
	 * pay tap on its own.
	 */
	private static void tickAndGo(ConfirmDoctorActivity act) {
		((CheckBox) act.findViewById(R.id.agreeInfo)).setChecked(true);
		((CheckBox) act.findViewById(R.id.agreeForm)).setChecked(true);
		click(act.findViewById(R.id.btnGoPay));
	}

	/**
	 * Taps a view by id inside the dialog most recently shown.
	 */
	private static void dialogButton(int id) {
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	@Test
	public void bookSlot() {
		login();
		// Doctor 20001 offers three slots, and the tap picks the second one.
		ConfirmDoctorActivity act = confirm(20001);
		ListView slots = act.findViewById(R.id.dataListView);
		assertEquals(3, count(slots));
		slots.performItemClick(null, 1, 0);
		tickAndGo(act);
		dialogButton(R.id.btn_ok); // 初诊
		waitFor(() -> "挂号成功".equals(toast()));
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(PayCommonActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen's int extra id is the new consult's id, which is used to read the consult
		// back from the server.
		JsonObject c = HospitalServer.find("consults", "id", String.valueOf(pay.getIntExtra("id", 0)));
		assertEquals(0, c.get("status").getAsInt());
		assertEquals(50.0, c.get("cost").getAsDouble(), 0);
		assertEquals(102, c.get("scheduleId").getAsInt());
		// The booked slot's remaining count is read back from the doctor's live schedule.
		assertEquals(7, doctor(1).getAsJsonArray("schedule").get(1).getAsJsonObject().get("num").getAsInt());
	}

	@Test
	public void bookingRefusals() {
		login();
		ConfirmDoctorActivity act = confirm(20002);
		// With no box ticked, the information consent is asked for first.
		click(act.findViewById(R.id.btnGoPay));
		assertEquals("因就诊所需，请同意提交个人信息和病情资料", toast());
		((CheckBox) act.findViewById(R.id.agreeInfo)).setChecked(true);
		click(act.findViewById(R.id.btnGoPay));
		assertEquals("请先阅读《互联网诊疗风险告知及知情同意书》", toast());
		tickAndGo(act);
		// btn_cancel picks the follow-up visit, and with no slot chosen the screen asks for a
		// time.
		dialogButton(R.id.btn_cancel); // 复诊, no slot chosen
		assertEquals("请选择挂号时间", toast());

		// a full slot
		doctor(2).getAsJsonArray("schedule").get(0).getAsJsonObject().addProperty("num", 0);
		((ListView) act.findViewById(R.id.dataListView)).performItemClick(null, 0, 0);
		// The slot is marked full in the server data after the screen has loaded, so the screen
		// still offers it and the server is the one that refuses.
		click(act.findViewById(R.id.btnGoPay));
		dialogButton(R.id.btn_ok);
		waitFor(() -> "该时段已约满，请选择其他时段".equals(toast()));
		// A refused booking starts no pay screen.
		assertNull(shadowOf(act).getNextStartedActivity());

		// an incomplete profile: the server's remark, then the Me tab
		JsonObject profile = HospitalServer.find("users", "userId", "10001").getAsJsonObject("profile");
		// A hasInfo of 0 on user 10001's profile makes the booking stop at the incomplete-profile
		// dialog.
		profile.addProperty("hasInfo", 0);
		ConfirmDoctorActivity incomplete = confirm(20002);
		tickAndGo(incomplete);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).startsWith("您的个人资料还不完整"));
		dialogButton(R.id.btn_ok);
		Intent me = shadowOf(incomplete).getNextStartedActivity();
		// Confirming the dialog opens the home activity with flag 3, the Me tab.
		assertEquals(ActIndex.class.getName(), me.getComponent().getClassName());
		assertEquals(3, me.getIntExtra("flag", 0));
		// Set back to 1 so the profile reads as complete again.
		profile.addProperty("hasInfo", 1);
	}

	/** An unpaid consult booked through the booking screen; returns the pay screen. */
	private static PayCommonActivity payScreen() {
		login();
		ConfirmDoctorActivity act = confirm(20001);
		((ListView) act.findViewById(R.id.dataListView)).performItemClick(null, 0, 0);
		tickAndGo(act);
		dialogButton(R.id.btn_ok);
		waitFor(() -> "挂号成功".equals(toast()));
		// The pay screen is built from the intent the booking screen started, so it gets the new
		// consult's id.
		PayCommonActivity pay = Robolectric.buildActivity(PayCommonActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// The real amount is waited on because it arrives asynchronously.
		waitFor(() -> "￥50.0".equals(((TextView) pay.findViewById(R.id.tv_real)).getText().toString()));
		return pay;
	}

	@Test
	public void payWithAlipay() {
		PayCommonActivity pay = payScreen();
		((CheckBox) pay.findViewById(R.id.pay_aliy)).setChecked(true);
		click(pay.findViewById(R.id.btn_submit));
		// Without a result set in advance the payment fails: the screen stays open and nothing is
		// started.
		waitFor(() -> "支付失败".equals(toast()));
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());

		// With the next result status set to 9000, the same submit ends in the success toast,
		// opens the home activity with flag 2 and finishes the pay screen.
		PayTask.setNextResultStatus("9000");
		click(pay.findViewById(R.id.btn_submit));
		waitFor(() -> "支付成功".equals(toast()));
		Intent tab = shadowOf(pay).getNextStartedActivity();
		assertEquals(ActIndex.class.getName(), tab.getComponent().getClassName());
		assertEquals(2, tab.getIntExtra("flag", 0));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void payWithWeChat() {
		PayCommonActivity pay = payScreen();
		((CheckBox) pay.findViewById(R.id.pay_weixin)).setChecked(true);
		click(pay.findViewById(R.id.btn_submit));
		// After the submit the test waits until no dialog is showing; the screen then starts
		// nothing until the wallet's answer is relayed.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(pay).getNextStartedActivity());

		// An errCode of -2 leaves the screen open with the failure toast, and 0 leads to success
		// and flag 2.
		relayWeChat(-2);
		assertEquals("支付失败", toast());
		assertFalse(pay.isFinishing());
		relayWeChat(0);
		assertEquals("支付成功", toast());
		assertEquals(2, shadowOf(pay).getNextStartedActivity().getIntExtra("flag", 0));
	}

	/** WeChat answers the payment by starting WXPayEntryActivity, which relays errCode. */
	private static void relayWeChat(int errCode) {
		// The response is written into a Bundle, with errCode as given and the token key
		// alongside, and sent through the SDK's send call to this app's WXPayEntryActivity.
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle b = new Bundle();
		resp.toBundle(b);
		b.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		Application app = RuntimeEnvironment.getApplication();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.content = "weixin://sendresp";
		args.bundle = b;
		// send must report true, or no intent was started for the entry activity to be built from.
		assertTrue(MMessageActV2.send(app, args));
		// Building the entry activity from that intent runs its handling of the response, which
		// reaches the pay screen.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		waitFor(() -> true);
	}

	@Test
	public void bookForChosenPatient() {
		login();
		// The slot is passed straight in the intent, together with the doctor's userId, name and
		// fee, so no slot is fetched here.
		MDoctorSchdule slot = new MDoctorSchdule();
		slot.id = 401;
		slot.type = 1;
		slot.date = "2030-01-01";
		slot.start = "09:00";
		slot.end = "12:00";
		Intent in = new Intent().putExtra("doctorId", "20004").putExtra("doctorName", "周敏").putExtra("timeData", slot)
				.putExtra("consultFee", "40.0");
		StartAskActivity act = Robolectric.buildActivity(StartAskActivity.class, in).setup().get();
		// Saving before a patient is chosen only toasts.
		click(act.findViewById(R.id.btnSave));
		assertEquals("请选择就诊人", toast());

		click(act.findViewById(R.id.llChooseUser));
		Intent next = shadowOf(act).getNextStartedActivity();
		ChooseAskUserActivity choose = Robolectric.buildActivity(ChooseAskUserActivity.class, next).setup().get();
		ListView patients = choose.findViewById(R.id.list_view);
		waitFor(() -> patients.getAdapter().getCount() == 2);
		assertTrue(rows(patients).contains("张小明"));
		// Tapping the second row's own view chooses 张小明, which returns with result code 1002 like
		// the hospital chooser.
		click(patients.getAdapter().getView(1, null, patients));
		assertEquals(1002, shadowOf(choose).getResultCode());
		shadowOf(act).receiveResult(next, 1002, shadowOf(choose).getResultIntent());
		assertEquals("张小明", ((TextView) act.findViewById(R.id.userName)).getText().toString());

		// The new consult is appended, so it sits at the list's old size.
		int before = HospitalServer.list("consults").size();
		click(act.findViewById(R.id.btnSave));
		waitFor(() -> act.isFinishing());
		Intent tab = shadowOf(act).getNextStartedActivity();
		assertEquals(2, tab.getIntExtra("flag", 0));
		JsonElement c = HospitalServer.list("consults").get(before);
		// The consult records the chosen patient, 2, and the doctor's userId, 20004.
		assertEquals(2, c.getAsJsonObject().get("patientId").getAsInt());
		assertEquals(20004, c.getAsJsonObject().get("docUserId").getAsInt());
	}

	@Test
	public void teamDoctors() {
		login();
		// The team list is filtered to hospital 3, whose one doctor is 李秀兰.
		ConsultTeamDoctorList act = Robolectric.buildActivity(ConsultTeamDoctorList.class,
				new Intent().putExtra("hospitalId", 3)).setup().get();
		ListView list = act.findViewById(R.id.listView);
		waitFor(() -> count(list) == 1);
		assertTrue(rows(list).contains("李秀兰"));
		// Position 1 opens doctor 2, passed as idStr.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals("2", detail.getStringExtra("idStr"));
		// The top bar's right button opens a web page titled 成为医生.
		click(((TopBar) act.findViewById(R.id.titlebar)).getRightButton());
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
		assertEquals("成为医生", web.getStringExtra("title"));
	}

	/** A recycled slot row looks and answers as the slot it now shows: a full one takes no tap, an open one is not grey. */
	@Test
	public void recycledSlotRows() {
		// full has no num set, while open has 5 places; full is the one whose button must not take
		// a tap.
		ScheduleInfo.ScheduleBean open = new ScheduleInfo.ScheduleBean();
		open.id = 101;
		open.num = 5;
		ScheduleInfo.ScheduleBean full = new ScheduleInfo.ScheduleBean();
		full.id = 102;
		ScheduleInfoAdapter adapter = new ScheduleInfoAdapter(new ArrayList<Object>(Arrays.asList(open, full)),
				RuntimeEnvironment.getApplication(), "50.0");
		List<Integer> taps = new ArrayList<>();
		adapter.setOnItemViewClick((id, position) -> taps.add(id));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// The row is first bound to the open slot, and its button colour is kept as the reference.
		View row = adapter.getView(0, null, list);
		int blue = ((ColorDrawable) row.findViewById(R.id.btnChoose).getBackground()).getColor();
		// The same view is rebound to the full slot; a tap on it must not reach the listener left
		// over from the open slot.
		adapter.getView(1, row, list).findViewById(R.id.btnChoose).performClick();
		assertTrue(taps.isEmpty());
		// Bound back to the open slot, the button must have the open colour again and not keep the
		// full slot's look.
		View reopened = adapter.getView(0, row, list).findViewById(R.id.btnChoose);
		assertTrue(reopened.getBackground() instanceof ColorDrawable);
		assertEquals(blue, ((ColorDrawable) reopened.getBackground()).getColor());
	}

	@Test
	public void payScreenLetsGoOfItsReceiver() {
		// Checks the pay screen, opened with int extra id 1, through the shared receiver
		// assertion.
		assertPayScreenLetsGoOfItsReceiver(PayCommonActivity.class, "id", 1);
	}
}
