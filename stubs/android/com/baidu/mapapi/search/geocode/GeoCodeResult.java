// Stand-in for the Baidu search SDK's GeoCodeResult: only named by listeners (no forward geocoding is asked for).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
	private GeoCodeResult() {
	}
}
