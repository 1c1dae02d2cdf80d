/*
 * Callback contract with one method per dialog button: no, yes and neutral.
 */
package com.cylerex.borak.interfaces;

public interface DialogCallback {
    public void OnPressedNoButton();

    public void OnPressedYesButton();

    public void OnPressedNeutralButton();
}
