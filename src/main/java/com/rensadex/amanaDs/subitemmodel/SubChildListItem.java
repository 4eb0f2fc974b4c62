package com.rensadex.amanaDs.subitemmodel;

/** A sub-category row: its name, its id and its Base64 image. */
public class SubChildListItem {
	private String desc;
	/**
	 * The image is Base64 text.
	 */
	private String parentId;
	private String image;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
