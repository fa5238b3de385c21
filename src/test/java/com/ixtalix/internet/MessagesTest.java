/*
 * Tests the message inbox, the notices list and the feedback form against the stub server, plus
 * two checks on the local message store. The inbox merges messages already stored on the device
 * with pushes the server delivers, and the tests then follow read marking, pull refresh, single
 * delete and clear all. The notices test covers paging and the read marker after a refresh. The
 * feedback test checks validation on the screen before anything reaches the server's live
 * feedbacks array. The static helpers pull, rows and fetch are shared with other test classes.
 */
package com.ixtalix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.appointment.MessageListActivity;
import com.ixtalix.internet.activity.personal.Message;
import com.ixtalix.internet.activity.personal.MessageDetail;
import com.ixtalix.internet.activity.personal.Suggestion;
import com.ixtalix.internet.commontools.BaseDBHelper;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MMessage;
import com.ixtalix.internet.sqlite.MessageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.HospitalServer;

/** Issue 5: the message inbox, the notices and the feedback form. */
public class MessagesTest extends ServerTestCase {

	/** Pulls the list down past its header, as a finger would. */
	static void pull(ListView list) {
		// Every event carries the same time t; the finger goes down at y 10, moves in 40 px steps
		// from 50 to 610 (15 moves), and lifts at 610, a 600 px drag.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 610; y += 40) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 610, 0));
	}

	/** The texts of every row the list's adapter holds (header and footer included). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// getCount includes the header and footer, and each row's texts are flattened, so one row
		// can add several strings.
		for (int i = 0; i < list.getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}



	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The "\\A" delimiter only matches at the start of input, so next() returns the whole
			// stream as one token; an empty page would throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void inbox() {
		login();
		// Stored locally before the screen opens, so the inbox must show it beside the server's
		// messages.
		MMessage kept = new MMessage();
		kept.title = "旧消息";
		kept.content = "这是一条留在手机上的消息";
		new MessageHelper(RuntimeEnvironment.getApplication()).insert(kept);

		Message act = Robolectric.buildActivity(Message.class).setup().get();
		final ListView list = act.findViewById(R.id.listView_message);
		// Two messages plus the two non-data rows.
		waitFor(() -> list.getCount() == 2 + 2);
		assertTrue(rows(list).contains("王建国医生回复了您的问诊。"));
		assertTrue(rows(list).contains("旧消息"));
		// Fetching the inbox marks the server's first push as delivered.
		assertTrue(HospitalServer.list("pushMessages").get(0).getAsJsonObject().get("delivered").getAsBoolean());

		// tap the newest: it opens the detail and counts as read
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(MessageDetail.class.getName(), detail.getComponent().getClassName());
		MessageDetail shown = Robolectric.buildActivity(MessageDetail.class, detail).setup().get();
		assertTrue(texts(shown.getWindow().getDecorView()).contains("王建国医生回复了您的问诊。"));
		// The opened message is kept in the local store and is first on its first page of 15, with
		// isRead set to 1.
		assertEquals(1, new MessageHelper(act).queryAll(1, 15).get(0).isRead);

		// pull to refresh fetches what the server has gathered since
		push("问诊提醒", "您的问诊即将开始。");
		// push queued a new message on the server, and the refresh brings it in: three messages
		// plus two rows.
		pull(list);
		waitFor(() -> list.getCount() == 3 + 2);
		assertTrue(rows(list).contains("您的问诊即将开始。"));

		// long press deletes one after confirming
		View row = list.getAdapter().getView(3, null, list);
		// Row 3 is the last data row, the locally stored old message, and the listener is called
		// directly.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 3, 3);
		confirm();
		assertEquals(2 + 2, list.getCount());
		assertTrue(!rows(list).contains("旧消息"));

		// the title bar's right button clears all after confirming
		((TopBar) act.findViewById(R.id.titlebar)).getRightTextView().performClick();
		confirm();
		// After clear all only the two non-data rows remain, and the local store's first page is
		// empty.
		assertEquals(2, list.getCount());
		assertEquals(0, new MessageHelper(act).queryAll(1, 15).size());
	}

	@Test
	public void notices() {
		login();
		MessageListActivity act = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		final ListView list = act.findViewById(R.id.dataLisView);
		// The first page holds 15 notices; row 1 is the first notice, with its title, text and
		// time, and its unread dot visible.
		waitFor(() -> list.getCount() == 15 + 2);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("问诊提醒", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("您预约的王建国医生问诊将于明天08:00开始，请准时登录。", ((TextView) first.findViewById(R.id.tv_message)).getText().toString());
		assertEquals("2025-03-10 18:00:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.v_unread).getVisibility());

		// Loading more brings in one further notice (16).
		loadMore(list);
		waitFor(() -> list.getCount() == 16 + 2);

		// refreshed, the notice once sent shows as read
		pull(list);
		waitFor(() -> list.getCount() == 15 + 2);
		first = list.getAdapter().getView(1, null, list);
		// After the refresh, the notice shown before counts as read and its unread dot is gone.
		assertEquals(View.GONE, first.findViewById(R.id.v_unread).getVisibility());
	}

	@Test
	public void feedback() throws Exception {
		Suggestion act = Robolectric.buildActivity(Suggestion.class).setup().get();
		TopBar bar = act.findViewById(R.id.titlebar);
		// The server's live array, so its size and contents change as the form submits.
		JsonArray stored = HospitalServer.list("feedbacks");

		// common problems: the FAQ page
		act.findViewById(R.id.normal_problem).performClick();
		Intent faq = shadowOf(act).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), faq.getComponent().getClassName());
		assertTrue(fetch(faq.getStringExtra("url")).contains("收不到短信验证码"));

		// refused on the screen while type or content is empty
		bar.getRightTextView().performClick();
		assertEquals("请选择反馈类型", toast());
		// Option index 2 of the type picker is the one shown as the consultation service type.
		pick(act.findViewById(R.id.rl_type), 2);
		assertEquals("问诊服务", ((TextView) act.findViewById(R.id.tv_suggestion_type)).getText().toString());
		bar.getRightTextView().performClick();
		assertEquals("请输入反馈内容", toast());
		assertEquals(0, stored.size());

		// a full form, not logged in
		((EditText) act.findViewById(R.id.et_suggestion)).setText("希望增加夜间门诊");
		bar.getRightTextView().performClick();
		waitFor(act::isFinishing);
		assertEquals("提交成功，感谢您的反馈", toast());
		// Sent without a login, the feedback reaches the server with an empty userId.
		assertEquals("", stored.get(0).getAsJsonObject().get("userId").getAsString());
		assertEquals("问诊服务", stored.get(0).getAsJsonObject().get("type").getAsString());

		// logged in, the feedback carries the user
		login();
		// The second form sets the type text directly instead of using the picker, and is built
		// after login so it carries the user.
		final Suggestion again = Robolectric.buildActivity(Suggestion.class).setup().get();
		((TextView) again.findViewById(R.id.tv_suggestion_type)).setText("其他");
		((EditText) again.findViewById(R.id.et_suggestion)).setText("页面很好用");
		((TopBar) again.findViewById(R.id.titlebar)).getRightTextView().performClick();
		waitFor(again::isFinishing);
		// 10001 is the user that login() signs in.
		assertEquals("10001", stored.get(1).getAsJsonObject().get("userId").getAsString());
		assertEquals("页面很好用", stored.get(1).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void storedMessageKeepsExtend() {
		MMessage m = new MMessage();
		m.title = "问诊提醒";
		// The extend JSON text must survive a round trip through the local store unchanged.
		m.extend = "{\"consultId\":1}";
		MessageHelper helper = new MessageHelper(RuntimeEnvironment.getApplication());
		helper.insert(m);
		assertEquals("{\"consultId\":1}", helper.queryAll(1, 15).get(0).extend);
	}

	@Test
	public void messageStoreReopensAfterCloseAndReportsFailedSql() {
		Context app = RuntimeEnvironment.getApplication();
		// Building a MessageHelper makes sure the shared BaseDBHelper has set up the message table
		// before the store is closed.
		new MessageHelper(app);
		BaseDBHelper db = BaseDBHelper.getInstance(app);
		db.close();
		// getDb must hand back an open database again after close.
		assertTrue(db.getDb().isOpen());
		try {
			// Creating a table that already exists must surface as SQLiteException rather than be
			// swallowed.
			db.open("create table message(_id integer primary key)");
			fail("the message table already exists");
		} catch (SQLiteException expected) {
		}
	}
}
