// Stand-in for the Baidu location SDK's LocationClientOption: which providers to ask, how often, and
// whether an address is wanted.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Hight_Accuracy asks GPS (when opened) and then the network provider: what is done anyway. */
	public void setLocationMode(LocationMode mode) {
	}

	/** Coordinates are handed on as Android reports them; no datum shift is made. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes while started; below 1000 only one fix is made per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** No direction is reported. */
	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	/** "all" asks for the address as setIsNeedAddress(true) does. */
	public void setAddrType(String addrType) {
		if ("all".equals(addrType)) {
			needAddress = true;
		}
	}
}
