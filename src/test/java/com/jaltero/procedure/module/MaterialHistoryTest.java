/*
 * Covers two material screens of a procedure task, each test logging in and setting its own stubs.
 * The first loads MaterialsHistoryActivity for task 501 against stubbed record list and delete
 * endpoints, checks how the two records are shown, voids the first through its confirmation
 * dialog, and waits for the list to be fetched a second time. The second opens
 * ManualMaterialActivity against a requirement answer without data and checks that loading ends
 * while the screen stays open.
 */
package com.jaltero.procedure.module;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltero.ncui.list.NCListView;
import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;
import com.jaltero.procedure.module.entities.ProcessUpdateParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The task's material history (detail menu 物料历史) lists the material operations, and a
 * record is voided after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialHistoryTest extends ProcedureTestSupport {

    @Test
    public void listsOperationsAndVoidsARecord() throws Exception {
        logInSampleUser();
        server.setBody("POST /api/m/wip/procedureTasks/*/materialRecords", read("material-records.json"));
        server.setBody("DELETE /api/m/wip/procedureTasks/*/materialRecords", "{\"ret\":true}");
        MaterialsHistoryActivity history = Robolectric.buildActivity(MaterialsHistoryActivity.class,
                MaterialsHistoryActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L)).setup().get();
        // NCListView wraps its RecyclerView; recyclerView() exposes it so rows can be counted.
        RecyclerView rows = ((NCListView) history.findViewById(R.id.refresh_view)).recyclerView();
        waitFor(() -> rows.getChildCount() == 2);
        // The first load starts at offset 0, unlike the pageNum-based listings of the task
        // screens.
        assertTrue(server.last("POST /api/m/wip/procedureTasks/501/materialRecords").body.contains("\"start\":0"));
        View first = rows.getChildAt(0);
        assertEquals("领料", text(first, R.id.type_text));
        // The cell joins material code and name, then a full-width colon and the quantity with its
        // unit.
        assertEquals("M-1 钢板：5kg", text(first, R.id.materials_text));
        assertEquals("已完成", text(first, R.id.status_text));
        // A voided record can't be voided again.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.cancel_btn).getVisibility());

        // The void goes through an AlertDialog, and its positive button sends the DELETE.
        first.findViewById(R.id.cancel_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("DELETE /api/m/wip/procedureTasks/501/materialRecords") != null);
        // The DELETE carries a JSON body with record id 801 and operateType 2; the comparison is
        // exact, field order included.
        assertEquals("{\"operateType\":2,\"recordId\":801}", server.last("DELETE /api/m/wip/procedureTasks/501/materialRecords").body);
        // Without an operation filter the list is loaded again.
        waitFor(() -> server.requests().stream().filter(r -> r.method.equals("POST") && r.path.endsWith("/materialRecords")).count() == 2);
    }

    /** Manual consumption of an order that needs no materials shows an empty list. */
    @Test
    public void manualConsumptionOfAnOrderWithoutMaterials() throws Exception {
        logInSampleUser();
        // The answer has ret true but no data field, standing for an order that needs no
        // materials.
        server.setBody("GET /api/v3/production/material/requirement", "{\"ret\":true}");
        ProcessUpdateParams params = new ProcessUpdateParams();
        // The amount of one rides in the intent through the params object.
        params.setAmount(java.math.BigDecimal.ONE);
        ManualMaterialActivity manual = Robolectric.buildActivity(ManualMaterialActivity.class,
                ManualMaterialActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 90L, 7L, "I-1", false, params)).setup().get();
        waitFor(() -> server.last("GET /api/v3/production/material/requirement") != null);
        // The loading view hiding shows the missing data ended the load; the screen must still be
        // open afterwards.
        waitFor(() -> manual.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertFalse(manual.isFinishing());
    }
}
