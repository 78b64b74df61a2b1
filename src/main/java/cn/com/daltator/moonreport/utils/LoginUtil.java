/*
 * Handles the server's reply to a re-login request and reports the outcome through the static
 * LoginCallback. The handler decodes the reply as UTF-8 text and parses it into ResultUser. On
 * success it copies the session fields into ClientStateManager.
 */
package cn.com.daltator.moonreport.utils;

import android.content.Context;

import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.api.model.ResultUser;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 重新登录
 * 
 */
public class LoginUtil {

	private static Context context;
	private static LoginCallback callback;

	AsyncHttpResponseHandler loginHandler = new TextHttpResponseHandler("UTF-8") {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			LogUtils.d("ReLoginUtil", "ssoLogin result = " + responseString);
			try {
				ResultUser result = JSON.parseObject(responseString,
						ResultUser.class);
				// On code "100" the token, user id, mobile and name are stored before
				// callback.onSuccess runs, so the callback can read the new session.
				if (Constants.RESPONSE_RESULT_SUCCESS.equals(result
						.getRespCode())) {
					ClientStateManager.setLoginToken(result.getToken());
					ClientStateManager.setUserId(result.getUserId());
					ClientStateManager.setUserMoblie(result.getMobile());
					ClientStateManager.setUserName(result.getUserName());
					if (callback != null) {
						callback.onSuccess();
					}
				}else{
					// Any other code sends the user to the login screen and does not invoke the
					// callback.
					PublicUtil.showLogin(context);
				}
			} catch (Exception e) {
				// Parsing or storage errors show a server-busy toast and report failure.
				LogUtils.e("ReLoginUtil", e.getMessage());
				PublicUtil.showToastServerBusy();
				if (callback != null) {
					callback.onFailure();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Transport failures show a timeout toast before reporting failure.
			LogUtils.e("ReLoginUtil", throwable.getMessage());
			PublicUtil.showToastServerOvertime();
			if (callback != null) {
				callback.onFailure();
			}
		}
	};

	public interface LoginCallback {
		void onSuccess();

		void onFailure();
	}
}
