/*
 * Plain holder for a parent id, description and image string, with getters and setters and no
 * validation.
 */
package com.rensadex.amanaDs.itemmodel;

public class ParentItem {
    private String parentid;
    private String descript;
    private String image;


    /**
     * Argument order is image, description, parent id, the reverse of the field declarations; all
     * are strings, so swapped arguments compile without error.
     */
    public ParentItem(String image, String descript, String parentid) {
        super();

        this.image = image;
        this.descript = descript;
        this.parentid = parentid;

    }

    public ParentItem() {
        super();
    }

    public String getParentId() {
        return parentid;
    }

    public void setParentId(String parentid) {
        this.parentid = parentid;
    }

    public String getDesc() {
        return descript;
    }

    public void setDesc(String descript) {
        this.descript = descript;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
