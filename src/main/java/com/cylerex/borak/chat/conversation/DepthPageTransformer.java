package com.cylerex.borak.chat.conversation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transition for the conversation pager. The page leaving to the left slides away as usual,
 * while the page on the right stays in place and grows out of the background as it fades in, so
 * the next conversation seems to come up from below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    /**
     * Scale of a page that is a whole page away on the right.
     */
    private static final float MIN_SCALE = 0.75f;

    /**
     * position is the page's offset from the centre in page widths: 0 is the shown page, -1 the
     * page just left of it and 1 the page just right of it.
     */
    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The shown page and the one moving out to the left keep the normal slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The page on the right: cancel the slide and fade and grow it into place.
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
