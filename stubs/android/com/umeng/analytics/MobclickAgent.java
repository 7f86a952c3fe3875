// Stand-in for Umeng analytics' MobclickAgent (the served SDK lacks the called methods): no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
