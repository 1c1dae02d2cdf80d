/*
 * Holds one interest category for display: its name, icon drawable, icon background color, item
 * background value, and either a list of interest strings or a description text. Each constructor
 * fills the list or the detail, never both, and the ones without an icon color leave it at 0.
 */
package com.cylerex.borak.profile.commons;

import java.util.List;

public class InterestCategory {

    private int drawableResourceId;
    private String name;
    private int iconBackColorId;
    private int itemBackColorId;
    private List<String> interestList;
    private String detail;

    public int getIconBackColorId() {
        return iconBackColorId;
    }

    /**
     * Leaves every field null or 0 until a setter is called.
     */
    public InterestCategory() {
    }

    /**
     * The list-based constructors feed the tag rows; the adapter reads getInterestList for every
     * row after position 1.
     */
    public InterestCategory(String name, int iconRid,  int iconBackColorId, int itemBackColorId, List<String> interestList) {
        this.name = name;
        drawableResourceId = iconRid;
        this.iconBackColorId = iconBackColorId;
        this.itemBackColorId = itemBackColorId;
        this.interestList = interestList;
    }
    public InterestCategory(String name, int iconRid, int itemBackColorId, List<String> interestList) {
        this.name = name;
        drawableResourceId = iconRid;
        this.itemBackColorId = itemBackColorId;
        this.interestList = interestList;
    }

    /**
     * The detail-based constructors feed the description row, which the adapter reads through
     * getDetailAbout at position 1; their interest list stays null.
     */
    public InterestCategory(String name, int iconRid, int iconBackColorId, int itemBackColorId, String detail) {
        this.name = name;
        drawableResourceId = iconRid;
        this.iconBackColorId = iconBackColorId;
        this.itemBackColorId = itemBackColorId;
        this.detail = detail;
    }

    public InterestCategory(String name, int iconRid, int itemBackColorId, String detail) {
        this.name = name;
        drawableResourceId = iconRid;
        this.itemBackColorId = itemBackColorId;
        this.detail = detail;
    }

    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    public void setDrawableResourceId(int drawableResourceId) {
        this.drawableResourceId = drawableResourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailAbout() {
        return detail;
    }

    public List<String> getInterestList() {
        return interestList;
    }

    public int getItemBackColorId() {
        return itemBackColorId;
    }

    /**
     * Despite its name, this sets the same value that getItemBackColorId returns.
     */
    public void setBackgroundResourceId(int itemBackColorId) {
        this.itemBackColorId = itemBackColorId;
    }
}
