/*
 * Collects the user's first work year and birthday by opening two picker activities for results.
 * The picked values are written into the kvs map inside the host PEPerfectInfoActivity's params,
 * so they live in the activity rather than in this fragment. onAttach must run first to bind that
 * map; onActivityResult then fills it and checkInput reads it. Labels are updated alongside the
 * map so the screen shows what was stored.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEPerfectInfoActivity;
import com.syretro.yingfeng4person.activity.PESelectStartWorkYearActivity;
import com.syretro.yingfeng4person.activity.SelectTimeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善信息界面二-生日与初次工作年份
 */

public class PEPerfectInfoStepTwoFragment extends BaseFragment {
    private View rootView;
    private LinearLayout select_first_work,select_birthDay;
    private TextView tv_first_work_time,tv_birthDay;
    /**
     * This initial empty map is replaced in onAttach by the activity's own params map.
     */
    private HashMap<String,Object> params = new HashMap<String,Object>();
    private Map<String, Object> kvs = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        params = ((PEPerfectInfoActivity)context).params;
        // kvs is read from the "kvs" key; this fragment writes beginWorkYear and birth into that
        // shared map.
        kvs = (Map<String, Object>) params.get("kvs");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pe_perfect_info_step2_layout,null);
        initView();
        return rootView;
    }
    private void initView(){
        select_first_work = (LinearLayout) rootView.findViewById(R.id.select_first_work);
        select_birthDay = (LinearLayout) rootView.findViewById(R.id.select_birthDay);
        tv_first_work_time = (TextView) rootView.findViewById(R.id.tv_first_work_time);
        tv_birthDay = (TextView) rootView.findViewById(R.id.tv_birthDay);
        // BaseFragment acts as the click listener; onClick below dispatches on the view id.
        select_first_work.setOnClickListener(this);
        select_birthDay.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_first_work:
                // Request code 1 marks the year picker and 2 the birthday picker; onActivityResult
                // uses these codes to tell the replies apart.
                Intent it = new Intent(getActivity(), PESelectStartWorkYearActivity.class);
                startActivityForResult(it, 1);
                // Applies a fade to the activity transition that was just started.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.select_birthDay:
                Intent intent = new Intent(getActivity(), SelectTimeActivity.class);
                intent.putExtra("hasDay", true);
                startActivityForResult(intent, 2);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 counts as a picked value, so the pickers must return that code; a null
        // intent is ignored.
        if (resultCode == 1 && data != null) {
            if (requestCode == 1) {
                int year=data.getIntExtra("year", 0);
                // A year of 0 is the getIntExtra default, meaning no year came back, so nothing is
                // stored.
                if(year!=0){
                    tv_first_work_time.setText(year+"");
                    kvs.put("beginWorkYear",year);
                }
            }else if(requestCode==2){
                String time_str=data.getStringExtra("time_str");
                long time=data.getLongExtra("time", 0);
                // Same rule for the birthday: a time of 0 means the extra was missing. Otherwise
                // the picker's formatted text is shown and the raw long is stored under birth.
                if(time !=0){
                    tv_birthDay.setText(time_str);
                    kvs.put("birth", time);
                }
            }
        }
    }

    /**
     * 检查输入是否合法
     */
    public boolean checkInput(){
        boolean flag = false;
        // Checks run in order, so with both values missing only the year message shows; the result
        // is true only when both keys have values.
        if(kvs.get("beginWorkYear")==null){
            makeToast("请选择初次工作年份");
        }else if(kvs.get("birth")==null){
            makeToast("请选择生日");
        }else{
            flag = true;
        }
        return flag;
    }
}
