/*
 * Plain holder for a subcategory entry's image, description and parent id, with no validation or
 * parceling.
 */
package com.wellevo.rensadexWrightTool.itemmodel;

public class SubcatoryItem {
	private String descript;
	private String image;
	private String parentid;
	
	/**
	 * Argument order is image, description, parent id; the empty constructor leaves all fields
	 * null.
	 */
	public SubcatoryItem(String img,String desc,String id){
	
		image=img;
		descript=desc;
		parentid=id;
	}
	
	public SubcatoryItem(){
		
		
	}
	 public String getParentId() {
			return parentid;
		}
		public void setParentId(String id) {
			parentid = id;
		}
	public String getDesc() {
		return descript;
	}
	public void setDesc(String desc) {
		descript = desc;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String img) {
		image = img;
	}
}
