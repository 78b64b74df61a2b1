/*
 * Response whose respData is a list of Notice items, extending ResultBase for the shared fields.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

public class ResultNotice extends ResultBase {
	private List<Notice> respData;

	public List<Notice> getRespData() {
		return respData;
	}

	public void setRespData(List<Notice> respData) {
		this.respData = respData;
	}
}
