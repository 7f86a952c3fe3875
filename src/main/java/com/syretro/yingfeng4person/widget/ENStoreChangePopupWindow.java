/*
 * A drop-down that lets an enterprise user switch the current store between the higher-level store
 * and its child stores, and shows a store score. The user bean is read once when the window is
 * created. The constructor binds the views, marks the current store and then starts a score load.
 * showPopupWindow fills the names, score and child list before each show. Picking a store updates
 * the user's current store, broadcasts the change and closes the window.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.PEStoreListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.StoreBean;
import com.syretro.yingfeng4person.bean.StoreScoreBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;

public class ENStoreChangePopupWindow extends BasePopupWindow implements View.OnClickListener{
	private LinearLayout higher_level_store_layout;
	private TextView tv_store_name;
	private TextView tv_store_score;
	private TextView tv_store_higher_level;
	private NoScrollListView list_score;
	private PEStoreListAdapter storeListAdapter;
	private boolean isLoadingScore = false;
	private StoreScoreBean storeScore;
	/**
	 * Captured at construction, so if a different bean is put into UMAppConfig later, this window
	 * keeps the old one.
	 */
	private BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
	private View rootView;
	
	public ENStoreChangePopupWindow(Activity context) {
		super(context);
		rootView = context.getLayoutInflater().inflate(R.layout.en_store_change_popup_layout, null);
		setContentView(rootView);
		initView();
		loadStoreScore(true, true);
	}
	
	private void initView(){
		higher_level_store_layout = (LinearLayout) rootView.findViewById(R.id.higher_level_store_layout);
		higher_level_store_layout.setOnClickListener(this);
		tv_store_name = (TextView) rootView.findViewById(R.id.tv_store_name);
		tv_store_score = (TextView) rootView.findViewById(R.id.tv_store_score);
		tv_store_higher_level = (TextView) rootView.findViewById(R.id.tv_store_higher_level);
		list_score = (NoScrollListView) rootView.findViewById(R.id.list_score);
		storeListAdapter = new PEStoreListAdapter(context);
		list_score.setAdapter(storeListAdapter);
		list_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				changeStore(true, position);
			}
		});
		setStoreSelected();
	}
	
	/**
	 * Highlights the child row whose storeId equals the current store's id, with the store name in
	 * dark grey. With no current store, the name turns red and the list gets -1 in place of a row
	 * index.
	 */
	private void setStoreSelected(){
		if(bUser != null && bUser.getChildStoreList() != null){
			StoreBean store = bUser.getCurStore();
			if(store != null){
				int poi = 0;
				for(int i = 0; i < bUser.getChildStoreList().size(); i ++){
					if(store.getStoreId() == bUser.getChildStoreList().get(i).getStoreId()){
						poi = i;
						break;
					}
				}
				tv_store_name.setTextColor(0xFF333333);
				storeListAdapter.selectItem(poi);
			}else{
				tv_store_name.setTextColor(0xFFEF3535);
				storeListAdapter.selectItem(-1);
			}
		}
	}
	
	public void setValue(){
		if(bUser != null){
			tv_store_name.setText(bUser.getStoreName());
			tv_store_higher_level.setText(bUser.getParentName());
			setScore();
			storeListAdapter.setStores(bUser.getChildStoreList());
		}
	}
	
	public void setScore(){
		if(bUser != null){
			// With no score loaded yet, the text shows 0. The resource string is a format pattern,
			// and the score fills its placeholder.
			int score = storeScore == null ? 0 : storeScore.getScore();
			String score_str = context.getResources().getString(R.string.tv_store_score_text);
			score_str = String.format(score_str, score);
			tv_store_score.setText(score_str);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.higher_level_store_layout:
			// The higher-level row clears the current store instead of picking a child.
			changeStore(false, -1);
			break;

		default:
			break;
		}
	}
	
	private void changeStore(boolean isChild, int poi){
		if(isChild){
			// poi is the tapped row and indexes the child store list directly, so the adapter rows
			// must stay in the same order as getChildStoreList().
			bUser.setCurStore(bUser.getChildStoreList().get(poi));
			tv_store_name.setTextColor(0xFF333333);
			storeListAdapter.selectItem(poi);
		}else{
			bUser.setCurStore(null);
			tv_store_name.setTextColor(0xFFEF3535);
			storeListAdapter.selectItem(-1);
		}
		// The change is announced through the bUser_change_store_broadcast intent, and then the
		// window closes.
		Intent it = new Intent(UMAppConfig.bUser_change_store_broadcast);
		context.sendBroadcast(it);
		dismiss();
	}
	
	/**
	 * 获取门店评分
	 * @param readCache
	 * @param readNet
	 */
	public void loadStoreScore(final boolean readCache, final boolean readNet){
		// isLoadingScore blocks a second request while one is pending, and each callback clears it
		// so that a later call can load again. Nothing happens when bUser is null.
		if(bUser != null && !isLoadingScore){
			isLoadingScore = true;
			EnterpriseService.getInstance().en_get_store_score(bUser.getUserId(), bUser.getStoreId(), readCache, readNet,
					new XPRequestListener<XPResultObject>() {
						@Override
						public void onError(ErrorBean err) {
							isLoadingScore = false;
						}

						@Override
						public void onSuccess(
								XPResultObject response) {
							isLoadingScore = false;
							storeScore = (StoreScoreBean) response.getData();
							setScore();
						}

						@Override
						public void onGetDataFromDB(
								XPResultObject response) {
							// Cached data updates the score in the same way as network data.
							isLoadingScore = false;
							storeScore = (StoreScoreBean) response.getData();
							setScore();
						}
					});
		}
	}
	
	public void showPopupWindow(final View view){
		// Values are refreshed on every show, so the names and list reflect the bean as it is now.
		// The score shown is the last one loaded.
		setValue();
		showAsDropDown(view);
	}
}
