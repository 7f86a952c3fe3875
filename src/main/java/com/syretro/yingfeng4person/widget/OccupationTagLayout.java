/*
 * Builds a wrapping group of checkbox tags, one per OccupationBean, and reports each user click to
 * one registered listener. Each tag is inflated from tag_layout, and its CheckBox carries its bean
 * as the view tag, which cancelSelectTag later reads back to find the box to clear. Both addTags
 * overloads remove all children first, so each call replaces the whole set. The two-argument form
 * also pre-checks the tags that match a job history entry.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.JobHistoryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;

import java.util.List;

public class OccupationTagLayout extends AutoWrapLayout {

	/**
	 * Only one listener is held. A later setTagSelectedChangeListener call replaces the earlier
	 * one, and null stops click reporting.
	 */
	private TagSelectedChangeListener listener;

	public OccupationTagLayout(Context context) {
		super(context);
	}

	public OccupationTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OccupationTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setTagSelectedChangeListener(TagSelectedChangeListener listener){
		this.listener = listener;
	}

	/**
	 * 添加标签
	 */
	public void addTag(final OccupationBean occupationBean,boolean isSelected){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.tag_layout, null);
		final CheckBox cb = (CheckBox)view.findViewById(R.id.cb_tag);
		// Keeping the bean on the CheckBox is what lets cancelSelectTag find this tag again by id.
		cb.setTag(occupationBean);
		cb.setChecked(isSelected);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before its click listener runs, so isChecked() here
				// already gives the new state.
				if(listener != null){
					listener.onTagSelectedChange(occupationBean, cb, cb.isChecked());
				}
			}
		});
		cb.setText(occupationBean.getName());
		addView(view);
	}

	/**
	 * 添加标签
	 * @param occupationBeanList  添加的标签
	 */
	public void addTags(List<OccupationBean> occupationBeanList){
		this.removeAllViews();
		for(OccupationBean occupation : occupationBeanList){
			addTag(occupation,false);
		}
		this.postInvalidate();
	}

	/**
	 * 添加标签
	 * @param occupationBeanList  添加的标签
	 * @param jobHistoryBeans  已选标签
	 */
	public void addTags(List<OccupationBean> occupationBeanList,List<JobHistoryBean> jobHistoryBeans){
		this.removeAllViews();
		boolean isSelected = false;
		for(OccupationBean occupation : occupationBeanList){
			isSelected = false;
			// A null or empty history leaves the tag unchecked. Otherwise a tag is checked only
			// when one entry matches both ids. For example, occupation id 5 in industry 2 needs an
			// entry with industryId 2 and occupationId 5; the loop stops at the first such entry.
			if(jobHistoryBeans!=null && jobHistoryBeans.size() > 0){
				for(JobHistoryBean jobHistory : jobHistoryBeans){
					if(jobHistory.getIndustryId() == occupation.getIndustryId() &&
							jobHistory.getOccupationId() == occupation.getId()){
						isSelected = true;
						break;
					}
				}
			}
			addTag(occupation,isSelected);
		}
		this.postInvalidate();
	}
	
	public void cancelSelectTag(OccupationBean occupation){
		if(occupation != null){
			// Unchecks only the first child whose bean has the same id. A null argument or no
			// match changes nothing. setChecked does not call onClick, so the listener is not
			// told.
			for(int i=0;i<this.getChildCount();i++){
				View view = getChildAt(i);
				CheckBox cb = (CheckBox)view.findViewById(R.id.cb_tag);
				OccupationBean tagOccupation = (OccupationBean)cb.getTag();
				if(tagOccupation.getId() == occupation.getId()){
					cb.setChecked(false);
					return;
				}
			}
		}
	}
	
	public interface TagSelectedChangeListener{
		public void onTagSelectedChange(OccupationBean occupation,CheckBox cb,boolean isChecked);
	}
}
