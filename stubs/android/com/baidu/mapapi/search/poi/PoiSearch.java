// Stand-in for the Baidu search SDK's PoiSearch: a city search handed on to android.location.Geocoder
// (SDKInitializer.getGeocoder(), getFromLocationName with "city keyword"), asked off the main thread,
// answered on the main thread.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private static final int MAX_RESULTS = 10;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(final PoiCitySearchOption option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike the Baidu SDK, which searches Baidu's own place data, this stub asks the
				// platform Geocoder for up to MAX_RESULTS matches of "city keyword", so each
				// result is a geocoded address rather than a point of interest.
				SDKInitializer.getGeocoder().getFromLocationName(option.city + " " + option.keyword, MAX_RESULTS,
						new Geocoder.GeocodeListener() {
							@Override
							public void onGeocode(List<Address> addresses) {
								List<PoiInfo> found = new ArrayList<PoiInfo>();
								for (Address a : addresses) {
									if (a.hasLatitude() && a.hasLongitude()) {
										PoiInfo info = new PoiInfo();
										info.city = a.getLocality() != null ? a.getLocality() : option.city;
										info.location = new LatLng(a.getLatitude(), a.getLongitude());
										found.add(info);
									}
								}
								deliver(new PoiResult(found.isEmpty() ? null : found));
							}

							@Override
							public void onError(String message) {
								deliver(new PoiResult(null));
							}
						});
			}
		}).start();
	}

	private void deliver(final PoiResult result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
