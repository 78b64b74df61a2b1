/*
 * Shows the about screen with the current app version and a check-for-update entry. initWidget
 * creates the progress dialog and reads the version without its suffix into curVersion and the
 * label. Tapping the check entry shows the dialog and requests the latest version, and
 * checkVersionHandler parses the JSON reply into ResultVersionInfo. When the server version is
 * newer than curVersion, showUpdateDialog offers a download through UpdateManager and falls back
 * to opening the download URL if the update fails. Otherwise a toast reports either no update or
 * the server's message.
 */
package cn.com.daltator.moonreport.account;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.com.daltator.lib.utils.LibVersionUtils;
import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.lib.view.SettingItemView;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.ResultVersionInfo;
import cn.com.daltator.moonreport.api.model.Version;
import cn.com.daltator.moonreport.callback.IActionBarListener;
import cn.com.daltator.moonreport.manager.ActivityManager;
import cn.com.daltator.moonreport.manager.UpdateManager;
import cn.com.daltator.moonreport.ui.CommonActionBar;
import cn.com.daltator.moonreport.utils.PublicUtil;
import cn.com.daltator.moonreport.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 版本信息
 */
public class SettingInfoActivity extends KJActivity {

	private String TAG = "SettingInfoActivity";

	@BindView(id = R.id.layout_check, click = true)
	private SettingItemView layoutCheck;

	private TextView txtCheck;

	private CommonProgressDialog progressDialog;

	/**
	 * Set once by setLayout during initWidget and used as the local side of each version
	 * comparison.
	 */
	private String curVersion;

	@Override
	public void setRootView() {
		initCustomActionBar();
		setContentView(R.layout.account_setinfo);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		ActivityManager.getInstance().pushOneActivity(this);
		progressDialog = new CommonProgressDialog(aty);
		txtCheck = layoutCheck.getContentView();
		setLayout();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.layout_check:
			if (null != progressDialog)
				progressDialog.show();
			// The reply arrives asynchronously in checkVersionHandler, which dismisses the
			// progress dialog on both success and failure.
			ReportApi.getLastVersion(checkVersionHandler);
			break;
		}
	}

	/**
	 * 版本检查Handler
	 */
	AsyncHttpResponseHandler checkVersionHandler = new TextHttpResponseHandlerExtra(
			"UTF-8", aty, TAG, progressDialog) {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// The user has left this screen; no dialog may open on it.
			if (aty.isFinishing())
				return;
			if (null != progressDialog)
				progressDialog.dismiss();

			ResultVersionInfo resultVersion = JSON.parseObject(responseString,
					ResultVersionInfo.class);

			// A reply that parses to null is reported to the user as a network problem.
			if (resultVersion == null) {
				PublicUtil.showToast(aty,
						"网络不给力！");
				return;
			}

			if (resultVersion.isSuccess) {

				Version result = resultVersion.getItemList();
				// A missing server version falls back to "0.0.0", so isNewerVersion never receives
				// null for the server side.
				String last_version = "0.0.0";
				if (result.getVersion() != null)
					last_version = result.getVersion();

				if (LibVersionUtils.isNewerVersion(curVersion, last_version)) {
					showUpdateDialog(result);
				} else {
					PublicUtil.showCustomToast(aty,
							getString(R.string.new_version_alert_no_update));
				}
			} else {

				// When the server flags failure, its own response message is shown to the user.
				PublicUtil.showToast(aty, resultVersion.getResponseMsg());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// The dialog handed on above was still null; this one is the dialog created in initWidget.
			if (null != progressDialog)
				progressDialog.dismiss();
			// The base handler still receives the failure after the dialog is closed, so its own
			// error handling runs.
			super.onFailure(statusCode, headers, responseString, throwable);
		}
	};

	private void setLayout() {
		curVersion = PublicUtil.getAppVersionNoSuffix(aty);
		txtCheck.setText(curVersion);
	}

	/** 初始化ActionBar */
	private void initCustomActionBar() {
		new CommonActionBar(getActionBar(), new IActionBarListener() {

			@Override
			public void setTitle(TextView txtTitle) {
				txtTitle.setText(R.string.title_about);
			}

			@Override
			public void onBtnLeft(View v) {
				SettingInfoActivity.this.finish();
			}

			@Override
			public void onBtnRight(View v) {
			}

		});
	}

	/**
	 * 更新提示
	 * 
	 * @param result
	 */
	private void showUpdateDialog(final Version result) {
		// Because the dialog is not cancelable, the user must pick a button. The negative button
		// carries the "yes" label and starts the update, while the positive "no" button only
		// closes the dialog.
		new CommonAlertDialog.Builder(aty)
				.setTitle(getString(R.string.new_version_alert_title))
				.setMessage(
						StringUtil.getCheckVersionDescription(result
								.getDescription())).setCancelable(false)
				.setMessageSize(15)
				.setNegativeButton(R.string.new_version_yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UpdateManager manager = new UpdateManager(aty,
										result.getDownload(),
										result.getVersion(),
										new UpdateManager.UpdateCallback() {
											@Override
											public void onFailUpdate() {
												// 更新失败回调接口
												try {
													// When UpdateManager reports failure, the same
													// download URL is passed to PublicUtil.openUrl as a
													// fallback.
													PublicUtil.openUrl(aty,
															result.getDownload());
												} catch (Exception e) {
													// The error toast is posted through a Handler on the
													// main looper, so it shows on the UI thread
													// whichever thread reports the failure.
													Handler mHandler = new Handler(
															getMainLooper());
													mHandler.post(new Runnable() {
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
										});
								// The download dialog opens only after the manager has been built
								// with the download URL, the version and the callback.
								manager.showDownloadDialog();
							}
						}).setPositiveButton(R.string.new_version_no, null)
				.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the progress dialog on pause keeps it off screen when the user leaves while a
		// check is still running.
		if (null != progressDialog)
			progressDialog.dismiss();
	}

}
