// Stand-in for AMap location's LocationManagerProxy (a location device, not available): reports the
// platform LocationManager's last known fix (newest of all providers) once, on the main thread, with the
// address of the nearest place in the place list. No fix, nothing reported.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class LocationManagerProxy {
	private LocationManager manager;
	private AMapLocationListener listener;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		Location fix = null;
		for (String p : manager.getAllProviders()) {
			Location l = manager.getLastKnownLocation(p);
			if (l != null && (fix == null || l.getTime() > fix.getTime())) fix = l;
		}
		if (fix == null) return;
		this.listener = listener;
		final AMapLocation location = new AMapLocation(fix, PlaceList.nearest(fix.getLatitude(), fix.getLongitude()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (LocationManagerProxy.this.listener != null) LocationManagerProxy.this.listener.onLocationChanged(location);
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		if (this.listener == listener) this.listener = null;
	}

	public void destroy() {
		listener = null;
	}
}
