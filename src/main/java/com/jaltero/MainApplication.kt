package com.jaltero

import android.content.Intent
import android.content.pm.PackageManager
import android.support.multidex.MultiDexApplication
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.avos.avoscloud.AVOSCloud
import com.crashlytics.android.Crashlytics
import com.jakewharton.picasso.OkHttp3Downloader
import com.minovia.ncversion.lib.NCVersion
import com.jaltero.api.ApiConstants
import com.jaltero.helper.WechatHelper
import com.jaltero.modules.user.LoginNewActivity
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.auth.AuthEvent
import com.jaltero.ncbase.network.initRetrofit
import com.jaltero.ncbase.utils.AnalyticsUtil
import com.squareup.picasso.Picasso
import io.fabric.sdk.android.Fabric
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import okhttp3.OkHttpClient

/**
 * Main Application
 */
class MainApplication : MultiDexApplication() {
    private var mEndpoint = ""
    private fun getOkHttpClient(): OkHttpClient {
        // Certificates and host names are checked by the platform defaults
        return OkHttpClient.Builder().build()
    }

    /**
     * Metadata is read first because the Retrofit setup below uses the endpoint it yields.
     */
    override fun onCreate() {
        super.onCreate()
        try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            mEndpoint = applicationInfo.metaData.getString("BASE_URL")
            val staticUrl = applicationInfo.metaData.getString("STATIC_URL")
            ApiConstants.setStaticUrl(this, staticUrl)
            val pushId = applicationInfo.metaData.getString("PUSH_ID")
            val pushKey = applicationInfo.metaData.getString("PUSH_KEY")
            AVOSCloud.initialize(this, pushId, pushKey)
            NCVersion.setEnableDebug(false)

            // Init version upgrade
            NCVersion.init(this, applicationInfo.metaData.getString("VERSION_CHANNEL"))
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package info lookup fails, mEndpoint keeps its initial value and the push and
            // version setup is skipped.
            e.printStackTrace()
        }

        // Analytics application open event
        AnalyticsUtil.appOpenEvent(this)

        // Set global Picasso settings with an OkHttp downloader
        val picasso = Picasso.Builder(this).downloader(OkHttp3Downloader(getOkHttpClient())).build()
        // Picasso accepts a singleton only once and before first use, so this must run before any
        // image load.
        Picasso.setSingletonInstance(picasso)

        // Init retrofit
        initRetrofit(this,mEndpoint)

        // IS_DEBUG is a shared flag from ncbase; it is set here before the branch below reads it.
        IS_DEBUG = false

        if (IS_DEBUG) {
            ARouter.openLog() // Print log
            ARouter.openDebug() // Turn on debugging mode
        } else {
            Fabric.with(this, Crashlytics())
        }
        // 尽可能早，推荐在Application中初始化
        ARouter.init(this)
        registerRouteRoots()

        //Wechat
        WechatHelper.regWechat(this)

        // EventBus requires at least one @Subscribe method on a registered object; onEvent
        // provides it.
        EventBus.getDefault().register(this)


    }

    /**
     * ARouter finds the route roots by scanning the app's dex files, which a JVM host (Robolectric)
     * does not have. The roots of this build are registered by name, as ARouter's register plugin
     * does at build time; a module whose routes are not in the build has no root class.
     */
    private fun registerRouteRoots() {
        for (module in arrayOf("arouterapi", "androidproduction", "androidoutsourcing", "androidorderprocurement", "androidinventory")) {
            val groups = HashMap<String, Class<out IRouteGroup>>()
            try {
                (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module").newInstance() as IRouteRoot).loadInto(groups)
            } catch (e: ClassNotFoundException) {
                continue
            }
            // Under the root's key, as the plugin's registration does: addRouteGroup would reject a group whose
            // RouteMeta keeps the group lowercased ("outsourcing" for "/outSourcing/..." paths).
            groups.forEach { (name, group) -> LogisticsCenter.addRouteGroupDynamic(name, group.newInstance()) }
        }
        // init looked the interceptor service up before its route was known; look it up again.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
    }

    override fun onTerminate() {
        super.onTerminate()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every AuthEvent posted anywhere opens the login screen from the application context.
     */
    @Subscribe
    fun onEvent(authEvent: AuthEvent) {
        // Outside an activity a start needs a task of its own.
        startActivity(LoginNewActivity.newIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
