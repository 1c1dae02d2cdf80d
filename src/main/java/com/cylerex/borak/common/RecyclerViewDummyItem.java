package com.cylerex.borak.common;

/**
 * Placeholder row in a RecyclerView list, such as a loader or a header. The item type says which
 * row it stands for.
 */
public class RecyclerViewDummyItem {

    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
