/*
 * Drives the photo flow: pick from the gallery or take a camera shot, optionally crop, then upload
 * through the account or enterprise service. Callers start an activity with one of the three
 * request codes, then in their result handler call startPhotoZoom or one of the upload methods
 * with the returned data. Every step shares one temp file on external storage. The camera writes
 * into it, a camera shot is cropped from it, and each upload sends it after saving the crop bitmap
 * or copying the picked image into it, so each new step overwrites the previous image.
 */
package com.syretro.yingfeng4person.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMApplication;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.httpService.UserAccountService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片上传工具类：相册选择（请求码0）、拍照（1）、裁剪（2）、上传
 */
public class ImageUploadUtil {
	public static final int REQUEST_SELECT_PHOTO = 0;
	public static final int REQUEST_TAKE_PHOTO = 1;
	public static final int REQUEST_ZOOM_PHOTO = 2;

	/**
	 * 拍照、裁剪和上传共用的临时文件 sd卡/kuaiyongwo/pics/image_tmp.jpg
	 */
	private static File getTempFile() {
		File imagesFolder = new File(Environment.getExternalStorageDirectory() + UMAppConfig.CACHE_PIC);
		if (!imagesFolder.exists()) {
			imagesFolder.mkdirs();
		}
		// A fixed name, so each call returns the same file and a new picture replaces the old one.
		return new File(imagesFolder, "image_tmp.jpg");
	}

	private static Intent getAlbumIntent() {
		// 跳转到相册选择，选择完成后返回一个uri
		Intent intent = new Intent();
		intent.setType("image/*");
		// CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
		// getPhotoFile needs in order to copy it.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	private static Intent getCameraIntent() {
		// The camera writes the picture to the temp file; the result intent is not used.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera stores the full picture at this file instead of returning a
		// thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
		return intent;
	}

	private static Intent getZoomIntent(Uri uri) {
		// 系统裁剪，1:1，裁剪后的图片放在返回intent的"data"里
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Values 1:1 and 300 ask for a square 300x300 crop, and return-data puts that bitmap in
		// the result extras, where saveCropBitmap reads it.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static void selectPhotoFromAlbum(Activity activity) {
		// The REQUEST_SELECT_PHOTO result carries the chosen image's Uri, which is the input for
		// startPhotoZoom with a Uri and for the uploads with isTakePhoto false.
		activity.startActivityForResult(getAlbumIntent(), REQUEST_SELECT_PHOTO);
	}

	public static void selectPhotoFromAlbum(Fragment fragment) {
		// In the Fragment form the result comes back to the fragment's onActivityResult instead of
		// the activity's.
		fragment.startActivityForResult(getAlbumIntent(), REQUEST_SELECT_PHOTO);
	}

	public static void takePhoto(Activity activity) {
		// The picture lands in the temp file, so the next step is startPhotoZoom without a Uri or
		// an upload with isTakePhoto true.
		activity.startActivityForResult(getCameraIntent(), REQUEST_TAKE_PHOTO);
	}

	public static void takePhoto(Fragment fragment) {
		fragment.startActivityForResult(getCameraIntent(), REQUEST_TAKE_PHOTO);
	}

	/**
	 * 裁剪相册选择的图片
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		activity.startActivityForResult(getZoomIntent(uri), REQUEST_ZOOM_PHOTO);
	}

	/**
	 * 裁剪拍照的图片
	 */
	public static void startPhotoZoom(Activity activity) {
		// Crops the camera shot by pointing the crop screen at the temp file.
		startPhotoZoom(activity, Uri.fromFile(getTempFile()));
	}

	public static void startPhotoZoom(Fragment fragment, Uri uri) {
		fragment.startActivityForResult(getZoomIntent(uri), REQUEST_ZOOM_PHOTO);
	}

	public static void startPhotoZoom(Fragment fragment) {
		startPhotoZoom(fragment, Uri.fromFile(getTempFile()));
	}

	/**
	 * 上传裁剪后的头像
	 */
	public static void uploadPic(Intent data, XPRequestListener<XPResultObject> listener) {
		// A null file means saveCropBitmap has already reported the error to the listener, so
		// nothing is sent.
		File file = saveCropBitmap(data, listener);
		if (file != null) {
			UserAccountService.getInstance().user_upload_pic(file, listener);
		}
	}

	/**
	 * 上传裁剪后的店铺LOGO
	 */
	public static void uploadStoreLogo(Intent data, XPRequestListener<XPResultObject> listener) {
		// Same save step as uploadPic, then the bytes go to the store logo call instead.
		File file = saveCropBitmap(data, listener);
		if (file != null) {
			EnterpriseService.getInstance().en_upload_store_logo(file, listener);
		}
	}

	/**
	 * 上传个人相册照片：拍照的取临时文件，相册的取uri
	 */
	public static void uploadPic(boolean isTakePhoto, Uri uri, XPRequestListener<XPResultObject> listener) {
		// getPhotoFile has already called onError when it returns null, so the upload is skipped.
		File file = getPhotoFile(isTakePhoto, uri, listener);
		if (file != null) {
			UserAccountService.getInstance().user_upload_photo(file, listener);
		}
	}

	/**
	 * 上传店铺相册照片
	 */
	public static void uploadStoreAlbum(long userId, long storeId, boolean isTakePhoto, Uri uri,
			XPRequestListener<XPResultObject> listener) {
		File file = getPhotoFile(isTakePhoto, uri, listener);
		if (file != null) {
			// userId and storeId are passed through unchanged to the enterprise service.
			EnterpriseService.getInstance().en_upload_store_photo(userId, storeId, file, listener);
		}
	}

	/**
	 * Writes the crop result's bitmap to the temp file. On failure (no bitmap, no SD card) the
	 * listener gets onError, so the caller's progress dialog is always closed.
	 */
	private static File saveCropBitmap(Intent data, XPRequestListener<XPResultObject> listener) {
		// The crop bitmap overwrites whatever the camera or an earlier upload left in the temp
		// file.
		File file = getTempFile();
		try {
			// A missing extra leaves bitmap null, so the compress call throws and the catch below
			// reports the failure.
			Bitmap bitmap = data.getParcelableExtra("data");
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(ErrorBean.newInstance().setErrorMsg("图片保存失败"));
			return null;
		}
	}

	/**
	 * The camera's picture is already in the temp file; a picked picture is copied there from its
	 * uri. On failure the listener gets onError.
	 */
	private static File getPhotoFile(boolean isTakePhoto, Uri uri, XPRequestListener<XPResultObject> listener) {
		// For a camera shot the file is returned as it is; for a picked image the uri's bytes are
		// copied over it.
		File file = getTempFile();
		if (isTakePhoto) {
			return file;
		}
		try {
			// A null stream, a refused permission or a write error all end in the catch and its
			// onError call.
			InputStream in = UMApplication.getInstance().getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(ErrorBean.newInstance().setErrorMsg("图片读取失败"));
			return null;
		}
	}
}
