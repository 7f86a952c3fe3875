// Stand-in data for the AMap map data (not an AMap class): the small place list around People's Square,
// Shanghai, read by the location stand-in (address of the nearest place) and the search stand-ins.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class PlaceList {

	public static final PlaceList[] PLACES = {
			new PlaceList("人民广场", "人民大道120号", "黄浦区", 31.2304, 121.4737),
			new PlaceList("上海大剧院", "人民大道300号", "黄浦区", 31.2296, 121.4700),
			new PlaceList("国际饭店", "南京西路170号", "黄浦区", 31.2353, 121.4716),
			new PlaceList("南京东路步行街", "南京东路300号", "黄浦区", 31.2366, 121.4801),
			new PlaceList("来福士广场", "西藏中路268号", "黄浦区", 31.2331, 121.4756),
			new PlaceList("上海书城", "福州路465号", "黄浦区", 31.2347, 121.4788),
			new PlaceList("新天地", "马当路245号", "黄浦区", 31.2197, 121.4747),
			new PlaceList("外滩", "中山东一路12号", "黄浦区", 31.2400, 121.4903),
			new PlaceList("豫园", "安仁街137号", "黄浦区", 31.2272, 121.4921),
			new PlaceList("静安寺", "南京西路1686号", "静安区", 31.2235, 121.4453),
			new PlaceList("徐家汇", "虹桥路1号", "徐汇区", 31.1950, 121.4370),
			new PlaceList("陆家嘴", "世纪大道1号", "浦东新区", 31.2397, 121.4998) };

	public final String name, address, province = "上海市", city = "上海市", district, road;
	public final double lat, lng;

	private PlaceList(String name, String address, String district, double lat, double lng) {
		this.name = name;
		this.address = address;
		this.district = district;
		this.road = address.replaceAll("\\d.*", "");
		this.lat = lat;
		this.lng = lng;
	}

	public static PlaceList nearest(double lat, double lng) {
		PlaceList best = null;
		double min = Double.MAX_VALUE, k = Math.cos(Math.toRadians(lat));
		for (PlaceList p : PLACES) {
			double d = (p.lat - lat) * (p.lat - lat) + (p.lng - lng) * (p.lng - lng) * k * k;
			if (d < min) {
				min = d;
				best = p;
			}
		}
		return best;
	}

	/** Places whose text holds the keyword, or whose name or road the text (e.g. a full address) holds. */
	public static List<PlaceList> find(String text) {
		List<PlaceList> result = new ArrayList<PlaceList>();
		for (PlaceList p : PLACES) {
			if ((p.city + p.district + p.address + p.name).contains(text) || text.contains(p.name) || text.contains(p.road)) {
				result.add(p);
			}
		}
		return result;
	}
}
