package com.minovia.ncversion.lib

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v7.app.AlertDialog
import android.widget.Toast
import com.minovia.ncversion.lib.api.ResultObserver
import com.minovia.ncversion.lib.api.RxSchedulers
import com.minovia.ncversion.lib.api.apiService
import com.minovia.ncversion.lib.api.endPoint
import com.minovia.ncversion.lib.api.model.AppInfo
import com.minovia.ncversion.lib.api.model.VersionInfo
import com.minovia.ncversion.lib.receiver.NotificationReceiver
import com.minovia.ncversion.lib.utils.Downloader
import com.minovia.ncversion.lib.utils.logError
import io.reactivex.disposables.Disposable

/**
 * Folder under external storage where downloaded packages are kept.
 */
const val DOWNLOAD_DIR = "/ncversion/download"

/**
 * Entry point of the version library: the app's update channel, and the check of the latest
 * version published on that channel.
 */
object NCVersion {
    private var mEnableDebug = false
    private var mChannelId = ""

    val enableDebug: Boolean
        get() = mEnableDebug

    fun setEnableDebug(enable: Boolean) {
        mEnableDebug = enable
    }

    /**
     * The channel comes from the app; the update server may be set by the VERSION_URL meta-data.
     */
    fun init(context: Context, channelId: String?) {
        mChannelId = channelId ?: ""
        val metaData = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        metaData?.getString("VERSION_URL")?.let { endPoint = it }
    }

    fun getChannelId(context: Context): String = mChannelId

    /**
     * Downloads the package, then offers it for installing as the update notification does.
     */
    private fun download(context: Context, appInfo: AppInfo) {
        Downloader.onDownloadResult { success, _, file ->
            if (success) context.startActivity(NotificationReceiver.installIntent(context, file.absolutePath))
        }.download(appInfo.url, Downloader.getDstFilePath(appInfo.appName, appInfo.versionName))
    }

    /**
     * Checks the channel's latest version and offers the download when it is newer than this app.
     */
    fun defaultUpdate(activity: Activity) {
        apiService().getLatestVersion(getChannelId(activity))
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<VersionInfo>() {
                    override fun onSuccess(data: VersionInfo) {
                        val appInfo = data.appInfo ?: return
                        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
                        if (data.state == 1 && (appInfo.versionCode ?: -1) > current && !activity.isFinishing) {
                            AlertDialog.Builder(activity)
                                    .setTitle(data.name)
                                    .setMessage(data.updateLog)
                                    .setPositiveButton("更新") { _, _ -> download(activity, appInfo) }
                                    .setNegativeButton("取消", null)
                                    .show()
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        logError("NCVersion", "check update failed: $code $msg")
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Asked for by the user: offers the download when the channel has a newer version, else says
     * this one is the latest. The callback runs once the server has answered, either way.
     */
    fun checkUpdate(context: Context, callback: () -> Unit) {
        apiService().getLatestVersion(getChannelId(context))
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<VersionInfo>() {
                    override fun onSuccess(data: VersionInfo) {
                        callback()
                        val appInfo = data.appInfo
                        val current = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                        if (appInfo != null && data.state == 1 && (appInfo.versionCode ?: -1) > current) {
                            AlertDialog.Builder(context)
                                    .setTitle(data.name)
                                    .setMessage(data.updateLog)
                                    .setPositiveButton("更新") { _, _ -> download(context, appInfo) }
                                    .setNegativeButton("取消", null)
                                    .show()
                        } else {
                            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback()
                        logError("NCVersion", "check update failed: $code $msg")
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }
}
