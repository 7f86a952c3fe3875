/*
 * Provides the filter bar for a job list: four radio buttons each open a filter popup (work type,
 * compensation, work time, sort) anchored under the radio group. Each popup is built on first use
 * and gets the same request-parameter map and tag layout. Closing any popup checks btn_none and
 * then asks every popup built so far whether it changed the parameters, so the listener hears
 * about it at most once per dismissal. Cancelling a tag always notifies the listener.
 * getRequestParams fills defaults for unset keys and hands back the shared map.
 */
package com.syretro.yingfeng4person.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.CompensationBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.bean.SortBean;
import com.syretro.yingfeng4person.bean.WorkTimeBean;
import com.syretro.yingfeng4person.widget.ConditionTagLayout;
import com.syretro.yingfeng4person.widget.PECompensationPopupWindow;
import com.syretro.yingfeng4person.widget.PESortPopupWindow;
import com.syretro.yingfeng4person.widget.PEWorkTimePopupWindow;
import com.syretro.yingfeng4person.widget.PEWorkTypePopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 兼职职位页筛选条件UI实现
 * 
 */
public class PEMainWorkConditionFragment extends BaseFragment {

	private View root_view;
	private RadioGroup condition_group;
	private RadioButton btn_work_type, btn_compensation, btn_work_time, btn_order, btn_none;
	private ConditionTagLayout tag_layout;

	private PEWorkTypePopupWindow workTypePopupWindow;
	private PECompensationPopupWindow compensationPopupWindow;
	private PEWorkTimePopupWindow workTimePopupWindow;
	private PESortPopupWindow sortPopupWindow;
	
	/**
	 * One map is shared by all four popups and returned live by getRequestParams, so popups and
	 * the caller all write into the same instance and keys persist between calls.
	 */
	private Map<String, Object> requestParams = new HashMap<>();
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root element's layout_* attributes are not
		// applied against a container.
		root_view = inflater.inflate(R.layout.pe_tab_stub_1_condition_layout, null);
		initView();
		return root_view;
	}

	private void initView() {
		condition_group = (RadioGroup) root_view.findViewById(R.id.condition_group);
		btn_work_type = (RadioButton) root_view.findViewById(R.id.btn_work_type);
		btn_compensation = (RadioButton) root_view.findViewById(R.id.btn_compensation);
		btn_work_time = (RadioButton) root_view.findViewById(R.id.btn_work_time);
		btn_order = (RadioButton) root_view.findViewById(R.id.btn_order);
		btn_none = (RadioButton) root_view.findViewById(R.id.btn_none);
		// Every checked change goes to switchSelected, including the switch to btn_none made when
		// a popup is dismissed.
		condition_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchSelected(checkedId);
			}

		});

		tag_layout = (ConditionTagLayout) root_view.findViewById(R.id.condition_tag_layout);
		// Each cancel callback ignores its argument and does not touch requestParams here; it only
		// tells the listener to reload.
		tag_layout.addOnOnTagCancelListener(new ConditionTagLayout.OnTagCancelListener() {
			@Override
			public void onWorkTypeCancel(IndustryBean industry) {
				if (onConditionChangedListener != null) {
					onConditionChangedListener.conditionChanged();
				}
			}

			@Override
			public void onWorkTypeCancel(OccupationBean occupation) {
				if (onConditionChangedListener != null) {
					onConditionChangedListener.conditionChanged();
				}
			}

			@Override
			public void onStartPayCancel(int startPay) {
				if (onConditionChangedListener != null) {
					onConditionChangedListener.conditionChanged();
				}
			}

			@Override
			public void onCompensationCancel(CompensationBean compensation) {
				if (onConditionChangedListener != null) {
					onConditionChangedListener.conditionChanged();
				}
			}

			@Override
			public void onWorkTimeCancel(WorkTimeBean workTime) {
				if (onConditionChangedListener != null) {
					onConditionChangedListener.conditionChanged();
				}
			}

			@Override
			public void onSortCancel(SortBean sort) {
				if (onConditionChangedListener != null) {
					onConditionChangedListener.conditionChanged();
				}
			}
		});
	}

	/**
	 * A checkedId that matches none of the four filter buttons, such as btn_none, falls through
	 * the switch and does nothing.
	 */
	private void switchSelected(int checkedId) {
		switch (checkedId) {
			case R.id.btn_work_type:
				if (btn_work_type.isChecked()) {
					if (workTypePopupWindow == null) {
						// The popup is built once and then reused, so its state survives later
						// openings; the dismiss listener is attached only at creation.
						workTypePopupWindow = new PEWorkTypePopupWindow(getActivity(), requestParams, tag_layout);
						workTypePopupWindow.setOnDismissListener(dismissListener);
					}
					// Showing the popup relative to condition_group places every filter panel at
					// the same anchor.
					workTypePopupWindow.showPopupWindow(condition_group);
				} else {
					if (workTypePopupWindow != null) {
						workTypePopupWindow.dismiss();
					}
				}
				break;
			case R.id.btn_compensation:
				if (btn_compensation.isChecked()) {
					if (compensationPopupWindow == null) {
						compensationPopupWindow = new PECompensationPopupWindow(getActivity(), requestParams, tag_layout);
						compensationPopupWindow.setOnDismissListener(dismissListener);
					}
					compensationPopupWindow.showPopupWindow(condition_group);
				} else {
					if (compensationPopupWindow != null) {
						compensationPopupWindow.dismiss();
					}
				}
				break;
			case R.id.btn_work_time:
				if (btn_work_time.isChecked()) {
					if (workTimePopupWindow == null) {
						workTimePopupWindow = new PEWorkTimePopupWindow(getActivity(), requestParams, tag_layout);
						workTimePopupWindow.setOnDismissListener(dismissListener);
					}
					workTimePopupWindow.showPopupWindow(condition_group);
				} else {
					if (workTimePopupWindow != null) {
						workTimePopupWindow.dismiss();
					}
				}
				break;
			case R.id.btn_order:
				if (btn_order.isChecked()) {
					if (sortPopupWindow == null) {
						sortPopupWindow = new PESortPopupWindow(getActivity(), requestParams, tag_layout);
						sortPopupWindow.setOnDismissListener(dismissListener);
					}
					sortPopupWindow.showPopupWindow(condition_group);
				} else {
					if (sortPopupWindow != null) {
						sortPopupWindow.dismiss();
					}
				}
				break;
		}
	}

	/**
	 * Shared by all four popups: after checking btn_none it ORs isParamsChanged over every popup
	 * created so far, not only the one just closed. For example, closing an unchanged sort popup
	 * still notifies the listener if the work-type popup reports a change.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			btn_none.setChecked(true);
			boolean isEdited = false;
			if(workTypePopupWindow != null && workTypePopupWindow.isParamsChanged()){
				isEdited = true;
			}
			if(compensationPopupWindow != null && compensationPopupWindow.isParamsChanged()){
				isEdited = true;
			}
			
			if(workTimePopupWindow != null && workTimePopupWindow.isParamsChanged()){
				isEdited = true;
			}
			
			if(sortPopupWindow != null && sortPopupWindow.isParamsChanged()){
				isEdited = true;
			}
			
			// A dismissal with no reported change triggers no reload.
			if(isEdited && onConditionChangedListener != null){
				onConditionChangedListener.conditionChanged();
			}
		}
	};
	
	/**
	 * Eight keys default to null and "order" defaults to 1. Values already set are kept: if the
	 * sort popup stored 2, order stays 2, and if order is missing it becomes 1. The returned map
	 * is the field itself, so changes made by the caller stay in this fragment.
	 */
	public Map<String, Object> getRequestParams(){
		checkReuqestParams("industryId", null);
		checkReuqestParams("occupationId", null);
		checkReuqestParams("salaryFrom", null);
		checkReuqestParams("salaryTo", null);
		checkReuqestParams("welfare", null);
		checkReuqestParams("isParttime", null);
		checkReuqestParams("workDayWeek", null);
		checkReuqestParams("workDayMonth", null);
		checkReuqestParams("order", 1);
		
		return requestParams;
	}
	
	/**
	 * get() returns null both for a missing key and for a key mapped to null, so either case is
	 * replaced by defaultValue; with a null default this only makes sure the key is present.
	 */
	private void checkReuqestParams(String key,Object defaultValue){
		if(requestParams.get(key) == null){
			requestParams.put(key, defaultValue);
		}
	}
	
	/**
	 * May be null; every call site checks before calling conditionChanged.
	 */
	private OnConditionChangedListener onConditionChangedListener;
	public interface OnConditionChangedListener {
		void conditionChanged();
	}

	public void setOnConditionChangedListener(OnConditionChangedListener onConditionChangedListener) {
		this.onConditionChangedListener = onConditionChangedListener;
	}
}
