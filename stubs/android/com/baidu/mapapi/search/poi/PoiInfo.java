// Stand-in for the Baidu search SDK's PoiInfo: one place found (its city and position).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String city;
	public LatLng location;
}
