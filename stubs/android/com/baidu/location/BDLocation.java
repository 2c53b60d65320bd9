// Stand-in for the Baidu location SDK's BDLocation: a fix from Android's LocationManager (coordinates
// as Android reports them) with the city/district/street android.location.Geocoder gave for it.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
	private final Location fix;
	private final Address address; // null when none was found or asked for

	BDLocation(Location fix, Address address) {
		this.fix = fix;
		this.address = address;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	public float getRadius() {
		return fix.getAccuracy();
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getDistrict() {
		return address == null ? null : address.getSubLocality();
	}

	public String getStreet() {
		return address == null ? null : address.getThoroughfare();
	}
}
