/*
 * Supplies a wheel's item count, item text and maximum item length.
 */
package com.syretro.yingfeng4person.widget.datepicker;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
