/*
 * Shows one store's details for the orgId passed in the start parameters, with a pull-to-refresh
 * to load them again. onCreate reads orgId, builds the views and starts the first load under a
 * progress dialog. loadData asks JobService for the details, stores the reply in storeDetail and
 * calls refreshView, which fills the logo, texts, area and staff ranges and one rating row per
 * grade. The isLoading flag makes sure only one request runs at a time, and every path that ends a
 * load clears it, stops the refresh spinner and hides the dialog. Clicking the logo or the address
 * opens the photos or the map screen, but only once details have loaded.
 */
package com.syretro.yingfeng4person.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.bean.StoreGradeBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class PEStoreDetailActivity extends BaseActivity
{
	private TextView header_btn_left;
	private TextView header_tv_title;

	private ImageView img_store_logo;
	private TextView tv_store_name;
	private TextView tv_store_business_time;
	private TextView tv_store_area;
	private TextView tv_store_people_num;
	private TextView tv_store_position;
	private TextView tv_store_introduce;
	private LinearLayout rb_group;
	private PullToRefreshScrollView sv_refresh;
	/**
	 * Stays null until the first successful load, and the logo and address clicks do nothing until
	 * then.
	 */
	private ResponseStoreDetailBean storeDetail;

	private int orgId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pe_store_detail_layout);

		Bundle bundle = getParam();
		if (bundle != null)
		{
			// Bundle.getInt gives 0 for a missing key, and with an orgId of 0 loadData sends no
			// request.
			orgId = bundle.getInt("orgId");
		}
		intiView();

		// Each branch of loadData hides this dialog, so it cannot stay on screen after the first
		// load.
		showProcessDialog();
		loadData();
	}

	private void intiView()
	{
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_tv_title.setText(R.string.store_detail_activity_header_title);// 设置标题
		header_btn_left.setOnClickListener(this);
		sv_refresh = findView(R.id.sv_refresh, PullToRefreshScrollView.class);
		sv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// The isLoading guard in loadData ignores this pull while a request is still
				// running, and the running request stops the spinner when it ends.
				loadData();
			}
		});
		img_store_logo = findView(R.id.img_store_logo, ImageView.class);
		tv_store_name = findView(R.id.tv_store_name, TextView.class);
		tv_store_business_time = findView(R.id.tv_store_business_time, TextView.class);
		tv_store_area = findView(R.id.tv_store_area, TextView.class);
		tv_store_people_num = findView(R.id.tv_store_people_num, TextView.class);
		tv_store_position = findView(R.id.tv_store_position, TextView.class);
		tv_store_introduce = findView(R.id.tv_store_introduce, TextView.class);
		rb_group = findView(R.id.rb_group, LinearLayout.class);
		img_store_logo.setOnClickListener(this);
		tv_store_position.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_store_logo:
			if (storeDetail != null)
			{
				Bundle b = new Bundle();
				// orgId is put as a long value under the same key name.
				b.putLong("orgId", orgId);
				gotoActivityWithBundle(LookPhotosActivity.class, b);
			}
			break;
		case R.id.tv_store_position:
			if (storeDetail != null)
			{
				Bundle bundle = new Bundle();
				bundle.putString("address", storeDetail.getAddress());
				gotoActivityWithBundle(PELookStorePositionActivity.class, bundle);
			}
			break;
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;

		default:
			break;
		}

	}

	/**
	 * Set while a request is running. Each callback and the no-request branch clear it again,
	 * because a flag left set would make loadData ignore every later refresh.
	 */
	boolean isLoading = false;

	private void loadData()
	{
		if (isLoading == false)
		{
			isLoading = true;
			// Only a positive orgId leads to a request. Otherwise loading ends at once.
			if (orgId > 0)
			{
				JobService.getInstance().get_store_detail(orgId, new XPRequestListener<XPResultObject>()
				{
					@Override
					public void onSuccess(XPResultObject response)
					{
						// The reply data is cast to ResponseStoreDetailBean, and refreshView then
						// redraws all fields from it.
						storeDetail = (ResponseStoreDetailBean) response.getData();
						isLoading = false;
						sv_refresh.onRefreshComplete();
						refreshView();
						hideProcessDialog();
					}

					@Override
					public void onGetDataFromDB(XPResultObject response)
					{
						// A reply from the local database only ends the loading state and does not
						// change storeDetail or the views.
						isLoading = false;
						sv_refresh.onRefreshComplete();
						hideProcessDialog();
					}

					@Override
					public void onError(ErrorBean err)
					{
						isLoading = false;
						sv_refresh.onRefreshComplete();
						hideProcessDialog();
						makeToast("加载失败");
					}
				});
			} else
			{
				isLoading = false;
				sv_refresh.onRefreshComplete();
				hideProcessDialog();
			}
		}
	}

	private void refreshView()
	{
		if (storeDetail != null)
		{
			// The default shop picture replaces the logo when loading fails, is cancelled or
			// finishes with no bitmap.
			ImageLoader.getInstance().displayImage(storeDetail.getPicUrl(), img_store_logo, new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					img_store_logo.setImageResource(R.mipmap.img_shop_bg);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					if (loadedImage == null)
						img_store_logo.setImageResource(R.mipmap.img_shop_bg);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
					img_store_logo.setImageResource(R.mipmap.img_shop_bg);
				}
			});

			tv_store_name.setText(storeDetail.getStoreName());
			// TimeUtil combines the opening and closing times into one string, which goes into the
			// business-hours resource text.
			String bz_time = TimeUtil.getHoursAndMinute(storeDetail.getWorkTimeFrom(), storeDetail.getWorkTimeTo());
			tv_store_business_time.setText(getString(R.string.tv_store_business_time_text, bz_time));
			tv_store_area.setText(getString(R.string.tv_store_area_text, getAreaFromToStr(storeDetail)));
			tv_store_people_num.setText(getString(R.string.tv_store_people_num_text, getPeopleNums(storeDetail)));
			tv_store_position.setText(storeDetail.getAddress());
			tv_store_introduce.setText(storeDetail.getBrief());
			setStar(storeDetail);
		}
	}

	private void setStar(ResponseStoreDetailBean storeDetail)
	{
		if (storeDetail != null)
		{
			// 清除rb_group，避免重复添加
			rb_group.removeAllViews();
			List<StoreGradeBean> grades = storeDetail.getGrade();
			LayoutInflater inflater = getLayoutInflater();
			View item = null;
			TextView tv_item_label = null;
			RatingBar rb_item_level = null;
			// Each grade adds one inflated row, with the label set to the key plus a full-width
			// colon and the stars set to the value.
			for (StoreGradeBean grade : grades)
			{
				item = inflater.inflate(R.layout.store_level_item_layout, null);

				tv_item_label = (TextView) item.findViewById(R.id.tv_item_label);
				rb_item_level = (RatingBar) item.findViewById(R.id.rb_item_level);

				tv_item_label.setText(grade.getKey() + "：");
				rb_item_level.setRating(grade.getValue());
				rb_group.addView(item);
			}
		}
	}

	private String getString(int resId, String value)
	{
		// The resource string is used as a String.format pattern with value as its only argument.
		return String.format(getString(resId), value);
	}

	/**
	 * Builds the area text. For example, from 50 to 120 gives "50-120平米", and from 50 with to 0
	 * gives "50平米". A from of 0, or no details at all, gives the default "200平米".
	 */
	private String getAreaFromToStr(ResponseStoreDetailBean storeDetail)
	{
		String s = "";
		if (storeDetail != null && storeDetail.getAreaFrom() != 0)
		{
			s += storeDetail.getAreaFrom();
			if (storeDetail.getAreaTo() != 0)
			{
				s += "-" + storeDetail.getAreaTo();
			}
			s += "平米";
		} else
		{
			s = "200平米";
		}
		return s;
	}

	/**
	 * Built the same way as the area text. For example, 5 and 10 give "5-10人", 5 and 0 give "5人",
	 * and a from of 0 gives the default "20人".
	 */
	private String getPeopleNums(ResponseStoreDetailBean storeDetail)
	{
		String s = "";
		if (storeDetail != null && storeDetail.getEmployNumFrom() != 0)
		{
			s += storeDetail.getEmployNumFrom();
			if (storeDetail.getEmployNumTo() != 0)
			{
				s += "-" + storeDetail.getEmployNumTo();
			}
			s += "人";
		} else
		{
			s = "20人";
		}
		return s;
	}

}
