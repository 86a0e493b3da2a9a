/*
 * Custom view with two draggable thumbs that select a sub-range between two bounds of one Number
 * type. Thumb positions are kept as fractions from 0 to 1 and converted both ways: to pixels for
 * drawing and hit testing, and to a T value for the listener. On a touch down the nearer thumb is
 * chosen, then every move and the final up reposition it, and it is never allowed to cross the
 * other thumb. The listener fires only when a converted value actually changes. pressedThumb is
 * shared between touch handling and drawing, so the thumb being dragged is drawn highlighted.
 */
package com.lormetra.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块范围选择条：左右两个滑块用手指拖动，选出 [min, max] 之间的一段
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * Kept only for its runtime type, which decides which boxed type normalizedToValue returns.
	 */
	private final T absoluteMinValue;
	/**
	 * Double copies of the bounds, used by the linear interpolation in normalizedToValue.
	 */
	private final double absoluteMin, absoluteMax;
	/** 两个滑块的位置，0~1 */
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	/** 正在拖动的滑块：0 无，1 左，2 右 */
	private int pressedThumb = 0;

	/**
	 * One Paint serves every shape, so each draw sets style and colour before using it; drawThumb
	 * leaves the paint in STROKE mode.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Also the horizontal inset at both ends: fraction 0 sits at x = thumbRadius, so a thumb at
	 * either end is drawn whole.
	 */
	private final float thumbRadius;
	private final float lineHeight;

	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMin = absoluteMinValue.doubleValue();
		this.absoluteMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp; at density 2 the radius is 24 px and the track is 8 px high.
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The 200 px fallback is used only for UNSPECIFIED; for both AT_MOST and EXACTLY the spec
		// size is taken.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// Unless the height is EXACTLY, it wraps the thumb diameter plus vertical padding, e.g. 48
		// + padding at density 2.
		int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);
		// 底线
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		// The grey track runs between the two extreme thumb centres, not the full view width.
		canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);
		// 选中的一段
		paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);
		// 两个滑块
		drawThumb(canvas, minX, centerY, pressedThumb == 1);
		// The right thumb is drawn last, so it sits on top when the thumbs overlap.
		drawThumb(canvas, maxX, centerY, pressedThumb == 2);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? Color.rgb(0xe0, 0xe0, 0xe0) : Color.WHITE);
		// Fill and outline share the same circle; the radius is one pixel less than thumbRadius so
		// the circle stays inside the inset.
		canvas.drawCircle(x, y, thumbRadius - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		canvas.drawCircle(x, y, thumbRadius - 1, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returning false lets a disabled bar pass the touch on to other views.
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedThumb = nearestThumb(x);
				if (getParent() != null) {
					// Stops parents such as scroll containers from taking the drag away once a
					// thumb is grabbed.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Tracking on the down event makes a tap on the track jump the nearer thumb to the
				// finger at once.
				trackTouch(x);
				break;
			case MotionEvent.ACTION_MOVE:
				trackTouch(x);
				break;
			case MotionEvent.ACTION_UP:
				// The final position is applied before pressedThumb is cleared; in the reverse
				// order trackTouch would ignore it.
				trackTouch(x);
				pressedThumb = 0;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				pressedThumb = 0;
				invalidate();
				break;
		}
		// Consuming every action keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * 离手指近的滑块；两个滑块重叠时，往右按拖右边的，往左按拖左边的
	 */
	private int nearestThumb(float x) {
		// Example with min 0.2, max 0.6 and a touch at 0.4: the distances are equal and 0.4 is not
		// beyond max, so the left thumb is chosen; with both thumbs at 0.3, a touch at 0.5 picks
		// the right thumb and a touch at 0.1 picks the left.
		double value = screenToNormalized(x);
		double toMin = Math.abs(value - normalizedMinValue);
		double toMax = Math.abs(value - normalizedMaxValue);
		if (toMin == toMax) {
			return value > normalizedMaxValue ? 2 : 1;
		}
		return toMin < toMax ? 1 : 2;
	}

	/**
	 * 把手指位置换成拖动滑块的值，值有变化就通知
	 */
	private void trackTouch(float x) {
		// Moves that arrive after a cancel, or with no thumb chosen, change nothing.
		if (pressedThumb == 0) {
			return;
		}
		// Old values are converted before the change so the comparison below is between rounded T
		// values.
		T oldMin = getSelectedMinValue();
		T oldMax = getSelectedMaxValue();
		double value = screenToNormalized(x);
		if (pressedThumb == 1) {
			// Each thumb is clamped against the other, so normalizedMinValue <= normalizedMaxValue
			// always holds.
			normalizedMinValue = Math.min(value, normalizedMaxValue);
		} else {
			normalizedMaxValue = Math.max(value, normalizedMinValue);
		}
		invalidate();
		T min = getSelectedMinValue();
		T max = getSelectedMaxValue();
		// For Integer bounds 0 to 100, moving from 0.301 to 0.304 gives 30 both times, so the
		// listener does not fire.
		if (listener != null && (!min.equals(oldMin) || !max.equals(oldMax))) {
			listener.onRangeSeekBarValuesChanged(this, min, max);
		}
	}

	private T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	private T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	private float normalizedToScreen(double normalized) {
		// Example: width 248 and radius 24 leave 200 usable pixels, so 0.5 maps to 24 + 100 = 124.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double screenToNormalized(float x) {
		float width = getWidth() - 2 * thumbRadius;
		// Before layout, or when the view is no wider than two radii, every touch maps to 0.
		if (width <= 0) {
			return 0d;
		}
		double result = (x - thumbRadius) / width;
		// Touches beyond either end are pinned to 0 or 1, so a thumb never leaves the track.
		return Math.min(1d, Math.max(0d, result));
	}

	/**
	 * 0~1 的位置换成与最小值同类型的数值
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		// Example: bounds 0 to 100 at 0.256 give 25.6, which becomes Integer 26; the same input
		// with Float bounds gives 25.6f.
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		// Any other Number type, such as Double or Short, falls through to a Double.
		return (T) Double.valueOf(v);
	}

	/**
	 * 范围变化回调
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		/**
		 * Receives the bar itself and both selected values, already converted to T.
		 */
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
