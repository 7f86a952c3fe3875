/*
 * Gets a single location fix from the AMap location SDK and exposes it through static fields. init
 * must run first and stores one context. Until it has run, requestLocation does nothing.
 * requestLocation builds the location proxy and listener on demand and starts a request. On the
 * first usable result the listener fills the static fields, then calls release, which stops
 * updates and destroys the proxy. Finally it sends the UMAppConfig.location_success_broadcast
 * intent through the stored context. Readers should take the static values after that broadcast,
 * because before the first fix they hold 0 or null.
 */
package com.syretro.yingfeng4person.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.syretro.yingfeng4person.app.UMAppConfig;

/**
 * Android 地图定位工具类
 * 
 */
public class GeoLocationUtil {

	private MyLocationListener locationListener;
	// 地图API
	private LocationManagerProxy mLocationManagerProxy;

	public static double geoLat = 0;// 纬度
	public static double geoLng = 0;// 经度

	public static String address;// 地址
	public static String province;// 省份
	public static String city;// 城市
	public static String district;// 城区
	public static String road;// 路
	public static String poiName;// Poi名称

	private Context context;

	/**
	 * This is created once by init. Later init calls keep the first context.
	 */
	private static GeoLocationUtil instance;

	private GeoLocationUtil(Context context) {
		this.context = context;
	}

	private void configLocation() {
		// Proxy and listener are built only when no proxy exists. Because release sets the proxy
		// to null, the next requestLocation builds fresh ones.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(context);
			locationListener = new MyLocationListener();
		}
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new GeoLocationUtil(context);
		}
	}

	public static void requestLocation() {
		if (instance != null) {
			instance.configLocation();
			instance.mLocationManagerProxy.requestLocationData(
					"lbs", -1, 10000f,
					instance.locationListener);
		}
	}

	/**
	 * This dereferences instance without a check, so init must have run before release is called.
	 */
	public static void release() {
		if (instance.mLocationManagerProxy != null) {
			instance.mLocationManagerProxy.removeUpdates(instance.locationListener);
			instance.mLocationManagerProxy.destroy();
		}
		instance.mLocationManagerProxy = null;

	}

	private class MyLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// A null result or a nonzero error code is skipped, and the earlier stored values are
			// kept.
			if (aMapLocation == null|| aMapLocation.getAMapException().getErrorCode() != 0) return;

			geoLat = aMapLocation.getLatitude();// 纬度
			geoLng = aMapLocation.getLongitude();// 经度
			
			address = aMapLocation.getAddress();// 地址
			province = aMapLocation.getProvince();// 省份
			city = aMapLocation.getCity();// 城市
			district = aMapLocation.getDistrict();// 城区
			road = aMapLocation.getRoad();// 路
			poiName = aMapLocation.getPoiName();// Poi名称
			// Updates stop after the first usable fix, so a new requestLocation call is needed to
			// get a fresh position.
			release();
			Intent intent = new Intent(UMAppConfig.location_success_broadcast);
			context.sendBroadcast(intent);
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

	}

}
