/*
 * Shows the logged-in user's resume: photo, name with gender icon, work years, age, hometown,
 * current and past job tags, introduction and an album grid. onCreate renders the user object
 * already held by UMAppConfig.userBean and then loads the album. Pull-to-refresh fetches the user
 * info again and stores it back on userBean. It then re-renders the screen and writes the object
 * to the per-user cache on a background thread. Album results from the network are also cached in
 * the background. Tapping any photo opens the album screen.
 */
package com.syretro.yingfeng4person.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.LookPhotosAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.bean.JobHistoryBean;
import com.syretro.yingfeng4person.bean.ResumeBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.WorkTagLayout;
import com.syretro.yingfeng4person.widget.WorkTagView;

import java.util.List;

/**
 * 简历预览
 * 
 */
public class PEResumePreviewActivity extends BaseActivity {
	private TextView header_btn_left, header_tv_title;

	/**
	 * Last rendered user object; the background cache write reads this field when it runs.
	 */
	private CUserInfoBean cUser;

	private PullToRefreshScrollView refreshView;

	private ImageView img_user_pic;

	private TextView tv_user_name, tv_candidate_job, tv_user_education,
			tv_user_work_time, tv_user_age, tv_user_introduce,
			tv_user_hometown;

	private WorkTagView cur_work_tag;

	private WorkTagLayout workTagLayout;

	private GridView gv_user_photos;

	private LookPhotosAdapter lookPhotosAdapter;

	/**
	 * Last loaded album list; refreshView passes it to the adapter again so a re-render keeps the
	 * photos. It stays null until getAlbum answers.
	 */
	private List<ImageBean> imgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pe_resume_preview_layout);
		initView();
		// refreshView runs before getAlbum, so on first render imgs is still null.
		refreshView();

		getAlbum();
	}

	private void initView() {
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_tv_title.setText(R.string.pe_resume_preview_header_title);
		header_btn_left.setOnClickListener(this);
		header_tv_title.setOnClickListener(this);

		refreshView = findView(R.id.refreshView, PullToRefreshScrollView.class);

		// The pull label lives inside the refresh view, so it is looked up there rather than on
		// the activity.
		TextView tv_pull_to_refresh_text = (TextView) refreshView
				.findViewById(R.id.pull_to_refresh_text);

		tv_pull_to_refresh_text.setTextColor(Color.WHITE);
		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-to-refresh fetches the user info again, shows it and writes it to
						// the cache under "cuser".
						getUserData();
					}
				});

		img_user_pic = findView(R.id.img_user_pic, ImageView.class);

		tv_user_name = findView(R.id.tv_user_name, TextView.class);
		tv_candidate_job = findView(R.id.tv_candidate_job, TextView.class);
		tv_user_education = findView(R.id.tv_user_education, TextView.class);

		tv_user_work_time = findView(R.id.tv_user_work_time, TextView.class);
		tv_user_age = findView(R.id.tv_user_age, TextView.class);
		tv_user_hometown=findView(R.id.tv_user_hometown, TextView.class);

		cur_work_tag = findView(R.id.cur_work_tag, WorkTagView.class);
		workTagLayout = findView(R.id.work_tags, WorkTagLayout.class);
		tv_user_introduce = findView(R.id.tv_user_introduce, TextView.class);

		gv_user_photos = findView(R.id.gv_user_photos, GridView.class);

		// The empty view shows while the adapter has no items, including before the album loads.
		gv_user_photos.setEmptyView(findViewById(R.id.tv_empty_view));

		lookPhotosAdapter = new LookPhotosAdapter(this);

		gv_user_photos.setAdapter(lookPhotosAdapter);
		// 浏览相册
		gv_user_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is not used; every photo opens the same album screen.
				gotoActivity(PEUserAlbumActivity.class);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;
		}
	}

	private void refreshView() {
		cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
		// With no user object held, nothing is rendered and the views keep their layout defaults.
		if (cUser != null) {
			int default_pic;
			// Gender 1 selects the boy images; any other value, including 0, selects the girl
			// images.
			if (cUser.getGender() == 1) {
				default_pic = R.mipmap.img_head_boy;
			} else {
				default_pic = R.mipmap.img_head_girl;
			}
			ImageLoaderUtil.displayWithDefault(cUser.getHeaderUrl(),
					img_user_pic, default_pic);

			tv_user_name.setText(cUser.getRealName());

			if (cUser.getGender() == 1) {
				tv_user_name
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(
										R.mipmap.img_sex_boy_icon), null);
			} else {
				tv_user_name
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								getResources().getDrawable(
										R.mipmap.img_sex_girl_icon), null);
			}

			// 0 counts as unset, and the label then keeps whatever text it already had. The same
			// holds for birth below.
			if (cUser.getBeginWorkYear() != 0) {
				// 计算工作年限
				int work_years = TimeUtil.getWorkTime(cUser
						.getBeginWorkYear());
				String work_year = getResources().getString(
						R.string.pe_resume_preview_tv_user_work_year);
				// The string resource is used as a format pattern, and the computed number fills
				// its placeholder.
				work_year = String.format(work_year, work_years);
				tv_user_work_time.setText(work_year);
			}

			if (cUser.getBirth() != 0) {
				// 计算年龄
				int age = TimeUtil.calAge(cUser.getBirth());
				String age_str = getResources().getString(
						R.string.pe_resume_preview_tv_user_age);
				age_str = String.format(age_str, age);
				tv_user_age.setText(age_str);
			}
			
			// The hometown is set only when the name is non-empty, so a blank value leaves the
			// previous text.
			if(!TextUtils.isEmpty(cUser.getOriginCityName())){
				tv_user_hometown.setText(cUser.getOriginCityName());
			}

			ResumeBean resume = cUser.getResume();
			if (resume != null) {
				// The current tag is built from the resume's current industry and occupation ids;
				// the past tags come from its job history.
				JobHistoryBean jobHistoryBean = new JobHistoryBean(
						resume.getCurrentIndustryId(),
						resume.getCurrentOccupationId());
				cur_work_tag.setJobHistoryBean(jobHistoryBean);
				workTagLayout.addTags(resume.getJobHistory());
			}

			tv_user_introduce.setText(cUser.getBrief());

			lookPhotosAdapter.setData(imgs);
		}
	}
	
	private void getAlbum(){
		UserAccountService.getInstance().user_get_album(UMAppConfig.userBean.getUserId(), new XPRequestListener<XPResultObject>() {
			
			@Override
			public void onSuccess(XPResultObject response) {
				// Network data is shown and then cached. Data delivered through onGetDataFromDB is
				// only shown, not written back.
				imgs = (List<ImageBean>) response.getData();
				lookPhotosAdapter.setData(imgs);
				saveAlbumToLocal();
			}
			
			@Override
			public void onGetDataFromDB(XPResultObject response) {
				imgs = (List<ImageBean>) response.getData();
				lookPhotosAdapter.setData(imgs);
			}
			
			@Override
			public void onError(ErrorBean err) {
				makeToast("获取相册失败");
			}
		});
	}
	
	private void saveAlbumToLocal(){
		// The runnable reads imgs when it runs, not when it is scheduled.
		ThreadUtil.execute(new Runnable() {
			
			@Override
			public void run() {
				ImageListBean imgList = new ImageListBean();
				imgList.setImageBeanList(imgs);
				CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.album, imgList);
			}
		});
	}

	private void getUserData() {
		UserAccountService.getInstance().user_get_userInfo(
				UMAppConfig.userBean.getUserId(),
				new XPRequestListener<XPResultObject>() {

					@Override
					public void onSuccess(XPResultObject response) {
						// The refresh indicator is stopped on both success and error.
						refreshView.onRefreshComplete();
						cUser = (CUserInfoBean) response.getData();
						// Replacing the object on userBean means later reads of it elsewhere get
						// the refreshed data.
						UMAppConfig.userBean.setObject(cUser);
						// Re-renders with the new object; the album adapter is given the current
						// imgs again.
						refreshView();
						saveUserDataToLocal();
					}

					@Override
					public void onGetDataFromDB(XPResultObject response) {
					}

					@Override
					public void onError(ErrorBean err) {
						refreshView.onRefreshComplete();
					}
				});
	}

	private void saveUserDataToLocal() {
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.userInfo,
						cUser);
			}
		});
	}
}
