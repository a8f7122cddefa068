/*
 * Opens PreProcedureRemarkActivity for id 488 against a stubbed report list and checks its two
 * rows. A report without QC shows its quantity and remark and hides the QC block, while a
 * QC-checked one shows its checked quantity, defects and inspector and hides the remark. The name
 * passed in the intent becomes the action bar title, and the unit passed with it is added to each
 * quantity.
 */
package com.jaltero.procedure.module;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The detail's process flow opens the previous procedure's reports with their remarks and
 * QC results.
 */
@RunWith(RobolectricTestRunner.class)
public class PreProcedureRemarkTest extends ProcedureTestSupport {

    @Test
    public void showsThePreviousProceduresReports() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/jobBooking/qc/productsPSection", read("pre-procedure.json"));
        PreProcedureRemarkActivity remarks = Robolectric.buildActivity(PreProcedureRemarkActivity.class,
                PreProcedureRemarkActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 488L, "下料", "个", 0)).setup().get();
        RecyclerView rows = remarks.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() == 2);
        // The request carries the id passed in the intent, 488.
        assertTrue(server.last("GET /api/jobBooking/qc/productsPSection").query.contains("id=488"));
        // The procedure name given to newIntent is used as the title; the unit 个 given next is
        // appended to each quantity below.
        assertEquals("下料", remarks.getSupportActionBar().getTitle().toString());

        View plain = rows.getChildAt(0);
        // Without QC the report counts its qualified and unqualified goods together.
        assertEquals("6个", text(plain, R.id.update_number_text));
        assertEquals("边角有毛刺", text(plain, R.id.task_comments_text));
        // The QC block is hidden on a report without QC.
        assertEquals(View.GONE, plain.findViewById(R.id.qc_layout).getVisibility());

        View checked = rows.getChildAt(1);
        assertEquals(View.VISIBLE, checked.findViewById(R.id.qc_layout).getVisibility());
        assertEquals("4个", text(checked, R.id.qc_number_text));
        assertEquals("次品：1个", text(checked, R.id.unqualified_number_text));
        // The expected text keeps the two trailing spaces after the inspector's name, so it must
        // match exactly.
        assertEquals("王质检  ", text(checked, R.id.qc_staffs));
        // A checked report hides the remark block instead.
        assertEquals(View.GONE, checked.findViewById(R.id.remark_layout).getVisibility());
    }
}
