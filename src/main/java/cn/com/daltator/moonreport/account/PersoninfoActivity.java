/*
 * Shows the signed-in user's name, id and phone along with a version check and cache clearing, and
 * puts logout on the action bar's right button. setRootView builds the custom action bar before
 * setting the content view; initWidget registers this activity with ActivityManager, fills the
 * labels, creates the progress dialog and starts a background cache-size count. A version tap
 * shows the dialog and calls ReportApi.getLastVersion, and checkVersionHandler compares the reply
 * with curVersion before offering showUpdateDialog. Logout sends a token-based request whose reply
 * is only logged, and at once closes all registered activities and opens LoginActivity.
 */
package cn.com.daltator.moonreport.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.daltator.lib.utils.LibVersionUtils;
import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.lib.view.SettingItemView;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.LoginActivity;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.ResultVersionInfo;
import cn.com.daltator.moonreport.api.model.Version;
import cn.com.daltator.moonreport.callback.IActionBarListener;
import cn.com.daltator.moonreport.manager.ActivityManager;
import cn.com.daltator.moonreport.manager.UpdateManager;
import cn.com.daltator.moonreport.ui.CommonActionBar;
import cn.com.daltator.moonreport.utils.CacheManager;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.PublicUtil;
import cn.com.daltator.moonreport.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class PersoninfoActivity extends KJActivity {
	private String TAG = "PersoninfoActivity";

	@BindView(id = R.id.layout_username)
	private SettingItemView layoutUsername;

	@BindView(id = R.id.layout_userid)
	private SettingItemView layoutUserid;

	@BindView(id = R.id.layout_phone)
	private SettingItemView layoutPhone;

	@BindView(click = true, id = R.id.layout_about)
	private SettingItemView layoutCheck;

	@BindView(click = true, id = R.id.layout_cache)
	private SettingItemView layoutCache;

	private TextView txtCheck;
	private TextView txtCache;

	private TextView txtUsername;
	private TextView txtUserid;
	private TextView txtPhone;
	/**
	 * Cache-size text written on the worker thread in setCacheSize and read by the runnable that
	 * worker posts to the main thread.
	 */
	private String size;

	/**
	 * Set in setLayout during initWidget; the baseline checkVersionHandler compares the server
	 * version with.
	 */
	private String curVersion;

	@Override
	public void setRootView() {
		initCustomActionBar();
		setContentView(R.layout.account_personinfo);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Registering here lets finishAllActivity in loginout close this screen along with the
		// others.
		ActivityManager.getInstance().pushOneActivity(this);
		txtUsername = layoutUsername.getContentView();
		txtUserid = layoutUserid.getContentView();
		txtPhone = layoutPhone.getContentView();
		txtUsername.setText(ClientStateManager.getUserName());
		txtUserid.setText(ClientStateManager.getUserId());
		txtPhone.setText(ClientStateManager.getUserMoblie());
		// Must exist before a version-check tap, because checkVersionHandler reads this field at
		// reply time.
		progressDialog = new CommonProgressDialog(aty);
		txtCheck = layoutCheck.getContentView();
		txtCache = layoutCache.getContentView();
		setCacheSize();
		setLayout();
	}

	private void setLayout() {
		curVersion = PublicUtil.getAppVersionNoSuffix(aty);
		txtCheck.setText(curVersion);
	}

	private void out() {
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(aty);
		builder.setMessage(getString(R.string.loginout_sure));
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Logout does not wait for the server: with a stored token a request is sent, but
				// loginout() runs straight after it, and loginoutHandler only logs the result; an
				// empty token skips the request.
				String loginToken = ClientStateManager.getLoginToken();
				if (!StringUtils.isEmpty(loginToken)) {
					ReportApi.logout(loginToken, loginoutHandler);
				}
				loginout();
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.show();
	}

	private void loginout() {
		PublicUtil.showToast(aty, getString(R.string.loginout_success));
		// Closes the registered activities, opens the login screen, then finishes this one as
		// well.
		ActivityManager.getInstance().finishAllActivity();
		Intent intent = new Intent(aty, LoginActivity.class);
		aty.startActivity(intent);
		finish();
	}

	private void initCustomActionBar() {
		// The left button finishes the screen; the right one, given the exit icon below, opens the
		// logout confirmation.
		CommonActionBar comBar = new CommonActionBar(this.getActionBar(), new IActionBarListener() {
			@Override
			public void setTitle(TextView tvView) {
				tvView.setText(R.string.title_personinfo);
			}

			@Override
			public void onBtnRight(View imgView) {
				out();
			}

			@Override
			public void onBtnLeft(View imgView) {
				finish();
			}
		});
		comBar.getImgRightView().setImageResource(R.drawable.icon_exit);
		comBar.getImgRightView().setVisibility(View.VISIBLE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.layout_about:
			if (null != progressDialog) {
				// Dismissed by checkVersionHandler on success and failure, and by onPause.
				progressDialog.show();
			}
			ReportApi.getLastVersion(checkVersionHandler);
			break;
		case R.id.layout_cache:
			// Tests the label text: only text reading exactly 0.0B (trimmed, any case) counts as
			// empty, and any other text opens the confirm dialog.
			if ("0.0B".equalsIgnoreCase(txtCache.getText().toString().trim())) {
				PublicUtil.showToast(getString(R.string.no_cache));
				return;
			}
			new CommonAlertDialog.Builder(aty)
					.setMessage(R.string.clear_dialog_msg)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									CacheManager.clearBlueMoonCacheSize(aty);
									// Recounts after clearing, through the same background thread.
									setCacheSize();
									PublicUtil
											.showToast(getString(R.string.clear_cache_success));
								}
							}).setNegativeButton(R.string.btn_cancel, null)
					.show();

			break;
		}
	}

	/**
	 * 重新计算缓存大小
	 */
	private void setCacheSize() {
		Runnable runable = new Runnable() {

			@Override
			public void run() {
				try {
					// If this throws, size keeps its previous value (null before any success), and
					// that value is still posted.
					size = CacheManager.getBlueMoonCacheSize(aty);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The label may only be changed on the main thread, hence the post to the main
				// looper.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						txtCache.setText(size);
					}
				});

			}
		};
		new Thread(runable).start();
	}

	/**
	 * 后退事件 监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling super; false is returned for every key, so none is
		// reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * 退出
	 */
	AsyncHttpResponseHandler loginoutHandler = new TextHttpResponseHandler(
			"UTF-8") {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			LogUtils.d(TAG, "logout result = " + responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {
			LogUtils.e(TAG, error.getMessage());
		}
	};

	/**
	 * 版本更新处理
	 */
	AsyncHttpResponseHandler checkVersionHandler = new TextHttpResponseHandlerExtra(
			"UTF-8", aty, TAG, this.progressDialog) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			// The user has left this screen; no dialog may open on it.
			if (aty.isFinishing()) {
				return;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null parse result only gets the network-trouble toast.
			ResultVersionInfo resultVersion = JSON.parseObject(responseBody,
					ResultVersionInfo.class);
			if (resultVersion == null) {
				PublicUtil.showToast(aty, "网络不给力");
				return;
			}
			if (resultVersion.isSuccess) {
				Version version = resultVersion.getItemList();
				// A missing server version is compared as 0.0.0; the update dialog opens only when
				// isNewerVersion(curVersion, strVersion) returns true.
				String strVersion = "0.0.0";
				if (version == null || version.getVersion() == null) {// 最新版本为空
					strVersion = "0.0.0";
				} else {
					strVersion = version.getVersion();
				}
				if (LibVersionUtils.isNewerVersion(curVersion, strVersion)) {// 有更新
					showUpdateDialog(version);
				} else {
					PublicUtil.showCustomToast(aty,
							getString(R.string.new_version_alert_no_update));
				}
			} else {
				// A server-side failure shows the server's own message.
				PublicUtil.showToast(aty, resultVersion.getResponseMsg());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {
			// The dialog handed on above was still null; this one is the dialog built in initWidget.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onFailure(statusCode, headers, responseBody, error);
		}
	};
	/**
	 * Created in initWidget and read by checkVersionHandler when the reply arrives.
	 */
	private CommonProgressDialog progressDialog;

	/**
	 * 是否要更新
	 */
	private void showUpdateDialog(final Version result) {
		// Not cancelable, so the user must choose update or not-now; update hands the download URL
		// and version to UpdateManager's download dialog.
		new CommonAlertDialog.Builder(aty)
				.setTitle(getString(R.string.new_version_alert_title))
				.setMessage(
						StringUtil.getCheckVersionDescription(result
								.getDescription())).setCancelable(false)
				.setMessageSize(15)
				.setNegativeButton(R.string.new_version_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								new UpdateManager(aty, result.getDownload(),
										result.getVersion(),
										new UpdateManager.UpdateCallback() {

											@Override
											public void onFailUpdate() {
												try {
													// When the in-app update fails, the download URL is
													// opened instead; if that throws, the error toast is
													// posted to the main looper so it runs on the main
													// thread.
													PublicUtil.openUrl(aty,
															result.getDownload());
												} catch (Exception e) {
													new Handler(
															getMainLooper())
															.post(new Runnable() {

																@Override
																public void run() {
																	PublicUtil
																			.showToast(
																					aty,
																					getString(R.string.new_version_error));
																}
															});
												}
											}

											@Override
											public void onCancel() {
											}
										}).showDownloadDialog();
							}
						}).setPositiveButton(R.string.new_version_no, null)
				.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen mid-check takes the spinner down; a later reply to a finishing
		// activity returns at once.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
