/*
 * Covers the QC record history of one processing record, built with id 4401 through
 * Companion.newIntent and listing the records from qc_history.json. The first test follows a
 * record's SN button into QcHistorySnActivity and deletes the other record after a confirmation.
 * It then expects the list to be fetched again and a result code on back. The second shows that
 * the FROMSCANPRODUCTION method reads from the work-order endpoint instead. The data and row
 * helpers come from ProcedureQcTest.
 */
package com.jaltero.modules.inspection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.newcore.R;
import com.jaltero.widgets.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static com.jaltero.modules.inspection.ProcedureQcTest.data;
import static com.jaltero.modules.inspection.ProcedureQcTest.row;
import static org.junit.Assert.assertEquals;

/** The QC records of a processing record, their SN codes, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class ProcedureQcHistoryTest extends ErpTestSupport {

    @Test
    public void listsTheRecordsLeadsToTheirSnAndDeletesOne() throws Exception {
        server.setBody("GET /api/processing/qc_execution", data("qc_history.json"));
        // The trailing * lets this body answer any record id under the path, and the same pattern
        // is the key given to server.last, whose path then shows the actual id.
        server.setBody("DELETE /api/qcJobBooking/rec/*", "{\"ret\":true}");
        logInSampleUser();
        ProcedureQcHistoryActivity activity = Robolectric.buildActivity(ProcedureQcHistoryActivity.class,
                ProcedureQcHistoryActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 4401L, "all", true)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // With "all" and true the query carries processing_id and qcMethod; in the second test
        // FROMSCANPRODUCTION with false sends only workOrderPtId.
        assertEquals("processing_id=4401&qcMethod=all", server.last("GET /api/processing/qc_execution").query);
        assertEquals("次品", ((TextView) row(list, 1).findViewById(R.id.type_text)).getText().toString());

        row(list, 1).findViewById(R.id.sn_btn).performClick();
        Intent sn = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QcHistorySnActivity.class.getName(), sn.getComponent().getClassName());

        row(list, 0).findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("DELETE /api/qcJobBooking/rec/*") != null);
        assertEquals("/api/qcJobBooking/rec/6601", server.last("DELETE /api/qcJobBooking/rec/*").path);
        // Two requests to the history path are the initial load plus one reload after the delete.
        waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/api/processing/qc_execution")).count() == 2);
        activity.onBackPressed();
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, Shadows.shadowOf(activity).getResultCode());

        server.setBody("GET /api/jobBooking/qcSnRecords", "{\"ret\":true,\"data\":[{\"sn\":\"SN-1\",\"needQc\":0,\"status\":1},{\"sn\":\"SN-2\",\"needQc\":0,\"status\":1}]}");
        QcHistorySnActivity snList = Robolectric.buildActivity(QcHistorySnActivity.class, sn).setup().get();
        // The header is expected to read the type shown on row 1, 次品, then two spaces and 2,
        // matching the two SN entries primed above.
        waitFor(() -> server.last("GET /api/jobBooking/qcSnRecords") != null && "次品  2".equals(snList.getHeadText().getText().toString()));
        // qcExecutionId 6602 is carried by the intent that row 1's SN button started, while row
        // 0's record, 6601, is the one deleted.
        assertEquals("qcExecutionId=6602", server.last("GET /api/jobBooking/qcSnRecords").query);
    }

    @Test
    public void recordsOfAScannedProductionComeFromTheWorkOrder() throws Exception {
        server.setBody("GET /api/workOrderPt/qcExecution", data("qc_history.json"));
        logInSampleUser();
        ProcedureQcHistoryActivity activity = Robolectric.buildActivity(ProcedureQcHistoryActivity.class,
                ProcedureQcHistoryActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 4401L, "FROMSCANPRODUCTION", false)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("workOrderPtId=4401", server.last("GET /api/workOrderPt/qcExecution").query);
        // The processing endpoint must never be called, so the scanned-production case does not
        // also fetch by processing id.
        assertEquals(null, server.last("GET /api/processing/qc_execution"));
    }
}
