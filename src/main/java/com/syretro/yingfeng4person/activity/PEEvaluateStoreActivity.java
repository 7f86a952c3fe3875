/*
 * Lets the user rate the organisation behind a job application on four rating bars and write a
 * text comment, then submits everything with the user id and the bean's organisation id. Pressing
 * the button runs evaluation_store, which refuses to start while an earlier submission is pending
 * and rejects an empty comment. On success the screen closes; on failure it stays open with the
 * server's message shown.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ApplyJobBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;

/**
 * 评价店铺界面
 */

public class PEEvaluateStoreActivity extends BaseActivity{
    /*---------- init views -----------*/
    private TextView header_btn_left, header_tv_title;
    private RatingBar rb_com_environment;//工作环境
    private RatingBar rb_com_address;//公司地址
    private RatingBar rb_interviewer_attitude;//面试者态度
    private RatingBar rb_interviewer_image;//面试者形象
    private EditText et_evaluate_content;
    private Button btn_evaluation;

    /*---------- init vars -----------*/
    private ApplyJobBean applyJob;
    /**
     * Guards against double submission: it is set before validation and cleared on the
     * empty-comment return and in both request callbacks.
     */
    boolean isProcessing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_evaluate_store_layout);
        // Read with the same "applyJob" key the detail screen uses when it opens this one.
        applyJob = (ApplyJobBean) getParam().getSerializable("applyJob");
        initView();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_btn_left.setOnClickListener(this);
        header_tv_title.setText(R.string.pe_evaluate_store_activity_header_title);
        rb_com_environment = findView(R.id.rb_com_environment, RatingBar.class);//工作环境
        rb_com_address = findView(R.id.rb_com_address, RatingBar.class);//公司地址
        rb_interviewer_attitude = findView(R.id.rb_interviewer_attitude, RatingBar.class);//面试者态度
        rb_interviewer_image = findView(R.id.rb_interviewer_image, RatingBar.class);//面试者形象
        et_evaluate_content = findView(R.id.et_evaluate_content, EditText.class);//评论
        btn_evaluation = findView(R.id.btn_evaluation, Button.class);//确认评价按钮
        btn_evaluation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_evaluation:
                evaluation_store();
                break;
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * 新增店铺评价
     */
    private void evaluation_store() {

        // Without a bean there is no organisation id to rate, so the click does nothing.
        if (applyJob == null || isProcessing) {
            return;
        };

        isProcessing = true;

        //初始化评价数据
        float eva1 = rb_com_environment.getRating();//工作环境
        float eva2 = rb_com_address.getRating();//公司地址
        float eva3 = rb_interviewer_attitude.getRating();//面试者态度
        float eva4 = rb_interviewer_image.getRating();//面试者形象
        String content = et_evaluate_content.getText().toString();

        // TextUtils.isEmpty checks only for null or zero length, so a comment made only of spaces
        // is accepted.
        if (TextUtils.isEmpty(content)) {
            makeToast("评论不能为空");
            isProcessing = false;
            return;
        }

        showProcessDialog();
        // Each rating is sent separately, together with the organisation id; the job itself is not
        // part of the request.
        JobService.getInstance().user_eva_store(UMAppConfig.userBean.getUserId(), applyJob.getOrgId(), eva1, eva2, eva3, eva4, content, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                isProcessing = false;
                hideProcessDialog();
                makeToast("评价成功");
                // Closing returns to the detail screen, whose onResume reloads the evaluated
                // organisations and updates its list.
                UMAppManager.getInstance().finishActivity(PEEvaluateStoreActivity.this);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                isProcessing = false;
                hideProcessDialog();
                // The screen stays open with all inputs kept, so the user can retry once the flag
                // is cleared.
                makeToast(err.getErrorMsg());
            }
        });
    }
}
