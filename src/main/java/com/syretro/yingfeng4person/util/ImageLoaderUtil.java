/*
 * Shows images through the Universal Image Loader singleton from a URI or path. One variant falls
 * back to a drawable resource when loading fails, is cancelled, or completes without a bitmap. The
 * loader must already be configured, as that library requires before it displays anything.
 */
package com.syretro.yingfeng4person.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/***
 * 该工具类使用ImageLoder加载图片，不包括图片压缩处理
 * 
 */
public class ImageLoaderUtil {   //加载图片
	
	public static void display(String imageUriOrPath, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageUriOrPath, imageView);
	}
	
	public static void displayWithDefault(String imageUriOrPath, final ImageView imageView , final int defaultResId) {
		ImageLoader.getInstance().displayImage(imageUriOrPath, imageView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
					}

					@Override
					public void onLoadingFailed(String s, View view,FailReason failReason) {
						imageView.setImageResource(defaultResId);
					}

					@Override
					public void onLoadingComplete(String s, View view,Bitmap bitmap) {
						// A completed load can still return a null bitmap, so it is handled like a
						// failure.
						if (bitmap == null) {
							imageView.setImageResource(defaultResId);
						}
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
						imageView.setImageResource(defaultResId);
					}
				});
	}
}
