package cn.com.daltator.moonreport.api.model;

/**
 * Common reply of the bluemoon-control server: isSuccess, responseCode (0 is success, 2301 an
 * expired login) and responseMsg describing the result.
 */
public class ResultNomalBase {

	public boolean isSuccess;
	private int responseCode;
	private String responseMsg;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}
}
