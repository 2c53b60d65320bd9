/*
 * Checks that the splash screen opens the guide on the first run and the main screen on a later
 * run, and that the guide's 立即体验 button leads to the main screen. The device is placed at a fixed
 * location first, and the second splash sees the state left by the first run.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ixvoro.nine.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ShanPingActivityTest extends AppTestBase {

	/** First run: splash → guide → map; a later run: splash → map. */
	@Test
	public void splashOpensGuideOnceThenMap() throws Exception {
		placeDevice(LAT, LNG, "郑州市", "二七区", "解放路");
		Activity splash = Robolectric.buildActivity(ShanPingActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity guide = follow(splash);
		assertEquals(YinDaoActivity.class, guide.getClass());

		ArrayList<View> enter = new ArrayList<View>();
		// The enter button is found by its text among the guide's views, and the first match is
		// clicked.
		guide.getWindow().getDecorView().findViewsWithText(enter, "立即体验", View.FIND_VIEWS_WITH_TEXT);
		enter.get(0).performClick();
		assertEquals(MainActivity.class, follow(guide).getClass());

		Activity again = Robolectric.buildActivity(ShanPingActivity.class).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class, follow(again).getClass());
	}
}
