/*
 * Drives five WheelViews found in the given layout. It fills each with a numeric range, hides the
 * ones whose flag is off, keeps the day range in step with the selected year and month, and
 * formats the selection as text. The year index is an offset from START_YEAR and the month index
 * is zero-based like Calendar.MONTH, so getMaxDay and getTime can pass the indices straight into a
 * GregorianCalendar. screenheight must be set and initDateTimePicker called before getTime or
 * getStringToDate, because those read the wheels it assigns.
 */
package com.syretro.yingfeng4person.widget.datepicker;

import android.view.View;

import com.syretro.yingfeng4person.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期时间选择：管理布局wheel_date_layout中的年、月、日、时、分滚轮
 */
public class WheelMain {

	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private View view;
	private WheelView wv_year, wv_month, wv_day, wv_hour, wv_minute;
	private boolean hasDate, hasDay, hasHour, hasMinute;
	/** 屏幕高度（像素），用来确定滚轮文字大小；须在initDateTimePicker之前设置 */
	public int screenheight;

	public WheelMain(View view, boolean hasDate, boolean hasDay, boolean hasHour, boolean hasMinute) {
		this.view = view;
		this.hasDate = hasDate;
		this.hasDay = hasDay;
		this.hasHour = hasHour;
		this.hasMinute = hasMinute;
	}

	/**
	 * month is zero-based, as Calendar.MONTH. Wheels whose flag is off are hidden.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		// The year and month wheels are set up before the day wheel because getMaxDay reads their
		// current items. For example, 1990 becomes index 90. The month adapter shows 1 at index 0,
		// so a zero-based month appears as its usual number.
		wv_year = initWheel(R.id.wheelYear, hasDate, false, new NumericWheelAdapter(START_YEAR, END_YEAR), year - START_YEAR);
		wv_month = initWheel(R.id.wheelMonth, hasDate, true, new NumericWheelAdapter(1, 12), month);
		// Day 17 is index 16, since the adapter starts at 1.
		wv_day = initWheel(R.id.wheelDay, hasDate && hasDay, true, new NumericWheelAdapter(1, getMaxDay()), day - 1);
		wv_hour = initWheel(R.id.wheelHour, hasHour, true, new NumericWheelAdapter(0, 23), hour);
		wv_minute = initWheel(R.id.wheelMinute, hasMinute, true, new NumericWheelAdapter(0, 59), minute);
		// 年或月变化时，日的范围随该月天数变化
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int maxDay = getMaxDay();
				// setAdapter keeps the old index, so it is clamped here. The 31st (index 30) after
				// switching to February 2001 meets maxDay 28 and moves to index 27. Left
				// unclamped, getTime would pass day 31 to a lenient GregorianCalendar and land in
				// March.
				wv_day.setAdapter(new NumericWheelAdapter(1, maxDay));
				if (wv_day.getCurrentItem() >= maxDay) {
					wv_day.setCurrentItem(maxDay - 1);
				}
			}
		};
		// Listeners are attached only after every wheel has its first item. This way the initial
		// setCurrentItem calls notify no one, and wv_day already exists when a listener fires.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private WheelView initWheel(int id, boolean visible, boolean cyclic, WheelAdapter adapter, int item) {
		WheelView wheel = (WheelView) view.findViewById(id);
		// The text size is an integer share of the screen height; 1920 px gives 57 px text and,
		// through WheelView, 114 px rows.
		wheel.textSize = screenheight * 3 / 100;
		// The adapter and the cyclic flag are set before setCurrentItem. That call returns early
		// when there are no items, and it wraps or clamps the index depending on cyclic.
		wheel.setAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setCurrentItem(item);
		wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
		return wheel;
	}

	private int getMaxDay() {
		return new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private SimpleDateFormat getFormat() {
		// Traced examples: date with day, hour and minute gives "yyyy-MM-dd HH:mm". Hour and
		// minute alone give " HH:mm", which trim turns into "HH:mm".
		String pattern = hasDate ? (hasDay ? "yyyy-MM-dd" : "yyyy-MM") : "";
		if (hasHour) {
			pattern += " HH";
		}
		if (hasMinute) {
			pattern += ":mm";
		}
		return new SimpleDateFormat(pattern.trim(), Locale.getDefault());
	}

	/**
	 * The selection formatted with only the shown wheels, e.g. "1990-05-17" with the day.
	 */
	public String getTime() {
		// Hidden hour and minute wheels are still read at whatever item they hold. Without the day
		// wheel, the first of the month is used so the date stays valid.
		Calendar cal = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(),
				hasDay ? wv_day.getCurrentItem() + 1 : 1, wv_hour.getCurrentItem(), wv_minute.getCurrentItem());
		return getFormat().format(cal.getTime());
	}

	/**
	 * getTime() parsed back, in epoch milliseconds; 0 if it cannot be parsed.
	 */
	public long getStringToDate() {
		try {
			// Fields missing from the pattern take SimpleDateFormat's defaults, so a time-only
			// pattern yields that time on 1 January 1970 in the default time zone.
			return getFormat().parse(getTime()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
