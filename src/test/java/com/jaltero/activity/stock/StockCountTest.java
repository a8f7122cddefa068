/*
 * Walks the stock count from an INVENTORY message to the booking request, using Robolectric and a
 * stub server. The stock-list steps are static so that StockInoutTest can reuse them.
 * serveStockList supplies the message, one product with 5 qualified and 1 unqualified, an empty
 * batch list and two warehouses. openStockList and clickMenu reach the stock list and its menu,
 * and openCount continues through the warehouse picker to the loaded count screen. Each test then
 * scans, picks locations or submits, and reads the POST /api/inventory form back decoded. Loading
 * is asynchronous, so steps poll with waitFor, two of them through private fields read by
 * reflection.
 */
package com.jaltero.activity.stock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.bean.Warehouse;
import com.jaltero.erpstub.ErpStubServer;
import com.jaltero.modules.index.MessageActivity;
import com.jaltero.newcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock count, from an INVENTORY message through the stock list's 盘点 and the warehouse
 * picker it opens (type 1) to the count screen and the booking of the counted stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCountTest extends ErpTestSupport {
    /**
     * A single row for item I-1. The figures the count tests expect, 5 and 5.0 qualified and 1.0
     * unqualified, come from here.
     */
    static final String STOCK = "{\"ret\":true,\"data\":[{\"item\":{\"id\":\"I-1\",\"name\":\"轴承\",\"code\":\"P-100\",\"unit\":\"个\"},"
            + "\"qualified_quantity\":5,\"unqualified_quantity\":1}]}";

    @Before
    public void serveStock() throws Exception {
        logInSampleUser();
        serveStockList(server);
        // The booking route answers success unless a test overrides it, as the refused-count test
        // does.
        server.setBody("POST /api/inventory", "{\"ret\":true}");
    }

    /** One INVENTORY message, the stock list's one product and two warehouses, the first with two locations. */
    static void serveStockList(ErpStubServer server) {
        // The message has msg_type INVENTORY; tapping it opens StockManageActivity, which
        // openStockList asserts.
        server.setBody("GET /api/msg", "{\"ret\":true,\"data\":[{\"id\":502,\"status\":1,\"title\":\"库存变动\","
                + "\"msg_type\":\"INVENTORY\",\"user_object\":{}}]}");
        server.setBody("POST /api/inventory/v2/inventory", STOCK);
        server.setBody("POST /api/inventory/stock_batch", "{\"ret\":true,\"data\":[]}");
        // Warehouse 1 is the system default, and the count's picker takes it when nothing is
        // tapped. Warehouse 2 has no locations.
        server.setBody("GET /api/inventory/warehouse/data/data-auth", "{\"ret\":true,\"data\":["
                + "{\"id\":1,\"name\":\"原料仓\",\"warehouse_type\":1,\"system_default\":true,"
                + "\"warehouseLocations\":[{\"id\":11,\"name\":\"A-01\"},{\"id\":12,\"name\":\"A-02\"}]},"
                + "{\"id\":2,\"name\":\"成品仓\",\"warehouse_type\":1,\"system_default\":false}]}");
    }

    /** The stock list as a tap on the INVENTORY message opens it, with its row and the warehouses loaded. */
    static StockManageActivity openStockList() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list at a fixed 1080×1920 makes it bind its first row
        // before getChildAt(0) is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent next = nextStarted(messages);
        assertEquals(StockManageActivity.class.getName(), next.getComponent().getClassName());

        StockManageActivity stock = start(StockManageActivity.class, next);
        RecyclerView rows = stock.findViewById(R.id.recycler_view);
        // The product sits at index 1, so the list holds one other child before it.
        waitFor(() -> rows.getChildCount() == 2);
        waitFor(() -> {
            // The private mWarehouseList is read by reflection; it becomes non-null once the
            // warehouses have loaded.
            java.lang.reflect.Field warehouses = StockManageActivity.class.getDeclaredField("mWarehouseList");
            warehouses.setAccessible(true);
            return warehouses.get(stock) != null;
        });
        assertEquals("轴承", text(rows.getChildAt(1), R.id.item_title));
        return stock;
    }

    /** Taps the entry of the stock list's more menu with this text. */
    static void clickMenu(StockManageActivity stock, String entry) {
        stock.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        // The more menu is a popup window. Its content view's children are the entries, matched by
        // their popup_menu_text.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every entry whose text matches is clicked; an entry that is not there clicks
            // nothing.
            if (entry.equals(text(menu.getChildAt(i), R.id.popup_menu_text))) menu.getChildAt(i).performClick();
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The theme is set on the not-yet-created activity so that it applies when setup runs
        // onCreate.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    /** The count screen as the stock list's 盘点 and the warehouse picker open it, with the stock downloaded. */
    private PandianActivity openCount() throws Exception {
        StockManageActivity stock = openStockList();
        clickMenu(stock, "盘点");
        Intent intent = nextStarted(stock);
        assertEquals(WarehouseActivity.class.getName(), intent.getComponent().getClassName());
        // Type 1 is the picker mode the 盘点 entry uses; StockInoutTest sees 2 from the row's 出入库.
        assertEquals(1, intent.getIntExtra("type", 0));
        WarehouseActivity picker = start(WarehouseActivity.class, intent);
        // Next is pressed with no warehouse tapped.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        Intent next = nextStarted(picker);
        assertEquals(PandianActivity.class.getName(), next.getComponent().getClassName());
        // The system's default warehouse is picked unless another is tapped.
        assertEquals(Long.valueOf(1), ((Warehouse) next.getParcelableExtra("warehouse")).getId());

        PandianActivity count = start(PandianActivity.class, next);
        waitFor(() -> server.last("GET /api/user-center/system-config") != null);
        waitFor(() -> {
            // The private mSystemConfig is polled by reflection until the config response has been
            // applied.
            java.lang.reflect.Field config = PandianActivity.class.getDeclaredField("mSystemConfig");
            config.setAccessible(true);
            return config.get(count) != null;
        });
        // The download starts half a second after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView rows = count.findViewById(R.id.recycler_list);
        waitFor(() -> rows.getChildCount() == 1);
        // The stock download asks for warehouse 1, the default that was picked.
        assertTrue(URLDecoder.decode(server.last("POST /api/inventory/v2/inventory").body, "UTF-8").contains("warehouse_id=1"));
        return count;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String submit(PandianActivity count) throws Exception {
        count.onOptionsItemSelected(new RoboMenuItem(R.id.stock_action));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/inventory") != null);
        return URLDecoder.decode(server.last("POST /api/inventory").body, "UTF-8");
    }

    @Test
    public void scannedItemsAreCountedAndBookedAsAStockCount() throws Exception {
        PandianActivity count = openCount();
        View row = ((RecyclerView) count.findViewById(R.id.recycler_list)).getChildAt(0);
        assertEquals("轴承", text(row, R.id.item_title));
        // The row shows the qualified stock as a double, 5.0, while the screen's total shows 5.
        assertEquals("5.0", text(row, R.id.item_stock_text));
        assertEquals("5", text(count.findViewById(android.R.id.content), R.id.total_stock_text));

        // Two scans of the item's id count two.
        assertTrue(count.decode("I-1"));
        // After start_qr the decode call is polled until it returns true.
        count.findViewById(R.id.start_qr).performClick();
        waitFor(() -> count.decode("I-1"));

        String body = submit(count);
        assertTrue(body, body.contains("operation=100"));
        // The booking carries the scanned count, 2.0 qualified and 0.0 unqualified, not the listed
        // 5 and 1. Operation 100 marks it as a count.
        assertTrue(body, body.contains("inventory_record=[{\"item_id\":\"I-1\",\"warehouse_id\":1,\"qualified_number\":2.0,\"unqualified_number\":0.0}]"));
        waitFor(count::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(count).getResultCode());
    }

    @Test
    public void anItemScannedOffTheListIsFetchedAndCounted() throws Exception {
        PandianActivity count = openCount();
        // The route is served again before the scan, so the lookup for an unknown code returns
        // I-2.
        server.setBody("POST /api/inventory/v2/inventory", "{\"ret\":true,\"data\":[{\"item\":{\"id\":\"I-2\",\"name\":\"垫片\",\"code\":\"P-200\",\"unit\":\"个\"},"
                + "\"qualified_quantity\":3,\"unqualified_quantity\":0}]}");
        assertTrue(count.decode("I-2"));
        RecyclerView rows = count.findViewById(R.id.recycler_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        String asked = URLDecoder.decode(server.last("POST /api/inventory/v2/inventory").body, "UTF-8");
        // The scanned code is sent as the search term.
        assertTrue(asked, asked.contains("search=I-2"));

        String body = submit(count);
        // Only I-2, with its one scan, is booked; I-1, which was never scanned, is left out of the
        // record list.
        assertTrue(body, body.contains("inventory_record=[{\"item_id\":\"I-2\",\"warehouse_id\":1,\"qualified_number\":1.0,\"unqualified_number\":0.0}]"));
    }

    @Test
    public void locationsPickedForAnUncountedItemBookItsStockThere() throws Exception {
        PandianActivity count = openCount();
        View row = ((RecyclerView) count.findViewById(R.id.recycler_list)).getChildAt(0);
        row.findViewById(R.id.edit).performClick();
        Intent edit = nextStarted(count);
        assertEquals(EditWarehouseLocationActivity.class.getName(), edit.getComponent().getClassName());

        EditWarehouseLocationActivity locations = start(EditWarehouseLocationActivity.class, edit);
        // The location list is the first child of the screen's base container.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) locations.findViewById(R.id.base_container)).getChildAt(0);
        waitFor(() -> list.getChildCount() == 3);
        // Row 0 is the search header; row 2 is A-02.
        assertEquals("A-02", text(list.getChildAt(2), R.id.item_title));
        // A-02's action is tapped, then confirm returns the selection.
        list.getChildAt(2).findViewById(R.id.item_action).performClick();
        locations.onOptionsItemSelected(new RoboMenuItem(R.id.confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());

        // The picker's result intent is handed back to the count screen as if that activity had
        // returned.
        shadowOf(count).receiveResult(edit, Activity.RESULT_OK, shadowOf(locations).getResultIntent());
        waitFor(() -> "A-02".equals(text(((RecyclerView) count.findViewById(R.id.recycler_list)).getChildAt(0), R.id.location_text)));

        String body = submit(count);
        // An unscanned item with a picked location is booked with its listed stock, 5.0 and 1.0,
        // and locationIds [12].
        assertTrue(body, body.contains("{\"item_id\":\"I-1\",\"warehouse_id\":1,\"locationIds\":[12],\"qualified_number\":5.0,\"unqualified_number\":1.0}"));
    }

    @Test
    public void aRefusedCountStaysOnTheScreenWithTheServersMessage() throws Exception {
        // A 200 status makes the refusal an ordinary reply, whose ret false carries the message
        // shown in the toast.
        server.setResponse("POST /api/inventory", 200, "{\"ret\":false,\"errorCode\":500,\"errorMsg\":\"盘点单已存在\"}");
        PandianActivity count = openCount();
        assertTrue(count.decode("I-1"));
        submit(count);
        waitFor(() -> "盘点单已存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays open, so the count can be sent again.
        assertFalse(count.isFinishing());
    }
}
