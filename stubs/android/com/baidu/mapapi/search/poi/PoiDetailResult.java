// Stand-in for the Baidu search SDK's PoiDetailResult: only named by listeners (no detail search is asked for).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
	private PoiDetailResult() {
	}
}
