/*
 * setViewPager binds the indicator to a ViewPager that already has an adapter and registers the
 * indicator as that pager's page change listener. The scroll callbacks keep currentPage and
 * pageOffset up to date, and onDraw uses them to place the filled circle among the faint ones.
 * Each callback is then forwarded to the optional listener. setCurrentItem needs a bound pager and
 * throws otherwise.
 */
package com.cylerex.borak.customviewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.R;

/**
 * A row of small circles under a ViewPager, one per page. The circle of the shown page is filled
 * and follows the finger while the pages scroll. Page changes are passed on to the listener set
 * with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Circle radius: 4 dp turned into pixels when the view is built.
     */
    private final float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * How far the scroll has gone from currentPage towards the next page, from 0 to 1.
     */
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(getResources().getColor(R.color.white));
        pagePaint.setColor(getResources().getColor(R.color.white));
        // The other pages show as faint circles.
        pagePaint.setAlpha(100);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the indicator is not registered twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Unhooks from the previous pager so that pager no longer moves this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        // An adapter is required because onDraw takes the number of circles from it.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the leftmost visible page and the fraction towards the next one;
        // position 1 with offset 0.5 means halfway between the second and third pages.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Clearing the offset makes the fill snap exactly onto the selected circle.
        pageOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One circle diameter plus vertical padding plus one pixel; resolveSize lets the parent's
        // spec limit it, and the width is whatever the parent offers.
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The circles are centred in the view, three radii apart from centre to centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        // Three circles of radius 8 px give a step of 24; in a 400 px wide view firstX is 200 - 24
        // = 176, so the centres are 176, 200 and 224.
        float firstX = getWidth() / 2f - step * (count - 1) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * step, y, radius, pagePaint);
        }
        // With position 1 and offset 0.5 the fill sits at 176 + 1.5 * 24 = 212, between the second
        // and third circles.
        canvas.drawCircle(firstX + (currentPage + pageOffset) * step, y, radius, fillPaint);
    }
}
