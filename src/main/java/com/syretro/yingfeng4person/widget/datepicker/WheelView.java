/*
 * Draws a vertical picker on a Canvas. The adapter supplies the item strings, currentItem sits in
 * the middle between two lines, and its neighbours are drawn a row apart above and below. A drag
 * builds up scrollOffset; once it passes half a row, currentItem moves by the rounded number of
 * rows and the offset is pulled back by that amount. Lifting or cancelling resets the offset to
 * zero. Every change of currentItem goes through setCurrentItem, which wraps or clamps it and
 * reports it to the changing listeners, while scrolling listeners only hear when a drag starts and
 * ends.
 */
package com.syretro.yingfeng4person.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：选中项居中显示，上下拖动切换，松手后停在某一项上
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	/**
	 * currentItem is kept across setAdapter, so a caller that switches to a shorter adapter has to
	 * clamp it itself.
	 */
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	/** 文字大小（像素），WheelMain按屏幕高度设置 */
	int textSize;
	/** 拖动中的偏移（像素），松手后归零 */
	private float scrollOffset = 0;
	private float lastY;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Wraps the index when cyclic and clamps it otherwise. A change is reported to the changing
	 * listeners.
	 */
	public void setCurrentItem(int index) {
		int count = getCount();
		// With no adapter, or an empty one, nothing is stored, so an index set before setAdapter
		// is lost.
		if (count == 0) {
			return;
		}
		// Wrapping handles negatives: with 12 items, -1 becomes 11 and 13 becomes 1. Without
		// cyclic, -1 becomes 0 and 13 becomes 11.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Listeners fire only on a real change, so setting the current index again is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each row is twice the text size; 36 px text gives 72 px rows and a default height of 360
		// px for five rows.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Leaves room for the widest number plus two digit widths, plus twice the label width when
		// a label is set.
		int width = (int) (paint.measureText("0") * (maxLength + 2) + (label == null ? 0 : paint.measureText(label) * 2));
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		paint.setTextSize(textSize);
		int itemHeight = getItemHeight();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// 选中项上下的分隔线
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		// Shifts the text so the middle of its ascent-to-descent box lands on the target y,
		// instead of its baseline.
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		paint.setTextAlign(Paint.Align.CENTER);
		// half is 3 for five visible rows, so seven rows are drawn. The extra row at each edge is
		// the one that slides into view during a drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// In cyclic mode the neighbours wrap, so the row above item 0 of 12 shows item 11.
				// Otherwise, rows past either end stay blank.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(adapter.getItem(index), cx, cy + i * itemHeight + scrollOffset + baseline, paint);
		}
		if (label != null) {
			paint.setColor(0xFF333333);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label starts half the widest number plus half a digit right of center, just past
			// the centered selected number.
			canvas.drawText(label, cx + paint.measureText("0") * (adapter.getMaximumLength() / 2f + 0.5f), cy + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			// Returning true with no items still consumes the touch, so nothing moves.
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops an enclosing scroll container from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down by one row height shows the previous item.
			int itemHeight = getItemHeight();
			// With 72 px rows, an offset of 40 rounds to 1 step, selects the previous item and
			// leaves 40 - 72 = -32. Without cyclic, the step actually taken is old - currentItem,
			// so at the first item nothing moves and the offset is kept. Cyclic mode uses steps
			// because wrapping makes old - currentItem jump; going from 0 to 11 would give -11.
			int steps = Math.round(scrollOffset / itemHeight);
			if (steps != 0) {
				int old = currentItem;
				setCurrentItem(currentItem - steps);
				scrollOffset -= (cyclic ? steps : old - currentItem) * itemHeight;
			}
			// Keeps the drawn rows within half a row of rest; the 40 kept at the first item is cut
			// to 36.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在当前项上
			scrollOffset = 0;
			invalidate();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		// Returning true for ACTION_DOWN is what keeps the later move and up events coming to this
		// view.
		return true;
	}
}
