/*
 * Keeps blocked users in a single static list that addItem appends to as BlockUser entries. The
 * outer class's own fields and accessors are separate from that list and are not filled by
 * addItem.
 */
package com.cylerex.borak.settings;

import java.util.ArrayList;
import java.util.List;

public class BlockList {

    /**
     * Static, so it is shared by the whole process and keeps its entries until cleared elsewhere;
     * duplicates are not filtered.
     */
    public static List<BlockUser> userList = new ArrayList<>();
    private int age;

    private String name;
    private String uid;
    private String imageURL;

    public static void addItem(String uid, String alias, String imageURL, Integer age)
    {
        // The alias argument becomes the entry's name.
        userList.add(new BlockUser(uid, alias, imageURL, age));
    }

    public int getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static class BlockUser {

        int age;
        String name;
        String uid;
        String imageURL;
        /**
         * The age is unboxed on assignment, so a null Integer throws NullPointerException.
         */
        public BlockUser(String uid, String name, String imageURL, Integer age) {
            this.uid =uid;
            this.name = name;
            this.imageURL = imageURL;
            this.age = age;
        }
    }
}
