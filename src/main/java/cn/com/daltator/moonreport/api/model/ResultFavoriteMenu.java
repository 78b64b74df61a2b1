/*
 * Response whose respData payload is a list of SubMenu items; the remaining response fields come
 * from ResultBase.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

public class ResultFavoriteMenu extends ResultBase{
	private List<SubMenu> respData;

	public List<SubMenu> getRespData() {
		return respData;
	}

	public void setRespData(List<SubMenu> respData) {
		this.respData = respData;
	}
}
