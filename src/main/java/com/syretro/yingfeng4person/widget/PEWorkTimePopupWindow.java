/*
 * Popup offering two fixed work-time options. A pick sets paramsChanged, passes the position with
 * the shared request map and the bottom condition layout to WorkTimeListAdapter.select, and closes
 * the popup. A cancel from the bottom layout is passed to the adapter's cancelSelected and also
 * marks the parameters changed. The options are built once in the constructor, after the views
 * exist.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.WorkTimeListAdapter;
import com.syretro.yingfeng4person.bean.WorkTimeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 兼职类型PopupWindow
 */
public class PEWorkTimePopupWindow extends PEBasePopupWindow {

	private ListView list_view ;

	private List<WorkTimeBean> workTimeBeans;//工作时间类型
	private WorkTimeListAdapter adapter;//列表数据适配器
	
	private View contentView;
	private View outside_view;
	
	private ConditionTagLayout tagLayout;//底部标签布局

	public PEWorkTimePopupWindow(Activity context,Map<String, Object> requestParams,ConditionTagLayout tagLayout) {
		super(context,requestParams);
		this.tagLayout = tagLayout;
		contentView = context.getLayoutInflater().inflate(R.layout.pe_work_time_popup_layout,null);
		setContentView(contentView);
		initView();
		// initData relies on the adapter created in initView, so this order must be kept.
		initData();
	}

	private void initView(){
		list_view = (ListView)contentView.findViewById(R.id.list_view);
		outside_view = contentView.findViewById(R.id.outside_view);
		outside_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adapter = new WorkTimeListAdapter(context);
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The flag is set before select and dismiss, so it is in place by the time the
				// popup closes.
				paramsChanged = true;
				adapter.select(position,requestParams,tagLayout);
				dismiss();
			}
		});
		
		tagLayout.addOnOnTagCancelListener(new ConditionTagLayout.OnTagCancelListener() {
			@Override
			public void onWorkTimeCancel(WorkTimeBean workTime) {
				paramsChanged = true;
				// cancelSelected gets the map so the adapter can clear the value recorded on
				// selection.
				adapter.cancelSelected(workTime,requestParams);
			}
		});
	}

	private void initData(){
		workTimeBeans = new ArrayList<WorkTimeBean>();
		// Ids follow list order, so position 0 is id 1 and position 1 is id 2.
		workTimeBeans.add(new WorkTimeBean(1,"全职"));
		workTimeBeans.add(new WorkTimeBean(2,"兼职"));
		adapter.setData(workTimeBeans);
	}


	/**
	 * 显示弹出窗口
	 */
	public void showPopupWindow(View parent) {
		if(!isShowing()){
			// A second call while the popup is showing does nothing.
			showAsDropDown(parent);
		}
	}





}
