/*
 * Drives the action buttons under a candidate's resume: calling or paying to see the mobile
 * number, and moving the application through its status codes. getInstance supplies the candidate
 * and refreshView later supplies its paid state; setValue then shows the buttons that fit the
 * status and wires their clicks to onClick. Status changes and the number purchase each go through
 * a confirmation in one shared RemindDialog, then EnterpriseService; a successful status change
 * broadcasts the job-status update that makes ENCandidateFragment reload its lists. A purchase
 * also stores the candidate as already looked at in the local database.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMApplication;
import com.syretro.yingfeng4person.bean.BAlreadyLookUserBean;
import com.syretro.yingfeng4person.bean.BCandidateBean;
import com.syretro.yingfeng4person.bean.BCandidateInfoBean;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.StoreScoreBean;
import com.syretro.yingfeng4person.db.BUserDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.widget.RemindDialog;

/**
 *查看简历的某些按钮状态显示
 */
public class ENCandidateResumeStatusFragment extends BaseFragment{
    /**
     * Set only through getInstance; the click paths read it for the mobile number, ids and status.
     */
    private BCandidateBean candidate;
    private BCandidateInfoBean candidateInfo;
    private Button btn_red,btn_white,btn_left,btn_right;
    private View rootView;
    private LinearLayout btn_yes_no_layout;
    private RemindDialog remindDialog;
    /**
     * Copied from candidate.getStatus in setValue; onClick compares it to decide which status a
     * button sends.
     */
    private int status = 0;

    /**
     * Read in onCreateView; queryStoreScore and deductionStoreScore take the store id from it.
     */
    private BUserInfoBean bUser = null;

    public ENCandidateResumeStatusFragment(){
        super();
    }


    public static ENCandidateResumeStatusFragment getInstance(BCandidateBean candidate){
        ENCandidateResumeStatusFragment fragment = new ENCandidateResumeStatusFragment();
        fragment.candidate = candidate;
        return fragment;
    }

    /**
     * Must run after onCreateView, because setValue writes to the buttons found there.
     */
    public void refreshView(BCandidateInfoBean candidateInfo){
        this.candidateInfo = candidateInfo;
        setValue();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bUser  = (BUserInfoBean) UMAppConfig.userBean.getObject();
        rootView = inflater.inflate(R.layout.fragment_en_candidate_resume_status_layout,null);
        btn_red = (Button)rootView.findViewById(R.id.btn_red);
        btn_white = (Button)rootView.findViewById(R.id.btn_white);
        btn_yes_no_layout = (LinearLayout) rootView.findViewById(R.id.btn_yes_no_layout);
        btn_left = (Button)rootView.findViewById(R.id.btn_left);
        btn_right = (Button)rootView.findViewById(R.id.btn_right);

        return rootView;


    }

    /**
     * Blocks a second score query while one is running; both callbacks clear it.
     */
    private boolean isLoadingScore = false;

    @Override
    public void onClick(View v) {

        // Transitions: from 100 or 101 the white and right buttons send 199 and the left button
        // 200; from 200 the left button sends 300 and the right 299, each through
        // updateApplyStatus.
        switch (v.getId()){
            case R.id.btn_red:
                // A paid number is dialled straight away; otherwise lookMobile starts the
                // purchase.
                if(candidateInfo!=null && candidateInfo.isPayed()){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + candidate.getMobile()));
                    startActivity(intent);
                }else{
                    lookMobile();
                }

                break;
            case R.id.btn_white:
                if(status==100 ||status==101){
                    updateApplyStatus(199,R.string.en_candidate_remind_no_fit);
                }else if(status==300){

                }
                break;
            case R.id.btn_left:
                if(status==100 ||status==101){
                    updateApplyStatus(200,R.string.en_candidate_remind_add_resume);
                }else if(status==200){

                    updateApplyStatus(300,R.string.en_candidate_remind_confirm_resume_success);
                }
                break;
            case R.id.btn_right:
                if(status==100 ||status==101){
                    updateApplyStatus(199,R.string.en_candidate_remind_no_fit);
                }else if(status==200){
                    updateApplyStatus(299,R.string.en_candidate_remind_confirm_resume_fail);
                }
                break;

        }
    }

    private void sendApplyJobStatusUpdateBroadcastReceiver(){
        Intent it = new Intent(UMAppConfig.bUser_apply_job_status_update_broadcast);
        // Sent from the application, so it still goes out when the reply comes after the screen was left.
        UMApplication.getInstance().sendBroadcast(it);
    }

    /**
     * Rebuilds the buttons from candidateInfo and the candidate's status; nothing happens until
     * refreshView has supplied candidateInfo, so the buttons have no click listeners before that.
     */
    private void setValue(){
        if(candidateInfo!=null){
            if(candidateInfo.isPayed()){
                btn_red.setText(candidate.getMobile());
            }
            status = candidate.getStatus();
            // Both button areas are hidden first, so only the case matching the status shows any;
            // 299 and 300 leave them hidden.
            btn_yes_no_layout.setVisibility(View.GONE);
            btn_white.setVisibility(View.GONE);

            switch (status){
                case 100:
                case 101:
                    // For 100 or 101, a paid candidate gets the two-button row and an unpaid one
                    // just the single white button.
                    if(candidateInfo.isPayed()){
                        btn_yes_no_layout.setVisibility(View.VISIBLE);
                        btn_left.setText(R.string.en_candidate_btn_add_resume);
                        btn_left.setOnClickListener(this);
                        btn_right.setText(R.string.en_candidate_resume_no_fit);
                        btn_right.setOnClickListener(this);
                    }else{
                        btn_white.setVisibility(View.VISIBLE);
                        btn_white.setOnClickListener(this);
                        btn_white.setText(R.string.en_candidate_resume_no_fit);
                    }
                    break;
                case 200:
                    btn_yes_no_layout.setVisibility(View.VISIBLE);
                    btn_left.setText(R.string.en_candidate_btn_resume_success);
                    btn_left.setOnClickListener(this);
                    btn_right.setText(R.string.en_candidate_resume_no_fit);
                    btn_right.setOnClickListener(this);
                    break;
                case 299:
                    break;
                case 300:
                    break;
            }

            btn_red.setOnClickListener(this);
        }

    }

    /**
     * 更新申请人简历状态
     * @param status
     * @param resId
     */
    private void updateApplyStatus(final int status, int resId ){
        // The status parameter is the target status, not the field; the field changes only when
        // setValue rereads candidate after success.
        final BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
        if(bUser!=null && candidate!=null){
            // The dialog is created once and shared with queryStoreScore; its cancel button keeps
            // the label from whichever flow created it, while the OK action is replaced on each
            // call.
            if(remindDialog==null){
                remindDialog = new RemindDialog(getContext());
                remindDialog.setOnCancelBtn("取消",new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        remindDialog.dismiss();
                    }
                });
            }
            remindDialog.setOnOkBtn("确定",new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    remindDialog.dismiss();
                    showProcessDialog();
                    EnterpriseService.getInstance().en_update_apply_status(bUser.getUserId(), candidate.getOjuId(), status, new XPRequestListener<XPResultObject>() {
                        @Override
                        public void onSuccess(XPResultObject response) {
                            hideProcessDialog();
                            makeToast("操作成功");
                            // Updating candidate first lets setValue pick up the new status and
                            // redraw the buttons for it; after 200 the row offers the choices that
                            // send 300 or 299.
                            candidate.setStatus(status);
                            setValue();
                            // Receivers registered for this action, such as ENCandidateFragment's,
                            // reload their lists.
                            sendApplyJobStatusUpdateBroadcastReceiver();
                        }

                        @Override
                        public void onGetDataFromDB(XPResultObject response) {

                        }

                        @Override
                        public void onError(ErrorBean err) {
                            hideProcessDialog();
                            makeToast("操作失败");
                        }
                    });
                }
            });
            remindDialog.setContent(resId);
            remindDialog.show();
        }
    }

    private void lookMobile(){
        if(candidate==null){
            makeToast("正在加载");
        }else if(candidateInfo!=null && candidateInfo.isPayed()){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + candidate.getMobile()));
            startActivity(intent);
        }else {
            queryStoreScore();
        }
    }


    private void queryStoreScore(){
        if(!isLoadingScore){
            showProcessDialog();
            isLoadingScore = true;
            // Same store choice as the list screen: the selected store, or the user's own storeId
            // when none is selected.
            long storeId = bUser.getCurStore()==null?bUser.getStoreId():bUser.getCurStore().getStoreId();

            EnterpriseService.getInstance().en_get_store_score(UMAppConfig.userBean.getUserId(), storeId, false, true, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    // Cleared before the isAdded check, so a reply after leaving the screen still
                    // allows the next query.
                    isLoadingScore = false;
                    hideProcessDialog();
                    // After the screen was left there is no dialog to show.
                    if (!isAdded()) return;
                    StoreScoreBean storeScore = (StoreScoreBean) response.getData();

                    if(remindDialog==null){
                        remindDialog = new RemindDialog(getContext());
                        remindDialog.setOnCancelBtn(R.string.step_select_cancel_text, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                remindDialog.dismiss();
                            }
                        });
                    }
                    remindDialog.setOnOkBtn(R.string.step_select_ok_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming starts the number lookup; cancelling just closes the
                            // dialog.
                            deductionStoreScore();
                            remindDialog.dismiss();
                        }
                    });

                    String remind_str = getResources().getString(R.string.en_candidates_resume_activity_store_score_remind);
                    // The format string takes the score first and the app price second.
                    remind_str = String.format(remind_str,storeScore.getScore(),storeScore.getPriceApp());
                    remindDialog.setContent(remind_str);
                    remindDialog.show();


                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {

                }

                @Override
                public void onError(ErrorBean err) {
                    isLoadingScore = false;
                    hideProcessDialog();
                    makeToast("加载失败");
                }
            });
        }
    }

    /**
     * 查看费用
     */
    private void deductionStoreScore(){
        // Asks en_look_user_mobile for the candidate's number after the user confirmed the score
        // cost in queryStoreScore; success marks candidateInfo paid.
        showProcessDialog();
        long storeId = bUser.getCurStore()==null?bUser.getStoreId():bUser.getCurStore().getStoreId();
        EnterpriseService.getInstance().en_look_user_mobile(UMAppConfig.userBean.getUserId(), storeId,candidate.getUserId(), new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                hideProcessDialog();
                makeToast("查看成功");
                if(candidateInfo!=null){
                    candidateInfo.setIsPayed(true);
                }
                // With isPayed now true, setValue puts the mobile number on the red button and the
                // next tap dials it.
                setValue();
                saveLookRecord();
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                hideProcessDialog();
                makeToast("查看失败");

            }
        });


    }

    /**
     * 保存查看记录
     */
    private void saveLookRecord(){
        // Copies the candidate's profile fields into a BAlreadyLookUserBean and saves it through
        // BUserDBHelper inside the Runnable given to ThreadUtil.execute.
        if(candidate!=null){
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BAlreadyLookUserBean lookUser = new BAlreadyLookUserBean();
                    // The record's id is the candidate's user id, the same id sent to
                    // en_look_user_mobile.
                    lookUser.setId(candidate.getUserId());
                    lookUser.setMobile(candidate.getMobile());
                    lookUser.setBirth(candidate.getBirth());
                    lookUser.setEducation(candidate.getEducation());
                    lookUser.setGender(candidate.getGender());
                    lookUser.setHeaderUrl(candidate.getHeaderUrl());
                    lookUser.setRealName(candidate.getRealName());
                    BUserDBHelper.saveAlreadyLookUser(lookUser);
                }
            });
        }

    }
}
