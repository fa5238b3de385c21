package com.ixtalix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.ixtalix.internet.common.comment.ImageGroup;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.BaseDBHelper;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.commontools.ui.wheelview.WheelView;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;

import stubserver.HospitalServer;

/**
 * Runs the app's screens under Robolectric against the replacement server (stubs/server). Conscrypt
 * stays off: as the first security provider it breaks the JDK's own TLS, which both ends use here.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ServerTestCase {

	@BeforeClass
	public static void startServer() {
		HospitalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		HospitalServer.stop();
	}

	@Before
	public void loggedOut() throws Exception {
		// ButterKnife blocks clicks until a posted task runs; a task dropped with the last test's
		// looper would block every click after it.
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(null, true);
		// Each test runs a new app with its own files, as a new process would: no database kept open.
		Field db = BaseDBHelper.class.getDeclaredField("dbHelper");
		db.setAccessible(true);
		db.set(null, null);
		// Login waits for the token to become non-null, so it must start null, or login() would
		// return before the server answered.
		Consts.userId = null;
		Consts.token = null;
		Consts.phone = null;
	}

	/** The seeded patient's phone and password (README). */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	/** Logs the seeded patient in through the app's own login call and waits for the session. */
	public static void login() {
		UserService service = new UserService();
		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onError(String errmsg) {
				// Runs inside the looper idle in waitFor; an AssertionError is not an Exception,
				// so it passes the catch there and fails the test with the server's message
				// unwrapped.
				throw new AssertionError(errmsg);
			}
		});
		service.userLogin(PHONE, PASSWORD, null);
		waitFor(() -> Consts.token != null);
	}

	/** Lets the main looper deliver Volley's answers until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		// Deadline in wall-clock time, 15000 ms = 15 s, because Volley and the stub server answer
		// on real threads. It is only checked between polls, so a condition that blocks is not cut
		// off.
		long end = System.currentTimeMillis() + 15000;
		try {
			// A null answer counts as not yet true.
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					// fail throws AssertionError, which skips the catch below.
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				// Gives the network threads time to post their answers before the next idle.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Runs whatever the same answer posted after the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the app's latest toast (its own view), or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Only works for toasts whose view holds R.id.pop_view.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.pop_view)).getText().toString();
	}

	/** A tap with the main looper run before and after (ButterKnife re-enables clicks through it). */
	public static void click(View v) {
		// The first idle runs the task that re-enables clicks after the last tap; without it this
		// tap would be dropped.
		shadowOf(Looper.getMainLooper()).idle();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list's load-more footer ("点击加载更多"). */
	public static void loadMore(ListView list) {
		// The footer must be the adapter's last item. The list needs at least that item, or the
		// position is -1.
		click(list.getAdapter().getView(list.getCount() - 1, null, list));
	}

	/** The server gathers a push message for the seeded patient, to be sent at the next poll. */
	public static void push(String title, String message) {
		// Taking the id and adding the message happen under the server state's lock, so another
		// writer using that lock can't get between them.
		synchronized (HospitalServer.state()) {
			JsonObject m = new JsonObject();
			m.addProperty("id", HospitalServer.nextId("pushMessages", "id"));
			m.addProperty("userId", "10001");
			m.addProperty("title", title);
			m.addProperty("message", message);
			m.addProperty("time", "2025-03-12 09:00:00");
			m.addProperty("extend", "");
			// Undelivered, so the next poll sends it.
			m.addProperty("delivered", false);
			HospitalServer.list("pushMessages").add(m);
		}
	}

	/** Taps opener, turns the wheel popup that it opens to item and confirms the choice. */
	public static void pick(View opener, int item) {
		// Kept to tell the wheel's popup from an older one. It may be null when no popup has been
		// shown yet.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(opener);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheel.findViewById(R.id.value)).setCurrentItem(item);
		wheel.findViewById(R.id.btn_over).performClick();
	}

	/** The pay screen listens for WeChat's "weixinPay" result while it lives and lets go of it when destroyed. */
	public static <T extends Activity> void assertPayScreenLetsGoOfItsReceiver(Class<T> screen, String extra, int id) {
		login();
		ActivityController<T> pay = Robolectric.buildActivity(screen,
				new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, id)).setup();
		Intent result = new Intent("weixinPay");
		// Exactly one receiver for "weixinPay" while the screen is alive.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(result).size());
		// The same steps Android takes before destroy.
		pay.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(result).isEmpty());
	}

	/** OK in the latest dialog (MyDialog). */
	public static void confirm() {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
	}

	private static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/** A real small picture (PNG) on disk. */
	public static String picture() throws Exception {
		// nanoTime keeps each call's file name distinct.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + System.nanoTime() + ".png");
		write(f);
		return f.getAbsolutePath();
	}

	private static void write(File f) throws Exception {
		// MediaStore paths may point into folders that don't exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(PNG);
		}
	}

	/** Taps the "+" cell after the chosen pictures in grid, then the menu's item (0 camera, 1 gallery). */
	public static void addPicture(GridView grid, int item) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		grid.performItemClick(null, NativeImageLoader.mSelectList.size(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottom);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
	}

	/** "+", the gallery, and count new pictures of the device's (MediaStore) chosen in ImageGroup. */
	public static void addFromGallery(Activity act, GridView grid, int count) throws Exception {
		addPicture(grid, 1);
		Intent gallery = shadowOf(act).getNextStartedActivity();
		assertEquals(ImageGroup.class.getName(), gallery.getComponent().getClassName());
		ContentResolver media = act.getContentResolver();
		List<String> taken = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".png");
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			// MediaStore only records the row. The file at its DATA path is written below so the
			// chooser finds a real picture.
			Uri uri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			try (Cursor c = media.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
				c.moveToFirst();
				taken.add(c.getString(0));
			}
			write(new File(taken.get(i)));
		}
		ImageGroup chooser = Robolectric.buildActivity(ImageGroup.class, gallery).setup().get();
		GridView images = chooser.findViewById(R.id.gv_images);
		for (int i = 0; i < images.getAdapter().getCount(); i++) {
			// Only the pictures inserted here are chosen; others on the device are left alone.
			if (taken.contains(images.getAdapter().getItem(i))) {
				images.performItemClick(null, i, i);
			}
		}
		((TopBar) chooser.findViewById(R.id.titlebar)).getRightTextView().performClick();
		// No data is returned; the chosen paths travel in NativeImageLoader.mSelectList, checked
		// next.
		shadowOf(act).receiveResult(gallery, shadowOf(chooser).getResultCode(), null);
		assertTrue(NativeImageLoader.mSelectList.containsAll(taken));
	}

	/** Makes a camera app answer ACTION_IMAGE_CAPTURE, so the screens open it. */
	public static void installCamera(Activity act) throws Exception {
		// FileProvider keeps its roots from the first sandbox of the run; each test has its own files dir
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		// Any activity will do; it only has to resolve so the capture intent can start.
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	/** "+" and the camera: the capture request, which hands the camera a content URI of the app's own. */
	public static Intent addFromCamera(Activity act, GridView grid) throws Exception {
		installCamera(act);
		addPicture(grid, 0);
		Intent shot = shadowOf(act).getNextStartedActivityForResult().intent;
		// The output must be a content URI under the app's authority, not a file path.
		assertTrue(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://com.ixtalix.internet/"));
		return shot;
	}

	/** The texts of the shown TextViews below view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden or gone view drops its whole subtree; empty texts are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
