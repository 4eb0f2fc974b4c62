/*
 * Product entry for a grid that can be flattened into an Android Parcel and rebuilt from one.
 * writeToParcel emits the nine fields in a fixed sequence, and CREATOR builds a new item through
 * the Parcel constructor, which reads them back in that same sequence via readFromParcel. The
 * remaining members are plain getters and setters. Price is held as a double, while qty stays a
 * string.
 */
package com.rensadex.amanaDs.itemmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class GridItem implements Parcelable {

    private String id;
    private String manufact_partno;
    private String code;
    private String desclon;
    private String icon1;
    private String descript;
    private String thumbnail_base64;
    private String qty;
    /**
     * Only numeric field, so it is the one written with writeDouble rather than writeString.
     */
    private double price;


    /**
     * Rebuilds an item from a parcel positioned at the start of data written by writeToParcel;
     * reading from any other position yields shifted fields.
     */
    public GridItem(Parcel source) {
        readFromParcel(source);
    }

    public GridItem() {
        super();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getManufactpartno() {
        return manufact_partno;
    }

    public void setManufactpartno(String manufact_partno) {
        this.manufact_partno = manufact_partno;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getLongdescript() {
        return desclon;
    }

    public void setLongdescript(String desclon) {
        this.desclon = desclon;
    }


    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getThumbnail_base64() {
        return thumbnail_base64;
    }

    public void setThumbnail_base64(String thumbnail_base64) {
        this.thumbnail_base64 = thumbnail_base64;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }


    @Override
    public int describeContents() {
        // Zero means the item carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(manufact_partno);
        dest.writeString(code);
        // Price goes fourth, after code and not in declaration order; moving any write here
        // without the matching read in readFromParcel makes every later field read the wrong
        // value.
        dest.writeDouble(price);
        dest.writeString(desclon);
        dest.writeString(icon1);
        dest.writeString(descript);
        dest.writeString(qty);
        dest.writeString(thumbnail_base64);
    }

    /**
     * Parcelable requires this static CREATOR; ParcelableStyleInfo also passes it to readTypedList
     * to rebuild each item.
     */
    public static final Creator<GridItem> CREATOR = new Creator<GridItem>() {
        @Override
        public GridItem createFromParcel(Parcel source) {

            return new GridItem(source);
        }

        @Override
        public GridItem[] newArray(int size) {

            // The new array holds only nulls; the framework fills it.
            return new GridItem[size];
        }
    };

    // Reads fields in the same order writeToParcel writes them
    private void readFromParcel(Parcel obj) {
        this.id = obj.readString();
        this.manufact_partno = obj.readString();
        this.code = obj.readString();
        this.price = obj.readDouble();
        this.desclon = obj.readString();
        this.icon1 = obj.readString();
        this.descript = obj.readString();
        // qty is read before thumbnail_base64, mirroring the write order rather than the field
        // declarations.
        this.qty = obj.readString();
        this.thumbnail_base64 = obj.readString();
    }
}
