/*
 * Holds the data for one navigation row in one of two shapes: a menu row with a name, an optional
 * count, a plain and a highlighted icon resource and a selection flag, or a profile header with
 * name-and-age, email, picture and background strings. The adapters read the icon pair together
 * with the selection flag to decide which icon to show.
 */
package com.cylerex.borak.drawer;

public class DrawerItem {
    private String itemName;
    private int iconResID, iconResID2;
    private String count;
    private Boolean isSelected;
    private String email, personNameAge, proPic, background;


    /**
     * Builds a profile header row; chaining to the menu constructor leaves both icons at 0, the
     * name and count null and the flag false.
     */
    public DrawerItem(String personNameAge, String email, String proPic, String background) {
        this(0, 0, null, null, false);
        this.personNameAge = personNameAge;
        this.email = email;
        this.proPic = proPic;
        this.background = background;
    }

    public DrawerItem(int iconResID, int iconResID2, String ItemName, String count, Boolean isSelected) {
        this.itemName = ItemName;
        this.iconResID = iconResID;
        this.iconResID2 = iconResID2;
        this.count = count;
        this.isSelected = isSelected;
    }

    public String getItemName() {
        return itemName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getIconResID() {
        return iconResID;
    }

    public int getIconResID2() {
        return iconResID2;
    }

    /**
     * Callers that use this in a condition unbox it, so a row built with a null flag throws there.
     */
    public Boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Writes the same field as setCount.
     */
    public void setChatCount(String count) {
        this.count = count;
    }

    public String getPersonNameAge() {
        return personNameAge;
    }

    public String getEmail() {
        return email;
    }

    public String getProPicResID() {
        return proPic;
    }

    public String geBackgroundResID() {
        return background;
    }

    public void setPersonNameAge(String personNameAge) {
        this.personNameAge = personNameAge;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProPic(String proPic) {
        this.proPic = proPic;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
