// Stand-in for SwipeListView's BaseSwipeListViewListener (not served): the callbacks the app overrides.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}
}
