/*
 * Converts between second-based and millisecond-based timestamps and formats them as dates, day
 * starts, hour ranges, ages and year differences. All formatting and day boundaries use the
 * device's default time zone through SimpleDateFormat and Calendar. getLocalTime and getTime first
 * convert their input to milliseconds. getYearAndMonthAndDay and getYearAndMonth expect
 * milliseconds as given.
 */
package com.syretro.yingfeng4person.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * java时间time 2 php时间time
	 * 
	 * @param javaTime
	 * @return
	 */
	public static long javaTime2phpTime(long javaTime) {
		String time = javaTime + "";
		// The decision uses digit count, not size. A 10-digit value is taken as seconds and
		// returned unchanged, and any other length is divided by 1000, so 1400000000000 becomes
		// 1400000000.
		return time.length() != 10 ? javaTime / 1000 : javaTime;
	}

	/**
	 * php时间time 2 java时间time
	 * 
	 * @param phpTime
	 * @return
	 */
	public static long phpTime2javaTime(long phpTime) {
		String time = phpTime + "";
		// A 13-digit value is treated as milliseconds and returned unchanged. Any other length is
		// multiplied by 1000, so 1400000000 becomes 1400000000000.
		return time.length() != 13 ? phpTime * 1000 : phpTime;
	}

	/**
	 * 将time转换为yyyy-MM-dd HH:mm时间
	 * 
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getLocalTime(long time) {
		long javaTime = phpTime2javaTime(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(javaTime));
	}
	
	/**
	 * 将time转换为yyyy/MM/dd HH:mm时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getTime(long time) {
		long javaTime = phpTime2javaTime(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return sdf.format(new Date(javaTime));
	}

	@SuppressLint("SimpleDateFormat")
	public static String getYearAndMonthAndDay(long time) {
		// 时间戳
		java.util.Date date = new java.util.Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		return format.format(date);
	}

	/**
	 * 获取年月
	 * 
	 * @param time
	 * @return
	 */
	public static String getYearAndMonth(long time) {
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM");
		Date date = new Date(time);
		return smf.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean isToday(String date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String today = sdf.format(new Date());
		// This is a substring check, so date may contain extra text around the formatted current
		// day.
		return date.contains(today);
	}

	@SuppressLint("SimpleDateFormat")
	public static long getDayStartTime(long time) {
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");// 初始化Formatter的转换格式。
		String str_time = smf.format(new Date(time));

		try {
			// Formatting to yyyy-MM-dd and parsing back drops the hours and minutes, giving local
			// midnight in milliseconds. If parsing fails, the method returns 0.
			return smf.parse(str_time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static long getNextDayStartTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));

		// A calendar day is added before truncating so that month and year rollovers are handled
		// by Calendar.
		cal.add(Calendar.DATE, 1);

		return getDayStartTime(cal.getTimeInMillis());
	}

	public static String getHoursAndMinute(int startTime, int finishTime) {
		// If either hour is zero, the default 09:00-17:00 is returned. Otherwise single digits get
		// a leading zero, so 8 and 18 give 08:00-18:00.
		if (startTime == 0 || finishTime == 0)
			return "09:00-17:00";

		return (startTime < 10 ? ("0" + startTime) : startTime)
				+ ":00-"
				+ (finishTime < 10 ? ("0" + finishTime) : finishTime)
				+ ":00";
	}
	
	public static String getStartHours(int startTime){
		return startTime == 0 ? "09:00" : 
				(startTime < 10 ? ("0" + startTime + ":00") : (startTime + ":00"));
	}
	
	public static String getFinishHours(int finishTime){
		return finishTime == 0 ? "17:00" : 
				(finishTime < 10 ? ("0" + finishTime + ":00") : (finishTime + ":00"));
	}
	
	public static int calAge(long birthDay) {
		Calendar cal = Calendar.getInstance();

		int nowYear = cal.get(Calendar.YEAR);
		int nowMonth = cal.get(Calendar.MONTH) + 1;

		cal.setTimeInMillis(birthDay);
		int birthYear = cal.get(Calendar.YEAR);
		int birthMonth = cal.get(Calendar.MONTH) + 1;

		// Only months are compared, not days, so a birthday in the current month counts as already
		// passed.
		return nowMonth >= birthMonth ? nowYear - birthYear : nowYear
				- birthYear - 1;
	}
	
	public static int getWorkTime(int year) {
		// Zero means no start year and returns 0. Otherwise the result is the plain difference
		// between calendar years.
		return year == 0 ? 0 : (Calendar.getInstance().get(Calendar.YEAR) - year);
	}
	
	/**
	 * 获取当前时间（年）
	 * @return
	 */
	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
