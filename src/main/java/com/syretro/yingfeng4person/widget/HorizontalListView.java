/*
 * Shows every adapter item at once in a single row that scrolls by dragging. Adapter changes only
 * raise a flag and request layout. The next onMeasure then removes all children and creates each
 * item view anew, and onLayout places them side by side and works out how far the row can scroll.
 * Touch handling takes over a drag once it passes the touch slop and keeps the scroll offset
 * between 0 and that limit.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的每一项从左到右排列，可左右拖动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Set when the adapter changes or notifies; the children are rebuilt on the next measure.
	 */
	private boolean dataChanged = true;
	/**
	 * Largest allowed scroll offset, recomputed on every layout; it is 0 when all items fit.
	 */
	private int maxScrollX;
	/**
	 * lastX follows the finger from one move step to the next, while downX stays at the press
	 * point so the slop can be measured.
	 */
	private float lastX;
	private float downX;
	private boolean dragging;
	private int touchSlop;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the data as changed and asks for a new pass; the rebuild waits for
			// onMeasure.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidation is handled the same way as a change.
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * One adapter may move from list to list, so the old one is unregistered first. The adapter is
	 * not read here, only on the next measure.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		dataChanged = true;
		// Scroll goes back to the start, since the old offset belongs to the old items.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is tracked, so this returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			// Each item view is created fresh with a null convertView; no views are reused between
			// rebuilds.
			removeAllViewsInLayout();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				// addViewInLayout adds the child without requesting another layout during this
				// pass; items without layout params get the default ones.
				addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
			}
		}
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Width is unspecified, so each item takes its own width however long the row gets;
			// height follows the parent spec minus vertical padding.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The content width is the sum of the item widths; resolveSize limits it to the available
		// width, and the rest is reached by scrolling.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// For example, items ending at 500, including left padding, with no right padding in a
		// 320-wide view give maxScrollX 180; when everything fits the value is 0.
		maxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
		// Pulls the offset back when the content has shrunk, so the view never rests past its end.
		scrollTo(Math.min(getScrollX(), maxScrollX), 0);
	}

	/**
	 * A horizontal drag is taken from the items, so a plain tap still reaches their own click
	 * listeners.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The press itself is never intercepted, so children still receive it; the gesture is
		// taken only once the finger moves further than the slop from downX.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			// Stops an enclosing parent from taking the gesture over once this row is dragging.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// Returning true on press keeps the move events coming when no child took the press.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Scroll moves opposite to the finger: at scroll 50, a finger going from x 200 to 170
			// gives 80, which is then kept between 0 and maxScrollX.
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, maxScrollX)), 0);
			// Updated after each step, so each move scrolls by the distance since the previous
			// event.
			lastX = ev.getX();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
