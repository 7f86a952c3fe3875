/*
 * Edits one field of the signed-in user's profile, chosen by the integer extra modify_type: name,
 * gender, introduction, first-work year or birth date. onCreate reads the type, and initView makes
 * only that field's layout visible, fills it from the matching intent extra and keeps the starting
 * value. The header's right button runs commitData, which checks the input and, when it differs
 * from the starting value, calls modifyInfo to post a single key/value pair for the user. On
 * success, cacheData writes the value into the shared CUserInfoBean and persists it, then the
 * screen closes. Time values come back from picker screens through onActivityResult into
 * new_start_work_time.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据 modify_type 修改对应的用户信息
 * **/
public class PEModifyUserInfoActivity extends BaseActivity {
    /**姓名*/
    public static final int modify_user_name = 1;
    /**性别*/
    public static final int modify_user_sex = 2;
    /**简介*/
    public static final int modify_user_introduce = 3;
    /**参加工作时间*/
    public static final int modify_user_first_start_work_time = 4;
    /**生日*/
    public static final int modify_user_birth = 5;

    private TextView header_btn_left;
    private TextView header_tv_title;
    private TextView header_btn_right;
    private LinearLayout modify_name_layout;
    private EditText et_name;
    private String user_name;

    /**
     * Set from the intent in onCreate. When the extra is absent it is 0, which matches no case: no
     * field layout is made visible and the confirm button just closes the screen.
     */
    private int modify_type=0;

    private LinearLayout modify_sex_layout;
    private TextView tv_select_men;
    private TextView tv_select_women;
    /**
     * Gender as passed in. setSexSelect copies it into new_sex, and commitData compares the two. 1
     * selects the men option and 0 the women option; a missing extra gives 2, which counts as
     * unselected.
     */
    private int user_sex;
    private int new_sex=2;
    private LinearLayout modify_user_introduce_layout;
    private EditText et_user_introduce;
    private String user_introduce;
    private LinearLayout modify_time_layout;
    private TextView tv_modify_time;
    private TextView tv_modify_time_label;
    /**
     * Value returned by a picker, shared by the first-work-year and birth cases. It holds a year
     * such as 2015 for the former and the picker's long time value for the latter; 0 means nothing
     * has been picked yet.
     */
    private long new_start_work_time=0;

    /**
     * Starting value of whichever time field is being edited. In the birth case it holds the birth
     * value.
     */
    private long start_work_time;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_modify_user_info_layout);
        modify_type = getIntent().getIntExtra("modify_type",0);
        initView();
    }
    private void initView(){
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_btn_right = findView(R.id.header_btn_right, TextView.class);
        header_btn_right.setVisibility(View.VISIBLE);
        header_btn_right.setText(R.string.btn_ok);

        header_btn_left.setOnClickListener(this);
        header_btn_right.setOnClickListener(this);
        modify_name_layout = findView(R.id.modify_name_layout, LinearLayout.class);
        modify_sex_layout = findView(R.id.modify_sex_layout, LinearLayout.class);
        modify_user_introduce_layout = findView(R.id.modify_user_introduce_layout, LinearLayout.class);
        modify_time_layout = findView(R.id.modify_time_layout, LinearLayout.class);
        // Only the case that matches modify_type looks up its inner views and reads its extra, so
        // views such as et_name stay null for every other type. Each case also sets the header
        // title.
        switch (modify_type){
            case modify_user_name:
                header_tv_title.setText(R.string.pe_modify_user_name_title);
                modify_name_layout.setVisibility(View.VISIBLE);
                et_name = findView(R.id.et_name, EditText.class);
                user_name  = this.getIntent().getStringExtra("user_name");
                et_name.setText(user_name);
                break;
            case modify_user_sex:
                header_tv_title.setText(R.string.pe_modify_user_sex_title);
                modify_sex_layout.setVisibility(View.VISIBLE);
                tv_select_men = findView(R.id.tv_select_men, TextView.class);
                tv_select_women = findView(R.id.tv_select_women, TextView.class);
                tv_select_men.setOnClickListener(this);
                tv_select_women.setOnClickListener(this);
                // A missing extra gives 2, which setSexSelect shows with neither option marked and
                // which commitData refuses until the user taps one.
                user_sex = this.getIntent().getIntExtra("user_sex",2);
                setSexSelect(user_sex);
                break;
            case modify_user_introduce:
                header_tv_title.setText(R.string.pe_modify_user_introduce);
                modify_user_introduce_layout.setVisibility(View.VISIBLE);
                et_user_introduce = findView(R.id.et_user_introduce, EditText.class);
                user_introduce = this.getIntent().getStringExtra("user_introduce");
                et_user_introduce.setText(user_introduce);
                break;
            case modify_user_first_start_work_time:
                header_tv_title.setText(R.string.pe_modify_user_first_work_time_title);
                modify_time_layout.setVisibility(View.VISIBLE);
                modify_time_layout.setOnClickListener(this);
                // Read as an int and shown as plain digits, so 2012 displays as "2012"; 0, the
                // value when the extra is absent, shows the hint text instead.
                start_work_time = this.getIntent().getIntExtra("start_work_time",0);
                tv_modify_time = findView(R.id.tv_modify_time, TextView.class);
                if (start_work_time!=0){
                    tv_modify_time.setText(start_work_time + "");
                }else {
                    tv_modify_time.setText(R.string.pe_modify_user_start_work_year_hint);
                }

                tv_modify_time_label = findView(R.id.tv_modify_time_label, TextView.class);
                tv_modify_time_label.setText(R.string.pe_modify_user_first_work_time_label);
                break;
            case modify_user_birth:
                header_tv_title.setText(R.string.pe_modify_user_birth_title);
                modify_time_layout.setVisibility(View.VISIBLE);
                modify_time_layout.setOnClickListener(this);
                tv_modify_time = findView(R.id.tv_modify_time, TextView.class);
                // Birth is read as a long into the same field and formatted by
                // TimeUtil.getYearAndMonthAndDay; 0 shows the birthday hint.
                start_work_time = this.getIntent().getLongExtra("birth",0);
                if (start_work_time!=0){
                    tv_modify_time.setText(TimeUtil.getYearAndMonthAndDay(start_work_time));
                }else {
                    tv_modify_time.setText(R.string.pe_modify_user_birthday_hint);
                }
                tv_modify_time_label = findView(R.id.tv_modify_time_label, TextView.class);
                tv_modify_time_label.setText(R.string.pe_modify_user_birth_label);
                break;
        }
    }
    /**设置选择性别*/
    private void setSexSelect(int user_sex) {
       // 1 marks the men option, 0 the women option and any other value neither. Whatever was
       // passed becomes new_sex.
       if (user_sex==1){
           tv_select_men.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.img_selected,0);
           tv_select_women.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
       }else {
           tv_select_men.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
           tv_select_women.setCompoundDrawablesWithIntrinsicBounds(0,0,user_sex==0?R.mipmap.img_selected:0,0);
       }
        new_sex = user_sex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_men:
                setSexSelect(1);


                break;
            case R.id.tv_select_women:
                setSexSelect(0);
                break;
            // The time row opens the picker that fits the field: request code 1 for the work-year
            // picker, and 2 for the date picker with days enabled. onActivityResult uses these
            // codes to tell the results apart.
            case R.id.modify_time_layout:
                if (modify_type==modify_user_first_start_work_time){
                    Intent it = new Intent(this, PESelectStartWorkYearActivity.class);
                    startActivityForResult(it,1);

                    // Passing 0,0 turns off the enter and exit animations for the picker.
                    overridePendingTransition(0,0);
                }else if (modify_type==modify_user_birth){
                    Intent it = new Intent(this, SelectTimeActivity.class);
                    it.putExtra("hasDay",true);
                    startActivityForResult(it,2);

                    overridePendingTransition(0,0);
                }


                break;
            case R.id.header_btn_left:
                // Back closes through UMAppManager without sending or caching anything.
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.header_btn_right:
                commitData();
                break;
        }
    }
    /**保存数据*/
    private void commitData() {
        Intent it = new Intent();
        // Each case either shows a toast and returns, sends a request and returns, or breaks to
        // reach the finish call below. Breaking means the value is unchanged and nothing is sent.
        switch (modify_type){
            case modify_user_name:
                String user_name_input = et_name.getText().toString();
                // An empty name is refused, and one equal to the name passed in skips the request.
                // TextUtils.equals treats a null starting name as unequal to any non-empty input,
                // so that input is sent.
                if (TextUtils.isEmpty(user_name_input)){
                    makeToast("姓名不能为空");
                    return;
                }else if (!TextUtils.equals(user_name_input,user_name)){
                    modifyInfo("realName",user_name_input,modify_type);
                    return;
                }
                break;
            case modify_user_sex:
                // Only 0 or 1 is accepted. For example, user_sex 1 with new_sex 0 sends gender 0,
                // while new_sex still at 1 just closes the screen.
                if (new_sex==1||new_sex==0){
                    if (new_sex!=user_sex){
                        modifyInfo("gender",new_sex,modify_type);

                        return;

                    }
                }else {
                    makeToast("请选择性别");
                    return;
                }
                break;
            case modify_user_introduce:
                String user_introduce_input = et_user_introduce.getText().toString();
                // Same rule as the name: empty text is refused, and unchanged text closes the
                // screen without a request.
                if (TextUtils.isEmpty(user_introduce_input)){
                    makeToast("简介不能为空");
                    return;
                }else if (!TextUtils.equals(user_introduce_input,user_introduce)){
                    modifyInfo("brief",user_introduce_input,modify_type);
                    return;
                }
                break;
            case modify_user_first_start_work_time:

                // 0 means no year came back from the picker. In that case, or when the picked year
                // equals the original, the screen closes without a request.
                if (new_start_work_time!=0){
                    if (new_start_work_time!=start_work_time){
                        modifyInfo("beginWorkYear",new_start_work_time,modify_type);
                        return;
                    }
                }

                break;
            case modify_user_birth:

                // Same check as the work-year case, comparing the picked time with the birth value
                // read at start.
                if (new_start_work_time!=0){
                    if (new_start_work_time!=start_work_time){
                        modifyInfo("birth",new_start_work_time,modify_type);
                        return;
                    }
                }

                break;
        }
        // Reached only when nothing changed; requests that succeed close the screen from
        // modifyInfo's callback instead.
        UMAppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry data and result code 1 are applied. Anything else leaves the
        // current selection and label as they were.
        if (data!=null && resultCode==1){
            switch (requestCode){
                case 1:
                    //参加工作年份
                    new_start_work_time = data.getIntExtra("year",0);
                    tv_modify_time.setText(new_start_work_time+"");
                    break;
                case 2:
                    //生日
                    new_start_work_time = data.getLongExtra("time",0);
                    // The label comes from the picker's time_str extra rather than from formatting
                    // the long value.
                    tv_modify_time.setText(data.getStringExtra("time_str"));
                    break;
            }
        }

    }

    /**
     * Builds a body of the form {userId, kvs:{key: value}}, for example kvs {realName: input}, so
     * one field changes per request. The progress dialog is hidden in both onSuccess and onError;
     * onGetDataFromDB does nothing.
     */
    private void modifyInfo(String key, final Object value, final int modifyType){
        showProcessDialog();
        Map<String,Object> requestParams = new HashMap<>();
        requestParams.put("userId",UMAppConfig.userBean.getUserId());
        Map<String,Object> kvs = new HashMap<>();
        // kvs is filled after it is placed in requestParams. Because it is the same map object,
        // the entry still reaches the request.
        requestParams.put("kvs",kvs);
        kvs.put(key,value);
        UserAccountService.getInstance().user_update_userInfo(requestParams, new XPRequestListener<XPResultObject>() {
            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }
            @Override
            public void onSuccess(XPResultObject response) {
                hideProcessDialog();
                makeToast("修改成功");
                // The value is cached only after the server accepts it, and the screen then
                // closes.
                cacheData(value,modifyType);
                UMAppManager.getInstance().finishActivity(PEModifyUserInfoActivity.this);
            }
            @Override
            public void onError(ErrorBean err) {
                hideProcessDialog();
                makeToast("修改失败");
            }
        });
    }
    /**缓存数据以便使用*/
    private void cacheData(Object value,int modifyType){
        // Updates the profile object held in UMAppConfig.userBean, first creating and attaching an
        // empty CUserInfoBean if none is set.
        CUserInfoBean cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
        if (cUser==null){
            cUser = new CUserInfoBean();
            UMAppConfig.userBean.setObject(cUser);
        }
        // Values arrive boxed, and parsing their text converts them. For example, Integer 1
        // becomes gender 1, and Long 2015 from new_start_work_time becomes year 2015.
        switch (modifyType){
            case modify_user_name:
               cUser.setRealName(value.toString());
                break;
            case modify_user_sex:
                cUser.setGender(Integer.parseInt(value.toString()));
                break;
            case modify_user_introduce:
                cUser.setBrief(value.toString());
                break;
            case modify_user_first_start_work_time:
                cUser.setBeginWorkYear(Integer.parseInt(value.toString()));
                break;
            case modify_user_birth:
                cUser.setBirth(Long.parseLong(value.toString()));
                break;
        }
        // The disk cache write runs through ThreadUtil and reads userBean's object only when it
        // runs. It stores that object under the user's userInfo key.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                CUserInfoBean cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
                CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.userInfo, cUser);
            }
        });
    }
}
