// Stand-in for AMap search's PoiSearch (map search service, not available): keyword search over the
// place list (PlaceList); the result comes on the main thread with rCode 0 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		List<PlaceList> found = PlaceList.find(query.keyword);
		int from = Math.min(query.pageNum * query.pageSize, found.size());
		for (PlaceList p : found.subList(from, Math.min(from + query.pageSize, found.size()))) {
			pois.add(new PoiItem(new LatLonPoint(p.lat, p.lng), p.name));
		}
		final OnPoiSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onPoiSearched(new PoiResult(query, pois), 0);
			}
		});
	}

	public static class Query {
		private String keyword;
		private int pageSize = 20, pageNum;

		/**
		 * This stub ignores the category argument, unlike AMap, where it narrows the search to
		 * that kind of place.
		 */
		public Query(String keyword, String category) {
			this.keyword = keyword;
		}

		public String getQueryString() {
			return keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
