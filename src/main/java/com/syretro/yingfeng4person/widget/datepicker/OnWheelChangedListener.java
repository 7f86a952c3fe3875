/*
 * Callback for a wheel whose selected value changes from old to new.
 */
package com.syretro.yingfeng4person.widget.datepicker;

 public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
