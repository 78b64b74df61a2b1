/*
 * Data holder for one menu entry: an id, a name, two icon strings and its list of SubMenu items.
 * It has only getters and setters, with no checks or defaults, so any field stays null until it is
 * set.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

/**
 * A report category (first-level menu item) with its two icons and its reports.
 */
public class Menu {

	private String menuID;
	private String menuName;
	private String menuIconActivated;
	private String menuIconUnactivated;
	/**
	 * The setter stores the given list reference as is, so later changes to that list show through
	 * the getter.
	 */
	private List<SubMenu> subMeunList;

	public String getMenuID() {
		return menuID;
	}

	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuIconActivated() {
		return menuIconActivated;
	}

	public void setMenuIconActivated(String menuIconActivated) {
		this.menuIconActivated = menuIconActivated;
	}

	public String getMenuIconUnactivated() {
		return menuIconUnactivated;
	}

	public void setMenuIconUnactivated(String menuIconUnactivated) {
		this.menuIconUnactivated = menuIconUnactivated;
	}

	public List<SubMenu> getSubMeunList() {
		return subMeunList;
	}

	public void setSubMeunList(List<SubMenu> subMeunList) {
		this.subMeunList = subMeunList;
	}
}
