/*
 * Plain holder for an item's id, part number, code, price, descriptions and icon, all kept as
 * Strings and with no parceling. It is filled either through the seven-argument constructor or
 * through the setters.
 */
package com.wellevo.rensadexWrightTool.itemmodel;

public class PopularItem {
	private String id;
	private String manufact_partno;
	private String code;
	/**
	 * A String here, so any arithmetic needs parsing first, unlike GridItem's double price.
	 */
	private String price;
	private String desclon;
	private String descript;
	private String icon1;

	/**
	 * Arguments do not follow the field order: a call passes id, long description, icon, part
	 * number, code, short description, price, so swapping adjacent Strings compiles yet stores
	 * values in the wrong fields.
	 */
	public PopularItem(String id, String desclon, String icon1, String manufact_partno,
			String code, String descript, String price) {
		super();
		this.id = id;
		this.manufact_partno = manufact_partno;
		this.code = code;
		this.price = price;
		this.desclon = desclon;
		this.icon1 = icon1;
		this.descript = descript;
	}

	public PopularItem() {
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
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
}
