package com.jaltero.procedure.module;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltero.ncui.list.NCListView;
import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 54: a task's 需要返修 lists the reports QC sent back, each with its failed items; one still
 * to be repaired opens its repair report.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairTasksTest extends ProcedureTestSupport {

    @Test
    public void listsReworkAndOpensTheRepairReport() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/jobBooking/qc/repair/productsPSection", read("repair-tasks.json"));
        RepairTasksActivity repair = Robolectric.buildActivity(RepairTasksActivity.class,
                RepairTasksActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L, "MO-001")).setup().get();
        RecyclerView rows = ((NCListView) repair.findViewById(R.id.refresh_recycler_view)).recyclerView();
        // The report's header row, then one row per send-back.
        waitFor(() -> rows.getChildCount() == 3);
        assertTrue(server.last("GET /api/jobBooking/qc/repair/productsPSection").query.contains("productsPSectionId=501"));
        assertEquals("报工数：5个", text(rows.getChildAt(0), R.id.tvJbkAmount));
        View open = rows.getChildAt(1);
        assertEquals("2", text(open, R.id.tvShouldNumberText));
        assertEquals("外径 上限：10.5 标准：10 下限：9.5", text(open, R.id.tvQcStandard));
        assertTrue(open.findViewById(R.id.btRepair).isEnabled());
        // Nothing left to repair: the button is off.
        assertFalse(rows.getChildAt(2).findViewById(R.id.btRepair).isEnabled());

        open.findViewById(R.id.btRepair).performClick();
        Intent detail = nextStarted(repair);
        assertEquals(RepairProcessDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(611L, detail.getLongExtra("repairId", 0));
    }
}
