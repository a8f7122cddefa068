/*
 * Feeds push payload strings through PushDelivery.deliver for a channel, then idles the main
 * looper so the posted work runs. It then inspects the notifications held by the shadow
 * NotificationManager and the NotificationItem events caught on the default EventBus. The Events
 * subscriber only collects items; the first test registers it and removes it again in finally, so
 * it does not outlive the test.
 */
package com.jaltero.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.PushDelivery;
import com.jaltero.ErpTestSupport;
import com.jaltero.activity.order.SupplierOrderDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomReceiverTest extends ErpTestSupport {
    public static class Events {
        final List<NotificationItem> items = new ArrayList<>();

        @Subscribe
        public void onEvent(NotificationItem item) {
            items.add(item);
        }
    }

    @Test
    public void orderPushOnASubscribedChannelNotifiesAndOpensTheOrder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        logInSampleUser();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            String push = "{\"action\":\"com.jaltero.newcore.PUSH\",\"title\":\"新订单\",\"alert\":\"SO1 待审核\","
                    + "\"type\":\"ORDER\",\"user_object\":{\"order_id\":\"3001\",\"order_number\":\"SO1\"}}";
            // The same payload is rejected on other_tenant and accepted on t1001. Exactly one
            // notification is expected afterwards, so only the accepted delivery produces one.
            assertFalse(PushDelivery.deliver(app, "other_tenant", push));
            assertTrue(PushDelivery.deliver(app, "t1001", push));
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            List<Notification> shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications();
            assertEquals(1, shown.size());
            Intent opens = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals(SupplierOrderDetailActivity.class.getName(), opens.getComponent().getClassName());
            // The string order_id "3001" from user_object arrives in the notification's intent as
            // the long extra orderId.
            assertEquals(3001L, opens.getLongExtra("orderId", 0));
            assertEquals(1, events.items.size());
            assertEquals(NotificationItem.TYPE_MESSAGE, events.items.get(0).type);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void taskPushWithoutUserObjectIsDroppedWithoutCrash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        logInSampleUser();
        // A dispatch push with no user_object is still accepted by deliver but produces no
        // notification.
        String push = "{\"action\":\"com.jaltero.newcore.PUSH\",\"title\":\"派工\",\"alert\":\"新任务\",\"type\":\"DISPATCH_TASK\"}";
        assertTrue(PushDelivery.deliver(app, "t1001", push));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }
}
