// Stand-in for the Baidu location SDK's BDLocationListener.
package com.baidu.location;

public interface BDLocationListener {
	/** Called on the main thread; location is null when no fix is known. */
	void onReceiveLocation(BDLocation location);
}
