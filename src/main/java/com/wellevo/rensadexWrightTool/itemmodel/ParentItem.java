/*
 * Plain holder for a parent entry's image, description and id, with no validation or parceling.
 */
package com.wellevo.rensadexWrightTool.itemmodel;

public class ParentItem {
	private String descript;
	private String image;
	private String parentid;
	
	/**
	 * Argument order is image, description, id; the no-argument constructor leaves all three null.
	 */
	public ParentItem(String img,String desc,String id){
	
		image=img;
		descript = desc;
		parentid = id;
	}
	
	public ParentItem(){
		
		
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
