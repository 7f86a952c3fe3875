/*
 * Runs a three-step wizard that collects the user's profile, then submits it in two chained
 * requests and caches the result locally. The step counter drives switchFragment. It adds each
 * step fragment the first time and afterwards only shows or hides it. It will not advance past a
 * step whose checkInput fails. Stepping below 1 closes the screen, and stepping past the last step
 * triggers the save. The public params and tags maps are the shared state: saveUserInfo sends
 * params, then saveWorkTags sends tags, and cacheToLocal copies both into the cached user object.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.JobHistoryBean;
import com.syretro.yingfeng4person.bean.ResumeBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.fragment.BaseFragment;
import com.syretro.yingfeng4person.fragment.PEPerfectInfoStepOneFragment;
import com.syretro.yingfeng4person.fragment.PEPerfectInfoStepThreeFragment;
import com.syretro.yingfeng4person.fragment.PEPerfectInfoStepTwoFragment;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人完善信息
 * 
 */
public class PEPerfectInfoActivity extends BaseActivity {
	private FragmentManager fm;

	/**
	 * Highest valid step; switchFragment clamps step back to this when the right button is pressed
	 * on the last step.
	 */
	private static final int total_step = 3;

	/**
	 * Current 1-based step; it is 0 only until initView's first switchFragment(true) call.
	 */
	private int step = 0;

	private TextView header_btn_left, header_tv_title, header_btn_right;

	private PEPerfectInfoStepOneFragment stepOneFragment;
	private PEPerfectInfoStepTwoFragment stepTwoFragment;
	private PEPerfectInfoStepThreeFragment stepThreeFragment;

	/**
	 * Fragment currently shown; the next successful switch hides it before showing the new one.
	 */
	private Fragment fragment;

	// 请求参数
	public HashMap<String, Object> params = new HashMap<String, Object>();
	/**
	 * params carries the profile fields in the nested "kvs" map for the first request; tags
	 * carries the job data sent in the second.
	 */
	public HashMap<String, Object> tags = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pe_perfect_layout);

		// The nested kvs map and the jobHistory list start empty. cacheToLocal later calls
		// toString on kvs realName, gender, beginWorkYear and birth, so all four must be filled
		// before saving.
		params.put("userId", UMAppConfig.userBean.getUserId());
		params.put("kvs", new HashMap<String, Object>());

		tags.put("userId", UMAppConfig.userBean.getUserId());
		tags.put("currentIndustryId", null);
		tags.put("currentOccupationId", null);
		tags.put("jobHistory", new ArrayList<JobHistoryBean>());

		fm = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_btn_right = findView(R.id.header_btn_right, TextView.class);

		header_btn_left.setOnClickListener(this);
		header_btn_right.setOnClickListener(this);

		header_btn_right.setVisibility(View.VISIBLE);
		header_tv_title.setText(R.string.pe_perfect_activity_header_title);
		header_btn_right
				.setText(R.string.pe_perfect_activity_right_btn_text);

		// Moves step from 0 to 1 and adds the first fragment.
		switchFragment(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;
		case R.id.header_btn_right:
			// The right header button acts as "next"; on step 3 it becomes submit through the step
			// > total_step branch.
			switchFragment(true);
			break;
		}
	}

	private void switchFragment(boolean isNext) {
		// Example: on step 2, isNext true gives 3 and isNext false gives 1.
		step = isNext ? step + 1 : step - 1;
		if (step <= 0) {
			UMAppManager.getInstance().finishActivity(this);
		} else if (step > total_step) {
			step = total_step;
			if (stepThreeFragment.checkInput()) {
				saveUserInfo();
			}
		} else {
			FragmentTransaction ft = fm.beginTransaction();
			BaseFragment next = null;
			switch (step) {
			case 1:
				if (stepOneFragment == null) {
					next = stepOneFragment = new PEPerfectInfoStepOneFragment();
					ft.add(R.id.content, next);
				} else {
					ft.show(next = stepOneFragment);
				}
				break;
			case 2:
				// Leaving a step requires its input to validate; on failure the increment is
				// undone and no transaction is committed.
				if (stepOneFragment.checkInput()) {
					if (stepTwoFragment == null) {
						next = stepTwoFragment = new PEPerfectInfoStepTwoFragment();
						ft.add(R.id.content, next);
					} else {
						ft.show(next = stepTwoFragment);
					}
				} else {
					step--;
					return;
				}
				break;
			case 3:
				if (stepTwoFragment.checkInput()) {
					if (stepThreeFragment == null) {
						next = stepThreeFragment = new PEPerfectInfoStepThreeFragment();
						ft.add(R.id.content, next);
					} else {
						ft.show(next = stepThreeFragment);
					}
				} else {
					step--;
					return;
				}
				break;
			}
			// Hiding the old fragment in the same transaction keeps only one step visible at a
			// time.
			if (fragment != null) {
				ft.hide(fragment);
			}
			ft.commit();
			fragment = next;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		// Back on step 2 or 3 goes back one step instead of leaving; on step 1 default back
		// handling closes the screen.
		switch (this.step) {
		case 2:
		case 3:
			switchFragment(false);
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The progress dialog stays open across both requests; it is hidden only by saveWorkTags'
	 * success or by either error path.
	 */
	private void saveUserInfo() {
		showProcessDialog();
		UserAccountService.getInstance().user_update_userInfo(params,
				new XPRequestListener<XPResultObject>() {

					@Override
					public void onSuccess(XPResultObject response) {
						// 提交信息成功,提交职位标签
						saveWorkTags();
					}

					@Override
					public void onGetDataFromDB(XPResultObject response) {

					}

					@Override
					public void onError(ErrorBean err) {
						// 提交信息失败
						hideProcessDialog();
						makeToast(err.getErrorMsg());
					}
				});
	}

	private void saveWorkTags() {
		UserAccountService.getInstance().user_update_tags(tags,
				new XPRequestListener<XPResultObject>() {

					@Override
					public void onSuccess(XPResultObject response) {
						hideProcessDialog();
						makeToast("更新成功");
						// The local cache is updated only after both requests succeed.
						cacheToLocal();
						UMAppManager.getInstance().finishActivity(
								PEPerfectInfoActivity.class);
					}

					@Override
					public void onGetDataFromDB(XPResultObject response) {

					}

					@Override
					public void onError(ErrorBean err) {
						makeToast("更新失败");
						hideProcessDialog();
					}
				});
	}

	private void cacheToLocal() {
		// Reuses the user object already held by UMAppConfig.userBean, creating and attaching one
		// if none exists.
		CUserInfoBean cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
		if (cUser == null) {
			cUser = new CUserInfoBean();
			UMAppConfig.userBean.setObject(cUser);
		}
		HashMap<String, Object> kvs = (HashMap<String, Object>) params
				.get("kvs");
		cUser.setRealName(kvs.get("realName").toString());
		// Values are parsed from their string form, so gender, beginWorkYear and birth must hold
		// numeric text.
		cUser.setGender(Integer.parseInt(kvs.get("gender").toString()));
		cUser.setBeginWorkYear(Integer.parseInt(kvs.get("beginWorkYear")
				.toString()));
		cUser.setBirth(Long.parseLong(kvs.get("birth").toString()));
		
		List<JobHistoryBean> jobHistories = (List<JobHistoryBean>) tags  
                .get("jobHistory");  
        ResumeBean resume = cUser.getResume();  
        if (resume == null) {  
            resume = new ResumeBean();  
            cUser.setResume(resume);  
        }  
        // The resume's job history is set to the same list object held in tags.
        resume.setJobHistory(jobHistories);  
		// Stores the updated object in the per-user cache on the calling thread.
		CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.userInfo, cUser);
	}
}
