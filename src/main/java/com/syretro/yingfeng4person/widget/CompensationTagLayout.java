/*
 * A wrapping row of checkable tags, one per compensation item, that reports each check change to a
 * single listener. addTags replaces all tags with a new list, and cancelSelectTag unchecks the tag
 * whose id matches. Because each checkbox uses a checked-change listener, unchecking from code is
 * reported to the listener the same way as a user tap.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.CompensationBean;

import java.util.List;

public class CompensationTagLayout extends AutoWrapLayout{
	private TagSelectedChangeListener listener;
	
	public CompensationTagLayout(Context context) {
		super(context);
	}
	
	public CompensationTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CompensationTagLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTagSelectedChangeListener(TagSelectedChangeListener listener){
		this.listener = listener;
	}
	
	public void addTag(final CompensationBean compensation){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.tag_layout, null);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_tag);
		// The bean is stored as the checkbox's tag so that cancelSelectTag can find it by id
		// later.
		cb.setTag(compensation);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(listener != null){
					listener.onTagSelectedChange(compensation, isChecked);
				}
			}
		});
		cb.setText(compensation.getName());
		addView(view);
	}
	
	public void addTags(List<CompensationBean> compensationBeanList){
		// Old tags are cleared first so the layout mirrors the given list; the list must not be
		// null.
		removeAllViews();
		for(CompensationBean compensation : compensationBeanList){
			addTag(compensation);
		}
		postInvalidate();
	}
	
	/**
	 * 取消选择某个Tag
	 * @param compensation
	 */
	public void cancelSelectTag(CompensationBean compensation){
		if(compensation != null){
			for(int i = 0; i < getChildCount(); i ++){
				// Each child is expected to be an inflated tag_layout holding cb_tag. Only the
				// first tag with a matching id is unchecked.
				CheckBox cb = (CheckBox) getChildAt(i).findViewById(R.id.cb_tag);
				CompensationBean tagCompensation = (CompensationBean)cb.getTag();
				if(tagCompensation.getId() == compensation.getId()){
					cb.setChecked(false);
					return;
				}
			}
		}
	}
	
	public interface TagSelectedChangeListener{
		public void onTagSelectedChange(CompensationBean compensation, boolean isSelected);
	}
}
