/*
 * Exercises the receiving screen, opened by open() with fixed ids and a needQc flag. Without QC,
 * the qualified and defective counts are typed separately, and the POST body reports their sum as
 * the amount, for example 5 + 1 = 6.0. Zero input is rejected with a toast before any request is
 * sent, and the toast message depends on the QC mode. The last test reaches the same screen from
 * the progress screen's menu, with ids taken from the loaded detail.
 */
package com.jaltero.ncoutsourcing.module;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jaltero.ErpTestSupport;
import com.jaltero.ncoutsourcing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static com.jaltero.ncoutsourcing.module.OutsourcingTasksActivityTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Receiving an order's pieces back from the supplier. */
@RunWith(RobolectricTestRunner.class)
public class OutsourcingInActivityTest extends ErpTestSupport {

    /**
     * Opens with ids 31 and 900, section 7001, the needQc flag and staff 1001. The section and
     * staff ids come back in the request body as productsPSectionId and staffId.
     */
    private OutsourcingInActivity open(boolean needQc) throws Exception {
        logInSampleUser();
        return Robolectric.buildActivity(OutsourcingInActivity.class, OutsourcingInActivity.Companion.newIntent(
                RuntimeEnvironment.getApplication(), 31L, 900L, 7001L, needQc, 1001L)).setup().get();
    }

    /**
     * Each count field is a composite view, so the EditText is looked up by etNumber inside the
     * given number view.
     */
    private static void type(Activity activity, int numberViewId, String value) {
        ((EditText) activity.findViewById(numberViewId).findViewById(R.id.etNumber)).setText(value);
    }

    @Test
    public void reportsTheQualifiedAndDefectivePiecesReceived() throws Exception {
        server.setBody("POST /api/jobBooking/productsPSection", "{\"ret\":true}");
        OutsourcingInActivity activity = open(false);
        type(activity, R.id.qualified_number_view, "5");
        type(activity, R.id.unqualified_number_view, "1");
        activity.findViewById(R.id.in_btn).performClick();
        waitFor(() -> server.last("POST /api/jobBooking/productsPSection") != null);
        // Without QC the body sends qcMethodId -1 and empty comment, image and material lists
        // alongside the counts.
        assertEquals("{\"productsPSectionId\":7001,\"amount\":6.0,\"qualifyNum\":5.0,\"unQualifyNum\":1.0,\"staffId\":1001,"
                        + "\"comments\":\"\",\"images\":[],\"materialParamList\":[],\"qcMethodId\":-1}",
                server.last("POST /api/jobBooking/productsPSection").body);
        // The screen finishes only after the server replies, so the result code is read once
        // isFinishing turns true.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutQcAtLeastOneCountIsNeeded() throws Exception {
        OutsourcingInActivity activity = open(false);
        activity.findViewById(R.id.in_btn).performClick();
        // With nothing typed, both counts are zero, so the click stops at validation and nothing
        // is posted.
        assertEquals("合格品或次品数量需大于0", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/jobBooking/productsPSection"));
    }

    @Test
    public void withQcOnlyTheQuantityIsAskedAndMustBePositive() throws Exception {
        OutsourcingInActivity activity = open(true);
        // With QC on, the separate count section is hidden and only one quantity is validated,
        // which gives a different message.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.not_qc).getVisibility());
        activity.findViewById(R.id.in_btn).performClick();
        assertEquals("更新数量需大于0", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/jobBooking/productsPSection"));
    }

    @Test
    public void theProgressScreenLeadsToReceivingForTheFirstAssignee() throws Exception {
        server.setBody("GET /api/outsource_order/*", data("outsource_detail.json"));
        logInSampleUser();
        OutsourcingInProgressActivity activity = Robolectric.buildActivity(OutsourcingInProgressActivity.class,
                OutsourcingInProgressActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L)).setup().get();
        // The wait is on the planned-in text, because it shows that the detail reply has been
        // bound before the menu is clicked.
        waitFor(() -> "计划转入：20件".equals(((android.widget.TextView) activity.findViewById(R.id.total_num_text)).getText().toString()));
        Shadows.shadowOf(activity).clickMenuItem(R.id.inout);
        Intent in = nextStarted(activity);
        assertEquals(OutsourcingInActivity.class.getName(), in.getComponent().getClassName());
        // Section 7001 and staff 1001 come from the detail's first assignee, as the test name
        // says.
        assertEquals(7001L, in.getLongExtra("productionId", 0));
        assertEquals(1001L, in.getLongExtra("staffId", 0));
    }
}
