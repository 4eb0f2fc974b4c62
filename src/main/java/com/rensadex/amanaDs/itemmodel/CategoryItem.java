/*
 * Plain data holder for a description, an icon and an id, all text and null until their setters
 * are called.
 */
package com.rensadex.amanaDs.itemmodel;

/** A category or brand row. */
public class CategoryItem {
	private String desc;
	private String icon;
	private String id;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
