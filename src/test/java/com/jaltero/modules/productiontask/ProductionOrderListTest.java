/*
 * Covers the production order list reached from the main screen tile: its first page request, its
 * rows, and the row actions to finish, discard and delete an order. openFromMainScreen is the
 * shared entry point. It stubs the bills list, logs in, taps the tile, builds the list activity
 * from the started intent and waits for SC-002. Each action test then stubs the next endpoint
 * before clicking a row button, reads the dialog that follows, and checks either the request sent
 * after confirming or that no request was sent.
 */
package com.jaltero.modules.productiontask;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jaltero.MainActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The production-order list, opened from the 生产订单 tile of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ProductionOrderListTest extends ProductionTestSupport {

    private ProductionOrderListActivity openFromMainScreen() throws Exception {
        // The list body has to be registered before login, since every test here starts by loading
        // the list.
        server.setBody("GET /api/bills", data("bills.json"));
        logInSampleUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> withText(main.findViewById(R.id.menuContainer), "生产订单") != null);
        ((View) withText(main.findViewById(R.id.menuContainer), "生产订单").getParent().getParent()).performClick();
        Intent intent = nextStarted(main);
        assertEquals(ProductionOrderListActivity.class.getName(), intent.getComponent().getClassName());
        ProductionOrderListActivity list = Robolectric.buildActivity(ProductionOrderListActivity.class, intent).setup().get();
        // SC-002 is the second row, so seeing it means both orders have been drawn.
        waitFor(() -> texts(list.findViewById(R.id.refreshRecyclerView)).contains("SC-002"));
        return list;
    }

    @Test
    public void listsOrdersByStateAndFinishesOne() throws Exception {
        ProductionOrderListActivity list = openFromMainScreen();
        // Orders are requested newest first by creation time, first page of 30.
        assertTrue(server.last("GET /api/bills").query.startsWith("sort_order=desc&sort_type=create_time&start=0&length=30&searchType=0"));
        // Each row flattens to its code, state, date range, product, progress and action labels.
        // The replaceAll drops every 还剩 entry, whose value the data does not fix.
        assertEquals("[SC-001, 待派发, 2026-12-01 ~ 2099-12-31, 齿轮箱, 0%, 加急, 删除, 派发,"
                        + " SC-002, 生产中, 2026-12-02 ~ 2099-12-31, 传动轴, 共2个产品, 40%, 作废, 完成]",
                texts(list.findViewById(R.id.refreshRecyclerView)).toString().replaceAll(", 还剩[^,]*", ""));

        // Finishing first asks what remains for the order. This fixture reports nothing open, so
        // the confirm dialog follows.
        server.setBody("GET /api/bill/assemble_remainder_by_order", data("complete-check-clear.json"));
        server.setBody("POST /api/v2/audit_tasks", "{\"ret\": true, \"data\": \"success\"}");
        withText(list.findViewById(R.id.refreshRecyclerView), "完成").performClick();
        // The wait also checks the message, so that some other alert does not end it early.
        waitFor(() -> latestAlert() != null && alertMessage().startsWith("是否确认完成生产单"));
        // The remainder check is made for bill 2, the order whose row carries 完成.
        assertEquals("billId=2", server.last("GET /api/bill/assemble_remainder_by_order").query);
        assertEquals("是否确认完成生产单SC-002", alertMessage());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/v2/audit_tasks") != null);
        // Confirming posts the bill id as a form field.
        assertEquals("bill_id=2", server.last("POST /api/v2/audit_tasks").body);
    }

    @Test
    public void unfinishedProceduresKeepTheOrderOpen() throws Exception {
        ProductionOrderListActivity list = openFromMainScreen();
        // This fixture names two unfinished procedures. The list itself is already loaded, so
        // changing this stub affects only the finish check.
        server.setBody("GET /api/bill/assemble_remainder_by_order", data("complete-check-unfinished.json"));
        withText(list.findViewById(R.id.refreshRecyclerView), "完成").performClick();
        waitFor(() -> latestAlert() != null);
        // The unfinished procedure names are joined with 、, and this alert leads to no audit
        // request.
        assertEquals("以下工序还有未完成的生产任务，不能完成生产单：车削、装配", alertMessage());
        assertNull(server.last("POST /api/v2/audit_tasks"));
    }

    @Test
    public void updatedProceduresBlockDiscarding() throws Exception {
        ProductionOrderListActivity list = openFromMainScreen();
        // A true ret with null data is the answer that blocks discarding.
        server.setBody("GET /api/bill/checkAbandon/*", "{\"ret\": true, \"data\": null}");
        withText(list.findViewById(R.id.refreshRecyclerView), "作废").performClick();
        waitFor(() -> latestAlert() != null);
        // The discard check puts the order id in the path.
        assertEquals("/api/bill/checkAbandon/2", server.last("GET /api/bill/checkAbandon/*").path);
        assertEquals("当前生产单已更新过工序任务无法作废，请完成生产任务", alertMessage());
        // No state change is requested once discarding is blocked.
        assertNull(server.last("PUT /api/bill/state"));
    }

    @Test
    public void aFailedDeleteShowsTheServersMessage() throws Exception {
        ProductionOrderListActivity list = openFromMainScreen();
        // A failure body with ret false and an errorMsg that the screen is expected to show.
        server.setBody("DELETE /api/bill", "{\"ret\": false, \"errorCode\": 500, \"errorMsg\": \"生产单已有报工，不能删除\"}");
        withText(list.findViewById(R.id.refreshRecyclerView), "删除").performClick();
        waitFor(() -> latestAlert() != null);
        // Deleting asks for confirmation first.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("DELETE /api/bill") != null);
        // SC-001 has id 1, which is sent as a query parameter.
        assertEquals("bill_id=1", server.last("DELETE /api/bill").query);
        // The toast repeats the server's errorMsg verbatim.
        waitFor(() -> "生产单已有报工，不能删除".equals(ShadowToast.getTextOfLatestToast()));
    }
}
