/*
 * Parcelable wrapper that carries a list of GridItem objects across a Parcel, writing it with
 * writeTypedList and rebuilding it with GridItem.CREATOR.
 */
package com.rensadex.amanaDs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.rensadex.amanaDs.itemmodel.GridItem;

import java.util.ArrayList;
import java.util.List;

public class ParcelableStyleInfo implements Parcelable {


    private List<GridItem> stylebase;

    public void setStylebase(List<GridItem> stylebase) {
        this.stylebase = stylebase;
    }

    public ParcelableStyleInfo() {
        // Starts with an empty list so getStylebase returns a usable list before any setter call.
        stylebase = new ArrayList<>();
    }



    public ParcelableStyleInfo(Parcel in) {

        stylebase = new ArrayList<>();
        // readTypedList fills this fresh list in place, calling GridItem.CREATOR once per entry,
        // matching the writeTypedList call in writeToParcel.
        in.readTypedList(stylebase,GridItem.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(stylebase);
    }

    public static final  Creator<ParcelableStyleInfo> CREATOR = new Creator<ParcelableStyleInfo>() {
        @Override
        public ParcelableStyleInfo createFromParcel(Parcel source) {
            return new ParcelableStyleInfo(source);
        }

        @Override
        public ParcelableStyleInfo[] newArray(int size) {
            return new ParcelableStyleInfo[size];
        }
    };

    //--------------------getter----------

    public List<GridItem> getStylebase() {
        // Returns the held list itself, so changes made by callers show up in this object and in
        // what it later writes.
        return stylebase;
    }
}
