/*
 * Shows a candidate's mobile number on a button once the current store has looked at it, and
 * otherwise charges store score to reveal it. On view creation it reads candidateId, takes the
 * enterprise user from UMAppConfig and fetches the store's already-looked users. saveToCache
 * writes that list on a worker thread and sets isLook from the local database. Candidate details
 * arrive separately through setUserInfo, and both paths end in setMobile. A tap either dials the
 * number or fetches the store score, shows a confirm dialog, and on OK calls the look-mobile
 * service and records the candidate locally.
 */
package com.syretro.yingfeng4person.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BAlreadyLookUserBean;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.StoreScoreBean;
import com.syretro.yingfeng4person.db.BUserDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.AppUtil;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.widget.RemindDialog;

import java.util.List;

public class ENLookMobileFragment extends BaseFragment {

    private Button btn_look_mobile;
    private View rootView;

    private CUserInfoBean cUserInfo;
    /**
     * Read from the "candidateId" argument; getArguments() is dereferenced directly, so the
     * fragment must be created with arguments.
     */
    private long candidateId;

    /**
     * True once this store is known to have looked at candidateId, either from the local database
     * or after a successful paid look; lookMobile uses it to choose between dialing and charging.
     */
    private boolean isLook = false;

    private RemindDialog remindDialog;

    /**
     * Enterprise user taken from the global userBean when the view is created; when null,
     * queryIsLook sends no request.
     */
    BUserInfoBean bUser = null;
    /**
     * Keeps repeated taps from starting a second score request while one is pending; both the
     * success and the error callback reset it.
     */
    private boolean isLoadingScore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        candidateId = getArguments().getLong("candidateId");

        rootView = inflater.inflate(R.layout.fragment_en_look_mobile_layout, null);
        bUser = ((BUserInfoBean) (UMAppConfig.userBean.getObject()));
        initView();
        // Runs after initView because its callbacks end in setMobile, which posts to
        // btn_look_mobile.
        queryIsLook();
        return rootView;
    }

    private void initView() {
        btn_look_mobile = (Button) rootView.findViewById(R.id.btn_look_mobile);
        btn_look_mobile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_look_mobile:
                //查看手机号
                lookMobile();
                break;

            default:
                break;
        }
    }

    /**
     * Called by the host with the candidate's details; it must come after onCreateView, since
     * setMobile posts to the button.
     */
    public void setUserInfo(CUserInfoBean cUserInfo) {
        this.cUserInfo = cUserInfo;
        setMobile();
    }

    private void queryIsLook() {
        if (bUser != null) {
            // Uses the current store's id when a current store is set, otherwise the account's own
            // storeId; the same choice is repeated in queryStoreScore and deductionStoreScore.
            long storeId = bUser.getCurStore() == null ? bUser.getStoreId() : bUser.getCurStore().getStoreId();
            EnterpriseService.getInstance().get_already_look_users(UMAppConfig.userBean.getUserId(), storeId, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    List<BAlreadyLookUserBean> users = (List<BAlreadyLookUserBean>) response.getData();
                    saveToCache(users);
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {
                    // Passing null writes nothing, but isLook is still recomputed from whatever
                    // the database already holds.
                    saveToCache(null);
                }

                @Override
                public void onError(ErrorBean err) {
                    makeToast("获取失败");
                }
            });
        }
    }

    /**
     * Runs on a ThreadUtil worker; the write comes before the read so a freshly fetched list is
     * counted by isAlreadyLookUser.
     */
    private void saveToCache(final List<BAlreadyLookUserBean> users) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (users != null)
                    BUserDBHelper.saveAlreadyLookUsers(users);
                isLook = BUserDBHelper.isAlreadyLookUser(candidateId);
                // Called from the worker thread; setMobile posts to the button so the text change
                // runs on the UI thread.
                setMobile();
            }
        });
    }

    private void setMobile() {
        btn_look_mobile.post(new Runnable() {
            @Override
            public void run() {
                // The look state and the user info arrive independently and in either order, so
                // whichever arrives second is the one that shows the number.
                if (isLook && cUserInfo != null)
                    btn_look_mobile.setText(cUserInfo.getMobile());
            }
        });
    }

    /**
     * 查看手机号
     */
    private void lookMobile() {
        // A null cUserInfo means setUserInfo has not been called yet, so a tap only shows a
        // loading toast.
        if (cUserInfo == null) {
            makeToast("正在加载");
        } else {
            if (isLook) {
                AppUtil.call(getContext(), cUserInfo.getMobile());
            } else {
                queryStoreScore();

            }
        }
    }

    private void queryStoreScore() {
        if (!isLoadingScore) {
            showProcessDialog();
            isLoadingScore = true;
            long storeId = bUser.getCurStore() == null ? bUser.getStoreId() : bUser.getCurStore().getStoreId();
            EnterpriseService.getInstance().en_get_store_score(UMAppConfig.userBean.getUserId(),
                    storeId,
                    false, true,
                    new XPRequestListener<XPResultObject>() {
                        @Override
                        public void onSuccess(XPResultObject response) {
                            isLoadingScore = false;
                            hideProcessDialog();
                            // After the screen was left there is no dialog to show.
                            if (!isAdded()) return;
                            final StoreScoreBean storeScore = (StoreScoreBean) response.getData();
                            // The dialog is built only once, with the first score and price
                            // filling the string resource's two placeholders; later taps reuse it,
                            // so its text keeps those first values.
                            if (remindDialog == null) {
                                remindDialog = new RemindDialog(getContext());
                                String remind_str = getResources().getString(R.string.en_candidates_resume_activity_store_score_remind);
                                remindDialog.setContent(String.format(remind_str, storeScore.getScore(), storeScore.getPriceApp()));
                                remindDialog.setOnCancelBtn(R.string.step_select_cancel_text, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        remindDialog.dismiss();
                                    }
                                });
                                remindDialog.setOnOkBtn(R.string.step_select_ok_text, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Starts the paid request; the dialog is dismissed right
                                        // away while the request continues behind the process
                                        // dialog.
                                        deductionStoreScore();
                                        remindDialog.dismiss();
                                    }
                                });
                            }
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
     * Charges the store for viewing candidateId's number. On success it sets isLook, shows the
     * number and stores a local record, so isAlreadyLookUser finds this candidate in later checks.
     */
    private void deductionStoreScore() {
        showProcessDialog();
        long storeId = bUser.getCurStore() == null ? bUser.getStoreId() : bUser.getCurStore().getStoreId();
        EnterpriseService.getInstance().en_look_user_mobile(UMAppConfig.userBean.getUserId(),
                storeId,
                candidateId,
                new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onSuccess(XPResultObject response) {
                        hideProcessDialog();
                        makeToast("查看成功");
                        isLook = true;
                        setMobile();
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
     * Copies the candidate's fields into a record keyed by candidateId and saves it on a worker
     * thread; nothing is saved while cUserInfo is null.
     */
    private void saveLookRecord() {
        if (cUserInfo != null) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BAlreadyLookUserBean lookUser = new BAlreadyLookUserBean();
                    lookUser.setId(candidateId);
                    lookUser.setMobile(cUserInfo.getMobile());
                    lookUser.setBirth(cUserInfo.getBirth());
                    lookUser.setEducation(cUserInfo.getEducation());
                    lookUser.setGender(cUserInfo.getGender());
                    lookUser.setHeaderUrl(cUserInfo.getHeaderUrl());
                    lookUser.setRealName(cUserInfo.getRealName());
                    BUserDBHelper.saveAlreadyLookUser(lookUser);
                }
            });
        }
    }
}
