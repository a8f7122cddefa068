/*
 * Covers incoming QC screens against the test server: the menu tile and a bare start both reach
 * the QC list, a product row opens its record's detail, and the history screen lists and deletes
 * executions. openDetail serves the record and execution endpoints and starts the detail as the
 * list would, and two tests build on it. Request bodies and queries are asserted decoded, so each
 * check traces a typed value or a served fixture field to what is posted.
 */
package com.jaltero.activity.worktask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.bean.SystemConfig;
import com.jaltero.newcore.R;
import com.jaltero.widgets.NumberLayoutBig;
import com.jaltero.widgets.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;

import static com.jaltero.modules.inspection.ProcedureQcTest.data;
import static com.jaltero.modules.inspection.ProcedureQcTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Incoming (procurement) QC, from its tile or the push, to a record's QC and history. */
@RunWith(RobolectricTestRunner.class)
public class ProcurementQcTest extends ErpTestSupport {

    @Test
    public void theTileAndThePushOpenTheListWhichLeadsToARecordsQc() throws Exception {
        // The menu holds exactly one task tile, so tapTile can only resolve 采购检验.
        server.setBody("GET /api/mobile-center/menu", "{\"ret\":true,\"data\":[{\"moduleName\":\"任务模块\",\"list\":["
                + "{\"id\":14,\"name\":\"采购检验\",\"alias\":\"procurement_qc\",\"moduleType\":\"task\",\"orderTag\":4,\"mappingVersion\":\"1.0\"}]}]}");
        server.setBody("POST /api/procurement_qc/batch", data("procurement_qc_batch.json"));
        logInSampleUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tapTile returns the intent the tile started, which must name the QC list activity.
        Intent tile = tapTile(main, "采购检验");
        assertEquals(ProcurementQcActivity.class.getName(), tile.getComponent().getClassName());

        // As the push of a new inspection task opens it: no extras.
        ProcurementQcActivity activity = Robolectric.buildActivity(ProcurementQcActivity.class).setup().get();
        // Idling the main looper for 600 ms lets the list's delayed first load run before the test
        // waits for the request.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> server.last("POST /api/procurement_qc/batch") != null);
        // The first page asks for 30 records, newest first, with start=0.
        assertEquals("sort_type=create_time&sort_order=desc&start=0&length=30", server.last("POST /api/procurement_qc/batch").body);
        RefreshRecyclerView refresh = activity.findViewById(R.id.refresh_recycler_view);
        RecyclerView list = com.jaltero.modules.inspection.ProcedureQcTest.listIn(refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View order = com.jaltero.modules.inspection.ProcedureQcTest.row(list, 0);
        assertEquals("华东精密", ((TextView) order.findViewById(R.id.item_title)).getText().toString());
        View product = ((LinearLayout) order.findViewById(R.id.item_product_container)).getChildAt(0);
        // 0/10个 reads as quantity checked over quantity to check, with the unit appended, and the
        // later refusal of 11 relies on the 10.
        assertEquals("0/10个", ((TextView) product.findViewById(R.id.item_quantity)).getText().toString());
        product.performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ProcurementQcDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking a product row passes its record id, 3301, as the long extra id.
        assertEquals(3301L, detail.getLongExtra("id", 0));
    }

    /**
     * Starts the record detail with id 3301 and a default SystemConfig, as the list does, then
     * waits for the fixture's two QC items to be bound before returning.
     */
    private ProcurementQcDetailActivity openDetail() throws Exception {
        server.setBody("GET /api/procurement_qc/record/*", data("procurement_qc_record.json"));
        server.setBody("POST /api/procurement_qc/qc_execution", "{\"ret\":true}");
        logInSampleUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcurementQcDetailActivity.class)
                .putExtra("id", 3301L).putExtra("systemConfig", new SystemConfig());
        ProcurementQcDetailActivity activity = Robolectric.buildActivity(ProcurementQcDetailActivity.class, intent).setup().get();
        LinearLayout items = activity.findViewById(R.id.test_container);
        waitFor(() -> items.getChildCount() == 2);
        return activity;
    }

    /**
     * The EditText is the first child of the NumberLayoutBig, so setting its text is how a typed
     * quantity reaches the screen.
     */
    private static void typeQuantity(Activity activity, String value) {
        ((EditText) ((NumberLayoutBig) activity.findViewById(R.id.number_input)).getChildAt(0)).setText(value);
    }

    @Test
    public void aDefectiveQcSendsTheQuantityWithTheItemsItFailed() throws Exception {
        ProcurementQcDetailActivity activity = openDetail();
        // The record is fetched by putting the id extra into the path, giving /record/3301.
        assertEquals("/api/procurement_qc/record/3301", server.last("GET /api/procurement_qc/record/*").path);
        assertEquals("王芳", ((TextView) activity.findViewById(R.id.stock_man_text)).getText().toString());
        typeQuantity(activity, "10");
        ((CheckBox) ((LinearLayout) activity.findViewById(R.id.test_container)).getChildAt(0)).setChecked(true);
        // Checking the first of the two items moves the indicator to 1/2, counting checked items
        // over all items.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.check_item_indicator)).getText().toString());
        ((EditText) activity.findViewById(R.id.comment_edit)).setText("划伤");
        // The unqualified action posts type=1.
        Shadows.shadowOf(activity).clickMenuItem(R.id.unqualified);
        waitFor(() -> server.last("POST /api/procurement_qc/qc_execution") != null);
        // quantity 10.0 comes from the typed 10, failedQCItems holds the name of the checked item,
        // and comments carries the text typed into comment_edit.
        assertEquals("recordId=3301&staffId=1001&type=1&quantity=10.0&failedQCItems=[\"外观\"]&comments=划伤",
                URLDecoder.decode(server.last("POST /api/procurement_qc/qc_execution").body, "UTF-8"));
        waitFor(() -> "检验成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful execution, going back reports RESULT_OK so the caller can reload.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void moreThanIsLeftToCheckIsRefused() throws Exception {
        ProcurementQcDetailActivity activity = openDetail();
        // 11 is one more than the 10 still to check from the record, so the screen refuses it.
        typeQuantity(activity, "11");
        Shadows.shadowOf(activity).clickMenuItem(R.id.qualified);
        assertEquals("检验数量不能超过待检数量", ShadowToast.getTextOfLatestToast());
        // A refused quantity must not reach the server at all.
        assertNull(server.last("POST /api/procurement_qc/qc_execution"));
    }

    @Test
    public void theHistoryListsTheRecordsAndDeletesOne() throws Exception {
        server.setBody("GET /api/procurement_qc/qc_execution", data("procurement_qc_history.json"));
        server.setBody("DELETE /api/procurement_qc/qc_execution", "{\"ret\":true}");
        logInSampleUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcurementQcHistoryActivity.class)
                .putExtra("recordId", 3301L).putExtra("unit", "个");
        ProcurementQcHistoryActivity activity = Robolectric.buildActivity(ProcurementQcHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The history asks for the first page of 30 executions of the record passed in as
        // recordId.
        assertEquals("recordId=3301&start=0&length=30", server.last("GET /api/procurement_qc/qc_execution").query);
        View row = com.jaltero.modules.inspection.ProcedureQcTest.row(list, 0);
        // The unit extra is shown in the row's label as 不合格(个).
        assertEquals("不合格(个)", ((TextView) row.findViewById(R.id.unit)).getText().toString());

        row.findViewById(R.id.item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // executionId 7701 is the served history row's id, sent as a query parameter of the
        // DELETE.
        assertEquals("executionId=7701", server.last("DELETE /api/procurement_qc/qc_execution").query);
        activity.onBackPressed();
        // A deletion also makes going back report RESULT_OK.
        assertTrue(Shadows.shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }
}
