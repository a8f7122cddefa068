/*
 * Drives the order history screen for order 501 against the test server's canned replies. It loads
 * a two-record listing and checks the paging query and each row's type label. It then deletes both
 * rows through their delete buttons and the confirmation dialog. The test checks that the two
 * record kinds go to different endpoints: the out record is sent to /api/v3/outsource with its
 * batch id, and the in record to /api/jobBooking/rec/{id} with its section id. Each step waits on
 * the server's log because the screen's requests run asynchronously.
 */
package com.jaltero.ncoutsourcing.module;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.ncoutsourcing.R;
import com.jaltero.ncui.list.NCListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.jaltero.ncoutsourcing.module.OutsourcingTasksActivityTest.data;
import static org.junit.Assert.assertEquals;

/** An order's out and in records, and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class OutsourcingHistoryActivityTest extends ErpTestSupport {

    /**
     * Measures and lays out the list at a fixed 1080x3000 size before each lookup, because
     * findViewByPosition only returns rows that are attached by a layout pass. The pass runs on
     * every call, so a lookup after a delete sees the list as it stands then.
     */
    private View row(OutsourcingHistoryActivity activity, int position) {
        RecyclerView recycler = ((NCListView) activity.findViewById(R.id.refresh_recycler_view)).recyclerView();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 3000);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Presses the positive button of the most recently shown dialog, so a delete click must come
     * first or there is no confirmation to accept.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheRecordsAndDeletesEachKindThroughItsOwnCall() throws Exception {
        server.setBody("GET /api/v3/outsource/all_records", data("outsource_history.json"));
        server.setBody("DELETE /api/v3/outsource", "{\"ret\":true}");
        server.setBody("DELETE /api/jobBooking/rec/*", "{\"ret\":true}");
        logInSampleUser();
        OutsourcingHistoryActivity activity = Robolectric.buildActivity(OutsourcingHistoryActivity.class,
                OutsourcingHistoryActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L)).setup().get();
        NCListView list = activity.findViewById(R.id.refresh_recycler_view);
        // The listing arrives asynchronously, so the test polls until both fixture records are
        // bound before reading rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The first page is requested from offset 0 with a page length of 30 and transType 0.
        assertEquals("id=501&transType=0&start=0&length=30", server.last("GET /api/v3/outsource/all_records").query);
        assertEquals("转出", ((TextView) row(activity, 0).findViewById(R.id.type_text)).getText().toString());
        assertEquals("转入", ((TextView) row(activity, 1).findViewById(R.id.type_text)).getText().toString());

        row(activity, 0).findViewById(R.id.delete_btn).performClick();
        confirm();
        waitFor(() -> server.last("DELETE /api/v3/outsource") != null);
        // Row 0 is the out record, so its delete carries the order id and the fixture's send batch
        // 77.
        assertEquals("outsourceOrderId=501&outsourceSendBatchId=77", server.last("DELETE /api/v3/outsource").query);

        row(activity, 1).findViewById(R.id.delete_btn).performClick();
        confirm();
        waitFor(() -> server.last("DELETE /api/jobBooking/rec/*") != null);
        // The route uses a wildcard, so the test checks the real path, which ends in record id
        // 802.
        assertEquals("/api/jobBooking/rec/802", server.last("DELETE /api/jobBooking/rec/*").path);
        assertEquals("orderId=501&productsPSectionId=7001", server.last("DELETE /api/jobBooking/rec/*").query);
    }
}
