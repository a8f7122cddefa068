/*
 * Receives push broadcasts whose extras carry a channel name and a JSON payload, reads title,
 * alert, type and a nested user_object from that payload, and branches on the type string. Each
 * recognised type shows a system notification, and some attach an activity that opens on tap.
 * Several types also start a looping alert sound. Every handled type then posts a NotificationItem
 * on the default EventBus with a numeric type code, and sometimes an id, for subscribers to act
 * on. The sound lives in static fields shared by all instances: showAlertDialog creates the pool
 * and schedules stopAlertSound two minutes later, and stopAlertSound releases the pool so a later
 * alert can start again.
 */
package com.jaltero.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.jaltero.activity.order.SupplierOrderDetailActivity;
import com.jaltero.activity.worktask.ProcurementQcActivity;
import com.jaltero.newcore.R;
import com.jaltero.preferences.AuthPreference;
import com.jaltero.util.LogUtil;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的指令分配给一个接收者
 */
public class CustomReceiver extends BroadcastReceiver {
    private static final String TAG = "CustomReceiver";
    /**
     * Static, so the system service is looked up once per process rather than on each broadcast.
     */
    private static NotificationManager mNotificationManager;


    /**
     * 2 * 60 * 1000 = 120000 ms, the time after an alert starts loading at which the handler stops
     * the loop.
     */
    private static final int ALERT_SOUND_DELAY = 2 * 60 * 1000;
    /**
     * Sample id returned by load, kept so stopAlertSound can stop and unload the same sample.
     */
    private static int mSoundId;
    /**
     * Non-null from the moment an alert starts loading until stopAlertSound releases it;
     * showAlertDialog treats a non-null pool as an alert already in progress.
     */
    private static SoundPool mSoundPool;
    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class, and
     * the delayed stop runs on that thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * One shared runnable instance, posted each time a new alert sound starts.
     */
    private static SoundDelayRunable mSoundDelay = new SoundDelayRunable();
    private static boolean mDialogShowing = false;
    /**
     * Becomes true only inside the load-complete callback, so it stays false while the sample is
     * still loading.
     */
    private static boolean mIsAlertSoundPlaying = false;

    /**
     * Delayed task posted by showAlertDialog that ends the looping alert when ALERT_SOUND_DELAY
     * has elapsed.
     */
    static class SoundDelayRunable implements Runnable {

        @Override
        public void run() {
            stopAlertSound();
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        AuthPreference.getPassword(context);
        AuthPreference.getQrcode(context);
        String action = intent.getAction();
        // The channel is read only for the debug log below.
        String channel = intent.getExtras().getString("com.avos.avoscloud.Channel");
        JSONObject json;
        // If the data extra is not valid JSON, the broadcast is dropped before any notification,
        // sound or event.
        try {
            json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }

        LogUtil.debug(TAG, "got action " + action + " on channel " + channel + " with:" + json);

        // These are the fallbacks when keys are missing. getString throws at the first missing
        // key, so every later field keeps its default; for example, a payload without "alert"
        // leaves type empty, which matches no branch below, and nothing is shown or posted.
        String title = "";
        String alert = "";
        String type = "";
        JSONObject object = new JSONObject();

        try {
            title = json.getString("title");
            alert = json.getString("alert");
            type = json.getString("type");
            // user_object is read last, so if only it is missing the type is still set; the branch
            // then reads ids from an empty object and throws.
            object = json.getJSONObject("user_object");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A JSONException inside a branch, such as a missing id key, ends that branch at the
        // failing read, so its notification, sound and event are all skipped. A type that matches
        // no branch is ignored.
        try {
            if (type.equals("DISPATCH_TASK")) { // 有新的派工指令
                // For DISPATCH_TASK, item.id carries the task id read from user_object.
                long id = object.getLong("id");
                showNotification(context, title, alert, null);
                showAlertDialog(context);
                NotificationItem item = new NotificationItem();
                item.id = id;
                item.type = NotificationItem.TYPE_DISPATCH_TASK;
                EventBus.getDefault().post(item);
            } else if (type.equals("INVENTORY_TASK")) { // 库存变更分配了任务
                showNotification(context, title, alert, null);
                showAlertDialog(context);
                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_STOCK_TASK;
                EventBus.getDefault().post(item);
            } else if (type.equals("CONFIRM_PROCESSING")) { // 分配了工序领工单
                long billId = object.getLong("bill_id");
                // The values are discarded, but a missing key still throws here, which skips the
                // notification and event below.
                object.getLong("procedure_id");
                object.getString("procedure_name");
                showNotification(context, title, alert, null);
                showAlertDialog(context);
                NotificationItem item = new NotificationItem();
                // item.id holds the bill id here, while PROCEDURE_TASK puts the procedure id in
                // the same field, so subscribers must read id according to type.
                item.id = billId;
                item.type = NotificationItem.TYPE_PROCESS;
                EventBus.getDefault().post(item);
            } else if (type.equals("PROCEDURE_TASK")) { // 有可以生产的工序
                object.getLong("bill_id");
                long procedureId = object.getLong("procedure_id");
                object.getString("procedure_name");
                showNotification(context, title, alert, null);
                showAlertDialog(context);
                NotificationItem item = new NotificationItem();
                item.id = procedureId;
                item.type = NotificationItem.TYPE_PROCEDURE;
                EventBus.getDefault().post(item);
            } else if (type.equals("REJECT_PROCESSING")) { //驳回返修工序
                object.getLong("procedure_id");
                object.getLong("processingtask_id");
                object.getString("procedure_name");
                showNotification(context, title, alert, null);
                showAlertDialog(context);
                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_REJECT;
                EventBus.getDefault().post(item);
            } else if (type.equals("MATERIAL_TASK")) {
                showNotification(context, title, alert, null);
                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_STOCK_TASK;
                EventBus.getDefault().post(item);
            } else if (type.equals("INVENTORY")) {
                showNotification(context, title, alert, null);
                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_INVENTORY;
                EventBus.getDefault().post(item);
            } else if (type.equals("ORDER")) {
                // Order branches pass an explicit intent, so tapping the notification opens
                // SupplierOrderDetailActivity with the order number as title, the order id, and
                // type 1.
                Long orderId = object.getLong("order_id");
                String orderNumber = object.getString("order_number");
                Intent orderIntent = new Intent(context, SupplierOrderDetailActivity.class);
                orderIntent.putExtra("title", orderNumber);
                orderIntent.putExtra("orderId", orderId);
                orderIntent.putExtra("type", 1);
                showNotification(context, title, alert, orderIntent);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            } else if (type.equals("PROCUREMENT_ORDER")) {
                showNotification(context, title, alert, null);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            } else if (type.equals("ORDER_DELIVERY")) {
                Long orderId = object.getLong("order_id");
                String orderNumber = object.getString("order_number");
                Intent orderIntent = new Intent(context, SupplierOrderDetailActivity.class);
                orderIntent.putExtra("title", orderNumber);
                orderIntent.putExtra("orderId", orderId);
                orderIntent.putExtra("type", 1);
                // Adds "record" = true, the only extra that differs from the ORDER branch.
                orderIntent.putExtra("record", true);

                showNotification(context, title, alert, orderIntent);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            } else if (type.equals("PRODUCTION_ORDER")) {
                showNotification(context, title, alert, null);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            } else if (type.equals("ORDER_INVENTORY_CHANGE")) {
                Long orderId = object.getLong("order_id");
                String orderNumber = object.getString("order_number");
                Intent orderIntent = new Intent(context, SupplierOrderDetailActivity.class);
                orderIntent.putExtra("title", orderNumber);
                orderIntent.putExtra("orderId", orderId);
                orderIntent.putExtra("type", 1);
                showNotification(context, title, alert, orderIntent);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            }else if (type.equals("PROCEDURE_QC_TASK")) {
                object.getLong("bill_id");
                object.getLong("procedure_id");
                object.getString("procedure_name");
                showNotification(context, title, alert, null);
                showAlertDialog(context);
                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            } else if (type.equals("REPAIR_TASK")) {
                object.getLong("procedure_id");
                showNotification(context, title, alert, null);
                showAlertDialog(context);
                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            } else if (type.equals("ORDER_PENDING_DELIVERY")){
                Long orderId = object.getLong("order_id");
                String orderNumber = object.getString("order_number");
                Intent orderIntent = new Intent(context, SupplierOrderDetailActivity.class);
                orderIntent.putExtra("title", orderNumber);
                orderIntent.putExtra("orderId", orderId);
                // Unlike the other order branches, this one sets "record" but puts no "type"
                // extra.
                orderIntent.putExtra("record", true);
                showNotification(context, title, alert, orderIntent);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            }else if(type.equals("PROCUREMENT_ORDER_RECEIVE")){
                showNotification(context, title, alert, null);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            }else if(type.equals("OUTSOURCE_CREATE") || type.equals("OUTSOURCE_SEND") || type.equals("OUTSOURCE_RECEIVE")){
                object.getLong("outsourcing_id");
                showNotification(context, title, alert, null);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_OUTSOURCE;
                EventBus.getDefault().post(item);
            }
            else if(type.equals("PROCUREMENT_ORDER_IN_INVENTORY") || type.equals("PROCUREMENT_ORDER_INSPECTION_IN")){
                showNotification(context, title, alert, null);

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            }else if(type.equals("PROCUREMENT_ORDER_INSPECTION_TASK")){
                // Tapping this notification opens ProcurementQcActivity with no extras.
                showNotification(context, title, alert, new Intent(context, ProcurementQcActivity.class));

                NotificationItem item = new NotificationItem();
                item.type = NotificationItem.TYPE_MESSAGE;
                EventBus.getDefault().post(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is used only on the first call; later calls return the cached manager.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * Builds and posts one notification on a channel whose id is the package name; the builder
     * below uses the same id, which ties the two together.
     */
    private void showNotification(Context context, String title, String alert, Intent intent) {
        // NotificationChannel exists only from API 26, so older devices skip channel setup and the
        // builder's channel id has no effect there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){//Android O以上版本Notification必须设置Channel
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), "NewcoreApp", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.canBypassDnd();//可否绕过，免打扰模式
            notificationChannel.enableLights(true);//闪光
            // VISIBILITY_SECRET keeps these notifications off the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            notificationChannel.setLightColor(Color.RED);//指定闪光是提示颜色
            notificationChannel.canShowBadge();//桌面launcher消息角标
            notificationChannel.enableVibration(true);//是否允许震动
            notificationChannel.getAudioAttributes();//获取系统通知响铃声音配置
            notificationChannel.getGroup();//获取通知渠道组
            notificationChannel.setBypassDnd(true);//设置可以绕过，免打扰模式
            notificationChannel.setVibrationPattern(new long[]{100, 100, 200});//设置震动模式
            notificationChannel.shouldShowLights();//是否闪光

            // Runs for every notification; calling createNotificationChannel again with an
            // existing id does not reset the light and vibration settings the channel already has.
            getNotificationManager(context).createNotificationChannel(notificationChannel);
        }
        // On API 26 and above the channel's settings govern sound and importance. setAutoCancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, context.getPackageName())
                        .setContentTitle(title)
                        .setContentText(alert)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (intent != null){
            // A random request code keeps each PendingIntent distinct. PendingIntents that differ
            // only in extras count as equal, so with a fixed code FLAG_UPDATE_CURRENT would
            // rewrite an earlier notification's order extras with the latest ones.
            mBuilder.setContentIntent(PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // The id is the current time in milliseconds cut to an int, so each notification gets its
        // own id and they stack. Two posted in the same millisecond share an id, and the later one
        // replaces the earlier.
        getNotificationManager(context).notify((int) System.currentTimeMillis(), mBuilder.build());
    }

    /**
     * Starts the alert sound only when no pool exists. A second alert within the two-minute window
     * neither restarts the sound nor extends the timer.
     */
    private void showAlertDialog(Context context) {
        if (!mIsAlertSoundPlaying && mSoundPool == null) {
            // Pool of up to 10 streams on the music stream. load below is asynchronous, so
            // playback starts in the completion callback.
            mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (mSoundPool != null) {
                        // loop until stopAlertSound() is called
                        mSoundPool.play(sampleId, 1, 1, 1, -1, 1);
                    }
                    // Set after play starts; stopAlertSound does nothing until this flag is true.
                    mIsAlertSoundPlaying = true;
                }
            });
            mSoundId = mSoundPool.load(context, R.raw.alert, 1);
            // The 120000 ms countdown starts when loading begins, not when playback starts.
            mHandler.postDelayed(mSoundDelay, ALERT_SOUND_DELAY);
        }
    }

    /**
     * Static and synchronized, so it can be called from outside the receiver as well as from the
     * delayed runnable.
     */
    public static synchronized void stopAlertSound() {
        if (mIsAlertSoundPlaying && mSoundPool != null) {
            mIsAlertSoundPlaying = false;
            mSoundPool.stop(mSoundId);
            mSoundPool.unload(mSoundId);
            mSoundPool.release();
            // Nulling the pool is what lets the next showAlertDialog call create a fresh one and
            // start a new alert.
            mSoundPool = null;
        }
    }

}
