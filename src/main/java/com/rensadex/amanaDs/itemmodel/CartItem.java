/*
 * Plain data holder for one cart or wish-list line, filled only through its setters, with every
 * field null or zero until set.
 */
package com.rensadex.amanaDs.itemmodel;

/** One line of the cart or the wish list. */
public class CartItem {

    private String id;
    private String icon;
    private String desc;
    private String manufact;
    private String code;
    /**
     * Weight is stored as text: the order review parses it as a decimal and skips lines where it
     * is null.
     */
    private String weight;
    /**
     * Unit price: the order total multiplies it by qty.
     */
    private double price;
    /**
     * Units on this line. The main menu's counts and the order totals both add it, so 0
     * contributes nothing.
     */
    private int qty;

    public CartItem() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getManufact() {
        return manufact;
    }

    public void setManufact(String manufact) {
        this.manufact = manufact;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
