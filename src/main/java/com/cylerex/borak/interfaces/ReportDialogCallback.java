package com.cylerex.borak.interfaces;

/**
 * Only the Yes press is reported. The message string tells the implementer which report action to
 * run.
 */
public interface ReportDialogCallback {
    /**
     * This method is called when Yes button in the Dialog is pressed. A String message is passed to
     * indicate which report action has to be performed.
     * @param message String indicating the report action to be performed
     */
    public void OnPressedYesButton(String message);
}
