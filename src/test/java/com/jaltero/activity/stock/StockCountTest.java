package com.jaltero.activity.stock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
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
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 34: the stock count, from the warehouse picker the inventory list opens (type 1) to the
 * count screen and the booking of the counted stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCountTest extends ErpTestSupport {
    private static final String STOCK = "{\"ret\":true,\"data\":[{\"item\":{\"id\":\"I-1\",\"name\":\"轴承\",\"code\":\"P-100\",\"unit\":\"个\"},"
            + "\"qualified_quantity\":5,\"unqualified_quantity\":1}]}";

    @Before
    public void serveStock() throws Exception {
        logInSampleUser();
        server.setBody("POST /api/inventory/v2/inventory", STOCK);
        server.setBody("POST /api/inventory", "{\"ret\":true}");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    /** The count screen as the warehouse picker opens it, with the stock downloaded. */
    private PandianActivity openCount() throws Exception {
        Warehouse raw = new Warehouse(1L, "原料仓", 1, true, null,
                new ArrayList<>(Arrays.asList(new WarehouseLocation(11L, "A-01"), new WarehouseLocation(12L, "A-02"))), null);
        Warehouse done = new Warehouse(2L, "成品仓", 1, false, null, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarehouseActivity.class)
                .putParcelableArrayListExtra("warehouseList", new ArrayList<>(Arrays.asList(raw, done)))
                .putExtra("type", 1)
                .putExtra("itemType", "1");
        WarehouseActivity picker = start(WarehouseActivity.class, intent);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        Intent next = nextStarted(picker);
        assertEquals(PandianActivity.class.getName(), next.getComponent().getClassName());
        // The system's default warehouse is picked unless another is tapped.
        assertEquals(Long.valueOf(1), ((Warehouse) next.getParcelableExtra("warehouse")).getId());

        PandianActivity count = start(PandianActivity.class, next);
        waitFor(() -> server.last("GET /api/user-center/system-config") != null);
        waitFor(() -> {
            java.lang.reflect.Field config = PandianActivity.class.getDeclaredField("mSystemConfig");
            config.setAccessible(true);
            return config.get(count) != null;
        });
        // The download starts half a second after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView rows = count.findViewById(R.id.recycler_list);
        waitFor(() -> rows.getChildCount() == 1);
        assertTrue(URLDecoder.decode(server.last("POST /api/inventory/v2/inventory").body, "UTF-8").contains("warehouse_id=1"));
        return count;
    }

    private static String text(View root, int id) {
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
        assertEquals("5.0", text(row, R.id.item_stock_text));
        assertEquals("5", text(count.findViewById(android.R.id.content), R.id.total_stock_text));

        // Two scans of the item's id count two.
        assertTrue(count.decode("I-1"));
        count.findViewById(R.id.start_qr).performClick();
        waitFor(() -> count.decode("I-1"));

        String body = submit(count);
        assertTrue(body, body.contains("operation=100"));
        assertTrue(body, body.contains("inventory_record=[{\"item_id\":\"I-1\",\"warehouse_id\":1,\"qualified_number\":2.0,\"unqualified_number\":0.0}]"));
        waitFor(count::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(count).getResultCode());
    }

    @Test
    public void locationsPickedForAnUncountedItemBookItsStockThere() throws Exception {
        PandianActivity count = openCount();
        View row = ((RecyclerView) count.findViewById(R.id.recycler_list)).getChildAt(0);
        row.findViewById(R.id.edit).performClick();
        Intent edit = nextStarted(count);
        assertEquals(EditWarehouseLocationActivity.class.getName(), edit.getComponent().getClassName());

        EditWarehouseLocationActivity locations = start(EditWarehouseLocationActivity.class, edit);
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) locations.findViewById(R.id.base_container)).getChildAt(0);
        waitFor(() -> list.getChildCount() == 3);
        // Row 0 is the search header; row 2 is A-02.
        assertEquals("A-02", text(list.getChildAt(2), R.id.item_title));
        list.getChildAt(2).findViewById(R.id.item_action).performClick();
        locations.onOptionsItemSelected(new RoboMenuItem(R.id.confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());

        shadowOf(count).receiveResult(edit, Activity.RESULT_OK, shadowOf(locations).getResultIntent());
        waitFor(() -> "A-02".equals(text(((RecyclerView) count.findViewById(R.id.recycler_list)).getChildAt(0), R.id.location_text)));

        String body = submit(count);
        assertTrue(body, body.contains("{\"item_id\":\"I-1\",\"warehouse_id\":1,\"locationIds\":[12],\"qualified_number\":5.0,\"unqualified_number\":1.0}"));
    }

    @Test
    public void aRefusedCountStaysOnTheScreenWithTheServersMessage() throws Exception {
        server.setResponse("POST /api/inventory", 200, "{\"ret\":false,\"errorCode\":500,\"errorMsg\":\"盘点单已存在\"}");
        PandianActivity count = openCount();
        assertTrue(count.decode("I-1"));
        submit(count);
        waitFor(() -> "盘点单已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(count.isFinishing());
    }
}
