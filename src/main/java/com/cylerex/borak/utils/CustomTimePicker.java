/*
 * Subclasses TimePicker unchanged, exposing only the three-argument constructor, which passes
 * everything to the parent.
 */
package com.cylerex.borak.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker {
    public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
