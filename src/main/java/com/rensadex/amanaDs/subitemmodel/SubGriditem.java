/*
 * Read-only holder for a product cell. Price is text like the other fields, and with no setters
 * its methods never change any value.
 */
package com.rensadex.amanaDs.subitemmodel;

/** A product cell of a category grid. */
public class SubGriditem {
	private String icon;
	private String id;
	private String brand;
	private String desc;
	private String manupart;
	private String price;

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getBrand() {
		return brand;
	}

	public String getDesc() {
		return desc;
	}

	public String getManupart() {
		return manupart;
	}

	public String getPrice() {
		return price;
	}
}
