package cn.com.daltator.moonreport.api.model;

/**
 * A tab of the main screen: the menu id whose categories it shows and its name.
 */
public class TabItem {

	private String menuId;
	private String menuName;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
