/*
 * First step of profile completion: collects a real name and a gender and stores them in the "kvs"
 * map held in the host PEPerfectInfoActivity's params. The host must be that activity, and its
 * params must map "kvs" to a Map. checkInput validates the input; only when both values are valid
 * does it write them into kvs and return true. Otherwise it shows a toast, returns false and
 * leaves kvs unchanged.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEPerfectInfoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善个人信息第一步界面UI实现
 *
 *
 */
public class PEPerfectInfoStepOneFragment extends BaseFragment {

    private View rootView;
    private EditText et_name;
    private TextView tv_select_men, tv_select_women;
    /**
     * The initial empty map is replaced in onAttach by the activity's own params.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private Map<String, Object> kvs = null;
    private int gender = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        params = ((PEPerfectInfoActivity)context).params;
        // checkInput writes into this map, so "kvs" must be present in the activity's params.
        kvs = (Map<String, Object>)params.get("kvs");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pe_perfect_info_step1_layout, null);
        initView();
        return rootView;
    }

    private void initView() {
        et_name = (EditText) rootView.findViewById(R.id.et_name);
        tv_select_men = (TextView) rootView.findViewById(R.id.tv_select_men);
        tv_select_women = (TextView) rootView.findViewById(R.id.tv_select_women);
        tv_select_men.setOnClickListener(this);
        tv_select_women.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_men:
                // The tick drawable on the right marks the choice; clearing the other view keeps
                // exactly one mark.
                tv_select_men.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.img_selected, 0);
                tv_select_women.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // 1 stands for tv_select_men and 0 for tv_select_women; gender starts at -1 (none).
                gender = 1;
                break;
            case R.id.tv_select_women:
                tv_select_men.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_select_women.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.img_selected, 0);
                gender = 0;
                break;
        }

    }

    /**
     * Checks the name first, then the gender, and reports only the first problem found.
     */
    public boolean checkInput() {
        boolean result = false;

        String name_text = et_name.getText().toString();
        // TextUtils.isEmpty rejects only null or "", so a name of " " passes.
        if(TextUtils.isEmpty(name_text)){
            makeToast("请输入真实姓名");
        }else if(gender != 0 && gender != 1){
            makeToast("请选择性别");
        }else{
            kvs.put("realName", name_text);
            kvs.put("gender", gender);
            result = true;
        }

        return result;
    }
}
