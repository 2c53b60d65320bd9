/*
 * Starts a local server and places the device in the seed city. It then launches the splash
 * activity and follows whatever that activity starts next. If the next screen is the guide screen,
 * it clicks its first button and follows again. Each visited screen goes through show, which
 * numbers it, prints its visible texts and saves a PNG. The settle pauses let delayed posts and
 * HTTP replies run before each step.
 */
package com.ixvoro.nine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvoro.nine.server.NineServer;
import com.ixvoro.nine.ui.ShanPingActivity;
import com.ixvoro.nine.ui.YinDaoActivity;
import com.ixvoro.nine.wxali.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the server replacement and the app in Robolectric from its launcher activity,
 * follows the splash into the screens it opens, saves a screenshot of each to target/screens/ and
 * prints each screen's visible texts. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/**
	 * Gives the two-digit prefix of screenshot names, so files sort in visit order, e.g.
	 * "01-ShanPingActivity".
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		// The property is set before any activity is built, because Constants.getURL reads it on
		// every call.
		NineServer server = NineServer.start(0);
		System.setProperty(Constants.SERVER_SETTING, server.url());
		AppTestBase.placeDevice(AppTestBase.LAT, AppTestBase.LNG, "郑州市", "二七区", "解放路");
		Activity activity = Robolectric.buildActivity(ShanPingActivity.class).setup().get();
		show(activity);
		// Gives the splash 3.5 seconds to start its next screen; follow then asserts that one was
		// started.
		AppTestBase.settle(3500);
		activity = AppTestBase.follow(activity);
		if (activity instanceof YinDaoActivity) {
			AppTestBase.settle(300);
			show(activity);
			// Clicks the first Button found by a depth-first walk of the window's views.
			find(activity.getWindow().getDecorView(), Button.class).performClick();
			activity = AppTestBase.follow(activity);
		}
		AppTestBase.settle(3000);
		show(activity);
		server.stop();
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
		System.out.println("== " + name);
		printTexts(root);
		// 720x1280px equals the configured w360dp-h640dp at xhdpi's factor of 2, so the image
		// matches the test screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// try-with-resources closes the file even if compress throws.
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// A view that isn't shown is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first in child order; returns the first match or null when none exists.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
