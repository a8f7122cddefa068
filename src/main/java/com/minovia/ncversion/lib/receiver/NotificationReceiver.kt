/*
 * Reacts to an update broadcast by parsing its JSON payload into VersionInfo and checking the
 * channel, state, package name and version code. If the server's build is newer and the update
 * type allows it, the APK is downloaded with Downloader. On success the build is recorded through
 * LocalVersionPreference, and a notification is posted. Tapping the notification fires
 * installIntent, which opens the downloaded APK in the system package installer. The notification
 * channel is created on Android O and later, and the notification builder uses the same id, the
 * app's package name.
 */
package com.minovia.ncversion.lib.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder
import android.support.v4.content.FileProvider

import com.google.gson.Gson
import com.minovia.ncversion.lib.LocalVersionPreference
import com.minovia.ncversion.lib.NCVersion
import com.minovia.ncversion.lib.R
import com.minovia.ncversion.lib.ShowVersionInfo
import com.minovia.ncversion.lib.api.model.VersionInfo
import com.minovia.ncversion.lib.utils.Downloader
import com.minovia.ncversion.lib.utils.logDebug

import java.io.File

/**
 * 安装apk请添加权限：`android.permission.REQUEST_INSTALL_PACKAGES`
 */
class NotificationReceiver : BroadcastReceiver() {

    /**
     * Log tag, also used by every logDebug call in onReceive and silentUpdate.
     */
    private val TAG = NotificationReceiver::class.java.simpleName
    /**
     * Cached by getNotificationManager, so the system service is looked up at most once per
     * receiver instance.
     */
    private var mNotificationManager: NotificationManager? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        logDebug(TAG, "====> Action: ${intent?.action}")
        logDebug(TAG,"Package name: ${context?.packageName}")

        // Every other action is logged and then ignored.
        if (intent?.action == "com.minovia.ncversion.UpdateNotify") {
            intent.let {
                // The payload is the JSON string stored under this extra key, and Gson maps it
                // onto VersionInfo's fields.
                var args = intent?.extras?.getString("com.avos.avoscloud.Data")
                var versionInfo = Gson().fromJson(args, VersionInfo::class.java)
                logDebug(TAG, "====> Notification ChannelId: ${versionInfo.channelId}")
                // Notices meant for another channel end processing here, before any download
                // starts.
                if (versionInfo.channelId != NCVersion.getChannelId(context!!)) {
                    return
                }

                // state 1 marks an update. Matching packageName keeps other apps' notices out, and
                // it also means appInfo is non-null past this point.
                if (versionInfo.state == 1 && context.packageName == versionInfo.appInfo?.packageName){
                    //当服务器的版本号高于本地版本号的时候提示更新
                    if (context.packageManager!!.getPackageInfo(
                            context!!.packageName,
                            0
                        ).versionCode < (versionInfo.appInfo?.versionCode ?: 0)
                    ) {
                        //静默更新
                        if (versionInfo.updateConfig?.updateType!=1){
                            // A null updateConfig or updateType still differs from 1, so both 0
                            // and a missing config lead to a silent download.
                            silentUpdate(context!!, versionInfo)
                        }
                    }
                }

            }
        }
    }

    /**
     * Downloads the APK for versionInfo; all further work happens in the download callback, not
     * when this method returns.
     */
    private fun silentUpdate(context: Context, versionInfo: VersionInfo) {
        val folder = Downloader.getDownloadDir()
        logDebug(TAG, "====> Silent mode, begin download to '$folder'")
        // When getDownloadDir gives an empty value, nothing is downloaded and no notification is
        // posted.
        if (folder.isNotEmpty()) {
            val dstFile =
                Downloader.getDstFilePath(versionInfo.appInfo?.appName, versionInfo.appInfo?.versionName)
            // The callback only acts on success; a failed download leaves no record and shows no
            // notification.
            val downloader =
                Downloader.onDownloadResult { success: Boolean, _: String, file: File? ->
                    if (success) {
                        // Saved under this app's channel id, with a versionCode of -1 when the
                        // payload has none. This runs even when file is null.
                        LocalVersionPreference.updateLocalVersion(
                            context, NCVersion.getChannelId(context),
                            ShowVersionInfo(
                                versionInfo.name,
                                versionInfo.updateLog,
                                versionInfo.appInfo?.appName,
                                versionInfo.appInfo?.packageName,
                                versionInfo.appInfo?.versionName,
                                versionInfo.appInfo?.versionCode ?: -1,
                                versionInfo.appInfo?.url,
                                file?.absolutePath
                            )
                        )
                        // With a null file path, showNotification returns at once, so only the
                        // saved preference remains.
                        showNotification(
                            context,
                            versionInfo,
                            file?.absolutePath
                        )
                    }
                }

            // The !! cannot fail here, because the packageName check in onReceive already needed a
            // non-null appInfo.
            downloader.download(versionInfo.appInfo!!.url,dstFile)
        }
    }

    private fun getNotificationManager(context: Context): NotificationManager {
        if (mNotificationManager == null) {
            mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return mNotificationManager!!
    }

    private fun showNotification(
        context: Context,
        versionInfo: VersionInfo,
        filepath: String?
    ) {
        // Without a downloaded file there is nothing to install, so no notification is posted.
        if (filepath == null) return
        val desc = versionInfo.name
        val tips =
            "发现新版本:" + versionInfo.appInfo?.appName + "_v" + versionInfo.appInfo?.versionName + ", 请及时更新~"

        val apkIntent = installIntent(context, filepath)

        // Wraps the install intent in a PendingIntent with request code 0; FLAG_UPDATE_CURRENT
        // updates a matching existing PendingIntent with this intent's extras.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(apkIntent)
        val resultPendingIntent =
            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        // The expanded view shows the tips title, the bracketed release name and the update log.
        val digest = NotificationCompat.InboxStyle()
        digest.setBigContentTitle(tips)
        digest.addLine("[${versionInfo.name}]")
        digest.addLine(versionInfo.updateLog)

        // Notifications need a channel from Android O on. Its id, the package name, must match the
        // id passed to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(context.packageName,"ncversion", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.canBypassDnd()
            notificationChannel.enableLights(true)
            // VISIBILITY_SECRET hides the notification on a secure lock screen.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET //锁屏可见性 VISIBILITY_PRIVATE=隐私 VISIBILITY_PUBLIC=公开 VISIBILITY_SECRET=不显示
            notificationChannel.lightColor = Color.RED
            notificationChannel.canShowBadge() //是否在久按桌面图标时显示此渠道的通知
            notificationChannel.enableVibration(true)
            notificationChannel.audioAttributes
            notificationChannel.group
            notificationChannel.setBypassDnd(true) //设置可以绕过，请勿打扰模式
            // The pattern alternates pause and vibrate times in milliseconds: wait 100, vibrate
            // 100, pause 200.
            notificationChannel.setVibrationPattern(
                longArrayOf(100, 100, 200)
            )
            notificationChannel.shouldShowLights() //是否会闪光
            getNotificationManager(context).createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat
            .Builder(context, context.packageName)
            .setContentTitle(tips)
            .setContentText(desc)
            .setSmallIcon(R.mipmap.ic_notification)
            .setAutoCancel(true)
            .setContentIntent(resultPendingIntent)
            .setStyle(digest)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        // Id 0 is fixed, so a newer update notification replaces the one still showing.
        getNotificationManager(context).notify(0, builder.build())
    }

    companion object {
        /**
         * 安装下载好的apk
         */
        fun installIntent(context: Context, filepath: String): Intent {
            val apkIntent = Intent(Intent.ACTION_VIEW)
            // The intent is started from a notification rather than an Activity, which needs the
            // new-task flag.
            apkIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // On Android N and later, file URIs passed to other apps throw, so a content URI from
            // FileProvider is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                apkIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // The authority packageName + ".fileProvider" must match a provider declared for
                // the app; otherwise getUriForFile throws.
                val contentUri = FileProvider.getUriForFile(
                    context,
                    context.packageName+".fileProvider", File(filepath))
                apkIntent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                apkIntent.setDataAndType(
                    Uri.fromFile(File(filepath)),
                    "application/vnd.android.package-archive"
                )
            }
            return apkIntent
        }
    }
}
