/*
 * Popup listing three fixed sort options. Picking one hands the position, the shared request map
 * and the bottom condition layout to SortListAdapter.select, sets paramsChanged and closes the
 * popup. Cancelling a sort tag in the bottom layout goes back through the adapter's cancelSelected
 * with the same map. The option list is built once, in the constructor.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.SortListAdapter;
import com.syretro.yingfeng4person.bean.SortBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排序PopupWindow
 */
public class PESortPopupWindow extends PEBasePopupWindow {

	private ListView list_view ;

	private List<SortBean> sortBeans;//排序类型
	private SortListAdapter adapter;//列表数据适配器
	
	private View contentView;
	private View outside_view;
	
	private ConditionTagLayout tagLayout;//底部标签布局

	public PESortPopupWindow(Activity context,Map<String, Object> requestParams,ConditionTagLayout tagLayout) {
		super(context,requestParams);
		this.tagLayout = tagLayout;
		contentView = context.getLayoutInflater().inflate(R.layout.pe_order_popup_layout,null);
		setContentView(contentView);
		initView();
		// initData must run after initView, because it fills the adapter that initView creates.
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
		adapter = new SortListAdapter(context);
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The map and layout are passed so the adapter can record the choice there. The
				// flag is set before dismiss so it is already in place when the popup closes.
				adapter.select(position,requestParams,tagLayout);
				paramsChanged = true;
				dismiss();
			}
		});
		
		tagLayout.addOnOnTagCancelListener(new ConditionTagLayout.OnTagCancelListener() {
			@Override
			public void onSortCancel(SortBean sort) {
				// A cancel from the bottom layout also counts as a parameter change.
				paramsChanged = true;
				adapter.cancelSelected(sort,requestParams);
			}
		});
	}

	private void initData(){
		sortBeans = new ArrayList<SortBean>();
		// Ids 1 to 3 follow list order, so position 0 is id 1.
		sortBeans.add(new SortBean(1,"按距离排序"));
		sortBeans.add(new SortBean(2,"好评排序"));
		sortBeans.add(new SortBean(3,"按浏览量排序"));
		adapter.setData(sortBeans);
	}

	/**
	 * 显示弹出窗口
	 */
	public void showPopupWindow(View parent) {
		if(!isShowing()){
			showAsDropDown(parent);
		}
	}

}
