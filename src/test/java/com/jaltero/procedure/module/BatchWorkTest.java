/*
 * Drives BatchWorkActivity under Robolectric against the stubbed server from ProcedureTestSupport.
 * The @Before step logs in and stubs the batch task listing, open() builds the screen and waits
 * for its two rows, and each test then uses the select-all box and the 批量报工 button and inspects
 * the recorded requests. The first test checks that nothing is sent without a selection, the
 * per-task quantities in the batch body, and that an empty reload closes the screen. The second
 * checks that tasks the server refuses are listed in an error dialog while the screen stays open
 * and is not reloaded.
 */
package com.jaltero.procedure.module;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tasks menu's 批量报工 lists the procedure's reportable tasks and reports the chosen
 * ones at once, each with its default machine and quantities.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchWorkTest extends ProcedureTestSupport {

    /**
     * Runs before each test, so every test starts logged in with the listing stubbed from
     * batch-tasks.json; a test may override the same key with setBody, as
     * reportsTheChosenTasksTogether does before its final click.
     */
    @Before
    public void serveTasks() throws Exception {
        logInSampleUser();
        server.setBody("POST /api/ProductsPSection/procedure/*/batchProcessingTask", read("batch-tasks.json"));
    }

    /**
     * Depth-first search that returns the first RecyclerView at or under root, taking children in
     * order, and null when the tree holds none; it works whether the id passed in names the list
     * itself or a view wrapping it.
     */
    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen as the menu opens it: procedure 7, no filter, two tasks counted in the list. */
    private BatchWorkActivity open() throws Exception {
        // setup() runs the activity through its create-to-resume lifecycle before get() hands it
        // back.
        BatchWorkActivity batch = Robolectric.buildActivity(BatchWorkActivity.class, BatchWorkActivity.Companion.newIntent(
                RuntimeEnvironment.getApplication(), 7L, "", 0, 0, 0L, 0L, 2, 0)).setup().get();
        RecyclerView rows = list(batch.findViewById(R.id.refresh_recycler_view));
        // Rows are bound only after the stubbed listing answers, so the test waits for both before
        // reading them.
        waitFor(() -> rows.getChildCount() == 2);
        // The first row's bill number and machine confirm the rows were bound from
        // batch-tasks.json before any click.
        assertEquals("MO-001", text(rows.getChildAt(0), R.id.bill_number_text));
        assertEquals("冲床一号", text(rows.getChildAt(0), R.id.machine_text));
        return batch;
    }

    @Test
    public void reportsTheChosenTasksTogether() throws Exception {
        BatchWorkActivity batch = open();
        // The first listing request asks for page 1 of procedure 7.
        assertTrue(server.last("POST /api/ProductsPSection/procedure/7/batchProcessingTask").body.contains("\"pageNum\":1"));
        // With nothing selected the click only shows the toast, and the null check on the batch
        // endpoint shows that no request went out.
        batch.findViewById(R.id.btBatchWork).performClick();
        assertEquals("请选择后再进行报工操作", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/jobBooking/productsPSection/batch"));

        // An empty data list in the batch answer means no task was refused.
        server.setBody("POST /api/jobBooking/productsPSection/batch", "{\"ret\":true,\"data\":[]}");
        // Select-all checks every loaded row, so both tasks, 501 and 502, go into one request.
        batch.findViewById(R.id.cbSelectAll).performClick();
        // Once all is reported, the reloaded list is empty and the screen closes.
        server.setBody("POST /api/ProductsPSection/procedure/*/batchProcessingTask", "{\"ret\":true,\"data\":{\"filter\":false,\"productPSecDtos\":[]}}");
        batch.findViewById(R.id.btBatchWork).performClick();
        // isFinishing turns true once the activity calls finish, here after the empty reload.
        waitFor(batch::isFinishing);
        String body = server.last("POST /api/jobBooking/productsPSection/batch").body;
        // Without QC the productive quantity is reported as qualified; with QC it goes to check.
        assertTrue(body, body.contains("{\"amount\":0.0,\"productsPSectionId\":501,\"qcMethodId\":0,\"machineId\":31,\"qualifyNum\":6.0,\"unQualifyNum\":0.0"));
        assertTrue(body, body.contains("{\"amount\":3.0,\"productsPSectionId\":502,\"qcMethodId\":0,\"machineId\":33,\"qualifyNum\":0.0,\"unQualifyNum\":0.0"));
    }

    @Test
    public void refusedTasksAreListedAndTheListStays() throws Exception {
        BatchWorkActivity batch = open();
        // The call is accepted, but the data holds one refusal naming MO-002, its product name and
        // code, and the reason.
        server.setBody("POST /api/jobBooking/productsPSection/batch", "{\"ret\":true,\"data\":["
                + "{\"errMsg\":\"超过可报数量\",\"workOrderNumber\":\"MO-002\",\"productName\":\"端盖\",\"productCode\":\"P-201\"}]}");
        batch.findViewById(R.id.cbSelectAll).performClick();
        batch.findViewById(R.id.btBatchWork).performClick();
        // The dialog and its list appear asynchronously, so the wait checks each step in turn: a
        // dialog exists, it contains rvErrorTip, and exactly one row is bound.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rvErrorTip) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvErrorTip)).getChildCount() == 1);
        Dialog tip = ShadowDialog.getLatestDialog();
        View row = ((RecyclerView) tip.findViewById(R.id.rvErrorTip)).getChildAt(0);
        // The row joins product code and name with " | ", code first.
        assertEquals("P-201 | 端盖", text(row, R.id.tvProductionName));
        assertEquals("超过可报数量", text(row, R.id.tvErrorReason));
        // A refusal keeps the screen open.
        assertFalse(batch.isFinishing());
        // A single listing request over the whole test means the screen did not reload after the
        // partly refused batch, unlike the all-accepted case.
        assertEquals(1, server.requests().stream().filter(r -> r.path.endsWith("/batchProcessingTask")).count());
    }
}
