/*
 * Holds one spinner row's icon resource id and label text.
 */
package com.cylerex.borak.profile.me.adapters;

public class EditDeleteItem {

    public int imgRes;
    public String name;

    public EditDeleteItem(int imgRes, String name) {
        this.imgRes = imgRes;
        this.name = name;
    }
}
