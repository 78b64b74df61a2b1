/*
 * Shows the settings screen, which has an about entry and a cache entry whose label holds the
 * current cache size. initWidget registers the activity with ActivityManager, takes the cache
 * item's content text view and starts setCacheSize. setCacheSize measures the cache on a worker
 * thread and posts the result back to the main thread. Tapping the cache entry asks for
 * confirmation, then clears the cache and measures it again. Tapping about opens
 * SettingInfoActivity with mode 0.
 */
package cn.com.daltator.moonreport.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.lib.view.SettingItemView;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.callback.IActionBarListener;
import cn.com.daltator.moonreport.manager.ActivityManager;
import cn.com.daltator.moonreport.ui.CommonActionBar;
import cn.com.daltator.moonreport.utils.CacheManager;
import cn.com.daltator.moonreport.utils.PublicUtil;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 应用设置
 */
public class SettingActivity extends KJActivity {
	private String TAG = "SettingActivity";

	@BindView(id = R.id.layout_about, click = true)
	private SettingItemView layoutAbout;

	@BindView(id = R.id.layout_cache, click = true)
	private SettingItemView layoutCache;

	private TextView txtCache;

	private String size;

	@Override
	public void setRootView() {
		initCustomActionBar();
		setContentView(R.layout.account_set_main);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		ActivityManager.getInstance().pushOneActivity(this);
		// txtCache must be assigned before setCacheSize runs, because the posted runnable writes
		// into it.
		txtCache = layoutCache.getContentView();
		setCacheSize();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.layout_about:
			toSettingInfo(0);
			break;
		case R.id.layout_cache:
			// A label of exactly "0.0B", ignoring case and surrounding spaces, means there is
			// nothing to clear, so only a toast is shown and no dialog opens.
			if ("0.0B".equalsIgnoreCase(txtCache.getText().toString().trim())) {
				PublicUtil.showToast(getString(R.string.no_cache));
				return;
			}
			new CommonAlertDialog.Builder(aty)
					.setMessage(R.string.clear_dialog_msg)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CacheManager.clearBlueMoonCacheSize(aty);
									// The size is measured again after clearing so the label shows
									// the emptied cache; the success toast appears at once, before
									// that recount finishes.
									setCacheSize();
									PublicUtil
											.showToast(getString(R.string.clear_cache_success));
								}
							}).setNegativeButton(R.string.btn_cancel, null)
					.show();
			break;
		}
	}

	private void setCacheSize() {
		// The cache is measured off the main thread, but the label can only be changed on the main
		// thread, hence the Handler on the main looper.
		new Thread(new Runnable() {
			public void run() {
				try {
					size = CacheManager.getBlueMoonCacheSize(aty);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Handler mHandler = new Handler(getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						txtCache.setText(size);
					}
				});

			}
		}).start();
	}

	/** 初始化ActionBar */
	private void initCustomActionBar() {
		new CommonActionBar(getActionBar(), new IActionBarListener() {

			@Override
			public void setTitle(TextView txtTitle) {
				txtTitle.setText(SettingActivity.this
						.getText(R.string.title_settings));
			}

			@Override
			public void onBtnLeft(View v) {
				// The action bar's left button closes only this screen.
				SettingActivity.this.finish();
			}

			@Override
			public void onBtnRight(View v) {

			}

		});
	}

	private void toSettingInfo(int mode) {
		Intent intent = new Intent();
		intent.setClass(this, SettingInfoActivity.class);
		intent.putExtra("mode", mode);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity; for every key the method returns false, leaving the
		// event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
