// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point
// (getAddressDetail() is null when nothing was found).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	public static class AddressComponent {
		/** The city (android Address locality), "" when the address names none. */
		public String city;
	}

	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(AddressComponent addressDetail) {
		this.addressDetail = addressDetail;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
