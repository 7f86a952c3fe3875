/*
 * Popup for the minimum-pay slider and welfare tags. It keeps three things in step: the shared
 * request map, the bottom ConditionTagLayout and its own controls. Slider moves write salaryFrom
 * and add or drop a pay condition. Welfare tag clicks edit the map's welfare list and add or drop
 * the matching condition. Cancels made in the bottom layout come back through the registered
 * listener to reset the slider or uncheck the tag. Showing the popup loads the welfare tags and
 * borrows the activity's header button as a confirm button, which dismiss hides again.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.CompensationBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.MetaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作首页-福利PopupWindow
 */
public class PECompensationPopupWindow extends PEBasePopupWindow {

	private TextView btn_ok,tv_start_pay;
	private SeekBar seek_start_pay;
	private List<CompensationBean> compensations;//福利
	private CompensationTagLayout compensation_tagLayout;

	private View contentView;
	private View outside_view;

	private ConditionTagLayout tagLayout;//底部标签布局

	public PECompensationPopupWindow(Activity context,Map<String, Object> requestParams,ConditionTagLayout tagLayout) {
		super(context,requestParams);
		this.tagLayout = tagLayout;
		contentView = context.getLayoutInflater().inflate(R.layout.pe_compensation_popup_layout,null);
		setContentView(contentView);
		initView();
	}

	private void initView(){
		//初始化工资和福利
		tv_start_pay = (TextView)contentView.findViewById(R.id.tv_start_pay);
		seek_start_pay  = (SeekBar)contentView.findViewById(R.id.seek_start_pay);
		compensation_tagLayout = (CompensationTagLayout)contentView.findViewById(R.id.fuli_tag_group);

		//初始化工资Label
		setStartPayLabel();

		//工资区域最低工资SeekBar
		seek_start_pay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				paramsChanged = true;
				// Each slider step is worth 1000, so progress 3 gives 3000. Progress 0 means no
				// minimum, so the pay condition is removed rather than added with a value of 0.
				int start_pay = progress*1000;
				if(start_pay == 0){
					tagLayout.removeCondition(new Integer(start_pay));
				}else{
					tagLayout.addCondition(new Integer(start_pay));
				}
				// setStartPayLabel also writes salaryFrom into requestParams, so this call is what
				// updates the request.
				setStartPayLabel();
			}
		});

		// 福利区域福利标签
		compensation_tagLayout.setTagSelectedChangeListener(new CompensationTagLayout.TagSelectedChangeListener() {
			@Override
			public void onTagSelectedChange(CompensationBean compensation, boolean isSelected) {
				paramsChanged = true;
				// The list is created on first use and put into the map, so later edits change the
				// list the map already holds.
				List<String> welfare= (List<String>)requestParams.get("welfare");
				if(welfare==null){
					welfare = new ArrayList<String>();
					requestParams.put("welfare", welfare);
				}
				// Removing the name before any add keeps each welfare name in the list at most
				// once, whether the tag was turned on or off.
				welfare.remove(compensation.getName());
				if(isSelected){
					welfare.add(compensation.getName());
					tagLayout.addCondition(compensation);
				}else{
					tagLayout.removeCondition(compensation);
				}
			}
		});

		outside_view = contentView.findViewById(R.id.outside_view);
		outside_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The confirm button is in the activity's header, not in the popup, so it is looked up
		// through the activity.
		btn_ok = (TextView)context.findViewById(R.id.header_btn_right);
		
		tagLayout.addOnOnTagCancelListener(new ConditionTagLayout.OnTagCancelListener() {
			@Override
			public void onStartPayCancel(int startPay) {
				paramsChanged = true;
				// If progress is already 0, setProgress fires no change callback, so the label is
				// refreshed here as well.
				seek_start_pay.setProgress(0);
				setStartPayLabel();
			}
			
			@Override
			public void onCompensationCancel(CompensationBean compensation) {
				compensation_tagLayout.cancelSelectTag(compensation);
			}
		});
	}

	private void setStartPayLabel(){
		Resources res = context.getResources();
		int start_pay = seek_start_pay.getProgress()*1000;
		// Progress 0 picks the all-pay string, and any other value picks the start-pay string.
		// Both are formatted with start_pay, for example progress 5 gives 5000.
		String s = (start_pay == 0) ? res.getString(R.string.pe_main_tab_tv_all_pay) : res.getString(R.string.pe_main_tab_tv_start_pay);
		tv_start_pay.setText(String.format(s,start_pay));
		requestParams.put("salaryFrom", start_pay);
	}

	/**
	 * 显示弹出窗口
	 */
	public void showPopupWindow(View parent) {
		
		if(!isShowing()){
			// Tags are requested before the popup shows, and only while compensations is null or
			// empty. A failed or empty load is therefore retried on the next show.
			loadCompensationTag(1);
			showAsDropDown(parent);
			btn_ok.setText("确定");
			btn_ok.setVisibility(View.VISIBLE);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	@Override
	public void dismiss() {
		// dismiss is reached from the outside view, the confirm button and direct calls, so each
		// of these resets the borrowed header button here.
		super.dismiss();
		btn_ok.setVisibility(View.GONE);
		btn_ok.setText("");
		btn_ok.setOnClickListener(null);
	}

	/**
	 * 加载福利标签
	 */
	private void loadCompensationTag(final int type){
		// type is passed unchanged to both get_tags and saveCompensations. onError leaves
		// compensations as it was.
		if(compensations == null || compensations.size()<=0 ){
			//请求网络服务获取数据
			MetaService.getInstance().get_tags(type,new XPRequestListener<XPResultObject>() {
				@Override
				public void onSuccess(XPResultObject response) {
					compensations = (List<CompensationBean>)response.getData();
					compensation_tagLayout.addTags(compensations);
					// Only the network result is saved, keyed by type. The database callback just
					// shows its list.
					CommenDBHelper.saveCompensations(compensations, type);
				}
				@Override
				public void onError(ErrorBean err) {
				}
				@Override
				public void onGetDataFromDB(XPResultObject response) {
					compensations = (List<CompensationBean>)response.getData();
					compensation_tagLayout.addTags(compensations);
				}
			});
		}
	}

}
