/*
 * Response whose respData is a list of Tutorial entries; the remaining response fields come from
 * ResultBase.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

public class ResultTutorial extends ResultBase{
	private List<Tutorial> respData;

	public List<Tutorial> getRespData() {
		return respData;
	}

	public void setRespData(List<Tutorial> respData) {
		this.respData = respData;
	}
}
