/*
 * Robolectric tests of the pending-receive screen, built on ProcurementTestSupport and run on an
 * h1200dp screen. The first test opens the screen from the tile and waits for the three pending
 * lines from the fixture. It then opens the select_items fragment from the menu, checks the
 * warning when nothing is picked and the shading of a line that cannot join, and picks two lines.
 * After filling the date and tracking number, it checks the merged receipt JSON and that the
 * fragment closes. The second test opens the screen by its own intent, picks a supplier in the
 * filter popup and waits for the reload that carries its id.
 */
package com.jaltero.modules.order.pendingreceive;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltero.modules.order.pendingreceive.ui.PendingReceiveActivity;
import com.jaltero.modules.procurement.ProcurementTestSupport;
import com.jaltero.ncui.base.NCCheckBox;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 待收货 tile lists what is still to be received over all procurement orders and
 * receives the picked lines of one supplier, from several orders, in one receipt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PendingReceiveTest extends ProcurementTestSupport {

    @Test
    public void picksLinesOfOneSupplierAcrossOrdersIntoOneReceipt() throws Exception {
        server.setBody("POST /api/procurement/pending", pending());
        server.setBody("POST /api/receive/mergeApplyReceive", "{\"ret\":true,\"data\":\"ok\"}");
        Intent intent = tapTile("待收货");
        assertEquals(PendingReceiveActivity.class.getName(), intent.getComponent().getClassName());
        PendingReceiveActivity activity = start(PendingReceiveActivity.class, intent);
        RecyclerView pending = activity.findViewById(R.id.pendingReceiveList);
        waitFor(() -> pending.getAdapter().getItemCount() == 3);
        // Checks the first page of 20, which is the load the screen makes on opening.
        assertTrue(server.last("POST /api/procurement/pending").query.endsWith("start=0&length=20"));

        // Opens the selection fragment, found by its tag select_items, through the menu item.
        shadowOf(activity).clickMenuItem(R.id.action_add_items);
        // A one-element array lets the lambda below store the fragment's list, since a lambda may
        // only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        // Waits for the fragment, its view's recyclerView and all three of its rows, in that
        // order; each step guards the next from null.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("select_items") != null
                && (list[0] = activity.getSupportFragmentManager().findFragmentByTag("select_items").getView().findViewById(R.id.recyclerView)) != null && list[0].getChildCount() == 3);
        activity.findViewById(R.id.btnOk).performClick();
        // Confirming with no line checked shows this toast.
        assertEquals("请选择要收货的产品", ShadowToast.getTextOfLatestToast());

        check(list[0], 0);
        // Checking row 0 shades row 2, a line that cannot join the same receipt, and leaves row 1
        // open.
        waitFor(() -> row(list[0], 2).findViewById(R.id.shadeView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list[0], 1).findViewById(R.id.shadeView).getVisibility());
        check(list[0], 1);
        ((TextView) activity.findViewById(R.id.tvReceiveDate)).setText("2026-12-18");
        ((TextView) activity.findViewById(R.id.etLogisticNo)).setText("SF100");
        // Confirms with rows 0 and 1 checked and the typed date and tracking number.
        activity.findViewById(R.id.btnOk).performClick();

        waitFor(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // The body is parsed as JSON, so its field order does not matter.
        JsonObject body = new JsonParser().parse(server.last("POST /api/receive/mergeApplyReceive").body).getAsJsonObject();
        assertEquals("2026-12-18", body.get("receiveTime").getAsString());
        assertEquals("SF100", body.get("logisticsNumber").getAsString());
        JsonArray lines = body.getAsJsonArray("receiveInventory");
        assertEquals(2, lines.size());
        // The lines follow list order: order 501 with quantity 7, then order 503 with quantity 5.
        // They come from two orders but go in one receipt.
        assertEquals(501, lines.get(0).getAsJsonObject().get("orderId").getAsInt());
        assertEquals(7, lines.get(0).getAsJsonObject().get("quantity").getAsInt());
        assertEquals(503, lines.get(1).getAsJsonObject().get("orderId").getAsInt());
        assertEquals(5, lines.get(1).getAsJsonObject().get("quantity").getAsInt());
        // After a successful receipt the selection fragment is removed.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("select_items") == null);
    }

    @Test
    public void supplierFilterReloadsWithThePickedSuppliers() throws Exception {
        server.setBody("POST /api/procurement/pending", pending());
        // Two suppliers, ids 31 and 32, to fill the filter list.
        server.setBody("GET /api/enterprises/suppliers/data/data-auth",
                "{\"ret\":true,\"data\":[{\"id\":31,\"name\":\"华南五金\"},{\"id\":32,\"name\":\"华北钢材\"}]}");
        logInSampleUser();
        // Opens the screen directly from its companion's intent instead of from the tile.
        PendingReceiveActivity activity = start(PendingReceiveActivity.class, PendingReceiveActivity.Companion.newIntent(activityContext()));
        android.view.ViewGroup tabs = activity.findViewById(R.id.tabFilterHeader);
        // The first tab of the filter header opens the supplier popup.
        tabs.getChildAt(0).performClick();
        // Runs pending main-thread work for up to a second so the popup is shown before it is
        // looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View filter = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView suppliers = filter.findViewById(R.id.multiListView);
        waitFor(() -> suppliers.getChildCount() == 2);
        // Picks the second entry, 华北钢材, whose id is 32.
        suppliers.getChildAt(1).performClick();
        filter.findViewById(R.id.btnOk).performClick();
        // Polled because the last request can still be the first load until the filtered reload is
        // sent.
        waitFor(() -> server.last("POST /api/procurement/pending").query.contains("supplierIds=[32]"));
    }

    /**
     * Reads the whole fixture from /data/procurement2 with the same "\A" idiom as the other tests.
     */
    private static String pending() {
        return new Scanner(PendingReceiveTest.class.getResourceAsStream("/data/procurement2/pending.json"), "UTF-8")
                .useDelimiter("\\A").next();
    }

    private static android.content.Context activityContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static View row(RecyclerView list, int position) {
        // Returns a NullPointerException for a position with no bound holder, which is why rows
        // are waited for first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Ticks the row's NCCheckBox through setChecked, the same as a user's tick.
     */
    private static void check(RecyclerView list, int position) {
        ((NCCheckBox) row(list, position).findViewById(R.id.checkBox)).setChecked(true);
    }
}
