package com.cylerex.borak.extras;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The two-thumb seek bar for the search age range, from 18 to 60 years. It reports to its own
 * listener type, which names this bar.
 *
 * @param <T> the value type the callers name; the values are whole numbers
 */
public class RangeSeekBarAge<T extends Number> extends RangeSeekBar<T> {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBarAge<?> bar, T minValue, T maxValue);
    }

    private OnRangeSeekBarChangeListener<Integer> ageListener;

    public RangeSeekBarAge(Context context, AttributeSet attrs) {
        super(context, attrs, 18, 60);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<Integer> listener) {
        ageListener = listener;
    }

    @Override
    protected void notifyValuesChanged() {
        if (ageListener != null) {
            ageListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
