// Stand-in for AMap location's AMapLocException (a location device, not available): always success (0).
package com.amap.api.location.core;

public class AMapLocException {

	public int getErrorCode() {
		return 0;
	}
}
