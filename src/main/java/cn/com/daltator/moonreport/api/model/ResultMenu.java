/*
 * Response whose respData is a list of Menu items, extending ResultBase for the shared fields.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

public class ResultMenu extends ResultBase {
	private List<Menu> respData;

	public List<Menu> getRespData() {
		return respData;
	}

	public void setRespData(List<Menu> respData) {
		this.respData = respData;
	}
}
