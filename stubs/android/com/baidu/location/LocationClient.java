// Stand-in for the Baidu location SDK's LocationClient: on start (then every scan span) and on
// requestLocation it reads the last known fix of Android's LocationManager (GPS when the option opens
// it, then network), asks android.location.Geocoder (SDKInitializer.getGeocoder()) for its address off
// the main thread, and hands a BDLocation (null when there is no fix) to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private int run; // counts starts, so fixes of an earlier start are dropped

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			locate();
			if (option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		SDKInitializer.initialize(context); // the location stand-in shares the map stand-in's Geocoder
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			run++;
			scan.run();
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(scan);
	}

	/** One fix now; does nothing unless started. */
	public void requestLocation() {
		if (started) {
			locate();
		}
	}

	private void locate() {
		final int thisRun = run;
		final boolean gps = option.openGps, needAddress = option.needAddress;
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location fix = gps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
				if (fix == null) {
					fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (fix == null || !needAddress) {
					deliver(thisRun, fix == null ? null : new BDLocation(fix, null));
					return;
				}
				final Location found = fix;
				SDKInitializer.getGeocoder().getFromLocation(fix.getLatitude(), fix.getLongitude(), 1,
						new Geocoder.GeocodeListener() {
							@Override
							public void onGeocode(List<Address> addresses) {
								deliver(thisRun, new BDLocation(found, addresses.isEmpty() ? null : addresses.get(0)));
							}

							@Override
							public void onError(String message) {
								deliver(thisRun, new BDLocation(found, null));
							}
						});
			}
		}).start();
	}

	private void deliver(final int fromRun, final BDLocation location) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started && fromRun == run) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
