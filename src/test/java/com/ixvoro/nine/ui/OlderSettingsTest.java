/*
 * Checks the settings screen and several side screens under Robolectric with the server
 * replacement. The settings tests log the seed user in through the map screen and copy the user
 * name into GeRenActivity.user before launching MySheZhiActivity. The phone change test follows
 * the code screen and then checks the change by logging in with each number through get. The
 * remaining tests launch the navigation demo, the guide screen with a prepared route node, and the
 * CeShi, ShiCe and sss screens on their own, checking their toasts, dialogs and texts.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.model.ProgressDialog;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.util.MapActivity;
import com.ixvoro.nine.util.SPManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;

/** Issue 16: the older settings, phone change, navigation demo and test screens. */
public class OlderSettingsTest extends AppTestBase {

	/**
	 * Returns only the first line of the UTF-8 reply, so a reply spread over several lines would
	 * be cut short.
	 */
	private String get(String path) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(server.url() + path).openStream(), "UTF-8"))) {
			return in.readLine();
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private MySheZhiActivity settings() throws Exception {
		login(launch(MapActivity.class, null), "13800000000", "123456");
		// Set before launch so the settings screen finds the user name where the personal centre
		// would have put it.
		GeRenActivity.user = User.getInstance("").getUserName(); // as the personal centre keeps it
		return launch(MySheZhiActivity.class, null);
	}

	@Test
	public void maskedPhoneChangePasswordAndLogOut() throws Exception {
		MySheZhiActivity a = settings();
		// The number is shown with its country prefix and its middle four digits masked.
		assertEquals("+86 138****0000", text(a, R.id.name));
		a.findViewById(R.id.change_phone_pwd).performClick();
		// Only the started intent is checked; the password screen itself is never launched.
		assertEquals(XiouGaiPWD.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.tuichu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the dialog's button run before the started intent and the stored
		// login are read.
		settle(0);
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Logging out clears both the in-memory user and the stored password hash.
		assertNull(User.getInstance(""));
		assertNull(SPManager.getMD5pwd(a));
	}

	@Test
	public void changePhoneThroughTheCodeScreen() throws Exception {
		MySheZhiActivity a = settings();
		a.findViewById(R.id.change_phone_num).performClick();
		UpdatePhone update = (UpdatePhone) follow(a);
		((EditText) update.findViewById(R.id.phone)).setText("1370000");
		// A seven-digit number is refused on the spot with a toast.
		update.findViewById(R.id.huoqu).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// No screen was started, so the number check comes before any code screen is opened.
		assertNull(shadowOf(update).getNextStartedActivity());

		((EditText) update.findViewById(R.id.phone)).setText("13700000001");
		update.findViewById(R.id.huoqu).performClick();
		DuanXinActivity code = (DuanXinActivity) follow(update);
		// The code screen receives the new number as its phone extra.
		assertEquals("13700000001", code.getIntent().getStringExtra("phone"));
		// The code is not typed until the server replacement has issued one for the new number.
		waitFor(() -> server.lastSmsCode("13700000001") != null);
		((EditText) code.findViewById(R.id.phone)).setText("1234");
		// A code that does not match the issued one is rejected with the error toast.
		code.findViewById(R.id.queding).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) code.findViewById(R.id.phone)).setText(server.lastSmsCode("13700000001"));
		code.findViewById(R.id.queding).performClick();
		// The change is complete once the new number logs in with the same password hash; polling
		// covers the asynchronous request.
		waitFor(() -> get("/oauth/login.aspx?operate=login&username=13700000001&password=e14fcd72fc01736928c70c08a0328de5").contains("\"200\""));
		// The old number no longer logs in and gets the 201 reply.
		assertTrue(get("/oauth/login.aspx?operate=login&username=13800000000&password=e14fcd72fc01736928c70c08a0328de5").contains("\"201\""));
	}

	/** The navigation key check always refuses: the demo shows the refusal and plans no route. */
	@Test
	public void navigationDemoReachesTheKeyRefusal() throws Exception {
		// With external storage reported as mounted, the demo's toast is the key refusal, and no
		// guide screen is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BNGuideMainActivity a = launch(BNGuideMainActivity.class, null);
		assertEquals("key校验失败, 没有有效的key", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The guide screen is launched directly with a route node, because the demo never starts
		// it.
		Intent guide = new Intent(RuntimeEnvironment.getApplication(), BNGuideActivity.class);
		guide.putExtra(BNGuideMainActivity.ROUTE_PLAN_NODE,
				new BNRoutePlanNode(116.300821, 40.050969, "百度大厦", null, BNRoutePlanNode.CoordinateType.WGS84));
		BNGuideActivity g = launch(BNGuideActivity.class, guide);
		// The guide screen's text is read as the first child of its content frame.
		TextView view = (TextView) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("起点：百度大厦\n没有规划好的路线，无法导航", view.getText().toString());
	}

	@Test
	public void testScreensButtons() throws Exception {
		CeShi ceshi = launch(CeShi.class, null);
		((ViewGroup) ((ViewGroup) ceshi.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// Clicking the first child of CeShi's root layout opens a ProgressDialog.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Toasts are reset here so that the toast checked next can only come from this request.
		ShadowToast.reset();
		// Advances the main looper by five seconds; by then the dialog must be closed and the
		// timeout toast shown.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(loading.isShowing());
		assertEquals("访问超时", ShadowToast.getTextOfLatestToast());

		// A faked Wi-Fi connection with a known address is what ShiCe's huoqu button reports in
		// its toast.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf(wifi).setConnectionInfo(info);
		ShiCe shice = launch(ShiCe.class, null);
		shice.findViewById(R.id.huoqu).performClick();
		assertEquals("192.168.1.20", ShadowToast.getTextOfLatestToast());
		((EditText) shice.findViewById(R.id.user)).setText("zhang");
		((EditText) shice.findViewById(R.id.name)).setText("mima");
		shice.findViewById(R.id.tijiao).performClick();
		// The submit button shows the two fields joined by five spaces.
		assertEquals("zhang     mima", ShadowToast.getTextOfLatestToast());

		sss s = launch(sss.class, null);
		TextView nenrong = (TextView) s.findViewById(R.id.nenrong);
		// The first click raises the line limit to 100, and the second click sets it back to 5.
		nenrong.performClick();
		assertEquals(100, nenrong.getMaxLines());
		nenrong.performClick();
		assertEquals(5, nenrong.getMaxLines());

		// The map screen stays open when launched without an intent.
		assertFalse(launch(MapActivity.class, null).isFinishing());
	}
}
