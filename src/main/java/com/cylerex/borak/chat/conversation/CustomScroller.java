package com.cylerex.borak.chat.conversation;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that runs every scroll for one fixed duration, whatever the caller asks for. The
 * conversation pager puts it in place of its own scroller to set how long a page change takes.
 */
public class CustomScroller extends Scroller {

    private final int duration;

    /**
     * duration is in milliseconds, e.g. 300.
     */
    public CustomScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    /**
     * The platform's four-argument startScroll comes here too.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
