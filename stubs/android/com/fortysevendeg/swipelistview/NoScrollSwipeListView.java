// Stand-in for a non-scrolling SwipeListView (SwipeListView is not served): a ListView measured at full
// height (for use inside a ScrollView) whose rows hold a front view (id swipelist_frontview) over a back
// view (id swipelist_backview). A horizontal swipe left on a row slides its front view aside by the back
// view's width; a swipe right closes it; a click on a front view calls onClickFrontView(position).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class NoScrollSwipeListView extends ListView implements View.OnClickListener {
	private BaseSwipeListViewListener listener;
	private int frontId, backId, slop;
	private View front, back;
	private float downX, downY, startX;
	private boolean swiping;

	public NoScrollSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frontId = getResources().getIdentifier("swipelist_frontview", "id", context.getPackageName());
		backId = getResources().getIdentifier("swipelist_backview", "id", context.getPackageName());
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i).findViewById(frontId);
			if (v != null) v.setTranslationX(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i).findViewById(frontId);
			if (v != null) v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int position = getPositionForView(v);
		if (listener != null && position != INVALID_POSITION) listener.onClickFrontView(position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Tracks a horizontal swipe on the touched row; true while one is under way. */
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			front = row == null ? null : row.findViewById(frontId);
			back = row == null ? null : row.findViewById(backId);
			startX = front == null ? 0 : front.getTranslationX();
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && front != null && back != null && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) front.setTranslationX(Math.max(-back.getWidth(), Math.min(0, startX + dx)));
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) return false;
			swiping = false;
			closeOpenedItems();
			if (dx < 0) front.setTranslationX(-back.getWidth());
			return true;
		}
		return swiping;
	}
}
