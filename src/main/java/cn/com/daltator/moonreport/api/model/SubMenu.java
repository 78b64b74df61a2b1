package cn.com.daltator.moonreport.api.model;

/**
 * A report (second-level menu item): id, name, page URL and whether the user has it in favourites ("1") or not ("0").
 */
public class SubMenu {

	private String subMenuID;
	private String subMenuName;
	private String subMenuUrl;
	private String isFavorite;

	public String getSubMenuID() {
		return subMenuID;
	}

	public void setSubMenuID(String subMenuID) {
		this.subMenuID = subMenuID;
	}

	public String getSubMenuName() {
		return subMenuName;
	}

	public void setSubMenuName(String subMenuName) {
		this.subMenuName = subMenuName;
	}

	public String getSubMenuUrl() {
		return subMenuUrl;
	}

	public void setSubMenuUrl(String subMenuUrl) {
		this.subMenuUrl = subMenuUrl;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
}
