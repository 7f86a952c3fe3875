/*
 * Formats a float with exactly two decimals. The ".00" pattern has no integer digit, so 0.5
 * becomes ".50".
 */
package com.syretro.yingfeng4person.util;

import java.text.DecimalFormat;

public class MathUtil {

	/**
	 * 保留两位小数
	 * @param value  被计算数
	 * @return
	 */
	public static String round(float value){ 
        DecimalFormat df = new DecimalFormat(".00");
        return df.format(value); 
	}
}
