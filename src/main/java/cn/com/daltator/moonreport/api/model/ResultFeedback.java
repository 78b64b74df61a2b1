/*
 * Response whose respData payload is a list of Feedback records; the other response fields come
 * from ResultBase.
 */
package cn.com.daltator.moonreport.api.model;

import java.util.List;

public class ResultFeedback extends ResultBase {
	private List<Feedback> respData;

	public List<Feedback> getRespData() {
		return respData;
	}

	public void setRespData(List<Feedback> respData) {
		this.respData = respData;
	}
}
