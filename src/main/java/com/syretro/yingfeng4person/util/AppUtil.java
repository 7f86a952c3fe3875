package com.syretro.yingfeng4person.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

public class AppUtil {
	/**
	 * 获取当前的客户端版本号
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getVersion(Context ctx) {
		// Stays null when the package lookup fails, so callers must handle a null version.
		String version = null;
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取手机型号
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDeviceType(Context ctx) {
		return Build.MODEL;
	}

	/**
	 * 获取手机IMEI
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDeviceNo(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		// Concatenating with "" means a null device id comes back as the text "null", never as
		// null.
		return "" + deviceId;
	}

	/**
	 * 判断手机是否有SD卡。
	 * 
	 * @return 有SD卡返回true，没有返回false。
	 */
	public static boolean isExistSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取sd卡根路径
	 * 
	 * @return
	 */
	public static String getSDCardRootPath() {
		return android.os.Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 获取android缓存路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getContextCacheDir(Context context) {
		return context.getCacheDir().getPath();
	}

	/**
	 * 获取android文件存储路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getContextFileDir(Context context) {
		return context.getFilesDir().getPath();
	}

	/**
	 * 拨打手机号码
	 * 
	 * @param ctx
	 * @param num
	 */
	public static void call(Context ctx, String num) {
		// ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
		// the call.
		Intent it = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + num));
		ctx.startActivity(it);
	}


	/**
	 * 设置当前窗口全屏显示，去掉电池条
	 * 
	 * @param activity
	 */
	public static void setWindowFullScreen(Activity activity) {
		Window window = activity.getWindow();
		// The flag is passed as both value and mask, so only the full-screen bit is set and other
		// window flags are left unchanged.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * DIP 2 PIXELS 密度无关像素转像数素
	 * 
	 * @param context
	 *            os运行环境
	 * @param dip
	 *            dips
	 * @return pixels 像素
	 */
	public static int DipToPixels(Context context, int dip) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		float valueDips = dip;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive input. For
		// example, 7 dip at density 1.5 gives 10.5 + 0.5, which becomes 11.
		return (int) (valueDips * SCALE + 0.5f);
	}

	/**
	 * PIXELS 2 DIP 像素转密度无关像素
	 * 
	 * @param context
	 *            os运行环境
	 * @param Pixels
	 *            像素
	 * @return dips
	 */
	public static float PixelsToDip(Context context, int Pixels) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		// Not rounded, so the result can be fractional. For example, 11 px at density 1.5 gives
		// about 7.33 dip.
		return Pixels / SCALE;
	}
}
