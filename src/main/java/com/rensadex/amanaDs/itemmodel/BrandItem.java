package com.rensadex.amanaDs.itemmodel;

/** A brand row: its name and Base64 icon. */
public class BrandItem {
	/**
	 * Nothing shown here sets these fields; they stay null unless something outside fills them.
	 */
	private String desc;
	private String icon;

	public String getDesc() {
		return desc;
	}

	public String getIcon() {
		return icon;
	}
}
