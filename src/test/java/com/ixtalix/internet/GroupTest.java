/*
 * Robolectric tests that drive the group-consultation screens against the stub HospitalServer.
 * Each test calls login() first, opens an activity with one intent extra, and polls with waitFor
 * until the asynchronous load shows up. It then taps views and checks two things: the texts or
 * intents the app produced, and the server's stored "mdts" records read back through mdt().
 * Several tests change those shared records (status, score, attachments, extra rows), and some put
 * them back.
 */
package com.ixtalix.internet;

import static com.ixtalix.internet.MessagesTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtalix.internet.activity.appointment.NewDoctorDetailActivity;
import com.ixtalix.internet.activity.common.ActImageShow;
import com.ixtalix.internet.activity.group.GroupAddUserInfoActivity;
import com.ixtalix.internet.activity.group.GroupDoctorDetailInfo;
import com.ixtalix.internet.activity.group.GroupEndInfoActivity;
import com.ixtalix.internet.activity.group.GroupEndScoreActivity;
import com.ixtalix.internet.activity.group.GroupOrderPayActivity;
import com.ixtalix.internet.activity.group.OrderGroupInfoActivity;
import com.ixtalix.internet.activity.group.PersonlGroupListActivity;
import com.ixtalix.internet.activity.myinfo.DetailBingLiActivity;
import com.ixtalix.internet.activity.myinfo.DetailFangAnActivity;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.HospitalServer;

/** MDT consultations: the order page, paying, the patient data, the user's list with conclusion and score, a doctor's page. */
public class GroupTest extends ServerTestCase {

	/**
	 * Reads the stub server's "mdts" record whose "id" equals the given number. Tests read it
	 * after the activity's requests, so assertions see what actually reached the server;
	 * failedSaveKeepsThePickedPictures also writes to it to change how the server answers.
	 */
	private static JsonObject mdt(int id) {
		return HospitalServer.find("mdts", "id", String.valueOf(id));
	}

	/**
	 * The extra's Java type must match what the activity reads, so "mid" is passed as the Integer
	 * 2 and "idStr" as the String "2". Integers go through the int putExtra and every other value
	 * is cast to String, so any other type throws ClassCastException. setup() takes the activity
	 * through create, start and resume, so its initial requests are already sent.
	 */
	private static <T extends Activity> T open(Class<T> cls, String key, Object value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else {
			intent.putExtra(key, (String) value);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text of the app's own toast (a custom view). */

	private static void waitForToast(String text) {
		// text.equals(null) is false, so this keeps polling while no toast is showing rather than
		// failing early.
		waitFor(() -> text.equals(toast()));
	}

	/** A tap once the main looper ran what is due (ButterKnife re-enables clicks through it). */


	private static View root(Activity a) {
		// Uses the decor view so texts() collects every visible TextView in the window, not only
		// the content layout.
		return a.getWindow().getDecorView();
	}

	@Test
	public void orderAwaitingConfirmationIsAgreedPaidOrCancelled() {
		login();
		final OrderGroupInfoActivity act = open(OrderGroupInfoActivity.class, "mid", 2);
		waitFor(() -> texts(root(act)).contains("待确认"));
		List<String> shown = texts(root(act));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("2027-01-15 09:00", "￥500",
				"糖尿病足合并感染，请求内分泌科与骨科联合会诊。", "会诊医生（2）人", "李秀兰", "赵志强")));
		ListView doctors = act.findViewById(R.id.list_view);
		// List position 1 is expected to open the doctor page with idStr "3".
		doctors.performItemClick(doctors.getChildAt(1), 1, 0);
		Intent doctorPage = shadowOf(act).getNextStartedActivity();
		assertEquals(NewDoctorDetailActivity.class.getName(), doctorPage.getComponent().getClassName());
		assertEquals("3", doctorPage.getStringExtra("idStr"));

		click(act.findViewById(R.id.btn_ok));
		waitFor(() -> texts(root(act)).contains("待支付"));
		// After agreeing, the screen shows 待支付 while the stored status stays 0; this checks that
		// agreeing alone does not change it.
		assertEquals(0, mdt(2).get("status").getAsInt());
		click(act.findViewById(R.id.btn_user_pay));
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(GroupOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("mid", 0));

		// Cancelling needs the confirm dialog to be accepted; afterwards the record's status is -1
		// and the screen closes itself.
		click(act.findViewById(R.id.btn_cancel_order));
		confirm();
		waitForToast("订单已取消");
		assertTrue(act.isFinishing());
		assertEquals(-1, mdt(2).get("status").getAsInt());
	}

	@Test
	public void refusalAndFinishedOrders() {
		login();
		final OrderGroupInfoActivity refused = open(OrderGroupInfoActivity.class, "mid", 7);
		waitFor(() -> texts(root(refused)).contains("待确认"));
		// Refusing order 7 sets its stored status to -1 and keeps the screen open, now showing 已取消
		// with the refusal note.
		click(refused.findViewById(R.id.btn_cancel));
		waitFor(() -> texts(root(refused)).contains("已取消"));
		assertTrue(texts(root(refused)).contains("您已拒绝本次会诊"));
		assertEquals(-1, mdt(7).get("status").getAsInt());

		final OrderGroupInfoActivity done = open(OrderGroupInfoActivity.class, "mid", 4);
		// Order 4 is finished, so the record and plan buttons replace the status block; record id
		// "1" and plan consultId 4 with type 2 come from that order's data.
		waitFor(() -> done.findViewById(R.id.ll_end_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, done.findViewById(R.id.ll_status).getVisibility());
		click(done.findViewById(R.id.dianzibingli));
		Intent record = shadowOf(done).getNextStartedActivity();
		assertEquals(DetailBingLiActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("1", record.getStringExtra("id"));
		click(done.findViewById(R.id.fangan));
		Intent plan = shadowOf(done).getNextStartedActivity();
		assertEquals(DetailFangAnActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(4, plan.getIntExtra("consultId", 0));
		assertEquals(2, plan.getIntExtra("type", 0));

		final OrderGroupInfoActivity bare = open(OrderGroupInfoActivity.class, "mid", 5);
		waitFor(() -> bare.findViewById(R.id.ll_end_btn).getVisibility() == View.VISIBLE);
		click(bare.findViewById(R.id.dianzibingli));
		// Order 5 has neither a record nor a plan, so each tap only toasts; the check comes right
		// after the click with no waitFor.
		assertEquals("暂未开具电子病历", toast());
		click(bare.findViewById(R.id.fangan));
		assertEquals("暂未开具诊疗方案", toast());
	}

	@Test
	public void payAnOrder() {
		login();
		final GroupOrderPayActivity act = open(GroupOrderPayActivity.class, "mid", 3);
		final TextView amount = act.findViewById(R.id.tv_real);
		waitFor(() -> "400 元".equals(amount.getText().toString()));
		assertTrue(((CheckBox) act.findViewById(R.id.pay_weixin)).isChecked());
		click(act.findViewById(R.id.btn_submit));
		// Waits for the progress dialog to close, so the WeChat request has finished before the
		// fake result broadcast arrives.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// errCode -2 is delivered on the "weixinPay" action the screen listens for, and it must
		// produce a failure toast without closing the screen.
		act.sendBroadcast(new Intent("weixinPay").putExtra("errCode", -2));
		waitForToast("支付失败");
		assertFalse(act.isFinishing());

		// Clears the earlier toast so the next waitForToast cannot match the first "支付失败".
		ShadowToast.reset();
		((CheckBox) act.findViewById(R.id.pay_aliy)).setChecked(true);
		click(act.findViewById(R.id.btn_submit));
		waitForToast("支付失败");
		assertFalse(act.isFinishing());
		// Without a preset result the Alipay attempt fails, and the order stays unpaid with status
		// 0.
		assertEquals(0, mdt(3).get("status").getAsInt());

		// With "9000" preset, the third submit succeeds, and the screen finishes with result code
		// 1002 for its caller.
		PayTask.setNextResultStatus("9000");
		click(act.findViewById(R.id.btn_submit));
		waitForToast("支付成功");
		assertTrue(act.isFinishing());
		assertEquals(1002, shadowOf(act).getResultCode());
	}

	@Test
	public void patientDataIsCheckedAndSentWithPictures() throws Exception {
		login();
		final GroupAddUserInfoActivity act = open(GroupAddUserInfoActivity.class, "mid", 3);
		final EditText name = act.findViewById(R.id.edt_user_name);
		waitFor(() -> "张三".equals(name.getText().toString()));
		GridView old = act.findViewById(R.id.old_grid_view);
		assertEquals(2, old.getAdapter().getCount());
		// Tapping the second existing picture opens the image viewer at currentPosition 1.
		old.performItemClick(old.getChildAt(1), 1, 0);
		Intent show = shadowOf(act).getNextStartedActivity();
		assertEquals(ActImageShow.class.getName(), show.getComponent().getClassName());
		assertEquals(1, show.getIntExtra("currentPosition", -1));

		int[] fields = {R.id.edt_user_name, R.id.edt_user_phone, R.id.edt_family_name, R.id.edt_family_phone, R.id.edt_base_info};
		String[] asks = {"请填写患者姓名", "请填写患者联系方式", "请填写亲属姓名", "请填写亲属联系方式", "请填写病情说明"};
		String[] values = {"张三", "13800000001", "李梅", "13900000022", "胸闷加重一周"};
		for (int f : fields) {
			((EditText) act.findViewById(f)).setText("");
		}
		// Every field is emptied first, so each tap on OK reports the first empty field in form
		// order. With k=0 all five are empty and the toast asks for the patient name; filling the
		// name makes the next tap ask for the phone, and so on through the illness text.
		for (int k = 0; k < fields.length; k++) {
			click(act.findViewById(R.id.btn_ok));
			assertEquals(asks[k], toast());
			((EditText) act.findViewById(fields[k])).setText(values[k]);
		}

		GridView grid = act.findViewById(R.id.grid_view);
		addFromCamera(act, grid);
		addFromGallery(act, grid, 1);
		assertEquals(2, grid.getAdapter().getCount());

		// Saving goes through a confirm dialog, then closes the form and opens the pay screen for
		// the same mid 3. The record now holds the typed relative and description and two
		// attachments, the second stored under /healthy/upload/.
		click(act.findViewById(R.id.btn_ok));
		confirm();
		waitFor(() -> act.isFinishing());
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(GroupOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(3, pay.getIntExtra("mid", 0));
		JsonObject m = mdt(3);
		assertEquals("李梅", m.get("relativeName").getAsString());
		assertEquals("胸闷加重一周", m.get("content").getAsString());
		assertEquals(2, m.getAsJsonArray("mdtAtts").size());
		assertTrue(m.getAsJsonArray("mdtAtts").get(1).getAsJsonObject().get("path").getAsString().startsWith("/healthy/upload/"));
	}

	@Test
	public void myListOpensConclusionAndScore() {
		login();
		final PersonlGroupListActivity act = Robolectric.buildActivity(PersonlGroupListActivity.class).setup().get();
		final ListView list = act.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter().getCount() > 2);
		List<String> shown = new java.util.ArrayList<>();
		// Starts at position 1, so row 0 is not read. getView with a null convertView builds each
		// row fresh, including rows not currently on screen.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			shown.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("会诊已完成", "医生匹配中", "会诊进行中",
				"您已拒绝本次会诊", "发起人：  王建国")));
		// newest first: mdt 4 is the fourth row, finished and unscored; mdt 5 (third row) was scored
		View row4 = list.getChildAt(4);
		View row5 = list.getChildAt(3);
		// Order 5 was already scored, so its row hides the score button.
		assertEquals(View.GONE, row5.findViewById(R.id.btn_score).getVisibility());
		row4.findViewById(R.id.btn_look_groupinfo).performClick();
		Intent info = shadowOf(act).getNextStartedActivity();
		assertEquals(GroupEndInfoActivity.class.getName(), info.getComponent().getClassName());
		row4.findViewById(R.id.btn_score).performClick();
		Intent score = shadowOf(act).getNextStartedActivity();
		assertEquals(GroupEndScoreActivity.class.getName(), score.getComponent().getClassName());
		assertEquals("4", score.getStringExtra("mdtId"));

		// Reuses the started intent, so the conclusion screen gets exactly the extras the list row
		// put in it.
		final GroupEndInfoActivity end = Robolectric.buildActivity(GroupEndInfoActivity.class, info).setup().get();
		final TextView conclusion = end.findViewById(R.id.group_suggestion);
		waitFor(() -> conclusion.getText().toString().equals(mdt(4).get("conclusion").getAsString()));

		final GroupEndScoreActivity scoring = Robolectric.buildActivity(GroupEndScoreActivity.class, score).setup().get();
		((RatingBar) scoring.findViewById(R.id.score_star)).setRating(4);
		// The rating label updates from the RatingBar itself: a rating of 4 shows "4.0分" before
		// anything is sent.
		assertEquals("4.0分", ((TextView) scoring.findViewById(R.id.tv_scroe)).getText().toString());
		scoring.findViewById(R.id.btn_ok).performClick();
		waitForToast("提交成功");
		assertTrue(scoring.isFinishing());
		assertEquals("4", mdt(4).get("score").getAsString());

		// A second scoring screen for the same order submits without a new rating; the server
		// refuses it and the screen stays open.
		final GroupEndScoreActivity again = Robolectric.buildActivity(GroupEndScoreActivity.class, score).setup().get();
		again.findViewById(R.id.btn_ok).performClick();
		waitForToast("您已评价过本次会诊");
		assertFalse(again.isFinishing());
	}

	@Test
	public void doctorPage() {
		login();
		// Doctor ids travel as the String extra "idStr". Depart, intro and skilled are compared
		// with the stored doctor, while the level text is compared with a literal.
		final GroupDoctorDetailInfo act = open(GroupDoctorDetailInfo.class, "idStr", "2");
		final TextView name = act.findViewById(R.id.tv_name);
		waitFor(() -> "李秀兰".equals(name.getText().toString()));
		JsonObject d = HospitalServer.find("doctors", "id", "2");
		assertEquals(d.get("depart").getAsString(), ((TextView) act.findViewById(R.id.tv_depart)).getText().toString());
		assertEquals("副主任医师", ((TextView) act.findViewById(R.id.tv_level)).getText().toString());
		assertEquals(d.get("intro").getAsString(), ((TextView) act.findViewById(R.id.tv_intro)).getText().toString());
		assertEquals(d.get("skilled").getAsString(), ((TextView) act.findViewById(R.id.tv_skilled)).getText().toString());
	}

	@Test
	public void myListRefreshedWhileAPageLoads() throws Exception {
		login();
		JsonArray mdts = HospitalServer.list("mdts");
		// Fifteen copies of order 1, with ids 100 to 114, fill the first page with 15 rows (17
		// list rows) and leave more for page two.
		for (int i = 0; i < 15; i++) {
			JsonObject m = mdt(1).deepCopy();
			m.addProperty("id", 100 + i);
			mdts.add(m);
		}
		try {
			final PersonlGroupListActivity act = Robolectric.buildActivity(PersonlGroupListActivity.class).setup().get();
			final ListView list = act.findViewById(R.id.list_view);
			waitFor(() -> list.getCount() == 15 + 2);
			// the user pulls to refresh while page 2 loads; page 2 comes first and must not replace the list
			KnowledgeTest.sendAndHoldAnswer(() -> loadMore(list));
			pull(list);
			// Runs main-looper tasks one at a time and stops as soon as the held page-two answer
			// changes the row count, before the refresh answer is handled.
			while (list.getCount() == 15 + 2 && !shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			// Page two appends the remaining 7 records: 15 + 7 + 2 = 24 rows. The refresh answer
			// then replaces the list with page one again, back to 17.
			assertEquals(15 + 7 + 2, list.getCount());
			waitFor(() -> list.getCount() == 15 + 2);
		} finally {
			// Cuts the shared list back to its first seven records, removing the fifteen copies
			// even if an assertion failed.
			while (mdts.size() > 7) {
				mdts.remove(7);
			}
		}
	}

	@Test
	public void failedSaveKeepsThePickedPictures() throws Exception {
		login();
		final GroupAddUserInfoActivity act = open(GroupAddUserInfoActivity.class, "mid", 1);
		final EditText name = act.findViewById(R.id.edt_user_name);
		waitFor(() -> "张三".equals(name.getText().toString()));
		GridView grid = act.findViewById(R.id.grid_view);
		addFromGallery(act, grid, 1);

		// Status 4 makes the server reject the save with "该会诊已结束，不能修改资料". It is set back to 3
		// right after that toast, so the retry below can succeed.
		mdt(1).addProperty("status", 4);
		click(act.findViewById(R.id.btn_ok));
		confirm();
		waitForToast("该会诊已结束，不能修改资料");
		mdt(1).addProperty("status", 3);
		// The rejected save keeps the pick in the static NativeImageLoader.mSelectList and in the
		// grid. The retry therefore uploads it, and the record ends with one attachment.
		assertEquals(1, NativeImageLoader.mSelectList.size());
		assertEquals(2, grid.getAdapter().getCount());

		click(act.findViewById(R.id.btn_ok));
		confirm();
		waitFor(() -> act.isFinishing());
		assertEquals(1, mdt(1).getAsJsonArray("mdtAtts").size());
	}

	@Test
	public void payScreenLetsGoOfItsReceiver() {
		// Runs the shared receiver check on the pay screen, opened with int extra "mid" = 3.
		assertPayScreenLetsGoOfItsReceiver(GroupOrderPayActivity.class, "mid", 3);
	}
}
