/*
 * Drives the account screens end to end. Each test opens LoginActivity with a MENU extra, or with
 * no intent as a screen started for a result. It types into the form fields and clicks, then
 * checks toasts, the next started activity, the User instance and the MD5 password that SPManager
 * saves. The register and forgotten-password tests read back the SMS codes that the shared server
 * produced. centre() logs in through the form and follows on to the personal centre, so tests that
 * need a logged-in user start there.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.MD5;
import com.ixvoro.nine.util.SPManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: log in, register, forgotten password, change password and the personal centre. */
public class AccountTest extends AppTestBase {

	/**
	 * The MENU value travels as an extra under MENU_KEY and decides where a successful login
	 * leads: UserInfo leads to GeRenActivity and OrderList to OrderListActivity.
	 */
	private static LoginActivity fromMenu(LoginActivity.MENU menu) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra(LoginActivity.MENU_KEY, menu);
		return launch(LoginActivity.class, intent);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast is read, so an earlier toast with the same text also satisfies the
	 * wait.
	 */
	private static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Both fields are set before the click because the click reads them, and text from a previous
	 * call is overwritten.
	 */
	private static void loginByForm(LoginActivity a, String name, String pwd) {
		type(a, R.id.username, name);
		type(a, R.id.password, pwd);
		a.findViewById(R.id.login).performClick();
	}

	/** The form logs in and opens the menu's screen; next time the saved login does it without the form. */
	@Test
	public void logInThenAutomatically() throws Exception {
		LoginActivity a = fromMenu(LoginActivity.MENU.UserInfo);
		loginByForm(a, "13800000000", "123456");
		// The started intent is read only after the screen finishes, since the login answer does
		// not arrive at once.
		waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GeRenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000000", next.getStringExtra("username"));
		// The saved password is the MD5 of the typed text, and it is what the second half of this
		// test replays.
		assertEquals(MD5.md5("123456"), SPManager.getMD5pwd(a));

		// Only the in-memory user is dropped and the saved login stays. The next LoginActivity
		// therefore logs in by itself and never shows the form, which is why R.id.login is null.
		User.logout();
		LoginActivity b = fromMenu(LoginActivity.MENU.OrderList);
		assertNull(b.findViewById(R.id.login));
		waitFor(() -> b.isFinishing());
		assertEquals(OrderListActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		// The account 13800000000 has user id "1", which the coupon and favourite queries in other
		// tests also use.
		assertEquals("1", User.getInstance("").getUserId());
	}

	@Test
	public void formChecksAndWrongPassword() throws Exception {
		LoginActivity a = fromMenu(LoginActivity.MENU.CouponList);
		// The checks come in this order: empty fields, then a username under 11 characters, then a
		// password under 6, and only then the server's wrong-password answer.
		loginByForm(a, "", "");
		toast("账号或密码不能为空");
		loginByForm(a, "1380000", "123456");
		toast("账号不能小于11位");
		loginByForm(a, "13800000000", "123");
		toast("密码不能小于6位");
		loginByForm(a, "13800000000", "654321");
		toast("用户名或密码错误");
		// A refused login leaves no user, keeps the screen open and saves nothing.
		assertNull(User.getInstance(""));
		assertFalse(a.isFinishing());
		assertNull(SPManager.getMD5pwd(a));

		// Without a MENU extra a wrong password must still keep the screen open.
		LoginActivity b = launch(LoginActivity.class, null); // started for a result, as the details screen does
		// The identical toast from the first half would otherwise satisfy the next wait at once.
		ShadowToast.reset();
		loginByForm(b, "13800000000", "654321");
		toast("用户名或密码错误");
		assertFalse(b.isFinishing());
	}

	/** Known slip: a saved login that no longer works left a blank screen; now the form appears. */
	@Test
	public void failedAutomaticLoginShowsForm() throws Exception {
		LoginActivity seed = fromMenu(LoginActivity.MENU.UserInfo);
		// A saved login whose MD5 does not match the account's password makes the next launch try
		// it automatically and fail.
		SPManager.writeUserInfo("13800000000", MD5.md5("old-password"), seed);
		LoginActivity a = fromMenu(LoginActivity.MENU.UserInfo);
		toast("用户名或密码错误");
		assertNotNull(a.findViewById(R.id.login));
		assertFalse(a.isFinishing());
		// The failure clears the saved name, so the form is shown instead of retrying.
		assertNull(SPManager.getUserName(a));

		// The login is seeded again because the failed attempt cleared it. This time the
		// for-result launch is checked.
		SPManager.writeUserInfo("13800000000", MD5.md5("old-password"), a);
		LoginActivity b = launch(LoginActivity.class, null); // started for a result
		waitFor(() -> b.findViewById(R.id.login) != null);
		assertFalse(b.isFinishing());
	}

	/** Register from the login form: agreement, SMS code (a wrong one refused), then the new account logs in. */
	@Test
	public void register() throws Exception {
		LoginActivity login = fromMenu(LoginActivity.MENU.UserInfo);
		login.findViewById(R.id.zhuce).performClick();
		// follow returns the activity that the last click started.
		ZhuCeActivity a = (ZhuCeActivity) follow(login);
		a.findViewById(R.id.xieyi).performClick();
		Activity terms = follow(a);
		assertEquals("免责声明及服务...", ((TextView) terms.findViewById(R.id.zhucemianze)).getText().toString());

		type(a, R.id.username, "13700000000");
		a.findViewById(R.id.yanzhengma).performClick();
		// The code comes from the server, so the test reads it back instead of assuming a value.
		waitFor(() -> server.lastSmsCode("13700000000") != null);
		String code = server.lastSmsCode("13700000000");
		type(a, R.id.password, "secret1");
		type(a, R.id.password1, "secret2");
		type(a, R.id.zcm, code);
		a.findViewById(R.id.tijiao).performClick();
		// Mismatched passwords are refused before the code is checked.
		toast("两次密码输入的不一致");
		type(a, R.id.password1, "secret1");
		// This picks a code that surely differs from the real one, so the wrong-code branch runs
		// whatever the server generated.
		type(a, R.id.zcm, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.tijiao).performClick();
		toast("验证码错误");
		type(a, R.id.zcm, code);
		a.findViewById(R.id.tijiao).performClick();
		toast("注册成功");
		assertTrue(a.isFinishing());
		login(a, "13700000000", "secret1");
	}

	@Test
	public void forgottenPassword() throws Exception {
		LoginActivity login = fromMenu(LoginActivity.MENU.UserInfo);
		type(login, R.id.username, "13900000000");
		// The number typed on the login form reaches the forgotten-password screen, because its
		// submit sends a code for 13900000000 without any typing there.
		login.findViewById(R.id.wangji).performClick();
		WangJiActivity a = (WangJiActivity) follow(login);
		a.findViewById(R.id.tijiao).performClick();
		toast("发送验证码成功");
		type(a, R.id.et_verify_code, server.lastSmsCode("13900000000"));
		type(a, R.id.password, "newpass");
		a.findViewById(R.id.btn_verify).performClick();
		toast("重置成功");
		waitFor(() -> a.isFinishing());
		login(a, "13900000000", "newpass");
	}

	/** Personal centre → change password: a wrong old one is refused; success asks to log in again. */
	@Test
	public void changePassword() throws Exception {
		GeRenActivity centre = centre();
		centre.findViewById(R.id.change_phone_pwd).performClick();
		XiouGaiPWD a = (XiouGaiPWD) follow(centre);
		type(a, R.id.jiupwd, "999999");
		type(a, R.id.newpwd, "abcdef");
		type(a, R.id.newpwd2, "abcdef");
		a.findViewById(R.id.queding).performClick();
		toast("旧密码错误");
		type(a, R.id.jiupwd, "123456");
		a.findViewById(R.id.queding).performClick();
		toast("修改成功");
		// Success finishes with RESULT_OK and drops the logged-in user, and the login screen that
		// follows is pre-filled with the account number.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertNull(User.getInstance(""));
		LoginActivity again = (LoginActivity) follow(a);
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.username)).getText().toString());
		loginByForm(again, "13800000000", "abcdef");
		waitFor(() -> User.getInstance("") != null);
	}

	/** The centre shows the user, opens my reviews and about, and logs out. */
	@Test
	public void personalCentre() throws Exception {
		GeRenActivity a = centre();
		assertEquals("账户：13800000000", ((TextView) a.findViewById(R.id.haoma)).getText().toString());
		a.findViewById(R.id.dianping).performClick();
		assertEquals(MyPingLun.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.guanyu).performClick();
		assertEquals(GuanYuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tuichu).performClick();
		// Logging out asks for confirmation first, and only the positive button goes on.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
		assertNull(User.getInstance(""));
		// The saved password is cleared too, so the next LoginActivity shows the form.
		assertNull(SPManager.getMD5pwd(a));
		LoginActivity next = fromMenu(LoginActivity.MENU.UserInfo);
		assertNotNull(next.findViewById(R.id.login));
	}

	/**
	 * This logs in by form from the UserInfo menu, which opens GeRenActivity.
	 */
	private GeRenActivity centre() throws Exception {
		LoginActivity login = fromMenu(LoginActivity.MENU.UserInfo);
		loginByForm(login, "13800000000", "123456");
		waitFor(() -> login.isFinishing());
		return (GeRenActivity) follow(login);
	}
}
