/*
 * Adds a store-switch hook on top of BaseFragment: a subclass calls registerChangeStoreReceiver
 * and overrides storeChange, which then runs for each store-change broadcast until onDestroyView
 * unregisters the receiver.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syretro.yingfeng4person.app.UMAppConfig;

public class ENBaseFragment extends BaseFragment {
    private StoreChangeBroadCastReceiver  storeChangeReceiver;

    /**
     * 注册切换门店通知广播接收器
     */
    protected void registerChangeStoreReceiver(){
        storeChangeReceiver = new StoreChangeBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter(UMAppConfig.bUser_change_store_broadcast);
        getActivity().registerReceiver(storeChangeReceiver,intentFilter);
    }

    /**
     * No-op by default; ENCandidateFragment overrides it to reload its first page.
     */
    protected void storeChange(){

    }


    /**
     * Subclasses register in onCreateView, so the receiver is released with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(storeChangeReceiver!=null){
            getActivity().unregisterReceiver(storeChangeReceiver);
        }

    }
    private class StoreChangeBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls storeChange just for the store-change action the receiver was registered with.
            if(intent.getAction().equals(UMAppConfig.bUser_change_store_broadcast)){
                storeChange();
            }
        }
    }
}
