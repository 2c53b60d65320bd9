package com.ixvoro.nine.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** Opens the seed user's orders as the side menu does, and reads the server replacement's orders. */
public abstract class OrderScreens extends AppTestBase {

	/** The seed user's orders, one in each state. */
	static final String PAY = "2025062010000001", CONFIRM = "2025062209300002", PAID = "2025061015000003",
			REFUNDING = "2025052011000004", REFUNDED = "2025050108000005", CANCELED = "2025060112000006",
			AT_HOTEL = "2025062516000007", STAYED = "2025061513000008", REVIEWED = "2025042810000009";

	/**
	 * This is set by openList; the row and pull helpers need it, so call openList first.
	 */
	OrderListActivity list;

	void loginAs(String phone) throws Exception {
		// Every user in these tests has the same password.
		login(Robolectric.buildActivity(OActivity.class).setup().get(), phone, "123456");
	}

	OrderListActivity openList() throws Exception {
		loginAs("13800000000");
		list = launch(OrderListActivity.class, null);
		waitFor(() -> rows() > 0);
		return list;
	}

	ListView listView() {
		return (ListView) list.findViewById(android.R.id.list);
	}

	int rows() {
		ListView lv = listView();
		// Counts data rows only, without the pull header and footer.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The list's row for the i-th order (the list's first row is the pull header). */
	View row(int i) {
		// The adapter here is the header wrapper, so order i sits at position i + 1.
		return listView().getAdapter().getView(i + 1, null, listView());
	}

	int index(String orderNo) {
		for (int i = 0; i < rows(); i++) {
			if (text(row(i), R.id.id).equals("订单号：" + orderNo)) {
				return i;
			}
		}
		// Scans by inflating each row. An order not on the loaded pages fails the test.
		throw new AssertionError("no row for " + orderNo);
	}

	/** Taps the order's row and returns the screen opened for it. */
	Activity open(String orderNo) throws Exception {
		int i = index(orderNo);
		// Position and id both include the header offset, as a real tap would report them.
		listView().performItemClick(row(i), i + 1, i + 1);
		return next(list);
	}

	/** The screen finished with a result: the list gets it and opens the order again. */
	Activity back(Activity screen) throws Exception {
		assertTrue(screen.isFinishing());
		// Delivers the finished screen's result to the list as onActivityResult. The list then
		// starts the order's screen again, which next returns.
		shadowOf(list).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return next(list);
	}

	static Activity next(Activity from) throws Exception {
		// The start may follow a network reply, so it is awaited.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from);
	}

	/** Drags the list down (refresh) or, scrolled to its end, up (next page). */
	void pull(boolean down) throws Exception {
		View ptr = list.findViewById(R.id.liebiao);
		// Selects the first data row for a refresh or the last one before the footer for the next
		// page. Running the main looper applies the selection before the drag.
		listView().setSelection(down ? 1 : listView().getCount() - 2);
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		// Drags 250 px down or up in ten equal moves over 100 ms, with the release at 120 ms.
		float y0 = 200, y1 = down ? 450 : -50;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** The order's field as the server replacement now holds it. */
	String field(String orderNo, String name) throws Exception {
		// Reads the first entry of the "List" array in the server's reply, and throws if the order
		// is unknown.
		return JsonParser.parseString(get("/oauth/order.aspx?operate=looks&order_No=" + orderNo)).getAsJsonObject()
				.getAsJsonArray("List").get(0).getAsJsonObject().get(name).getAsString();
	}

	String get(String path) throws Exception {
		try (InputStream in = new URL(server.url() + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
