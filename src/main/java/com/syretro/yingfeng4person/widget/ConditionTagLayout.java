/*
 * Shows the search conditions currently applied as removable tags and tells listeners when the
 * user removes one. A condition is an industry, occupation, start pay (Integer), compensation,
 * work time or sort object. addCondition first drops any tag of the same kind and then adds one,
 * and the condition's runtime type chooses both the tag text and which callback fires. Tapping a
 * tag notifies every listener and then removes that tag, and the layout hides itself once no tags
 * remain.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.CompensationBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.bean.SortBean;
import com.syretro.yingfeng4person.bean.WorkTimeBean;

import java.util.ArrayList;
import java.util.List;

public class ConditionTagLayout extends AutoWrapLayout {
	/**
	 * New listeners are inserted at index 0, so the most recently added listener is called first.
	 */
	private List<OnTagCancelListener> listeners = new ArrayList<ConditionTagLayout.OnTagCancelListener>();
	
	public ConditionTagLayout(Context context) {
		super(context);
	}

	public ConditionTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConditionTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void addOnOnTagCancelListener(OnTagCancelListener listener){
		listeners.add(0, listener);
	}
	
	public void removeOnTagCancelListener(OnTagCancelListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * Maps the condition's runtime type to its callback. An Integer is unboxed for
	 * onStartPayCancel, and a type not listed notifies no one.
	 */
	private void doListener(Object condition){
		for(OnTagCancelListener listener : listeners){
			if(listener != null){
				if(condition instanceof IndustryBean){
					listener.onWorkTypeCancel((IndustryBean)condition);
				}else if(condition instanceof OccupationBean){
					listener.onWorkTypeCancel((OccupationBean)condition);
				}else if(condition instanceof Integer){
					listener.onStartPayCancel((Integer)condition);
				}else if(condition instanceof CompensationBean){
					listener.onCompensationCancel((CompensationBean)condition);
				}else if(condition instanceof WorkTimeBean){
					listener.onWorkTimeCancel((WorkTimeBean)condition);
				}else if(condition instanceof SortBean){
					listener.onSortCancel((SortBean)condition);
				}
			}
		}
	}
	
	private View getTagView(final Object condition, String tagText){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.condition_tag, null);
		// The condition is stored on the tag's root view, which removeCondition reads back through
		// getChildAt(i).getTag().
		view.setTag(condition);
		TextView tv = (TextView) view.findViewById(R.id.tv_condition_tag);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are told of the cancel while the tag is still in the layout, and only
				// then is it removed.
				doListener(condition);
				removeCondition(condition);
			}
		});
		tv.setText(tagText);
		return view;
	}
	
	private void addStartPay(Integer startPay){
		// The tag text is the fixed prefix followed by the number, so 3000 gives the prefix then
		// 3000.
		View view = getTagView(startPay, "起薪"+startPay);
		addView(view);
		invalidate();
	}
	
	private void addCompensation(CompensationBean compensation){
		View view = getTagView(compensation, compensation.getName());
		addView(view);
		invalidate();
	}
	
	private void addWorkType(IndustryBean industry){
		View view = getTagView(industry, industry.getName());
		addView(view);
		invalidate();
	}
	
	private void addWorkType(OccupationBean occupation){
		View view = getTagView(occupation, occupation.getName());
		addView(view);
		invalidate();
	}
	
	private void addWorkTime(WorkTimeBean workTime){
		View view = getTagView(workTime, workTime.getName());
		addView(view);
		invalidate();
	}
	
	private void addSort(SortBean sort){
		View view = getTagView(sort, sort.getName());
		addView(view);
		invalidate();
	}
	
	/**
	 * 移除条件标签
	 * @param condition
	 */
	public void removeCondition(Object condition){
		if(condition != null){
			List<View> removeViews = new ArrayList<View>();
			// Matching is by kind, not by value, except for compensation. Any industry,
			// occupation, work time or sort tag matches another of its kind, while a compensation
			// tag matches only on an equal id, so several compensation tags can coexist.
			for(int i = 0; i < getChildCount(); i ++){
				Object childCondition = getChildAt(i).getTag();
				if(childCondition instanceof IndustryBean){
					if(condition instanceof IndustryBean){
						removeViews.add(getChildAt(i));
						break;
					}
				}else if(childCondition instanceof OccupationBean){
					if(condition instanceof OccupationBean){
						removeViews.add(getChildAt(i));
						break;
					}
				}else if(childCondition instanceof Integer){
					// There is no break here, so every start pay tag is collected, not just the
					// first.
					if(condition instanceof Integer){
						removeViews.add(getChildAt(i));
					}
				}else if(childCondition instanceof CompensationBean){
					if(condition instanceof CompensationBean){
						CompensationBean c1 = (CompensationBean) childCondition;
						CompensationBean c2 = (CompensationBean) condition;
						if(c1.getId() == c2.getId()){
							removeViews.add(getChildAt(i));
							break;
						}
					}
				}else if(childCondition instanceof WorkTimeBean){
					if(condition instanceof WorkTimeBean){
						removeViews.add(getChildAt(i));
						break;
					}
				}else if(childCondition instanceof SortBean){
					if(condition instanceof SortBean){
						removeViews.add(getChildAt(i));
						break;
					}
				}
			}
			// Views are removed after the scan so that child indexes don't shift while the loop is
			// still reading them.
			for(int i = 0; i < removeViews.size(); i ++){
				removeView(removeViews.get(i));
			}
			invalidate();
			if(getChildCount() <= 0){
				setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 添加一个条件
	 * @param condition
	 */
	public void addCondition(Object condition){
		if(condition != null){
			// Removing first keeps one tag per kind. For example, adding start pay 5000 after 3000
			// drops the 3000 tag before the new one is added. An occupation does not replace an
			// industry, since they are separate kinds.
			removeCondition(condition);
			if(condition instanceof IndustryBean){
				addWorkType((IndustryBean)condition);
			}else if(condition instanceof OccupationBean){
				addWorkType((OccupationBean)condition);
			}else if(condition instanceof Integer){
				addStartPay((Integer)condition);
			}else if(condition instanceof CompensationBean){
				addCompensation((CompensationBean)condition);
			}else if(condition instanceof WorkTimeBean){
				addWorkTime((WorkTimeBean)condition);
			}else if(condition instanceof SortBean){
				addSort((SortBean)condition);
			}
			invalidate();
			// The layout is made visible even when the type matched no branch and no tag was
			// added.
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * An abstract class with empty default methods, so a listener overrides only the cancels it
	 * needs.
	 */
	public static abstract class OnTagCancelListener{
		public void onWorkTypeCancel(IndustryBean industry){};
		public void onWorkTypeCancel(OccupationBean occupation){};
		public void onStartPayCancel(int startPay){};
		public void onCompensationCancel(CompensationBean compensation){};
		public void onWorkTimeCancel(WorkTimeBean workTime){};
		public void onSortCancel(SortBean sort){};
	}
}
