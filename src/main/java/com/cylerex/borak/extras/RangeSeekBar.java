/*
 * Both selected values are stored as ints, and the setters clamp them to the bar's bounds and to
 * each other. valueToX maps values to x positions for drawing, and xToValue maps touches back to
 * values, over the view width less one thumb radius at each end. On ACTION_DOWN, onTouchEvent
 * picks the thumb to move. moveThumb then moves it on that down and on each move, and it calls
 * notifyValuesChanged only when a value actually changed.
 */
package com.cylerex.borak.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cylerex.borak.R;

/**
 * Seek bar with two thumbs that pick a range of whole numbers, used for the search distance in
 * km. This bar runs from 0 to 100; the search page reads 100 as "unlimited". The listener hears
 * of every change the user makes by dragging; values set in code are not reported.
 *
 * @param <T> the value type the callers name; the values are whole numbers
 */
public class RangeSeekBar<T extends Number> extends ImageView {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * These bounds are fixed when the bar is built; the XML constructor gives 0 and 100.
     */
    private final int absoluteMinValue;
    private final int absoluteMaxValue;
    private int selectedMinValue;
    private int selectedMaxValue;

    private final float thumbRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The thumb being dragged: 0 none, 1 the minimum thumb, 2 the maximum thumb.
     */
    private int pressedThumb;

    private OnRangeSeekBarChangeListener<Integer> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 100);
    }

    /**
     * absoluteMaxValue must be greater than absoluteMinValue, because valueToX divides by their
     * difference. The selection starts as the whole range.
     */
    protected RangeSeekBar(Context context, AttributeSet attrs, int absoluteMinValue, int absoluteMaxValue) {
        super(context, attrs);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        selectedMinValue = absoluteMinValue;
        selectedMaxValue = absoluteMaxValue;
        float density = getResources().getDisplayMetrics().density;
        // The thumb radius is 12 dp; both lines are 3 dp thick.
        thumbRadius = 12 * density;
        trackPaint.setColor(getResources().getColor(R.color.text_gray_color));
        trackPaint.setStrokeWidth(3 * density);
        rangePaint.setColor(getResources().getColor(R.color.primaryColor));
        rangePaint.setStrokeWidth(3 * density);
        pressedPaint.setColor(getResources().getColor(R.color.primaryColorDark));
        // The view is made focusable and clickable so it can take touches as a control.
        setFocusable(true);
        setClickable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<Integer> listener) {
        this.listener = listener;
    }

    public Integer getSelectedMinValue() {
        return selectedMinValue;
    }

    public Integer getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * Kept within the bar's bounds and not above the selected maximum.
     */
    public void setSelectedMinValue(int value) {
        // With the maximum at 60, setSelectedMinValue(75) gives 60 and setSelectedMinValue(-5)
        // gives 0.
        selectedMinValue = Math.max(absoluteMinValue, Math.min(value, selectedMaxValue));
        invalidate();
    }

    /**
     * Kept within the bar's bounds and not below the selected minimum.
     */
    public void setSelectedMaxValue(int value) {
        // With the minimum at 20, setSelectedMaxValue(10) gives 20 and setSelectedMaxValue(150)
        // gives 100.
        selectedMaxValue = Math.min(absoluteMaxValue, Math.max(value, selectedMinValue));
        invalidate();
    }

    /**
     * Tells the listener the current range.
     */
    protected void notifyValuesChanged() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one thumb diameter plus vertical padding.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float valueToX(int value) {
        // The usable track starts one thumb radius inside the padding, so thumbs at either end are
        // drawn whole.
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // With width 600, no padding and a radius of 30, left is 30 and the usable width is 540,
        // so value 25 lands at 30 + 540 * 0.25 = 165.
        return left + width * (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
    }

    private int xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // The fraction is clamped to 0..1, so a finger beyond either end gives that bound. A width
        // of zero or less, as before layout, gives the minimum.
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - left) / width));
        // Rounds to the nearest whole value: x 165 maps back to 25, and x 168 gives fraction
        // 0.2556, so 25.56 rounds to 26.
        return Math.round(absoluteMinValue + fraction * (absoluteMaxValue - absoluteMinValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        // The full track is drawn first in gray, then the selected segment over it in the primary
        // colour.
        canvas.drawLine(valueToX(absoluteMinValue), y, valueToX(absoluteMaxValue), y, trackPaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        // The thumb being dragged is drawn in the darker paint.
        canvas.drawCircle(minX, y, thumbRadius, pressedThumb == 1 ? pressedPaint : rangePaint);
        canvas.drawCircle(maxX, y, thumbRadius, pressedThumb == 2 ? pressedPaint : rangePaint);
    }

    /**
     * A touch takes the thumb nearer to the finger; when both thumbs sit on the same spot, the
     * side of the touch decides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float minDistance = Math.abs(x - valueToX(selectedMinValue));
                float maxDistance = Math.abs(x - valueToX(selectedMaxValue));
                // The distances are equal when both thumbs share a spot. A touch left of it takes
                // the minimum thumb and any other touch takes the maximum thumb, so the thumbs can
                // be pulled apart either way.
                if (minDistance == maxDistance) {
                    pressedThumb = x < valueToX(selectedMinValue) ? 1 : 2;
                } else {
                    pressedThumb = minDistance < maxDistance ? 1 : 2;
                }
                setPressed(true);
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The down event also moves the chosen thumb, so a tap makes the nearer thumb jump
                // to the finger.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves with no thumb chosen are ignored.
                if (pressedThumb != 0) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go clears the choice and redraws the thumb in its normal paint.
                pressedThumb = 0;
                setPressed(false);
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers going down or up, go to ImageView's own handling.
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        int oldMin = selectedMinValue;
        int oldMax = selectedMaxValue;
        if (pressedThumb == 1) {
            // The setters stop the dragged thumb at the other one: with the maximum at 40,
            // dragging the minimum thumb to 55 leaves it at 40.
            setSelectedMinValue(xToValue(x));
        } else {
            setSelectedMaxValue(xToValue(x));
        }
        // The listener is called only on a real change, so moves that round to the same whole
        // values are not reported.
        if (oldMin != selectedMinValue || oldMax != selectedMaxValue) {
            notifyValuesChanged();
        }
    }
}
