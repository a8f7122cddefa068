/*
 * Tests the message list. open() primes three messages, logs in, builds MessageActivity from its
 * Companion.newIntent and waits for all three items. It then forces a 1080x1920 layout so the rows
 * exist as children. The first test checks read and unread icons, that a task message starts
 * InventoryTaskActivity, and that tapping the unread order message posts a batch read and opens
 * that order. The second drives the more menu's sheet to read all and, after a confirmation,
 * delete all.
 */
package com.jaltero.modules.index;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.activity.order.SupplierOrderDetailActivity;
import com.jaltero.erpstub.ErpStubServer;
import com.jaltero.modules.inventory.InventoryTaskActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends ErpTestSupport {
    /**
     * Message 601 has status 0 and is expected with the unread icon, 602 and 603 have status 1;
     * the tests read children 0, 1 and 2 in the order of this array, and 601's user_object carries
     * order_id 3001.
     */
    private static final String MESSAGES = "{\"ret\":true,\"data\":["
            + "{\"id\":601,\"status\":0,\"title\":\"订单待审核\",\"content\":\"SO1 待审核\",\"create_time\":\"2019-03-01 09:30:00\","
            + "\"msg_type\":\"ORDER\",\"user_object\":{\"order_id\":\"3001\",\"order_number\":\"SO1\"}},"
            + "{\"id\":602,\"status\":1,\"title\":\"库存变动\",\"content\":\"原料仓入库\",\"create_time\":\"2019-03-01 10:05:00\","
            + "\"msg_type\":\"INVENTORY\",\"user_object\":{}},"
            + "{\"id\":603,\"status\":1,\"title\":\"库存任务\",\"content\":\"出库任务待处理\",\"create_time\":\"2019-03-01 11:00:00\","
            + "\"msg_type\":\"INVENTORY_TASK\",\"user_object\":{}}]}";

    private MessageActivity open() throws Exception {
        server.setBody("GET /api/msg", MESSAGES);
        logInSampleUser();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Without an explicit measure and layout the RecyclerView creates no child views and
        // getChildAt returns null; at 1920 pixels high the three rows read by the tests are laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Reads, through Robolectric's shadow, the resource id the icon's drawable was created from,
     * so it can be compared with R.mipmap ids.
     */
    private static int iconOf(View row) {
        return Shadows.shadowOf(((ImageView) row.findViewById(R.id.msgIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsMessagesAndTappingUnreadOneMarksItReadAndOpensItsOrder() throws Exception {
        MessageActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View unread = list.getChildAt(0);
        assertEquals("订单待审核", ((TextView) unread.findViewById(R.id.nameTv)).getText().toString());
        assertEquals(R.mipmap.ic_message_unread, iconOf(unread));
        assertEquals(R.mipmap.ic_message_read, iconOf(list.getChildAt(1)));
        // A task message opens the inventory tasks of the 库存任务 tile.
        list.getChildAt(2).performClick();
        assertEquals(InventoryTaskActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        server.setBody("POST /api/msg/batchRead", "{\"ret\":true}");
        // The row view captured before the task-message tap is reused; clicking it must post the
        // JSON body with id 601 and then start the order detail.
        unread.performClick();
        ErpStubServer.Received read = server.await("POST /api/msg/batchRead", 5000);
        assertEquals("{\"messageIds\":[601]}", read.body);
        Intent next = nextStarted(activity);
        assertEquals(SupplierOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // order_id arrives as the string "3001" in user_object but is expected as a long extra, so
        // the message handler converts it.
        assertEquals(3001L, next.getLongExtra("orderId", 0));
    }

    @Test
    public void readAllAndDeleteAllFromTheSheet() throws Exception {
        MessageActivity activity = open();
        server.setBody("POST /api/msg/readAll", "{\"ret\":true}");
        server.setBody("DELETE /api/msg/deleteAll", "{\"ret\":true}");

        // The menu item is clicked again before delete all, so the second lookup of the latest
        // dialog finds the sheet opened by that click.
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_message_more);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.readAllBtn).performClick();
        waitFor(() -> server.last("POST /api/msg/readAll") != null);

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_message_more);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.deleteAllBtn).performClick();
        // Delete all asks for confirmation first: the test waits until the latest dialog is a
        // support AlertDialog, presses its positive button, and only then expects the DELETE
        // request.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("DELETE /api/msg/deleteAll") != null);
    }
}
