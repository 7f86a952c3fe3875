/*
 * Lets the user pick one part of a job posting to edit. The job arrives serialized under "job" in
 * the "param" bundle that getParam reads. Each field row starts ENModifyJobInfoActivity for a
 * result, passing the job and a modify_type constant that names the part, and onActivityResult
 * swaps in the job that comes back. Later edits and the right header button, which opens
 * ENJobDetailActivity, then work from that updated copy. The back button closes the screen through
 * UMAppManager.
 */
package com.syretro.yingfeng4person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BJobInfoBean;

/**
 * 编辑职位界面
 */
public class ENEditJobActivity extends BaseActivity {

    private TextView header_btn_left;
    private TextView header_tv_title;
    private TextView header_btn_right;

    private TextView tv_job_title;
    private TextView tv_job_range;
    private TextView tv_job_Welfare;
    private TextView tv_job_duty;
    private TextView tv_job_requirement;

    private BJobInfoBean job;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_en_edit_job_layout);

        // Needs the screen to have been started with a "param" bundle holding a "job" entry.
        job = (BJobInfoBean) getParam().getSerializable("job");
        initView();
    }

    private void initView() {
       header_btn_left = findView(R.id.header_btn_left, TextView.class);
       header_tv_title = findView(R.id.header_tv_title, TextView.class);
       header_btn_right = findView(R.id.header_btn_right, TextView.class);

        // The layout must contain the three header ids, because these calls use the views
        // directly.
        header_tv_title.setText(R.string.en_job_edit_activity_header_title);
        header_btn_right.setText(R.string.en_job_edit_activity_header_right);
        header_btn_right.setOnClickListener(this);
        header_btn_right.setVisibility(View.VISIBLE);
        header_btn_left.setOnClickListener(this);

        tv_job_title = findView(R.id.tv_job_title,TextView.class);
        tv_job_range = findView(R.id.tv_job_range,TextView.class);
        tv_job_Welfare = findView(R.id.tv_job_Welfare,TextView.class);
        tv_job_duty = findView(R.id.tv_job_duty,TextView.class);
        tv_job_requirement = findView(R.id.tv_job_requirement,TextView.class);
        // All five rows share onClick, which picks the field to edit from the view id.
        tv_job_title.setOnClickListener(this);
        tv_job_range.setOnClickListener(this);
        tv_job_Welfare.setOnClickListener(this);
        tv_job_duty.setOnClickListener(this);
        tv_job_requirement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Intent and Bundle are built on every click, even for the back button, which uses
        // neither.
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        switch(v.getId()){
            case R.id.tv_job_title:
                // The job goes into the top-level extras here, not under "param". Request code 1
                // routes the reply to onActivityResult.
                bundle.putSerializable("job",job);
                bundle.putInt("modify_type",ENModifyJobInfoActivity.modify_job);
                it.setClass(ENEditJobActivity.this,ENModifyJobInfoActivity.class);
                it.putExtras(bundle);
                startActivityForResult(it,1);
                break;
            case R.id.tv_job_range:
                bundle.putSerializable("job",job);
                bundle.putInt("modify_type",ENModifyJobInfoActivity.modify_salary_range);
                it.setClass(ENEditJobActivity.this,ENModifyJobInfoActivity.class);
                it.putExtras(bundle);
                startActivityForResult(it,1);
                break;
            case R.id.tv_job_Welfare:
                bundle.putSerializable("job",job);
                bundle.putInt("modify_type",ENModifyJobInfoActivity.modify_welfare_tags);
                it.setClass(ENEditJobActivity.this,ENModifyJobInfoActivity.class);
                it.putExtras(bundle);
                startActivityForResult(it,1);
                break;
            case R.id.tv_job_duty:
                bundle.putSerializable("job",job);
                bundle.putInt("modify_type",ENModifyJobInfoActivity.modify_job_duty);
                it.setClass(ENEditJobActivity.this,ENModifyJobInfoActivity.class);
                it.putExtras(bundle);
                startActivityForResult(it,1);
                break;
            case R.id.tv_job_requirement:
                bundle.putSerializable("job",job);
                bundle.putInt("modify_type",ENModifyJobInfoActivity.modify_job_require);
                it.setClass(ENEditJobActivity.this,ENModifyJobInfoActivity.class);
                it.putExtras(bundle);
                startActivityForResult(it,1);
                break;
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.header_btn_right:
                bundle.putSerializable("job",job);
                // Here gotoActivityWithBundle nests the bundle under "param", the form getParam
                // reads.
                gotoActivityWithBundle(ENJobDetailActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to request code 1 that came back with RESULT_OK and data are used, so a
        // cancelled edit keeps the current job.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null){
            BJobInfoBean jobInfoBean = (BJobInfoBean)data.getSerializableExtra("job");
            if(jobInfoBean != null){
                // Only the stored job changes, so the next field edit and the detail screen
                // receive the modified copy.
                job = jobInfoBean;
            }
        }
    }
}
