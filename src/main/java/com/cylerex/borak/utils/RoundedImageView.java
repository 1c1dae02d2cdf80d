package com.cylerex.borak.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image, used for the interest icons on profile pages. The clipping is done by the
 * roundedimageview library; this class makes the view an oval by default.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
