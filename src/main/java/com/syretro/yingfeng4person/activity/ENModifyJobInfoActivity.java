/*
 * Edits one field group of a job posting and hands the changed job back to the caller. onCreate
 * reads the job bean and a modify_type from the intent, and every later step switches on that
 * type. initView finds and shows only that type's section, and setValue fills it or wires its
 * selection listeners and loads the choices. updateJobInfo checks the choice and builds the
 * request, and setResult copies the accepted value into the job bean. On a successful update the
 * bean goes back as the result under "job" and the screen closes; on failure the screen stays
 * open.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.IndustryListAdapter;
import com.syretro.yingfeng4person.adapter.SalaryRangeListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BJobInfoBean;
import com.syretro.yingfeng4person.bean.CompensationBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.bean.SalaryRangeBean;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.httpService.MetaService;
import com.syretro.yingfeng4person.widget.CompensationTagLayout;
import com.syretro.yingfeng4person.widget.OccupationTagLayout;
import com.syretro.yingfeng4person.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改招聘信息界面
 *
 */
public class ENModifyJobInfoActivity extends BaseActivity {

	/**
	 * Values read from the modify_type extra; each one selects one branch in initView, setValue,
	 * updateJobInfo and setResult.
	 */
	public static final int modify_job 				= 1;// 修改工作
	public static final int modify_salary_range 	= 2;// 修改薪水范围
	public static final int modify_welfare_tags 	= 3;// 修改福利标签
	public static final int modify_job_duty 		= 4;// 修改工作职责
	public static final int modify_job_require 		= 5;// 修改工作要求

	private BJobInfoBean jobInfo;
	private int modify_type;// 修改类型
	private TextView header_btn_left;
	private TextView header_btn_right;
	private TextView header_tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_en_modify_job_info_layout);
		// jobInfo supplies the jobId for every update and the starting text when editing duty or
		// requirement.
		jobInfo = (BJobInfoBean) getIntent().getExtras().getSerializable("job");
		// getInt yields 0 when the key is absent. That matches no type, so no section is shown and
		// OK sends an update with an empty kvs map.
		modify_type = getIntent().getExtras().getInt("modify_type");
		// initView must run first, because setValue uses the views that initView looked up for
		// this type.
		initView();
		setValue();

	}

	private void initView() {
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_btn_left.setOnClickListener(this);
		header_btn_right = findView(R.id.header_btn_right, TextView.class);
		// The right header button becomes the OK button that triggers updateJobInfo.
		header_btn_right.setText(R.string.btn_ok);
		header_btn_right.setVisibility(View.VISIBLE);
		header_btn_right.setOnClickListener(this);

		// Only the current type's views are looked up; the others stay null, so later code may
		// touch them only in the matching case.
		switch (modify_type) {
		case modify_job:// 修改工作
			header_tv_title.setText(R.string.en_modify_job_info_modify_job_title);
			layout_job = findView(R.id.layout_job, LinearLayout.class);
			listIndustry = findView(R.id.industries, ListView.class);
			occTagsLayout = findView(R.id.occTagsLayout,
					OccupationTagLayout.class);
			layout_job.setVisibility(View.VISIBLE);
			break;
		case modify_job_duty:// 修改工作职责
			header_tv_title.setText(R.string.en_modify_job_info_modify_job_duty);
			// Duty and requirement editing share this one EditText; only the prefilled text and
			// the request key differ.
			et_job_duty = findView(R.id.et_job_duty, EditText.class);
			et_job_duty.setVisibility(View.VISIBLE);
			break;
		case modify_job_require:// 修改工作要求
			header_tv_title.setText(R.string.en_modify_job_info_modify_job_requirement);
			et_job_duty = findView(R.id.et_job_duty, EditText.class);
			et_job_duty.setVisibility(View.VISIBLE);
			break;
		case modify_salary_range:// 修改薪水范围
			header_tv_title.setText(R.string.en_modify_job_info_modify_salary_range_title);
			layout_salary_range = findView(R.id.layout_salary_range,LinearLayout.class);
			list_job_salary_range = findView(R.id.list_job_salary_range,ListView.class);
			sb_negotiable = findView(R.id.sb_negotiable,ToggleButton.class);
			layout_salary_range.setVisibility(View.VISIBLE);
			break;
		case modify_welfare_tags:// 修改福利标签
			header_tv_title.setText(R.string.en_modify_job_info_modify_welfare_tags);
			welfare_tags_layout = findView(R.id.welfare_tags_layout,LinearLayout.class);
			welfare_tags = findView(R.id.welfare_tags,CompensationTagLayout.class);
			welfare_tags_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private void setValue() {
		switch (modify_type) {
		case modify_job:// 修改工作
			industryListAdapter = new IndustryListAdapter(this,
					new IndustryListAdapter.OnIndustrySelectListener() {
						@Override
						public void onSelect(IndustryBean industry) {
							// The choice goes with the industry whose tags are shown.
							selectOccupation = null;
							loadOccData(industry);
						}
					});
			listIndustry.setAdapter(industryListAdapter);
			// Only one occupation can be chosen. A second check is undone with a toast and keeps
			// the first choice. Any uncheck clears the choice.
			occTagsLayout.setTagSelectedChangeListener(new OccupationTagLayout.TagSelectedChangeListener() {
				@Override
				public void onTagSelectedChange(OccupationBean occupationBean, CheckBox cb,boolean isSelected) {
					if (isSelected) {
						if(selectOccupation != null){
							cb.setChecked(false);
							makeToast("只能选择一个标签");
						}else{
							selectOccupation = occupationBean;
						}
					} else {
						selectOccupation = null;
					}

				}
			});
			// Industries are loaded once here; occupation tags load per industry through the
			// select listener above.
			loadIndustries();
			break;
		case modify_job_duty:// 修改工作职责
			et_job_duty.setText(jobInfo.getJobDuty());
			break;
		case modify_job_require:// 修改工作要求
			et_job_duty.setText(jobInfo.getJobRequire());
			break;
		case modify_salary_range:// 修改薪水范围
			salaryRangeListAdapter = new SalaryRangeListAdapter(this);
			list_job_salary_range.setAdapter(salaryRangeListAdapter);
			// A list pick becomes the chosen range and is highlighted in the adapter.
			list_job_salary_range.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					salaryRange = salaryRangeListAdapter.getItem(position);
					salaryRangeListAdapter.setSelect(position);
				}
			});
			
			// The negotiable switch stands for a range with no fixed bounds. When on, it stores a
			// new empty SalaryRangeBean; when off, it clears the choice. In both cases it clears
			// the list highlight.
			sb_negotiable.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					if(on){
						salaryRange = new SalaryRangeBean();
					}else{
						salaryRange = null;
					}
					
					salaryRangeListAdapter.setSelect(-1);
				}
			});
			
			break;
		case modify_welfare_tags:// 修改福利标签
			// Keeps selectCompensations in step with the checked welfare tags; the list starts
			// empty, so adding or removing never meets null.
			welfare_tags.setTagSelectedChangeListener(new CompensationTagLayout.TagSelectedChangeListener() {
				@Override
				public void onTagSelectedChange(CompensationBean compensation, boolean isSelected) {
					if (isSelected) {
						selectCompensations.add(compensation);
					} else {
						selectCompensations.remove(compensation);
					}
					
				}
			});
			loadWelfareTags();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;
		case R.id.header_btn_right:
			updateJobInfo();
			break;
		default:
			break;
		}

	}

	private void updateJobInfo() {

		// Request shape: jobId and userId at the top level, and under kvs only the fields this
		// screen changed. kvs is put into params before it is filled, which works because params
		// holds the same map object.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobInfo.getJobId());
		params.put("userId", UMAppConfig.userBean.getUserId());
		Map<String, Object> kvs = new HashMap<String, Object>();
		params.put("kvs", kvs);

		// Each case below returns early with a toast when the choice is missing or empty, so
		// nothing is sent.
		switch (modify_type) {
		case modify_job:// 修改工作
			if(selectOccupation == null){
				makeToast("请选择工作标签");
				return ;
			}
			kvs.put("occupationId", selectOccupation.getId());
			kvs.put("title", selectOccupation.getName());
			break;
		case modify_job_duty:// 修改工作职责
			String jobDuty = et_job_duty.getText().toString();
			if(TextUtils.isEmpty(jobDuty)){
				makeToast("工作职责不能为空");
				return ;
			}
			kvs.put("jobDuty", jobDuty);
			break;
		case modify_job_require:// 修改工作要求
			String jobRequire = et_job_duty.getText().toString();
			if(TextUtils.isEmpty(jobRequire)){
				makeToast("工作要求不能为空");
				return ;
			}
			kvs.put("jobRequire", jobRequire);
			break;
		case modify_salary_range:// 修改薪水范围
			if(salaryRange == null){
				makeToast("请选择薪水范围");
				return;
			}
			// A bound of 0 is sent as null. For example, a 3000–5000 range sends 3000 and 5000,
			// while a range from 0 up to 5000 sends null and 5000.
			kvs.put("salaryFrom", salaryRange.getSalaryFrom() == 0 ? null : salaryRange.getSalaryFrom());
			kvs.put("salaryTo", salaryRange.getSalaryTo() == 0 ? null : salaryRange.getSalaryTo());
			break;
		case modify_welfare_tags:// 修改福利标签
			if(selectCompensations == null || selectCompensations.size() == 0){
				makeToast("至少选择1个福利标签");
				return;
			}
			// The server gets the tag names, not the beans.
			List<String> welfare = new ArrayList<String>();
			for(CompensationBean c:selectCompensations){
				welfare.add(c.getName());
			}
			kvs.put("welfare", welfare);
			break;
		default:
			break;
		}
		
		commitToService(params);
	}

	/**
	 * params is final so the callback can pass it on to setResult.
	 */
	private void commitToService(final Map<String, Object> params) {
		showProcessDialog();
		EnterpriseService.getInstance().en_update_job(params,new XPRequestListener<XPResultObject>() {
			@Override
			public void onSuccess(XPResultObject response) {
				hideProcessDialog();
				makeToast("修改成功");
				// The local bean is changed only after the server accepts the update; then the
				// activity finishes with that result.
				setResult(params);
				UMAppManager.getInstance().finishActivity(ENModifyJobInfoActivity.this);
			}

			// Cached replies are ignored for this update; only onSuccess or onError closes the
			// progress dialog.
			@Override
			public void onGetDataFromDB(XPResultObject response) {

			}

			@Override
			public void onError(ErrorBean err) {
				// On error the screen stays open with the user's choice, so OK can be pressed
				// again.
				hideProcessDialog();
				makeToast("修改失败");
			}
		});
		
	}

	/**
	 * Copies the value that updateJobInfo sent into jobInfo. Unlike the request, salary bounds are
	 * stored as read, zeros included. The null and empty guards match the checks in updateJobInfo;
	 * when one returns, no result is set.
	 */
	private void setResult(Map<String, Object> params) {
		
		switch (modify_type) {
		case modify_job:// 修改工作
			if(selectOccupation == null){
				return;
			}
			jobInfo.setJobTitle(selectOccupation.getName());
			break;
		case modify_job_duty:// 修改工作职责
			jobInfo.setJobDuty(et_job_duty.getText().toString());
			break;
		case modify_job_require:// 修改工作要求
			jobInfo.setJobRequire(et_job_duty.getText().toString());
			break;
		case modify_salary_range:// 修改薪水范围
			if(salaryRange == null){
				return;
			}
			jobInfo.setSalaryFrom(salaryRange.getSalaryFrom());
			jobInfo.setSalaryTo(salaryRange.getSalaryTo());
			break;
		case modify_welfare_tags:// 修改福利标签
			if(selectCompensations == null || selectCompensations.size() == 0){
				return;
			}
			List<String> welfare = new ArrayList<String>();
			for(CompensationBean c:selectCompensations){
				welfare.add(c.getName());
			}
			jobInfo.setWelfare(welfare);
			break;
		default:
			break;
		}
		
		Intent it = new Intent();
		// The edited bean goes back to the caller under the same "job" key it was read from.
		it.putExtra("job", jobInfo);//双向传值
		setResult(RESULT_OK, it);
	}

	private LinearLayout layout_job;// 工作区域
	private LinearLayout layout_salary_range;// 薪资区域
	private LinearLayout welfare_tags_layout;// 福利标签区域
	private EditText et_job_duty;

	private IndustryListAdapter industryListAdapter;
	/**
	 * The last list loaded for each kind of choice, replaced on every load.
	 */
	private List<IndustryBean> industries = null;
	private List<OccupationBean> occupations = null;
	private ListView listIndustry;

	private ListView list_job_salary_range;
	private SalaryRangeListAdapter salaryRangeListAdapter;
	private SalaryRangeBean salaryRange;
	
	private CompensationTagLayout welfare_tags;
	private List<CompensationBean> compensations;
	
	/**
	 * Holds at most one occupation; choosing another industry resets it to null.
	 */
	private OccupationBean selectOccupation;//选中的工作
	private OccupationTagLayout occTagsLayout;
	private List<CompensationBean> selectCompensations = new ArrayList<CompensationBean>();
	private ToggleButton sb_negotiable;
	
	
	/**
	 * 福利标签
	 */
	private void loadWelfareTags() {
		
		// Network and cached replies are handled alike: the list is stored and its tags are added
		// to the layout.
		MetaService.getInstance().get_tags(1,new XPRequestListener<XPResultObject>() {
			@Override
			public void onSuccess(XPResultObject response) {
				compensations = (List<CompensationBean>) response.getData();
				welfare_tags.addTags(compensations);
			}
			
			@Override
			public void onGetDataFromDB(XPResultObject response) {
				compensations = (List<CompensationBean>) response.getData();
				welfare_tags.addTags(compensations);
			}
			
			@Override
			public void onError(ErrorBean err) {
				makeToast("福利标签加载失败");
			}
		});
	}
	
	/**
	 * 获取行业列表
	 */
	private void loadIndustries(){
		MetaService.getInstance().get_industry_list(new XPRequestListener<XPResultObject>() {
			@Override
			public void onSuccess(XPResultObject response) {
				industries = (List<IndustryBean>) response.getData();
				industryListAdapter.setData(industries);
				// Only fresh network data is written back to the database; a cached reply is just
				// shown.
				CommenDBHelper.saveIndustrys(industries);
			}
			
			@Override
			public void onGetDataFromDB(XPResultObject response) {
				industries = (List<IndustryBean>) response.getData();
				industryListAdapter.setData(industries);
			}
			
			@Override
			public void onError(ErrorBean err) {
				makeToast("获取行业失败");
			}
		});
	}
	/**
	 * 获取行业下的工作列表
	 * @param industry
	 */
	private void loadOccData(final IndustryBean industry){
		// Loads the occupations of one industry; the network copy is saved together with that
		// industry.
		MetaService.getInstance().get_occupation_list(industry,new XPRequestListener<XPResultObject>() {
			@Override
			public void onSuccess(XPResultObject response) {
				occupations = (List<OccupationBean>) response.getData();
				occTagsLayout.addTags(occupations);
				CommenDBHelper.saveOccupations(occupations, industry);
			}
			
			@Override
			public void onGetDataFromDB(XPResultObject response) {
				occupations = (List<OccupationBean>) response.getData();
				occTagsLayout.addTags(occupations);
			}
			
			@Override
			public void onError(ErrorBean err) {
				makeToast("职业信息加载失败");
			}
		});
	}
}
