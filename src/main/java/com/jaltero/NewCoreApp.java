/*
 * Starts the app's shared services once per process and keeps process-wide UI state. onCreate
 * loads icon fonts, reads manifest meta-data to set the API endpoint, static URL, crash reporting
 * and push/cloud keys, logs an app-open analytics event, publishes the instance, installs a
 * Picasso singleton backed by OkHttp and loads system config. The static lists and booleans hold
 * badge, refusal, message and Bluetooth states. Other screens set and read them through the paired
 * add/remove/set and is methods. They live only as long as the process and start empty or false.
 */
package com.jaltero;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.jaltero.api.ApiConstants;
import com.jaltero.helper.BuglyHelper;
import com.jaltero.helper.SystemConfigHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class NewCoreApp extends MultiDexApplication {

    /**
     * Set in onCreate only after initBase and the analytics setup, so getInstance returns null
     * until that point.
     */
    private static NewCoreApp instance;
    public static boolean isHoxon = false;

    /**
     * Ids of procedure entries that should show a badge; add keeps each id at most once, so the
     * list behaves as a set.
     */
    private static List<Long> mNotifyProcedureIds = new ArrayList<>();
    private static List<Long> mNotifyProcessIds = new ArrayList<>();
    private static boolean mNotifyOutSource = false;
    private static boolean mNotifyDispatchTask = false;
    private static boolean mNotifyStockTask = false;
    private static List<Long> mRefuseProcedureIds = new ArrayList<>();
    private static List<Long> mRefuseProcessingTaskIds = new ArrayList<>();
    private static boolean mNotifyMessage = false;
    private static boolean mBTConnected = false;            //蓝牙连接成功标记

    private FirebaseAnalytics mFirebaseAnalytics;

    public static NewCoreApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers FontAwesome with Iconify before any view renders icon text.
        Iconify.with(new FontAwesomeModule());
        initBase();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
        instance = this;
        // Picasso allows its singleton to be set only once and before the first get or with call,
        // otherwise it throws; from here on every image load goes through the OkHttp-backed
        // downloader.
        Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttp3Downloader(getOkHttpClient())).build());
        SystemConfigHelper.INSTANCE.loadConfig(this);
    }

    private void initBase() {
        try {
            // Reads the manifest meta-data; ai.metaData is null if the application declares none,
            // and the getString calls would then throw, which the catch below does not cover.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // A stored endpoint wins; the default is written only when none is stored, so an
            // endpoint chosen at login survives restarts.
            if (TextUtils.isEmpty(ApiConstants.getEndPoint(this))) {
                ApiConstants.setEndPoint(this, "http://test-server.example/");
            }
            ApiConstants.setStaticUrl(this, ai.metaData.getString("STATIC_URL"));
            String pushId = ai.metaData.getString("PUSH_ID");
            String pushKey = ai.metaData.getString("PUSH_KEY");
            // 集成异常捕获
            BuglyHelper.setBuglyId(this, ai.metaData.getString("BUGLY_ID"));
            //初始化云存储
            AVOSCloud.initialize(this, pushId, pushKey);
        } catch (PackageManager.NameNotFoundException e) {
            // On this path nothing after the lookup runs, so endpoint, static URL, crash reporting
            // and cloud setup are all left as they were.
            e.printStackTrace();
        }
    }

    public static boolean isApkInDebug(Context con) {
        try {
            ApplicationInfo info = con.getApplicationInfo();
            // True only when the installed build has the debuggable bit in its flags; any
            // exception yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isShowProcedureBadge(Long procedureId) {
        return mNotifyProcedureIds.contains(procedureId);
    }

    public static void addShowProcedureId(Long procedureId) {
        if (!mNotifyProcedureIds.contains(procedureId)) {
            mNotifyProcedureIds.add(procedureId);
        }
    }

    public static void removeShowProcedureId(Long procedureId) {
        if (mNotifyProcedureIds.contains(procedureId)) {
            // procedureId is a Long, so this calls List.remove(Object) and removes by value, not
            // remove(int) by index; the contains check skips the call when the id is absent.
            mNotifyProcedureIds.remove(procedureId);
        }
    }

    public static boolean isShowProcessBadge(Long processingId) {
        return mNotifyProcessIds.contains(processingId);
    }

    public static void addShowProcessId(Long processingId) {
        if (!mNotifyProcessIds.contains(processingId)) {
            mNotifyProcessIds.add(processingId);
        }
    }

    public static void removeShowProcessId(Long processingId) {
        if (mNotifyProcessIds.contains(processingId)) {
            mNotifyProcessIds.remove(processingId);
        }
    }

    public static boolean isShowOutsourceBadge() {
        return mNotifyOutSource;
    }

    /**
     * Outsource, dispatch, stock and message badges are single booleans rather than per-id lists;
     * setting true turns the badge on for every caller of the matching isShow method.
     */
    public static void setOutSourceNotify(boolean notify) {
        mNotifyOutSource = notify;
    }

    public static boolean isShowDispatchTaskBadge() {
        return mNotifyDispatchTask;
    }

    public static void setDispatchNotify(boolean notify) {
        mNotifyDispatchTask = notify;
    }

    public static boolean isShowStockTaskBadge() {
        return mNotifyStockTask;
    }

    public static void setStockTaskNotfiy(boolean notify) {
        mNotifyStockTask = notify;
    }

    /**
     * Refusal markers are kept apart from badge ids, so one id can carry both a badge and a
     * refusal mark at once.
     */
    public static boolean isShowProcedureRefuse(Long procedureId) {
        return mRefuseProcedureIds.contains(procedureId);
    }

    public static void addRefuseProcedureId(Long procedureId) {
        if (!mRefuseProcedureIds.contains(procedureId)) {
            mRefuseProcedureIds.add(procedureId);
        }
    }

    public static void removeRefuseProcedureId(Long procedureId) {
        if (mRefuseProcedureIds.contains(procedureId)) {
            mRefuseProcedureIds.remove(procedureId);
        }
    }

    public static boolean isShowProcessingTaskRefuse(Long processingId) {
        return mRefuseProcessingTaskIds.contains(processingId);
    }

    public static void addRefuseProcessingTaskId(Long processingId) {
        if (!mRefuseProcessingTaskIds.contains(processingId)) {
            mRefuseProcessingTaskIds.add(processingId);
        }
    }

    public static void removeRefuseProcessingTaskId(Long processingId) {
        if (mRefuseProcessingTaskIds.contains(processingId)) {
            mRefuseProcessingTaskIds.remove(processingId);
        }
    }

    public static boolean isShowMessageNotify() {
        return mNotifyMessage;
    }

    public static void setMessageNotify(boolean notify) {
        mNotifyMessage = notify;
    }

    /**
     * Records whether the Bluetooth link is up; nothing in this class resets it, so callers must
     * set false on disconnect.
     */
    public static void setBTConnected(boolean state) {
        mBTConnected = state;
    }

    public static boolean isBTConnected() {
        return mBTConnected;
    }

    /**
     * Uses a default OkHttp client with no interceptors or custom timeouts.
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }
}
