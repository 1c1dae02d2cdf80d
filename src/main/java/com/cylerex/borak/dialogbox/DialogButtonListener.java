/*
 * Callback that FcsAlertDialog runs when one of its buttons is clicked.
 */
package com.cylerex.borak.dialogbox;

public interface DialogButtonListener {
    void onDialogButtonClick();
}
