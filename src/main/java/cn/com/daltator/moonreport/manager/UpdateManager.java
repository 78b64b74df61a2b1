/*
 * showDownloadDialog is the single entry point, and the order of its steps matters. It first
 * builds the dialog and wires its cancel action to abort the request, then calls downloadApk,
 * which stores the request handle. The dialog and the handle are the state shared with the
 * anonymous handlers. The file handler drives the percentage bar and, on success, closes the
 * dialog before installApk launches the installer. A setup error, a failed request and an
 * installer launch error all end in failUpdate.
 */
package cn.com.daltator.moonreport.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.utils.FileUtil;
import cn.com.daltator.moonreport.utils.LogUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads a new app version into FileUtil.getPathApk() behind a progress dialog, then opens the
 * file for install through MyFileProvider. A failed download calls UpdateCallback.onFailUpdate,
 * cancelling the dialog stops the download and calls onCancel.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public interface UpdateCallback {
        /** The download or the opening of the file failed. */
        void onFailUpdate();

        /** The user cancelled the download. */
        void onCancel();
    }

    private Context context;
    private String downloadUrl;
    private String version;
    private UpdateCallback callback;

    /**
     * Created in showDownloadDialog before downloadApk runs, so the handler callbacks and the
     * setup catch can dismiss it without a null check.
     */
    private CommonProgressDialog downloadDialog;
    /**
     * Set only once the GET has been issued; until then it is null, which is why the cancel
     * listener checks it.
     */
    private RequestHandle requestHandle;

    public UpdateManager(Context context, String downloadUrl, String version, UpdateCallback callback) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.version = version;
        this.callback = callback;
    }

    /** Shows the progress dialog and starts the download. */
    public void showDownloadDialog() {
        downloadDialog = new CommonProgressDialog(context);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMessage(context.getString(R.string.update_downloading));
        // The bar counts percent, so its maximum of 100 matches the value computed in onProgress.
        downloadDialog.setMax(100);
        downloadDialog.setCancelable(true);
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requestHandle != null) {
                    requestHandle.cancel(true);
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        downloadDialog.show();
        downloadApk();
    }

    private void downloadApk() {
        File apkFile;
        FileAsyncHttpResponseHandler handler;
        try {
            File apkDir = new File(FileUtil.getPathApk());
            // mkdirs returns false when the folder already exists, so its result is not used to
            // decide anything.
            apkDir.mkdirs();
            // The version is part of the file name; for example, version 2.1 gives
            // moonreport_2.1.apk.
            apkFile = new File(apkDir, "moonreport_" + version + ".apk");
            handler = new FileAsyncHttpResponseHandler(apkFile) {

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // With an unknown total (zero or negative) no percentage can be formed, so the
                    // bar keeps its last value. Multiplying before dividing keeps the whole-number
                    // result meaningful: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                    if (totalSize > 0) {
                        downloadDialog.setProgress((int) (bytesWritten * 100 / totalSize));
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    downloadDialog.dismiss();
                    installApk(file);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    LogUtils.e(TAG, "download failed: " + statusCode + " " + throwable);
                    downloadDialog.dismiss();
                    failUpdate();
                }
            };
        } catch (Throwable e) {
            // Any error while building the folder, file or handler lands here. The dialog closes,
            // onFailUpdate is reported and no request is sent.
            LogUtils.e(TAG, "cannot prepare the download: " + e);
            downloadDialog.dismiss();
            failUpdate();
            return;
        }
        // The handle is kept so the dialog's cancel listener can abort this request.
        requestHandle = new AsyncHttpClient().get(context, downloadUrl, handler);
    }

    /** Opens the downloaded file with the package installer. */
    private void installApk(File file) {
        try {
            // getUriForFile throws when no FileProvider is configured for this authority (package
            // name plus ".fileprovider"). That error is caught below and reported as a failed
            // update.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_MIME_TYPE);
            // The read grant lets the installer open the content URI. NEW_TASK allows the start
            // when context is not an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot open the download: " + e);
            failUpdate();
        }
    }

    /**
     * Only reports to the callback; each caller dismisses the dialog itself where needed.
     */
    private void failUpdate() {
        if (callback != null) {
            callback.onFailUpdate();
        }
    }
}
