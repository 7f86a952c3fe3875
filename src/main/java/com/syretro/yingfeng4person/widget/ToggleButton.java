/*
 * Draws an on/off switch from one boolean, toggleOn, which sets both the track color and the side
 * the knob sits on in onDraw. Every state change calls invalidate, so the next draw shows it.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换并通知监听器；setToggleOn/setToggleOff只改状态，不通知
 */
public class ToggleButton extends View {

	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips before the listener runs, so onToggle receives the new value.
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 30 dp, and resolveSize keeps that unless the parent fixes the size or
		// caps it lower. For example, at density 2 the request is 100 by 60 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), r = getHeight() / 2f;
		rect.set(0, 0, w, getHeight());
		paint.setColor(toggleOn ? 0xFF4CD964 : 0xFFDDDDDD);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob center sits one radius in from the left or right end, and the knob is 85% of
		// that radius. For example, 100 by 60 px gives r = 30, a center x of 30 when off or 70
		// when on, and a knob radius of 25.5.
		canvas.drawCircle(toggleOn ? w - r : r, r, r * 0.85f, paint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
