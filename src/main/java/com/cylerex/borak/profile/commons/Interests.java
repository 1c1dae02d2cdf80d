/*
 * Keeps a single static, app-wide list of selectable interest items. Items are created only
 * through addItem, which appends without checking for duplicates, so calling it twice with the
 * same id gives two entries.
 */
package com.cylerex.borak.profile.commons;

import java.util.ArrayList;
import java.util.List;

public class Interests {

    /**
     * The list of interest items.
     */
    public static List<InterestItem> ITEMS = new ArrayList<>();

    /**
     * The selected flag is a boxed Boolean, so it can be null as well as true or false.
     */
    public static void addItem(String name, String id, Boolean isSelected) {
        ITEMS.add(new InterestItem(name, id, isSelected));
    }


    /**
     * the item class representing a single interest item.
     */
    public static class InterestItem {
        private String name;
        private String id;
        private Boolean selected;

        private InterestItem(String name, String id, Boolean isSelected) {
            this.name = name;
            this.id = id;
            this.selected = isSelected;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public Boolean isSelected() { return selected; }

        public void setSelected(Boolean selected) { this.selected = selected; }
    }
}
