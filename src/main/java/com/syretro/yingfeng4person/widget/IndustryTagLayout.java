/*
 * A wrapping row of checkable industry tags that reports user taps to one listener. addTags
 * replaces all tags, and cancelSelectTag unchecks the tag whose id matches.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.IndustryBean;

import java.util.List;

public class IndustryTagLayout extends AutoWrapLayout{
	
	private TagSelectedChangeListener listener;
	
	public IndustryTagLayout(Context context) {
		super(context);
	}
	
	public IndustryTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public IndustryTagLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTagSelectedChangeListener(TagSelectedChangeListener listener){
		this.listener = listener;
	}
	
	public void addTag(final IndustryBean industry){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.tag_layout, null);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_tag);
		cb.setTag(industry);
		// Unlike a checked-change listener, a click listener fires only on user taps, so when
		// cancelSelectTag unchecks a tag from code the listener is not notified. By the time
		// onClick runs the checkbox has already toggled, so isChecked() gives the new state.
		cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onTagSelectedChange(industry, cb.isChecked());
				}
			}
		});
		cb.setText(industry.getName());
		addView(view);
	}
	
	public void addTags(List<IndustryBean> industries){
		removeAllViews();
		for(IndustryBean industry : industries){
			addTag(industry);
		}
		postInvalidate();
	}
	
	/**
	 * 取消选择某个Tag
	 * @param industry
	 */
	public void cancelSelectTag(IndustryBean industry){
		if(industry != null){
			// Matches on id, and only the first matching tag is unchecked. Each child is expected
			// to hold a cb_tag checkbox.
			for(int i = 0; i < getChildCount(); i ++){
				CheckBox cb = (CheckBox) getChildAt(i).findViewById(R.id.cb_tag);
				IndustryBean tagIndustry = (IndustryBean)cb.getTag();
				if(tagIndustry.getId() == industry.getId()){
					cb.setChecked(false);
					return;
				}
			}
		}
	}
	
	public interface TagSelectedChangeListener{
		public void onTagSelectedChange(IndustryBean industry, boolean isSelected);
	}
}
