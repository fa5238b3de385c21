/*
 * Drives the account screens under Robolectric against the stub HospitalServer, whose shared JSON
 * state the tests read to get captcha and SMS codes and to check stored passwords, tokens and
 * phones. Each test builds activities with setup(), types into fields, clicks, and follows started
 * intents to the next screen; asynchronous server answers are awaited with the inherited waitFor.
 * Saved session data is checked through the user_info preferences file and the static Consts
 * fields. Tests that change a seeded user rely on restoreUsers to put it back afterwards.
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
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.ixtalix.internet.activity.myinfo.MySettingActivity;
import com.ixtalix.internet.activity.myinfo.MyZhanghaoAnQuanActivity;
import com.ixtalix.internet.activity.personal.ChangePassword;
import com.ixtalix.internet.activity.personal.Login;
import com.ixtalix.internet.activity.personal.RegisterPassword;
import com.ixtalix.internet.activity.personal.RegisterPhone;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.commontools.utils.PreferenceUtils;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;

import stubserver.HospitalServer;

/** Issue 4: log in, register, forgot password, change password and phone, session expiry, log out. */
public class AccountTest extends ServerTestCase {

	/**
	 * Credentials of seeded user 10002; the inherited PHONE and PASSWORD are those of user 10001,
	 * as restoreUsers shows.
	 */
	private static final String PHONE2 = "13800000002";
	private static final String PASSWORD2 = "654321";

	/** Puts the seeded users' phones and passwords back after tests that change them. */
	@After
	public void restoreUsers() {
		// Locks the state object so this edit does not interleave with other code synchronizing on
		// it; changePassword, changePhone and forgotPassword alter these users, and later tests
		// expect the seeded credentials.
		synchronized (HospitalServer.state()) {
			JsonObject u1 = HospitalServer.find("users", "userId", "10001");
			u1.addProperty("mobile", PHONE);
			u1.addProperty("password", PASSWORD);
			JsonObject u2 = HospitalServer.find("users", "userId", "10002");
			u2.addProperty("mobile", PHONE2);
			u2.addProperty("password", PASSWORD2);
		}
	}

	@Test
	public void logIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, PASSWORD);
		// clickForToast waits for the toast, so the login round trip has finished before the
		// checks below.
		assertEquals("登录成功", clickForToast(login, R.id.btn_login));
		assertTrue(login.isFinishing());
		PreferenceUtils prefs = PreferenceUtils.getInstance("user_info");
		assertEquals("10001", prefs.getPrefString("userId", null));
		// The saved token must equal the one in Consts, and the server must map that same token to
		// user 10001.
		assertEquals(Consts.token, prefs.getPrefString("token", null));
		assertEquals(PHONE, prefs.getPrefString("phone", null));
		assertEquals("10001", HospitalServer.state().getAsJsonObject("tokens").get(Consts.token).getAsString());
		// Login records both a stop and a start of PushService; each is checked on its own, not
		// their order.
		assertEquals(PushService.class.getName(), shadowOf(login).getNextStoppedService().getComponent().getClassName());
		assertEquals(PushService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
	}

	/** An empty field is refused on the screen; an unregistered phone goes to registration with the phone filled in. */
	@Test
	public void loginRefusedOrSentToRegister() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.et_password, PASSWORD);
		assertEquals("请输入手机号登录", clickForToast(login, R.id.btn_login));
		type(login, R.id.et_phone, "13900000999");
		assertEquals("您还未注册请先注册", clickForToast(login, R.id.btn_login));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterPhone.class.getName(), next.getComponent().getClassName());
		// Masking with 3 keeps the two lowest flag bits, so the redirect must carry the same value
		// 1 that the register link sends in register().
		assertEquals(1, next.getFlags() & 3);
		RegisterPhone register = Robolectric.buildActivity(RegisterPhone.class, next).setup().get();
		assertEquals("13900000999", text(register, R.id.et_phone));
		// The failed attempt created no session.
		assertNull(Consts.token);
	}

	/** A wrong password shows the server's message; after three the captcha row shows and the typed code is sent. */
	@Test
	public void loginAsksForCaptchaAfterWrongPasswords() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.et_phone, PHONE2);
		type(login, R.id.et_password, "wrong1");
		assertEquals("密码错误", clickForToast(login, R.id.btn_login));
		assertEquals("密码错误", clickForToast(login, R.id.btn_login));
		View row = login.findViewById(R.id.ll_security_code);
		// Two wrong passwords leave the captcha row hidden; isShown() also requires its parents to
		// be visible.
		assertFalse(row.isShown());
		assertEquals("密码错误，请输入验证码", clickForToast(login, R.id.btn_login));
		assertTrue(row.isShown());
		final ImageView image = login.findViewById(R.id.iv_security_code);
		// Waits until the captcha picture has been set before reading the server's current captcha
		// code.
		waitFor(() -> image.getDrawable() != null);
		// The correct password is typed as well, so success needs both the password and the
		// captcha.
		type(login, R.id.et_password, PASSWORD2);
		type(login, R.id.et_security_code, HospitalServer.captcha());
		assertEquals("登录成功", clickForToast(login, R.id.btn_login));
		assertEquals("10002", Consts.userId);
	}

	@Test
	public void register() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		RegisterPhone phone = Robolectric.buildActivity(RegisterPhone.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertTrue(texts(phone.getWindow().getDecorView()).contains("注册"));
		String mobile = "13900000123";
		smsCode(phone, mobile);
		Intent next = clickNext(phone, RegisterPassword.class);
		assertEquals(1, next.getFlags());
		RegisterPassword password = Robolectric.buildActivity(RegisterPassword.class, next).setup().get();
		type(password, R.id.et_password, "abc12");
		type(password, R.id.et_password_confirm, "abc12");
		// Length is checked first: abc12 has 5 characters, below 6-16, so the mismatch check is
		// only reached once the first field is abc123.
		assertEquals("密码长度应为6-16位", clickForToast(password, R.id.btn_submit));
		type(password, R.id.et_password, "abc123");
		assertEquals("两次输入的密码不一致", clickForToast(password, R.id.btn_submit));
		type(password, R.id.et_password_confirm, "abc123");
		// Clicked without clickForToast: success is seen through the screens finishing, not a
		// toast.
		password.findViewById(R.id.btn_submit).performClick();
		// logged in, back on the screen that opened Login
		waitFor(() -> password.isFinishing() && phone.isFinishing() && login.isFinishing());
		assertEquals(mobile, Consts.phone);
		// The userId extra passed from the phone step must be the one saved as the logged-in user.
		assertEquals(next.getStringExtra("userId"), PreferenceUtils.getInstance("user_info").getPrefString("userId", null));
		// The server stores the chosen password, and a fresh login with it succeeds.
		assertEquals("abc123", HospitalServer.find("users", "mobile", mobile).get("password").getAsString());
		assertNull(tryLogin(mobile, "abc123"));
	}

	@Test
	public void forgotPassword() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_forget).performClick();
		RegisterPhone phone = Robolectric.buildActivity(RegisterPhone.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertTrue(texts(phone.getWindow().getDecorView()).contains("找回密码"));
		smsCode(phone, PHONE2);
		Intent next = clickNext(phone, RegisterPassword.class);
		// Forgot-password opens the password screen with flags 3 where registration uses 1, and
		// the server's user id for the phone comes along.
		assertEquals(3, next.getFlags());
		assertEquals("10002", next.getStringExtra("userId"));
		RegisterPassword password = Robolectric.buildActivity(RegisterPassword.class, next).setup().get();
		type(password, R.id.et_password, "newpass1");
		type(password, R.id.et_password_confirm, "newpass1");
		assertEquals("设置成功", clickForToast(password, R.id.btn_submit));
		waitFor(() -> password.isFinishing() && phone.isFinishing());
		// Setting a new password this way leaves no session: ids, token and saved token are all
		// cleared.
		assertNull(Consts.userId);
		assertNull(Consts.token);
		assertNull(PreferenceUtils.getInstance("user_info").getPrefString("token", null));
		// The old password is now refused with the wrong-password message and the new one
		// accepted.
		assertEquals("密码错误", tryLogin(PHONE2, PASSWORD2));
		assertNull(tryLogin(PHONE2, "newpass1"));
	}

	@Test
	public void changePassword() {
		login();
		MyZhanghaoAnQuanActivity account = Robolectric.buildActivity(MyZhanghaoAnQuanActivity.class).setup().get();
		account.findViewById(R.id.password).performClick();
		ChangePassword change = Robolectric.buildActivity(ChangePassword.class, shadowOf(account).getNextStartedActivity()).setup().get();
		type(change, R.id.et_old_password, "000000");
		type(change, R.id.et_password, "changed1");
		type(change, R.id.et_password_confirm, "changed1");
		// On a wrong old password an error toast appears and the screen stays open.
		assertEquals("原密码错误", clickForToast(change, R.id.btn_submit));
		assertFalse(change.isFinishing());
		type(change, R.id.et_old_password, PASSWORD);
		assertEquals("修改成功", clickForToast(change, R.id.btn_submit));
		assertTrue(change.isFinishing());
		assertEquals("密码错误", tryLogin(PHONE, PASSWORD));
		assertNull(tryLogin(PHONE, "changed1"));
	}

	@Test
	public void changePhone() {
		login();
		ActivityController<MyZhanghaoAnQuanActivity> accounts = Robolectric.buildActivity(MyZhanghaoAnQuanActivity.class).setup();
		MyZhanghaoAnQuanActivity account = accounts.get();
		assertEquals(PHONE, text(account, R.id.phoneNumber));
		account.findViewById(R.id.phone).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		assertEquals(PHONE, intent.getStringExtra("oldMobile"));
		RegisterPhone phone = Robolectric.buildActivity(RegisterPhone.class, intent).setup().get();
		assertTrue(texts(phone.getWindow().getDecorView()).contains("当前手机号：" + PHONE));
		String mobile = "13900000456";
		smsCode(phone, mobile);
		// Unlike clickNext, a phone change ends on this screen with a toast instead of opening
		// another activity.
		type(phone, R.id.et_code, HospitalServer.smsCode(mobile));
		assertEquals("修改成功", clickForToast(phone, R.id.btn_next));
		assertTrue(phone.isFinishing());
		assertEquals(mobile, PreferenceUtils.getInstance("user_info").getPrefString("phone", null));
		// Pausing and resuming shows the account screen rereads the saved phone on resume rather
		// than only at creation.
		accounts.pause().resume();
		assertEquals(mobile, text(account, R.id.phoneNumber));
		// Login now works with the new phone and the unchanged password.
		assertNull(tryLogin(mobile, PASSWORD));
	}

	/** A request answered with isLogin:false (here the Me tab's user info) clears the session, stops push and opens Login. */
	@Test
	public void sessionExpiry() {
		Consts.userId = "10001";
		Consts.token = "expired";
		UserService.insert();
		ActIndex index = Robolectric.buildActivity(ActIndex.class).setup().get();
		index.findViewById(R.id.four).performClick();
		waitFor(() -> {
			Intent i = shadowOf(index).getNextStartedActivity();
			// ActIndex's permission request is an intent without a component.
			return i != null && i.getComponent() != null && Login.class.getName().equals(i.getComponent().getClassName());
		});
		assertNull(PreferenceUtils.getInstance("user_info").getPrefString("token", null));
		assertNull(Consts.token);
		assertEquals("登录失效请重新登录", ShadowToast.getTextOfLatestToast());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(PushService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void logOut() {
		login();
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(R.id.logout).performClick();
		// Logging out asks for confirmation in a dialog; its OK button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(settings.isFinishing());
		assertNull(PreferenceUtils.getInstance("user_info").getPrefString("token", null));
		assertNull(Consts.token);
		assertEquals(PushService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		ActIndex index = Robolectric.buildActivity(ActIndex.class).setup().get();
		index.findViewById(R.id.four).performClick();
		// The Me tab's content appears only after the click is handled, so the test waits for the
		// unLogin view to exist.
		waitFor(() -> index.findViewById(R.id.unLogin) != null);
		assertTrue(index.findViewById(R.id.unLogin).isShown());
		// Logged out, the tab shows the unlogged view and hides the user name.
		assertEquals(View.GONE, index.findViewById(R.id.userName).getVisibility());
	}

	/** Waits for the captcha picture, types the phone and the captcha and asks for the SMS code. */
	private static void smsCode(RegisterPhone screen, String mobile) {
		final ImageView image = screen.findViewById(R.id.iv_authenticode);
		waitFor(() -> image.getDrawable() != null);
		type(screen, R.id.et_phone, mobile);
		type(screen, R.id.et_authenticode, HospitalServer.captcha());
		assertEquals("验证码已发送", clickForToast(screen, R.id.btn_get_code));
		// A disabled send button shows the SMS request was accepted.
		assertFalse(screen.findViewById(R.id.btn_get_code).isEnabled());
	}

	/** Types the SMS code the server sent and taps next; returns the screen it opens. */
	private static Intent clickNext(RegisterPhone screen, Class<?> expected) {
		// Looks up the SMS code for the phone already typed into the screen, so the caller need
		// not pass it again.
		type(screen, R.id.et_code, HospitalServer.smsCode(text(screen, R.id.et_phone)));
		screen.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Logs in through UserService; null on success, else the error shown. */
	private static String tryLogin(String phone, String password) {
		// Slot 0 marks success, slot 1 holds the error; an array lets the anonymous listener write
		// results this method then reads.
		final String[] out = new String[2];
		UserService service = new UserService();
		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				out[0] = "ok";
			}

			@Override
			public void onError(String errmsg) {
				out[1] = errmsg;
			}
		});
		service.userLogin(phone, password, null);
		// Returns after either callback, so an error also ends the wait; null means only onSuccess
		// ran.
		waitFor(() -> out[0] != null || out[1] != null);
		return out[1];
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the text of the next toast. */
	private static String clickForToast(Activity a, int id) {
		// Counting toasts before the click keeps an older toast from being taken as this click's
		// answer.
		final int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		View view = ShadowToast.getLatestToast().getView();
		// A toast without a custom view is read by its text; otherwise the text sits in the view's
		// pop_view TextView.
		return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.pop_view)).getText().toString();
	}
}
