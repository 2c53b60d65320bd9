/*
 * Robolectric tests of the coupon list, opened the way the side menu opens it: after a login
 * through OActivity, a LoginActivity started with the CouponList menu key is followed to the
 * screen it opens. One test reads the first page and then pulls up to an empty second page. The
 * other test first registers a new number on the test server and expects the empty-list toast.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.pulltorefresh.PullToRefreshListView;
import com.ixvoro.nine.util.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

public class YouHuiQuanActivityTest extends AppTestBase {

	/** The side menu's entry: LoginActivity finds the user logged in and opens the screen. */
	private YouHuiQuanActivity openFromMenu(String phone) throws Exception {
		login(Robolectric.buildActivity(OActivity.class).setup().get(), phone, "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra(LoginActivity.MENU_KEY, LoginActivity.MENU.CouponList);
		// The cast throws unless the screen reached is the coupon list.
		return (YouHuiQuanActivity) follow(launch(LoginActivity.class, intent));
	}

	@Test
	public void listsTheCouponsAPageAtATime() throws Exception {
		YouHuiQuanActivity a = openFromMenu("13800000000");
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listshou);
		ListView rows = list.getRefreshableView();
		waitFor(() -> shadowOf(rows).findItemContainingText("3张") != null);
		// populateItems lays the list out so that findItemContainingText can see every row, not
		// just rows already drawn.
		shadowOf(rows).populateItems();
		assertNotNull(shadowOf(rows).findItemContainingText("有效期至 2030-06-30"));
		assertNotNull(shadowOf(rows).findItemContainingText("￥20"));

		// The pull-up callback is called directly. An empty page only shows the toast and leaves
		// the loaded rows in place.
		a.onPullUpToRefresh(list); // the next page is empty
		waitFor(() -> "您还没有优惠券可用".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(shadowOf(rows).findItemContainingText("￥20"));
	}

	@Test
	public void saysSoWhenTheUserHasNone() throws Exception {
		String phone = "13700000000";
		// Registering makes the server hold an SMS code for the number. The add request then signs
		// up with that code and the MD5 of the password, so the account exists with no coupons.
		// The try block only opens and closes the stream to send the request.
		new URL(server.url() + "/oauth/users.aspx?operate=register&telphone=" + phone).openStream().close();
		try (InputStream in = new URL(server.url() + "/oauth/users.aspx?operate=add&phone=" + phone + "&pwd="
				+ MD5.md5("123456") + "&code=" + server.lastSmsCode(phone)).openStream()) {
		}
		YouHuiQuanActivity a = openFromMenu(phone);
		waitFor(() -> "您还没有优惠券可用".equals(ShadowToast.getTextOfLatestToast()));
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.listshou)).getRefreshableView();
		shadowOf(rows).populateItems();
		// No row may carry the 张 count that a coupon row shows.
		assertNull(shadowOf(rows).findItemContainingText("张"));
	}
}
