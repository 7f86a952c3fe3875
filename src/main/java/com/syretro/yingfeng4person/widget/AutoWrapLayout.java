/*
 * Lays children left to right in rows and starts a new row when the next child would pass the
 * inner width, with one gap between children and between rows. onMeasure and onLayout both go
 * through arrange, so sizing and placing follow the same wrap rule.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局：子View从左到右排列，放不下时换到下一行，高度为各行高度之和
 */
public class AutoWrapLayout extends ViewGroup {

	/**
	 * 标签之间的水平和垂直间距
	 */
	private int gap;

	public AutoWrapLayout(Context context) {
		this(context, null);
	}

	public AutoWrapLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoWrapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 8dp converted to pixels once; at density 2.0 the gap is 16 px.
		gap = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// With no width limit every child fits on one row; otherwise the padding is taken off
		// first, because arrange works inside the padding.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int[] size = arrange(maxWidth, false);
		setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * 按行排列可见的子View，layout为true时同时摆放；返回内容的宽和高
	 */
	private int[] arrange(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x > 0 test keeps a child wider than the row on a row of its own instead of
			// leaving an empty row first. For example, with maxWidth 100, gap 8 and widths 40, 40,
			// 40, the first two go at x 0 and 48, and the third would end at 136, so it moves to x
			// 0 on the next row.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + gap;
				rowHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x, top = getPaddingTop() + y;
				child.layout(left, top, left + w, top + h);
			}
			width = Math.max(width, x + w);
			// The gap is added after width is updated, so a trailing gap never counts toward the
			// content width.
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
		// Height is the earlier rows plus their gaps plus the last row's height; with no visible
		// children the result is 0 by 0.
		return new int[] { width, y + rowHeight };
	}
}
