/*
 * Drives the knowledge-base screens against the stub hospital server under Robolectric. The tests
 * cover browsing the two-pane category and entry lists, a single category opened by extras,
 * keyword search with its history, and the health Q&A with paging and refresh. The helpers tap
 * rows and check that a tapped entry starts the web view with the entry as title and an id/type
 * query. Two tests interfere on purpose. One empties a category's data on the live server state
 * and restores it in finally; the other holds a search answer on the main looper so that a newer
 * keyword can overtake it.
 */
package com.ixtalix.internet;

import static com.ixtalix.internet.MessagesTest.fetch;
import static com.ixtalix.internet.MessagesTest.pull;
import static com.ixtalix.internet.MessagesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.discover.HealthyAnswer;
import com.ixtalix.internet.activity.discover.HealthyAnswerDetail;
import com.ixtalix.internet.activity.discover.Knowledge;
import com.ixtalix.internet.activity.discover.KnowledgeBase;
import com.ixtalix.internet.activity.discover.KnowledgeBaseSearch;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.commontools.volley.RequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.HospitalServer;

/** Issue 6: the knowledge base, one category, the search with its history, and the health Q&A. */
public class KnowledgeTest extends ServerTestCase {

	/**
	 * Builds a fresh row view from the adapter and clicks with the position used as both position
	 * and id, so a listener that reads either sees the same index.
	 */
	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The started ActWebview's url, which must serve a page naming the entry. */
	static String opened(ShadowActivity act, String name) throws Exception {
		// Consumes the next started intent, so each call needs its own start; two taps in a row
		// need two calls, as in search.
		Intent web = act.getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
		assertEquals(name, web.getStringExtra("title"));
		// The url is fetched for real, so the stub server must answer it from the test JVM and its
		// page must contain the entry's name.
		assertTrue(fetch(web.getStringExtra("url")).contains(name));
		return web.getStringExtra("url");
	}

	@Test
	public void browse() throws Exception {
		KnowledgeBase act = Robolectric.buildActivity(KnowledgeBase.class).setup().get();
		final ListView left = act.findViewById(R.id.lv_depart_name);
		ListView right = act.findViewById(R.id.lv_depart_data);
		// Only the left pane is awaited; the right pane is asserted straight after, so it is
		// expected to fill from the same load that fills the left.
		waitFor(() -> left.getCount() > 0);
		assertEquals(Arrays.asList("内科", "儿科"), rows(left));
		assertEquals(Arrays.asList("高血压", "糖尿病"), rows(right));

		// btn_target swaps the left pane to another set of categories; row 1 of that set has a
		// single entry, opened with id 203 and type 2.
		act.findViewById(R.id.btn_target).performClick();
		assertEquals(Arrays.asList("血常规", "生化"), rows(left));
		tap(left, 1);
		assertEquals(Arrays.asList("空腹血糖"), rows(right));
		tap(right, 0);
		assertTrue(opened(shadowOf(act), "空腹血糖").endsWith("id=203&type=2"));

		((TopBar) act.findViewById(R.id.titlebar)).getRightTextView().performClick();
		// The title bar's right text leads to the search screen rather than to a web page.
		assertEquals(KnowledgeBaseSearch.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneCategory() throws Exception {
		// The type extra is a String "1", and the name extra must appear in the title bar.
		Intent intent = new Intent().putExtra("type", "1").putExtra("name", "疾病库");
		Knowledge act = Robolectric.buildActivity(Knowledge.class, intent).setup().get();
		final ListView left = act.findViewById(R.id.lv_depart_name);
		ListView right = act.findViewById(R.id.lv_depart_data);
		waitFor(() -> left.getCount() > 0);
		assertTrue(texts(act.findViewById(R.id.titlebar)).contains("疾病库"));
		assertEquals(Arrays.asList("内科", "儿科"), rows(left));
		assertEquals(Arrays.asList("高血压", "糖尿病"), rows(right));
		tap(left, 1);
		// Unlike browse, the right pane is read only after 500 ms of main-looper time, letting
		// delayed work posted by the tap run first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(Arrays.asList("小儿哮喘"), rows(right));
		tap(right, 0);
		// The entry opens with type 1, the same type passed in the intent.
		assertTrue(opened(shadowOf(act), "小儿哮喘").endsWith("id=103&type=1"));
	}

	@Test
	public void search() throws Exception {
		KnowledgeBaseSearch act = Robolectric.buildActivity(KnowledgeBaseSearch.class).setup().get();
		final ListView list = act.findViewById(R.id.list_view);
		EditText field = act.findViewById(R.id.keyword_edit);
		// With no keyword the list shows the history, which starts empty, so its only row is the
		// clear-history item.
		assertEquals(Arrays.asList("清除历史记录"), rows(list));

		field.setText("血");
		// Three matches for the keyword; subList guards against extra texts that rows() flattens
		// from each row view.
		waitFor(() -> list.getCount() == 3);
		assertEquals(Arrays.asList("高血压", "血红蛋白", "空腹血糖"), rows(list).subList(0, 3));
		tap(list, 1);
		assertTrue(opened(shadowOf(act), "血红蛋白").endsWith("id=202&type=2"));
		// The same entry is opened a second time, which is why the history below must still list
		// it just once.
		tap(list, 1);
		opened(shadowOf(act), "血红蛋白");

		// the history: the entry once, then cleared
		field.setText("");
		// Emptying the field switches the list back to the history: the entry once, then the clear
		// item.
		assertEquals(Arrays.asList("血红蛋白", "清除历史记录"), rows(list).subList(0, 2));
		// Position 1 is the clear-history row; after it only footers remain, so adapter count
		// minus footers is 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void healthQA() {
		HealthyAnswer act = Robolectric.buildActivity(HealthyAnswer.class).setup().get();
		final ListView categories = act.findViewById(R.id.healthy_answer_list_view);
		// The categories load asynchronously; the category at row 1 carries id "1" into the detail
		// screen.
		waitFor(() -> rows(categories).contains("慢病用药"));
		assertTrue(rows(categories).contains("就诊指南"));
		tap(categories, 1);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals("1", detail.getStringExtra("id"));

		HealthyAnswerDetail qa = Robolectric.buildActivity(HealthyAnswerDetail.class, detail).setup().get();
		final ListView list = qa.findViewById(R.id.listView);
		// The first page holds 15 questions plus the two non-data rows; loading more adds one
		// (16), and a pull refresh goes back to the first page.
		waitFor(() -> list.getCount() == 15 + 2);
		assertTrue(rows(list).contains("在线问诊需要准备什么？"));
		loadMore(list);
		waitFor(() -> list.getCount() == 16 + 2);
		assertTrue(rows(list).contains("问诊记录会保存多久？"));
		pull(list);
		waitFor(() -> list.getCount() == 15 + 2);
	}

	/** Runs send, then waits until the answer to its request waits on the main looper, not yet run. */
	static void sendAndHoldAnswer(Runnable send) throws Exception {
		// getQueue is private and static on RequestManager, so it is reached by reflection and
		// invoked with a null receiver to get the shared Volley queue.
		Method queue = RequestManager.class.getDeclaredMethod("getQueue");
		queue.setAccessible(true);
		RequestQueue q = (RequestQueue) queue.invoke(null);
		final CountDownLatch answered = new CountDownLatch(1);
		RequestQueue.RequestEventListener l = (request, event) -> {
			// Volley fires this event after the network dispatcher has handed the response to its
			// delivery, which posts it to the main looper; Robolectric leaves that post unrun
			// until the test idles the looper.
			if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
				answered.countDown();
			}
		};
		q.addRequestEventListener(l);
		send.run();
		// Fails the test if no request finishes within 15 seconds.
		assertTrue(answered.await(15, TimeUnit.SECONDS));
		// Removed so that later requests on the shared queue don't count down a latch nobody waits
		// on.
		q.removeRequestEventListener(l);
	}

	@Test
	public void emptyCategoryShowsNoEntriesOfTheLastOne() {
		// find returns the object held in the server's state, so changing it changes what the
		// server answers to the next request.
		JsonObject terms = HospitalServer.find("knowledge", "type", "3");
		JsonElement kept = terms.get("typeData");
		// An empty typeData makes category 3 have no entries; the old element is put back in
		// finally so other tests see the seed.
		terms.add("typeData", new JsonArray());
		try {
			KnowledgeBase act = Robolectric.buildActivity(KnowledgeBase.class).setup().get();
			final ListView left = act.findViewById(R.id.lv_depart_name);
			ListView right = act.findViewById(R.id.lv_depart_data);
			waitFor(() -> left.getCount() > 0);
			// btn_term switches to the emptied category; both panes must then be empty instead of
			// keeping the rows of the category shown before.
			act.findViewById(R.id.btn_term).performClick();
			assertEquals(Arrays.asList(), rows(left));
			assertEquals(Arrays.asList(), rows(right));
		} finally {
			terms.add("typeData", kept);
		}
	}

	@Test
	public void lateAnswerForAnEarlierKeywordIsNotShown() throws Exception {
		KnowledgeBaseSearch act = Robolectric.buildActivity(KnowledgeBaseSearch.class).setup().get();
		final ListView list = act.findViewById(R.id.list_view);
		final EditText field = act.findViewById(R.id.keyword_edit);
		// the text is cleared before the answer for "血" comes: the history stays
		sendAndHoldAnswer(() -> field.setText("血"));
		// The field is emptied while the answer for "血" still waits on the looper; idle then runs
		// that answer, and the list must still show only the history.
		field.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("清除历史记录"), rows(list));

		// "糖" is typed before the answer for "血" comes: only the answer for "糖" shows
		sendAndHoldAnswer(() -> field.setText("血"));
		field.setText("糖");
		// Runs main-looper tasks one at a time until something shows or nothing is left, giving
		// the stale "血" answer its chance to run before the check.
		while (rows(list).isEmpty() && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse(rows(list).contains("血红蛋白"));
		waitFor(() -> rows(list).contains("糖尿病"));
		assertFalse(rows(list).contains("血红蛋白"));
	}
}
