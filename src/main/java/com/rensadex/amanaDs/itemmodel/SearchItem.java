/*
 * Read-only holder for a found product. Price is text, like every other field, and the class has
 * no setters or constructor, so its methods never change any value.
 */
package com.rensadex.amanaDs.itemmodel;

/** One product found by the search. */
public class SearchItem {

    private String id;
    private String price;
    private String desclon;
    private String image;
    private String descript;
    private String manufact;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getDesclon() {
        return desclon;
    }

    public String getImage() {
        return image;
    }

    public String getDescript() {
        return descript;
    }

    public String getManufact() {
        return manufact;
    }
}
