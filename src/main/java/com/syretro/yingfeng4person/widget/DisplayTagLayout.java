/*
 * Displays a list of strings as plain, non-interactive text tags that wrap across lines. addTags
 * replaces every existing tag with one tag per string, in list order.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;

import java.util.List;

public class DisplayTagLayout extends AutoWrapLayout{
	public DisplayTagLayout(Context context) {
		super(context);
	}
	
	public DisplayTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DisplayTagLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addTag(String compensation){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.tag_display_layout, null);
		TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
		tv_tag.setText(compensation);
		addView(view);
	}
	
	public void addTags(List<String> compensations){
		// Old tags are removed first, so repeated calls don't pile up tags.
		removeAllViews();
		for(String com : compensations){
			addTag(com);
		}
		postInvalidate();
	}
}
