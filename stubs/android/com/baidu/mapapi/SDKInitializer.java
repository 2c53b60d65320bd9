// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context and the one
// android.location.Geocoder that LocationClient, GeoCoder and PoiSearch ask; nothing else is set up.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
	private static Context sContext;
	private static Geocoder sGeocoder;

	public static synchronized void initialize(Context context) {
		Context app = context.getApplicationContext();
		if (app != sContext) {
			sContext = app;
			sGeocoder = new Geocoder(app);
		}
	}

	/** The Geocoder the stand-ins ask (test hook: shadowOf(SDKInitializer.getGeocoder()).setFromLocation(...)). */
	public static synchronized Geocoder getGeocoder() {
		return sGeocoder;
	}

	/** The context given to initialize (BitmapDescriptorFactory.fromResource reads resources through it). */
	public static synchronized Context getContext() {
		return sContext;
	}
}
