/*
 * Base fragment that gives subclasses short toasts, a reusable progress dialog, activity
 * navigation and an optional location hook. A subclass that calls registerLocationReceiver gets
 * onLocationSuccess run for each location-success broadcast its activity receives, until onDestroy
 * unregisters the receiver. The progress dialog is built on its first show and reused after that.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.widget.ProcessDialog;

public class BaseFragment extends Fragment implements View.OnClickListener {


    /**
     * Stays null unless registerLocationReceiver ran; onDestroy checks it, so fragments that never
     * register skip the unregister.
     */
    private MyLocationBroadCastReceiver locationReceiver;
    private ProcessDialog processDialog;

    public BaseFragment(){
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs an attached activity, since the receiver is registered on the activity rather than on
     * the fragment.
     */
    protected void registerLocationReceiver(){
        locationReceiver = new MyLocationBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter(UMAppConfig.location_success_broadcast);
        getActivity().registerReceiver(locationReceiver,intentFilter);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationReceiver!=null){
            getActivity().unregisterReceiver(locationReceiver);
        }
    }

    public void makeToast(String toast){
        // A reply that arrives after the fragment left its activity has nowhere to show a toast.
        if(getActivity()==null) return;
        Toast.makeText(getActivity(),toast,Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示进度条
     */
    protected void showProcessDialog(){
        // Built once, on the first show, with the activity attached at that moment, then reused.
        if(null==processDialog){
            processDialog = new ProcessDialog(getActivity());
        }
        processDialog.show();
    }

    /**
     * 隐藏进度条
     */
    protected void hideProcessDialog(){
        // The null and isShowing checks let error callbacks call this even when no dialog was ever
        // shown.
        if(processDialog!=null && processDialog.isShowing()){
            processDialog.dismiss();
        }
    }

    /**
     * 进行页面跳转
     * @param cls
     */
    protected void gotoActivity(Class<?> cls){
        Intent it = new Intent(getActivity(),cls);
        startActivity(it);
    }

    /**
     * 带参数跳转
     * @param cls
     * @param bundle
     */
    protected void gotoActivityWithBundle(Class<?> cls, Bundle bundle){
        Intent it = new Intent(getActivity(),cls);
        // The whole bundle travels as one extra under "param", so the target reads it by that key
        // rather than from its top-level extras.
        it.putExtra("param",bundle);
        startActivity(it);
    }


    protected void onLocationSuccess(){

    }

    private class MyLocationBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(UMAppConfig.location_success_broadcast)){
                onLocationSuccess();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
