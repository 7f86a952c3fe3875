/*
 * Two-level popup: an industry list, plus the occupations of the chosen industry. Selecting an
 * industry records industryId in the shared map, adds an industry condition, clears any occupation
 * choice and loads that industry's occupations. Cancelling an industry, from the list or from the
 * bottom layout, clears industryId, the occupation condition and the occupation list. Picking an
 * occupation hands it, with the map and layout, to the occupation adapter and closes the popup.
 * Industries are fetched when the popup is shown and kept in a field once loaded.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.IndustryListAdapter;
import com.syretro.yingfeng4person.adapter.OccupationListAdapter;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.MetaService;

import java.util.List;
import java.util.Map;

/**
 * 工作首页-行业分类PopupWindow
 */
public class PEWorkTypePopupWindow extends PEBasePopupWindow {

	private ListView list_hangye ,list_zhiye;

	private List<IndustryBean> industrys = null;//行业列表
	private List<OccupationBean> occupations = null;//职位列表
	private IndustryListAdapter industryListAdapter;//行业列表组适配器
	private OccupationListAdapter occupationListAdapter;//职位列表适配器
	
	private View contentView;
	private View outside_view;
	
	private ConditionTagLayout conditionTagLayout;//底部条件标签布局

	
	public PEWorkTypePopupWindow(Activity context,Map<String, Object> requestParams,ConditionTagLayout conditionTagLayout) {
		super(context,requestParams);
		this.conditionTagLayout = conditionTagLayout;
		contentView = LayoutInflater.from(context).inflate(R.layout.pe_work_type_popup_layout,null);
		setContentView(contentView);
		initView();
	}

	/**
	 * 显示弹出窗口
	 */
	public void showPopupWindow(View parent) {
		if(!isShowing()){
			showAsDropDown(parent);
			// The list is loaded after the popup appears, so it stays empty until a data callback
			// fills it.
			loadIndustryList();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		list_hangye = (ListView)contentView.findViewById(R.id.list_hangye);
		list_zhiye = (ListView)contentView.findViewById(R.id.list_zhiwei);

		// The listener uses occupationListAdapter, which is created further down. This works
		// because the callbacks only run after initView has finished.
		industryListAdapter = new IndustryListAdapter(context,new IndustryListAdapter.OnIndustrySelectListener() {
			@Override
			public void onSelect(IndustryBean industry) {
				paramsChanged = true;
				conditionTagLayout.addCondition(industry);
				requestParams.put("industryId", industry.getId());
				// Switching industry drops any occupation chosen under the previous one, both from
				// the bottom layout and through cancelSelected with null.
				conditionTagLayout.removeCondition(new OccupationBean());
				occupationListAdapter.cancelSelected(null, requestParams);
				// Occupations are requested again on each selection, and the list is replaced when
				// the callback arrives.
				loadOccupationList(industry);
			}
			
			@Override
			public void onCancel(IndustryBean industry) {
				paramsChanged = true;
				conditionTagLayout.removeCondition(industry);
				// The key is set to null rather than removed.
				requestParams.put("industryId", null);
				// The occupation goes with its industry.
				conditionTagLayout.removeCondition(new OccupationBean());
				occupationListAdapter.cancelSelected(null, requestParams);
				occupationListAdapter.setDatas(null);
			}
		});
		industryListAdapter.setCancelable(true);
		list_hangye.setAdapter(industryListAdapter);

		occupationListAdapter = new OccupationListAdapter(context);
		list_zhiye.setAdapter(occupationListAdapter);

		outside_view = contentView.findViewById(R.id.outside_view);
		outside_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		list_zhiye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				paramsChanged = true;
				// The clicked bean is read from the occupations field by position. Both this field
				// and the adapter rows are set in the same load callback.
				occupationListAdapter.select(occupations.get(position), requestParams,conditionTagLayout);
				dismiss();
			}
		});
		
		conditionTagLayout.addOnOnTagCancelListener(new ConditionTagLayout.OnTagCancelListener() {
			@Override
			public void onWorkTypeCancel(IndustryBean industry) {
				// Handles an industry cancel that starts from the bottom layout. It clears the
				// same state as onCancel, and setSelectItem(-1) resets the list selection because
				// the list itself was not tapped.
				paramsChanged = true;
				requestParams.put("industryId", null);
				industryListAdapter.setSelectItem(-1);
				conditionTagLayout.removeCondition(new OccupationBean());
				occupationListAdapter.cancelSelected(null, requestParams);
				occupationListAdapter.setDatas(null);
			}
			
			@Override
			public void onWorkTypeCancel(OccupationBean occupation) {
				paramsChanged = true;
				// Only the occupation is cleared; the industry choice and its occupation list
				// stay.
				occupationListAdapter.cancelSelected(occupation,requestParams);
			}
		});
	}
	
	/**
	 * 获取行业列表
	 */
	private void loadIndustryList(){
		// A request is made only while industrys is null. onError leaves it null, so the next show
		// tries again.
		if(industrys == null){
			MetaService.getInstance().get_industry_list(new XPRequestListener<XPResultObject>() {
				@Override
				public void onSuccess(XPResultObject response) {
					industrys = (List<IndustryBean>)response.getData();
					industryListAdapter.setData(industrys);
					CommenDBHelper.saveIndustrys(industrys);
				}
				@Override
				public void onError(ErrorBean err) {
					Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onGetDataFromDB(XPResultObject response) {
					industrys = (List<IndustryBean>)response.getData();
					industryListAdapter.setData(industrys);
				}
			});
		}
	}

	/**
	 * 获取指定行业的职业列表
	 */
	private void loadOccupationList(final IndustryBean industry){
		// A null industry sends no request and leaves the current occupation list unchanged.
		if(industry != null){
			MetaService.getInstance().get_occupation_list(industry, new XPRequestListener<XPResultObject>() {
				@Override
				public void onSuccess(XPResultObject response) {
					occupations = (List<OccupationBean>)response.getData();
					occupationListAdapter.setDatas(occupations);
					// Only the network result is saved, keyed by industry. The database callback
					// just displays its list.
					CommenDBHelper.saveOccupations(occupations, industry);
				}

				@Override
				public void onError(ErrorBean err) {
					Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onGetDataFromDB(XPResultObject response) {
					occupations = (List<OccupationBean>)response.getData();
					occupationListAdapter.setDatas(occupations);
				}
			});
		}
	}
}
