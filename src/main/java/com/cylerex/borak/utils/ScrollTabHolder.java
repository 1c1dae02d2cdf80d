/*
 * Callback contract for scroll syncing: adjustScroll takes a height, and onScroll receives a
 * RecyclerView with its visible-item and total counts.
 */
package com.cylerex.borak.utils;

import androidx.recyclerview.widget.RecyclerView;

public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);
    void onScroll(RecyclerView view, int firstVisibleItem,
                  int visibleItemCount, int totalItemCount);
}
