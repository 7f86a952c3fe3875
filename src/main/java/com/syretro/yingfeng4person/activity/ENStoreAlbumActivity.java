/*
 * Shows a store's photo album in a grid and lets the user add, view and delete photos. Every
 * request goes through the business user held in UMAppConfig.userBean. Its current store, or its
 * own store id when none is set, picks which album is fetched and uploaded to, and its user id
 * goes with uploads and deletes. A photo picked from the gallery or taken with the camera comes
 * back in onActivityResult and is uploaded; a successful upload or a confirmed delete calls
 * loadPhotos to refetch the list. mImageBeanList holds the last fetched list and feeds both the
 * grid adapter and the full-screen viewer.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.AlbumAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.AppUtil;
import com.syretro.yingfeng4person.util.ImageUploadUtil;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.widget.RemindDialog;
import com.syretro.yingfeng4person.widget.SelectPhotoDialog;

import java.util.List;

/**
 * @类名: ENStoreAlbumActivity
 * @描述: 企业的相册
 */
public class ENStoreAlbumActivity extends BaseActivity {

	private GridView gv_album;
	private AlbumAdapter albumAdapter;

	private SelectPhotoDialog selectPhotoDialog;
	/**
	 * Set while a fetch is pending, so any loadPhotos call made in that time is dropped instead of
	 * starting a second request.
	 */
	private boolean isLoading = false;
	/**
	 * The viewer gets this list together with the tapped grid position, and uses that position as
	 * an index into it.
	 */
	private List<ImageBean> mImageBeanList;
	private RemindDialog remindDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album);
		initView();
		loadPhotos();
	}

	private void initView(){
		setHeaderTitle(R.string.en_store_album_activity_header_title);
		setHeaderRightButtonText(R.string.edit);
		gv_album = findView(R.id.gv_album, GridView.class);
		// The adapter reports the photo to delete through deletePhotoListener. That field is
		// already set here because field initializers run at construction, before onCreate.
		albumAdapter = new AlbumAdapter(this, deletePhotoListener);
		gv_album.setAdapter(albumAdapter);
		gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a grid tap does nothing; the header's right button switches the
				// mode.
				if (!albumAdapter.isInEditMode()) {
					// An empty grid or the last cell opens the photo picker. With getCount() 5,
					// position 4 picks a photo and positions 0 to 3 open the viewer at that index.
					if (albumAdapter.getCount() == 0 || position == albumAdapter.getCount() -1) {
						select_user_pic();
					} else {
						Intent it = new Intent(ENStoreAlbumActivity.this, ENStoreAlbumViewerActivity.class);
						it.putExtra("position", position);
						ImageListBean imgs = new ImageListBean();
						imgs.setImageBeanList(mImageBeanList);
						it.putExtra("imgs", imgs);
						startActivity(it);
					}
				}
			}
		});
	}

	private void select_user_pic() {
		// The dialog and its two listeners are built once and reused. Each choice starts the
		// gallery or camera and closes the dialog, and the picked image arrives in
		// onActivityResult.
		if (selectPhotoDialog == null) {
			selectPhotoDialog = new SelectPhotoDialog(this);
			selectPhotoDialog.setOnSelectPictListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageUploadUtil.selectPhotoFromAlbum(ENStoreAlbumActivity.this);
					selectPhotoDialog.dismiss();
				}
			});

			selectPhotoDialog.setOnTakePhotoListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageUploadUtil.takePhoto(ENStoreAlbumActivity.this);
					selectPhotoDialog.dismiss();
				}
			});
		}
		selectPhotoDialog.show();
	}

	private AlbumAdapter.OnDeletePhotoListener deletePhotoListener = new AlbumAdapter.OnDeletePhotoListener() {
		@Override
		public void onDeletePhoto(ImageBean img) {
			deletePhoto(img);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_btn_left:
				UMAppManager.getInstance().finishActivity(this);
				break;
			case R.id.header_btn_right:
				// Flips edit mode, then labels the button to match: edit_complete while editing,
				// edit otherwise.
				albumAdapter.setEditMode(!albumAdapter.isInEditMode());
				setHeaderRightButtonText(albumAdapter.isInEditMode() ? R.string.edit_complete : R.string.edit);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED is handled, and the request code tells the gallery
		// from the camera.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				// 从相册选择
				case ImageUploadUtil.REQUEST_SELECT_PHOTO:
					// The gallery returns the chosen image as the Intent's data Uri.
					upload_user_pic(false, data.getData());
					break;
				// 拍照
				case ImageUploadUtil.REQUEST_TAKE_PHOTO:
					if (AppUtil.isExistSDCard()) {
						// A camera photo is sent with the flag set to true and a null Uri.
						upload_user_pic(true, null);
					} else {
						makeToast("内有SD卡");
					}
					break;
				default:
					break;
			}
		}
	}

	private void upload_user_pic(boolean isTakePhoto, Uri uri) {
		BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
		// With no user object nothing happens, and no progress dialog is shown.
		if (bUser != null) {
			showProcessDialog();
			// The current store takes precedence over the user's own store id.
			long storeId = bUser.getCurStore() == null ? bUser.getStoreId() : bUser.getCurStore().getStoreId();
			ImageUploadUtil.uploadStoreAlbum(bUser.getUserId(), storeId, isTakePhoto, uri, new XPRequestListener<XPResultObject>() {
				@Override
				public void onSuccess(XPResultObject response) {
					hideProcessDialog();
					makeToast("上传成功");
					// Refetches so the grid includes the new photo.
					loadPhotos();
				}

				@Override
				public void onGetDataFromDB(XPResultObject response) {

				}

				@Override
				public void onError(ErrorBean err) {
					hideProcessDialog();
					makeToast("上传失败");
				}
			});
		}
	}


	private void loadPhotos() {
		if (!isLoading) {
			isLoading = true;
			BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
			if (bUser != null) {
				long storeId = bUser.getCurStore() == null ? bUser.getStoreId() : bUser.getCurStore().getStoreId();
				EnterpriseService.getInstance().en_get_store_photos(storeId, new XPRequestListener<XPResultObject>() {

					@Override
					public void onSuccess(XPResultObject response) {
						isLoading = false;
						// The network result and the cached result from the database are handled
						// the same way: each replaces mImageBeanList and the adapter's data.
						mImageBeanList = (List<ImageBean>) response.getData();
						albumAdapter.setDatas(mImageBeanList);
					}

					@Override
					public void onGetDataFromDB(XPResultObject response) {
						isLoading = false;
						mImageBeanList = (List<ImageBean>) response.getData();
						albumAdapter.setDatas(mImageBeanList);
					}

					@Override
					public void onError(ErrorBean err) {
						// On error the grid keeps its previous photos, and the cleared flag lets a
						// later call try again.
						isLoading = false;
					}
				});
			}
		}
	}

	private void saveToLocal() {
		// Wraps the current list in an ImageListBean and stores it in the user's cache under the
		// album key, on a background thread.
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				ImageListBean imageList = new ImageListBean();
				imageList.setImageBeanList(mImageBeanList);
				CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.BUser.album,
					imageList);
			}
		});
	}

	private void deletePhoto(final ImageBean img) {
		final BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
		if (bUser != null) {
			// The dialog and its cancel action are created once, on the first delete.
			if (remindDialog == null) {
				remindDialog = new RemindDialog(this);
				remindDialog
					.setContent(R.string.en_store_album_activity_remind_delete);
				remindDialog.setOnCancelBtn("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						remindDialog.dismiss();
					}
				});
			}
			// The OK listener is set again on every call so that it captures the photo passed this
			// time. Setting it only once would keep deleting the first photo chosen.
			remindDialog.setOnOkBtn("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete request is only started here and the dialog closes at once. The
					// toast and the refetch follow when the request completes.
					EnterpriseService.getInstance().en_delete_store_photo(bUser.getUserId(), img.getPicId(), new XPRequestListener<XPResultObject>() {
						@Override
						public void onSuccess(XPResultObject response) {
							makeToast("删除成功");
							loadPhotos();
						}

						@Override
						public void onGetDataFromDB(XPResultObject response) {

						}

						@Override
						public void onError(ErrorBean err) {
							makeToast("删除失败");
						}
					});
					remindDialog.dismiss();
				}
			});
			remindDialog.show();
		}
	}
}
