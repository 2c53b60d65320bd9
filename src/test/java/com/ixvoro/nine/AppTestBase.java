package com.ixvoro.nine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.ixvoro.nine.model.User;
import com.ixvoro.nine.server.NineServer;
import com.ixvoro.nine.ui.LoginActivity;
import com.ixvoro.nine.ui.OActivity;
import com.ixvoro.nine.util.MD5;
import com.ixvoro.nine.util.SPManager;
import com.ixvoro.nine.wxali.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/** Starts a fresh server replacement for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** A point in the seed data's city. */
	public static final double LAT = 34.7536, LNG = 113.6658;

	protected NineServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 gives a free port, so each test gets its own server.
		server = NineServer.start(0);
		// Set before any activity runs, because Constants.getURL reads the property on every call.
		System.setProperty(Constants.SERVER_SETTING, server.url());
		User.logout();
		// Clears SPManager's cached static fields so no test sees preferences kept from an earlier
		// test's application.
		for (String name : new String[] { "UserInfoSP", "OthersSP", "HistorySP" }) {
			Field f = SPManager.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Gives the device a fix at (lat, lng) in the given city, district and street. */
	public static void placeDevice(double lat, double lng, String city, String district, String street) {
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setLatitude(lat);
		address.setLongitude(lng);
		address.setLocality(city);
		address.setSubLocality(district);
		address.setThoroughfare(street);
		// Initializes the map SDK before its geocoder is shadowed with the given address.
		SDKInitializer.initialize(app);
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address));
	}

	/** Runs the main looper until the condition holds: replies arrive from the HTTP threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Replies are delivered on the main looper, which Robolectric runs only when it is
			// idled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets pending replies and posted work run for a while. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs work posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the given one started last, launched with its intent. */
	public static Activity follow(Activity from) throws Exception {
		// Takes the started intent off the queue, so calling follow twice gives successive
		// activities.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", next != null);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return launch(type, next);
	}

	/** Logs in as the app does on its next start: saved name and MD5 password, then logInBackground. */
	public static void login(OActivity activity, String phone, String password) throws Exception {
		SPManager.writeUserInfo(phone, MD5.md5(password), activity);
		LoginActivity.logInBackground(activity, new LoginActivity.LoginListener(true) {
			@Override
			public void onInited() {
			}

			@Override
			public void onFailed() {
			}
		});
		// Login is finished once the User singleton exists.
		waitFor(() -> User.getInstance("") != null);
	}
}
