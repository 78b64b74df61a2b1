/*
 * Extends ResultBase, so a login reply carries respCode and respDesc next to the token, user id,
 * user name and mobile. The four added fields are plain strings with getters and setters, and they
 * stay null until set.
 */
package cn.com.daltator.moonreport.api.model;

/**
 * Reply of opm/user/login_app: the login token and the user it belongs to.
 */
public class ResultUser extends ResultBase {

	private String token;
	private String userId;
	private String userName;
	private String mobile;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
