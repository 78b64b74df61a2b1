package cn.com.daltator.moonreport.api.model;

/**
 * Common reply of the report server (opm/, api/, msgcenter/): respCode "100" is success, respDesc describes the result. Subclasses add their own respData.
 */
public class ResultBase {

	private String respCode;
	private String respDesc;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
