/*
 * Turns wheel positions into consecutive integers as text, so position i shows minValue + i.
 */
package com.syretro.yingfeng4person.widget.datepicker;

/**
 * 数字滚轮适配器：minValue到maxValue（都包含），第0项为minValue
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Both ends are measured because a negative minimum can be the longer string; -10 to 5
		// gives 3.
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
	}
}
