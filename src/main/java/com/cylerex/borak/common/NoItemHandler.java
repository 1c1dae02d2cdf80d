/*
 * Callback for showing an empty-state view, selected by the caller's request code.
 */
package com.cylerex.borak.common;

public interface NoItemHandler {
    void showNoItemView(int requestCode);
}
