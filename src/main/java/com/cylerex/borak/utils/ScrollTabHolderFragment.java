package com.cylerex.borak.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.common.FcsFragment;

/**
 * A tab of the profile pager. It reports its own scrolling to mScrollTabHolder, so the pager can
 * move the shared header and adjust the other tabs through adjustScroll.
 */
public abstract class ScrollTabHolderFragment extends FcsFragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * A tab only sends scroll events to its holder; it receives none itself.
     */
    @Override
    public void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
