/*
 * Response on ResultNomalBase; despite its name, itemList holds a single Version object.
 */
package cn.com.daltator.moonreport.api.model;

public class ResultVersionInfo extends ResultNomalBase {
	private Version itemList;

	public Version getItemList() {
		return itemList;
	}

	public void setItemList(Version itemList) {
		this.itemList = itemList;
	}
}
