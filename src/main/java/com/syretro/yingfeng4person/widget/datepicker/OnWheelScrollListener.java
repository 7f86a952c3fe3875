/*
 * Callbacks fired when a wheel starts and finishes scrolling.
 */
package com.syretro.yingfeng4person.widget.datepicker;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
