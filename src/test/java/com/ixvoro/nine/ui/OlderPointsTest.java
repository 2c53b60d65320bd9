/*
 * Drives the points screen under Robolectric against the local server replacement. A seed user
 * logs in through the map screen, JiFenActivity is launched, and the helper waits until its list
 * has rows. The tests then check the earned and redeemed tabs, redeeming in the gift mall, and
 * loads that fail or return nothing. The static helpers read rows as the user would see them:
 * adapter unwraps a header wrapper, row joins a row's texts with "|", and shown forces a layout so
 * only attached children count. pull fakes a downward drag on the list to start a refresh.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.util.MD5;
import com.ixvoro.nine.util.MapActivity;
import com.ixvoro.nine.wxali.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** Issue 16: the older points screen, its gift mall and redeeming a gift. */
public class OlderPointsTest extends AppTestBase {

	/**
	 * A list with header or footer views hands back a HeaderViewListAdapter, where position 0
	 * would be the header. Unwrapping it makes every position here a data row.
	 */
	private static Adapter adapter(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i as the user sees it: its texts joined by "|". */
	private static String row(ListView list, int i, int... ids) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so it also
		// works for rows not on screen.
		return row(adapter(list).getView(i, null, list), ids);
	}

	private static String row(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		// Each id must name a TextView inside the row, or the cast or the null from findViewById
		// throws; "|" is added only once something has been written.
		for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}

	/** The rows the list shows after its next layout at its own size: tx1, tx2 and tx3 by "|", rows by "/". */
	private static String shown(ListView list) {
		// Measuring and laying out at the list's current bounds makes it attach children for the
		// adapter's present data. Rows the adapter has not yet received therefore do not appear.
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Only children holding a tx1 view count as data rows, so other children such as a
			// pull header are skipped.
			if (v.findViewById(R.id.tx1) != null) sb.append(sb.length() > 0 ? "/" : "").append(row(v, R.id.tx1, R.id.tx2, R.id.tx3));
		}
		return sb.toString();
	}

	private static JiFenActivity points() throws Exception {
		// This seed user has the earned and redeemed history the first two tests expect.
		return points("13800000000", "123456");
	}

	private static JiFenActivity points(String phone, String password) throws Exception {
		// Login comes first so that the points screen starts with a signed-in user.
		login(launch(MapActivity.class, null), phone, password);
		JiFenActivity a = launch(JiFenActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.listView3);
		// The wait needs at least one row on the first tab, so this helper only suits users who
		// have earned entries.
		waitFor(() -> list.getAdapter() != null && adapter(list).getCount() > 0);
		return a;
	}

	private static ListView showRedeemed(JiFenActivity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.listView3);
		// The earned tab's adapter is kept because the wait below depends on s2 installing a
		// different adapter instance, not on it refilling the old one.
		Adapter earned = adapter(list);
		a.findViewById(R.id.s2).performClick();
		waitFor(() -> adapter(list) != earned);
		return list;
	}

	@Test
	public void earnedAndRedeemedTabs() throws Exception {
		JiFenActivity a = points();
		ListView list = (ListView) a.findViewById(R.id.listView3);
		assertEquals(2, adapter(list).getCount());
		assertEquals("入住绿城主题获得积分|+98", row(list, 0, R.id.tx1, R.id.tx2));
		assertEquals("入住九号二七店获得积分|+68", row(list, 1, R.id.tx1, R.id.tx2));

		showRedeemed(a);
		assertEquals(1, adapter(list).getCount());
		assertEquals("兑换矿泉水一箱|-50|2025-06-26T09:00:00", row(list, 0, R.id.tx1, R.id.tx2, R.id.tx3));
	}

	/** 98 + 68 earned − 50 spent = 116 points: the 50-point gift is redeemed, then the 200-point one is refused. */
	@Test
	public void redeemGiftsFromTheMall() throws Exception {
		JiFenActivity a = points();
		// The redeemed tab is chosen before opening the mall, so the list checked after returning
		// is the redeemed one.
		ListView list = showRedeemed(a);
		a.findViewById(R.id.jifensc).performClick();
		JiFenSC mall = (JiFenSC) follow(a);
		ListView gifts = (ListView) mall.findViewById(R.id.sc);
		waitFor(() -> gifts.getAdapter() != null);
		// There are three gifts: position 0 is the 50-point water and position 1 the 200-point
		// towel used below.
		assertEquals(3, gifts.getAdapter().getCount());
		assertEquals("酒店浴巾|200分", row(gifts, 1, R.id.name, R.id.jifen));

		// Each gift row carries its own zonghuan button, so building the row for a position and
		// clicking it opens the exchange screen for that gift.
		adapter(gifts).getView(0, null, gifts).findViewById(R.id.zonghuan).performClick();
		ZongHuanActivity water = (ZongHuanActivity) follow(mall);
		assertEquals("矿泉水一箱", ((TextView) water.findViewById(R.id.name)).getText().toString());
		water.findViewById(R.id.tijiao).performClick();
		// A successful exchange finishes the exchange screen, which marks that the server's reply
		// has been handled.
		waitFor(() -> water.isFinishing());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

		adapter(gifts).getView(1, null, gifts).findViewById(R.id.zonghuan).performClick();
		ZongHuanActivity towel = (ZongHuanActivity) follow(mall);
		towel.findViewById(R.id.tijiao).performClick();
		// The balance was 116, and after spending 50 it is 66, short of 200. The refusal therefore
		// reports 66 and keeps the towel screen open.
		waitFor(() -> "积分不足，当前积分66，需要200".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(towel.isFinishing());

		// back on the redeemed tab, a pull down shows the new redemption
		assertEquals("兑换矿泉水一箱|-50|2025-06-26T09:00:00", shown(list));
		pull(list);
		waitFor(() -> adapter(list).getCount() == 2);
		// The new redemption comes first; its time is not fixed, so only its name and points are
		// compared.
		assertTrue(row(list, 0, R.id.tx1, R.id.tx2).startsWith("兑换矿泉水一箱|-50"));
		// After layout, the new row sits above the seed row, and its full text, time included, is
		// taken from the adapter itself.
		assertEquals(row(list, 0, R.id.tx1, R.id.tx2, R.id.tx3) + "/兑换矿泉水一箱|-50|2025-06-26T09:00:00", shown(list));
	}

	/** A user who redeemed nothing sees no rows on the redeemed tab, not the earned ones. */
	@Test
	public void emptyRedeemedTabShowsNoRows() throws Exception {
		// A second seed user who has earned points but redeemed nothing.
		JiFenActivity a = points("13900000000", "654321");
		ListView list = (ListView) a.findViewById(R.id.listView3);
		// The earned tab opens with a single 168-point entry at its head.
		assertTrue(shown(list).startsWith("入住九号二七店获得积分|+168|"));
		a.findViewById(R.id.s2).performClick();
		// The redeemed tab's load shows a dialog; once that dialog has closed, the empty reply has
		// been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The empty reply must clear the list rather than leave the earned rows showing.
		assertEquals("", shown(list));
	}

	private static void pull(ListView list) {
		// All three events share the down time t, and the move and up follow 50 and 100 ms later.
		long t = SystemClock.uptimeMillis();
		// The drag goes from y 10 to y 1010, a 1000-pixel downward drag starting near the top of
		// the list.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1010, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1010, 0));
	}

	/** Failed loads drop the dialog with a message or end the pull; so does a pull with no points at all. */
	@Test
	public void failedOrEmptyLoadsEnd() throws Exception {
		// Registers a fresh user through the server replacement: the register call issues an SMS
		// code, and the add call sends that code along with the MD5 of the password.
		new URL(server.url() + "/oauth/users.aspx?operate=register&telphone=13700000000").openStream().close();
		new URL(server.url() + "/oauth/users.aspx?operate=add&phone=13700000000&pwd=" + MD5.md5("123456") + "&code=" + server.lastSmsCode("13700000000")).openStream().close();
		// The login runs while the server setting still points at the working server.
		login(launch(MapActivity.class, null), "13700000000", "123456");
		// From here on the server setting points at an address where requests fail.
		System.setProperty(Constants.SERVER_SETTING, "http://127.0.0.1:1");
		JiFenActivity a = launch(JiFenActivity.class, null);
		// The failed first load must show the timeout message and also dismiss its loading dialog.
		waitFor(() -> "网络请求超时".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) a.findViewById(R.id.listView3);
		pull(list);
		// The refresh indicator must be hidden again after the failed pull, since a pull that
		// never ended would leave it showing.
		waitFor(() -> list.findViewById(R.id.refreshing).getVisibility() == View.GONE);
		a.findViewById(R.id.s2).performClick();
		// The redeemed tab's failed load must close its dialog as well.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// With the setting pointing at server.url() again, this user has no points at all, and the
		// pull must still end.
		System.setProperty(Constants.SERVER_SETTING, server.url());
		pull(list);
		waitFor(() -> list.findViewById(R.id.refreshing).getVisibility() == View.GONE);
	}
}
