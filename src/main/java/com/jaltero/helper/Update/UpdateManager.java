/*
 * Starts the update APK download through the system DownloadManager into the app's external files
 * folder under a fixed name. The returned download id is saved in shared preferences under the
 * package name plus "update", which is how UpdateCompleteReceiver recognises the completion
 * broadcast.
 */
package com.jaltero.helper.Update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import com.jaltero.preferences.SharedPreferencesHelper;
import com.jaltero.util.AppUtil;
import com.jaltero.util.ToastUtil;

public class UpdateManager {
    private final static String TAG = UpdateManager.class.getName();
    public final static int CHECK_UPDATE_FAILED = 0x00;
    public final static int CHECK_UPDATE_SUCCESS = 0x01;

    private static UpdateManager mInstance = null;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static UpdateManager getInstance() {
        if (null == mInstance) {
            mInstance = new UpdateManager();
        }

        return mInstance;
    }


    public void download(Context ctx, String url, String title) {
        DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        request.setVisibleInDownloadsUi(true);

        /*下载时及下载完成后在通知栏显示*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setMimeType("application/vnd.android.package-archive");

        // Without an SD card only a toast is shown, and nothing is enqueued.
        if (AppUtil.checkSDCard()) {
            File dir = ctx.getExternalFilesDir(null);
            if (dir != null) {
                // An existing file is removed first so the new download can take the same fixed
                // name that UpdateCompleteReceiver reads.
                File old = new File(dir, "newcore_latest.apk");
                if (old.exists()) {
                    old.delete();
                }
            }
            request.setDestinationInExternalFilesDir(ctx, null, "newcore_latest.apk");
        } else {
            ToastUtil.show(ctx, "SD卡不可用");
            return;
        }
        long downloadId = downloadManager.enqueue(request);
        // Each call overwrites the previous id, so only the most recently enqueued download leads
        // to an install prompt.
        SharedPreferencesHelper.getInstance(ctx).setLong(ctx.getPackageName() + "update", downloadId);
    }
}
