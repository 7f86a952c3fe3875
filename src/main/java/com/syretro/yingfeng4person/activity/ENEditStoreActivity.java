/*
 * Shows the current user's store profile as a list of tappable rows, sends each edit to another
 * screen and merges what comes back. onCreate picks the store id from the user bean and calls
 * loadStoreData, asking for both cache and network. A pull-to-refresh gesture reloads from the
 * network only. Each successful load or returned edit replaces storeDetail and redraws the rows
 * through refreshView. cacheStoreDetail then saves the detail to the user cache on a worker thread
 * and sets RESULT_OK with isChanged. The logo row runs a pick-or-capture, crop and upload chain
 * through onActivityResult, and a successful upload triggers a fresh load.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.AppUtil;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.ImageUploadUtil;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.SelectPhotoDialog;

/**
 * 功能：设置店铺信息
 */
public class ENEditStoreActivity extends BaseActivity {
	private TextView header_btn_left;
	private TextView header_tv_title;
	private TextView header_btn_right;
	private PullToRefreshScrollView refreshView;
	private LinearLayout ll_store_logo_label;
	private ImageView iv_store_logo;
	private LinearLayout ll_store_name_label;
	private TextView tv_store_name;
	private LinearLayout ll_store_address_label;
	private TextView tv_store_address;
	private LinearLayout ll_store_business_time_label;
	private TextView tv_store_business_time;

	private LinearLayout ll_store_tel_label;
	private TextView tv_store_tel;
	private LinearLayout ll_store_industry_label;
	private TextView tv_store_industry;
	private LinearLayout ll_store_photos_label;
	private TextView tv_store_photos;
	private LinearLayout ll_store_brand_intro_label;
	private TextView tv_store_brand_intro;

	private SelectPhotoDialog selectPhotoDialog;

	/**
	 * Stays null until the first load or a returned edit fills it. The name, address and
	 * business-time rows and the preview button do nothing while it is null.
	 */
	private ResponseStoreDetailBean storeDetail;
	/**
	 * Id of the store being edited and the key for loading and caching it. It keeps the default 0
	 * when no user bean is available.
	 */
	private long storeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_en_edit_store_activity);
		BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
		if (bUser != null) {
			// Prefers the id of the currently selected store and falls back to the user's own
			// store id when no current store is set.
			storeId = bUser.getCurStore() == null ? bUser.getStoreId() : bUser
					.getCurStore().getStoreId();
		}
		initView();
		// The dialog is shown before the first load, and each of loadStoreData's three callbacks
		// hides it.
		showProcessDialog();
		// Both flags are true on first open, so the service is asked to read the cache as well as
		// the network.
		loadStoreData(true, true);
	}

	private void initView() {
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_tv_title
				.setText(R.string.en_modify_store_info_activity_header_title);
		header_btn_left.setOnClickListener(this);

		header_btn_right = findView(R.id.header_btn_right, TextView.class);
		header_btn_right.setVisibility(View.VISIBLE);
		header_btn_right.setText(R.string.en_job_edit_activity_header_right);
		header_btn_right.setOnClickListener(this);

		refreshView = findView(R.id.refreshView, PullToRefreshScrollView.class);

		ll_store_logo_label = findView(R.id.ll_store_logo_label,
				LinearLayout.class);
		iv_store_logo = findView(R.id.iv_store_logo, ImageView.class);
		ll_store_logo_label.setOnClickListener(this);

		ll_store_name_label = findView(R.id.ll_store_name_label,
				LinearLayout.class);
		tv_store_name = findView(R.id.tv_store_name, TextView.class);
		ll_store_name_label.setOnClickListener(this);

		ll_store_address_label = findView(R.id.ll_store_address_label,
				LinearLayout.class);
		tv_store_address = findView(R.id.tv_store_address, TextView.class);
		ll_store_address_label.setOnClickListener(this);

		ll_store_business_time_label = findView(
				R.id.ll_store_business_time_label, LinearLayout.class);
		tv_store_business_time = findView(R.id.tv_store_business_time,
				TextView.class);
		ll_store_business_time_label.setOnClickListener(this);

		ll_store_tel_label = findView(R.id.ll_store_tel_label,
				LinearLayout.class);
		tv_store_tel = findView(R.id.tv_store_tel, TextView.class);
		ll_store_tel_label.setOnClickListener(this);

		ll_store_industry_label = findView(R.id.ll_store_industry_label,
				LinearLayout.class);
		tv_store_industry = findView(R.id.tv_store_industry, TextView.class);
		ll_store_industry_label.setOnClickListener(this);

		ll_store_photos_label = findView(R.id.ll_store_photos_label,
				LinearLayout.class);
		tv_store_photos = findView(R.id.tv_store_photos, TextView.class);
		ll_store_photos_label.setOnClickListener(this);

		ll_store_brand_intro_label = findView(R.id.ll_store_brand_intro_label,
				LinearLayout.class);
		tv_store_brand_intro = findView(R.id.tv_store_brand_intro,
				TextView.class);
		ll_store_brand_intro_label.setOnClickListener(this);

		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// readCache is false here, so the refresh asks only the network.
						loadStoreData(false, true);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Every branch shares this one bundle. It carries orgId and the current storeDetail, which
		// may still be null. The editor, album and preview screens read their input from it.
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("orgId", storeId);
		bundle.putSerializable("storeInfo", storeDetail);
		switch (v.getId()) {
		case R.id.ll_store_logo_label:
			select_photo();
			break;
		case R.id.ll_store_name_label:
			if (storeDetail != null) {
				bundle.putInt("modify_type", ENModifyStoreInfoActivity.modify_store_name);
				it.setClass(this, ENModifyStoreInfoActivity.class);
				it.putExtra("param", bundle);
				// Request code 5 marks a return from the field editor, and onActivityResult uses
				// it to take the edited store back. Every field uses the same code, and the
				// bundle's modify_type tells the editor which field to change.
				startActivityForResult(it, 5);
			}
			break;
		case R.id.ll_store_address_label:
			if (storeDetail != null) {
				bundle.putInt("modify_type", ENModifyStoreInfoActivity.modify_store_address);
				it.setClass(this, ENModifyStoreInfoActivity.class);
				it.putExtra("param", bundle);
				startActivityForResult(it, 5);
			}
			break;
		case R.id.ll_store_business_time_label:
			if (storeDetail != null) {
				bundle.putInt("modify_type", ENModifyStoreInfoActivity.modify_store_work_time);
				it.setClass(this, ENModifyStoreInfoActivity.class);
				it.putExtra("param", bundle);
				startActivityForResult(it, 5);
			}
			break;
		case R.id.ll_store_tel_label:
			bundle.putInt("modify_type", ENModifyStoreInfoActivity.modify_store_tel);
			it.setClass(this, ENModifyStoreInfoActivity.class);
			it.putExtra("param", bundle);
			startActivityForResult(it, 5);
			break;
		case R.id.ll_store_industry_label:
			bundle.putInt("modify_type", ENModifyStoreInfoActivity.modify_store_industry);
			it.setClass(this, ENModifyStoreInfoActivity.class);
			it.putExtra("param", bundle);
			startActivityForResult(it, 5);
			break;
		case R.id.ll_store_photos_label:
			// The album screen is not opened for a result, so changes made there do not come back
			// through onActivityResult.
			gotoActivityWithBundle(ENStoreAlbumActivity.class, bundle);
			break;
		case R.id.ll_store_brand_intro_label:
			bundle.putInt("modify_type", ENModifyStoreInfoActivity.modify_store_brand_introduce);
			it.setClass(this, ENModifyStoreInfoActivity.class);
			it.putExtra("param", bundle);
			startActivityForResult(it, 5);
			break;
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;
		case R.id.header_btn_right:
			if (storeDetail != null) {
				// The preview gets the same bundle, holding the detail as this screen currently
				// has it.
				gotoActivityWithBundle(ENStorePreviewActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	/** 刷新布局 */
	private void refreshView() {
		// Redraws every row from storeDetail and does nothing before any detail has arrived.
		if (storeDetail != null) {
			ImageLoaderUtil.displayWithDefault(storeDetail.getPicUrl(),
					iv_store_logo, R.mipmap.img_shop_bg);
			tv_store_name.setText(storeDetail.getStoreName());
			tv_store_address.setText(storeDetail.getAddress());
			// Combines the start and end work times into one display string for the business-time
			// row.
			String bz_time = TimeUtil.getHoursAndMinute(
					storeDetail.getWorkTimeFrom(), storeDetail.getWorkTimeTo());
			tv_store_business_time.setText(bz_time);
			tv_store_tel.setText(storeDetail.getTelephone());
			// The industry name is looked up by id in the local database on a worker thread. It is
			// then posted back through the TextView so the view is changed on the UI thread. If no
			// industry matches, the row keeps its previous text.
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					final IndustryBean industry = CommenDBHelper
							.getIndustryBean(storeDetail.getIndustryId());
					if (industry != null) {
						tv_store_industry.post(new Runnable() {
							@Override
							public void run() {
								tv_store_industry.setText(industry.getName());
							}
						});
					}
				}
			});
		}
	}

	/** 拍照或从相册中选择 */
	private void select_photo() {
		// The dialog and its two listeners are built on the first tap and reused afterwards.
		if (selectPhotoDialog == null) {
			selectPhotoDialog = new SelectPhotoDialog(this);
			selectPhotoDialog.setOnSelectPictListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageUploadUtil.selectPhotoFromAlbum(ENEditStoreActivity.this);
					// Each choice closes the dialog after starting the album or camera flow. The
					// result of that flow arrives in onActivityResult and goes to uploadImage.
					selectPhotoDialog.dismiss();
				}
			});
			selectPhotoDialog.setOnTakePhotoListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageUploadUtil.takePhoto(ENEditStoreActivity.this);
					selectPhotoDialog.dismiss();
				}
			});
		}
		selectPhotoDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 5 with RESULT_OK counts as a field edit. Everything else, including code 5
		// when the editor is cancelled, goes to uploadImage, which ignores cancelled results.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			ResponseStoreDetailBean storeInfo = (ResponseStoreDetailBean) data
					.getSerializableExtra("storeInfo");
			// A result without a storeInfo extra leaves the current detail and rows unchanged.
			if (storeInfo != null) {
				this.storeDetail = storeInfo;
				refreshView();
				// Besides caching, this marks the screen's own result as changed for the screen
				// that opened it.
				cacheStoreDetail();
			}
		} else {
			uploadImage(requestCode, resultCode, data);
		}
	}

	/** 上传店铺LOGO */
	private void uploadImage(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, capture or crop stops the flow here.
		if (resultCode != RESULT_CANCELED) {
			// Picked and captured images are passed to ImageUploadUtil.startPhotoZoom, and only
			// the REQUEST_ZOOM_PHOTO result is uploaded as the store logo.
			switch (requestCode) {
			case ImageUploadUtil.REQUEST_SELECT_PHOTO:
				// A picked image is cropped from the Uri returned by the album.
				ImageUploadUtil.startPhotoZoom(this, data.getData());
				break;
			case ImageUploadUtil.REQUEST_TAKE_PHOTO:
				// A captured photo is cropped only when AppUtil reports an SD card. Otherwise a
				// toast is shown and the chain stops.
				if (AppUtil.isExistSDCard()) {
					ImageUploadUtil.startPhotoZoom(this);
				} else {
					makeToast("内有SD卡");
				}
				break;
			case ImageUploadUtil.REQUEST_ZOOM_PHOTO:
				if (data != null) {
					showProcessDialog();
					ImageUploadUtil.uploadStoreLogo(data,
							new XPRequestListener<XPResultObject>() {
								@Override
								public void onSuccess(XPResultObject response) {
									hideProcessDialog();
									makeToast("图片上传成功");
									// After the upload the store is reloaded from the network
									// only. This way the new logo is shown, and onSuccess caches
									// the result again.
									loadStoreData(false, true);
								}

								@Override
								public void onGetDataFromDB(
										XPResultObject response) {

								}

								// On failure the dialog is closed and the current logo stays in
								// place.
								@Override
								public void onError(ErrorBean err) {
									hideProcessDialog();
									makeToast("图片上传失败");
								}
							});
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载店铺信息
	 */
	private void loadStoreData(boolean readCache, boolean readNet) {
		// All three callbacks end the pull-to-refresh animation and hide the progress dialog. This
		// covers the first open, which showed the dialog, and also the pull gesture, which did
		// not.
		EnterpriseService.getInstance().get_store_detail(storeId, readCache,
				readNet, new XPRequestListener<XPResultObject>() {

					@Override
					public void onSuccess(XPResultObject response) {
						storeDetail = (ResponseStoreDetailBean) response
								.getData();
						refreshView();
						refreshView.onRefreshComplete();
						hideProcessDialog();
						// Only network results are written back to the cache and flagged as a
						// change. A cached copy delivered through onGetDataFromDB is shown but not
						// saved again.
						cacheStoreDetail();
					}

					@Override
					public void onGetDataFromDB(XPResultObject response) {
						storeDetail = (ResponseStoreDetailBean) response
								.getData();
						refreshView();
						refreshView.onRefreshComplete();
						hideProcessDialog();
					}

					@Override
					public void onError(ErrorBean err) {
						// On error storeDetail and the rows keep their previous values.
						refreshView.onRefreshComplete();
						hideProcessDialog();
						makeToast("获取门店数据失败");
					}
				});
	}

	/** 缓存店铺数据 */
	private void cacheStoreDetail() {
		// The isChanged result is set on every network load and on every returned edit, not only
		// when a field actually changed.
		Intent it = new Intent();
		it.putExtra("isChanged", true);
		setResult(RESULT_OK, it);

		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The key combines the store-detail key with the store id, so each store gets its
				// own cache entry.
				String cacheKey = CacheKeys.getCacheKey(
						CacheKeys.BUser.storeDetail, "" + storeId);
				// storeDetail is read when the worker runs, so the cache receives whatever the
				// field holds at that moment.
				CacheHelper.getUserACache().put(cacheKey, storeDetail);
			}
		});
	}
}
