/*
 * Splash screen that sends the user on to the right first screen. onCreate sets up analytics,
 * fades the splash image in and, at the same time, asks MetaService for the full config; routing
 * happens only when the fade ends. A config response is saved through CommenDBHelper, and its area
 * data is filtered and cached on a worker thread, independent of where the user is sent. Routing
 * reads the saved user from SPUtil into UMAppConfig.userBean. getCUserInfo and getBUserInfo then
 * fill that user with its profile before opening a main screen.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.AProvinceBean;
import com.syretro.yingfeng4person.bean.AllConfig;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.LocalCacheAreaBean;
import com.syretro.yingfeng4person.cache.ACache;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.MetaService;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.SPUtil;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity {
	private ImageView img_splash;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_layout);
		MobclickAgent.updateOnlineConfig(this); // 在线参数配置
		AnalyticsConfig.enableEncrypt(true); // 日志加密
		initView();
		startAni();
		updateAllConfig();
	}

	protected void initView() {
		img_splash =  findView(R.id.img_splash, ImageView.class);
	}

	private void startAni() {
		// Fades from 0.5 to full opacity over 1500 ms; routing waits for onAnimationEnd, so this
		// sets how long the splash stays on screen.
		AlphaAnimation ani = new AlphaAnimation(0.5f, 1f);
		ani.setDuration(1500);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On first launch the user goes to NavActivity. Otherwise, with no saved user,
				// PEMainActivity opens without a profile, and a saved user is sent on by type.
				if (SPUtil.isFirstStart(StartActivity.this)) {
					gotoActivity(NavActivity.class);
					UMAppManager.getInstance().finishActivity(StartActivity.this);
				} else {
				    UMAppConfig.userBean = SPUtil.getUser(StartActivity.this);
					if (UMAppConfig.userBean == null) {
						gotoActivity(PEMainActivity.class);
						UMAppManager.getInstance().finishActivity(StartActivity.this);
					} else {
						// 用户类型 1 为个人用户
						if(UMAppConfig.userBean.getUserType() == 1){
							getCUserInfo();
						}else{
							getBUserInfo();
						}
					}
				}
			}
		});
		img_splash.setAnimation(ani);
		ani.start();
	}
	
	private void updateAllConfig(){
		MetaService.getInstance().get_all_config(new XPRequestListener<XPResultObject>() {
			
			@Override
			public void onSuccess(XPResultObject response) {
				// Failures and database results are ignored; the splash carries on regardless.
				saveAllConfigToLocal((AllConfig)response.getData());
			}
			
			@Override
			public void onGetDataFromDB(XPResultObject response) {
				
			}
			
			@Override
			public void onError(ErrorBean err) {

			}
		});
	}
	
	private void saveAllConfigToLocal(final AllConfig config){
		// The config is saved on the calling thread; only the area caching below is passed to
		// ThreadUtil.
		CommenDBHelper.saveConfig(config);
		
		//储存用户的本地缓存
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				LocalCacheAreaBean area = new LocalCacheAreaBean(config.getPcd());
				List<AProvinceBean> provinces = area.getProvinces();
				List<AProvinceBean> temps = new ArrayList<AProvinceBean>();
				// Same filter as in SelectProvinceActivity: ids of -1 are collected, then removed
				// outside the loop to avoid ConcurrentModificationException.
				for(AProvinceBean province : area.getProvinces()){
					if(province.getId() == -1){
						temps.add(province);
					}
				}
				provinces.removeAll(temps);
				CacheHelper.getUserACache(null).put(CacheKeys.CommenUser.area, area);			
			}
		});
	}
	
	private void getCUserInfo(){
		//加载缓存
		final ACache aCache = CacheHelper.getUserACache(UMAppConfig.userBean);
		CUserInfoBean cUser = (CUserInfoBean) aCache.getAsObject(CacheKeys.CUser.userInfo);
		// A cached profile skips the network request entirely.
		if(cUser != null){
			UMAppConfig.userBean.setObject(cUser);
			gotoActivity(PEMainActivity.class);
			UMAppManager.getInstance().finishActivity(StartActivity.this);
		}else{
			UserAccountService.getInstance().user_get_userInfo(UMAppConfig.userBean.getUserId(), new XPRequestListener<XPResultObject>() {

				@Override
				public void onSuccess(XPResultObject response) {
					// The response data is cast to CUserInfoBean, set on userBean and cached for
					// the next launch.
					CUserInfoBean cUser = (CUserInfoBean) response.getData();
					UMAppConfig.userBean.setObject(cUser);

					//保存用户信息到本地缓存
					aCache.put(CacheKeys.CUser.userInfo, cUser);
					
					gotoActivity(PEMainActivity.class);
					UMAppManager.getInstance().finishActivity(StartActivity.this);
				}

				@Override
				public void onGetDataFromDB(XPResultObject response) {

				}

				@Override
				public void onError(ErrorBean err) {
					// Without the profile the user logs in again, as a business user without a
					// cached profile does.
					makeToast("网络不稳定");
					gotoActivity(LoginActivity.class);
					UMAppManager.getInstance().finishActivity(StartActivity.this);
				}
			});
		}
	}
	
	private void getBUserInfo(){
		// A cached profile opens ENMainActivity and nothing is fetched; the finish call below
		// covers both branches.
		BUserInfoBean bUser = (BUserInfoBean) CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject(CacheKeys.BUser.userInfo);
		if(bUser != null){
			UMAppConfig.userBean.setObject(bUser);
			
			gotoActivity(ENMainActivity.class);
		}else{
			gotoActivity(LoginActivity.class);
		}
		UMAppManager.getInstance().finishActivity(StartActivity.this);
	}
}
