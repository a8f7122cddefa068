/*
 * Handles the system download-complete broadcast for the app's own update. The download id stored
 * by UpdateManager under the package name plus "update" is compared with the finished download's
 * id. If they match, the APK at the fixed external-files path is checked against the installed
 * app. When the package name and signatures agree, the system installer is opened, so
 * UpdateManager.download must run first so that both the id and the file exist.
 */
package com.jaltero.helper.Update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.jaltero.preferences.SharedPreferencesHelper;

import java.io.File;
import java.util.Arrays;

public class UpdateCompleteReceiver extends BroadcastReceiver {

    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A default of -1 means no update download has been recorded.
            long id = SharedPreferencesHelper.getInstance(ctx).getLong(ctx.getPackageName() + "update", -1);

            // The default is 0 when the extra is missing. Any id other than the stored one returns
            // early, so downloads started elsewhere never reach the installer.
            long downnloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            if (id == -1 ||
                    id != downnloadId) {
                return;
            }

            String apkFilePath = null;
            // UpdateManager downloads into the app's external files folder.
            apkFilePath = ctx.getExternalFilesDir(null) + "/newcore_latest.apk";


            if (apkFilePath != null && isSignedLikeInstalledApp(ctx, apkFilePath)) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the activity is started from a receiver's context,
                // not from an activity.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".fileProvider", so it must match the
                    // FileProvider declaration. The read grant lets the installer open the content
                    // URI.
                    Uri contentUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", new File(apkFilePath));
                    installIntent.setDataAndType(contentUri,
                            "application/vnd.android.package-archive");
                } else {
                    installIntent.setDataAndType(Uri.parse("file://" + apkFilePath),
                            "application/vnd.android.package-archive");
                }

                ctx.startActivity(installIntent);
                clearData(ctx);
            }
        } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

        }
    }

    private void clearData(Context ctx) {
    }

    /**
     * Returns true only when the archive parses, carries signatures, has this app's package name,
     * and its signature array equals the installed one element by element in the same order. A
     * missing installed package returns false.
     */
    private boolean isSignedLikeInstalledApp(Context ctx, String apkFilePath) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !ctx.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && installedInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
