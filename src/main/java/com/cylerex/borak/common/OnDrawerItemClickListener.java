/*
 * Drawer click callback: one method receives a position, the other a request code.
 */
package com.cylerex.borak.common;

public interface OnDrawerItemClickListener {
    void onDrawerItemClick(int position);
    void onMoreDrawerItemClick(int requestCode);
}
