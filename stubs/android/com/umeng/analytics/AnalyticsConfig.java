// Stand-in for Umeng analytics' AnalyticsConfig (the served SDK lacks the called method): no-op.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
