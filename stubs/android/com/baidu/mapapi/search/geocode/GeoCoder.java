// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding handed on to android.location.Geocoder
// (SDKInitializer.getGeocoder()), asked off the main thread, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SDKInitializer.getGeocoder().getFromLocation(option.location.latitude, option.location.longitude, 1,
						new Geocoder.GeocodeListener() {
							@Override
							public void onGeocode(List<Address> addresses) {
								ReverseGeoCodeResult.AddressComponent detail = null;
								if (!addresses.isEmpty()) {
									detail = new ReverseGeoCodeResult.AddressComponent();
									// Only the city of the first address is filled in, and a
									// missing city is given as an empty string. Baidu's SDK also
									// fills province, district and street.
									String city = addresses.get(0).getLocality();
									detail.city = city != null ? city : "";
								}
								deliver(new ReverseGeoCodeResult(detail));
							}

							@Override
							public void onError(String message) {
								deliver(new ReverseGeoCodeResult(null));
							}
						});
			}
		}).start();
	}

	private void deliver(final ReverseGeoCodeResult result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
