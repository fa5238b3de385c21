package com.ixtalix.internet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.ixtalix.internet.commontools.BaseDBHelper;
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
				throw new AssertionError(errmsg);
			}
		});
		service.userLogin(PHONE, PASSWORD, null);
		waitFor(() -> Consts.token != null);
	}

	/** Lets the main looper deliver Volley's answers until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the app's latest toast (its own view), or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.pop_view)).getText().toString();
	}

	/** A tap with the main looper run before and after (ButterKnife re-enables clicks through it). */
	public static void click(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** OK in the latest dialog (MyDialog). */
	public static void confirm() {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
	}

	/** The texts of the shown TextViews below view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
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
