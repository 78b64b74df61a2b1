/*
 * Response whose respData is a list of TabItem entries; the remaining response fields come from
 * ResultBase.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

/**
 * 工作台中底部TAB项实体
 */
public class ResultTab extends ResultBase {
	private List<TabItem> respData;

	public List<TabItem> getRespData() {
		return respData;
	}

	public void setRespData(List<TabItem> respData) {
		this.respData = respData;
	}
}
