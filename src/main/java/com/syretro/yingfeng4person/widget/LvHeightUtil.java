package com.syretro.yingfeng4person.widget;

import android.view.View;
import android.widget.ListAdapter;

/**
 * 计算列表所需高度
 */
public class LvHeightUtil {

	/**
	 * Measures every item of the list's adapter. The list is horizontal, so the height it needs is
	 * the tallest item plus its vertical padding. The caller sets the height itself.
	 */
	public static int setListViewHeightBasedOnChildren(HorizontalListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(unspecified, unspecified);
			height = Math.max(height, item.getMeasuredHeight());
		}
		return height + listView.getPaddingTop() + listView.getPaddingBottom();
	}
}
