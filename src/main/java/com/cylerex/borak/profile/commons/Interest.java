/*
 * Parcelable value pairing a category name and id with an interest name and id, so it can be
 * passed between Android components through a Parcel. The Parcel constructor reads fields in the
 * same order that writeToParcel writes them.
 */
package com.cylerex.borak.profile.commons;

import android.os.Parcel;
import android.os.Parcelable;

public class Interest implements Parcelable {

    private String interestCatagory;
    private String interestName;
    private int interestCatagoryId;
    private int interestId;

    public int getCatagoryId() {
        return interestCatagoryId;
    }

    public String getCatagoryName() {
        return interestCatagory;
    }

    public int getInterestId() {
        return interestId;
    }

    public String getInterestName() {
        return interestName;
    }

    public Interest(String catagory, int catagoryId, String interestName, int interestId) {

        this.interestCatagory = catagory;
        this.interestCatagoryId = catagoryId;
        this.interestName = interestName;
        this.interestId = interestId;
    }

    /**
     * The read order (string, int, string, int) must match writeToParcel exactly; swapping either
     * side puts values into the wrong fields.
     */
    public Interest(Parcel parcel) {
        this.interestCatagory = parcel.readString();
        this.interestCatagoryId = parcel.readInt();
        this.interestName = parcel.readString();
        this.interestId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the category fields first, then the interest fields; flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(interestCatagory);
        parcel.writeInt(interestCatagoryId);
        parcel.writeString(interestName);
        parcel.writeInt(interestId);
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and typed arrays from a
     * Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Interest createFromParcel(Parcel parcel) {
            return new Interest(parcel);
        }

        @Override
        public Interest[] newArray(int i) {
            return new Interest[i];
        }
    };
}
