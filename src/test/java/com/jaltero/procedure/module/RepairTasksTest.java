/*
 * Follows the rework flow for task 501. RepairTasksActivity loads the QC send-backs and shows a
 * header row and one row per send-back, and only the row with quantity left to repair has its
 * button enabled. The click's started intent carries the repair id, and
 * RepairProcessDetailsActivity is then built from it against stubs for the repair detail,
 * production staff, the repair task's detail, machines and the report endpoint. The test picks a
 * machine and checks that the report names the repair task, its quantity, the machine and the
 * staff.
 */
package com.jaltero.procedure.module;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltero.ncui.list.NCListView;
import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A task's 需要返修 lists the reports QC sent back, each with its failed items; one still
 * to be repaired opens its repair report, which is sent for a machine picked there.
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
        // The list is asked for by the task id, 501.
        assertTrue(server.last("GET /api/jobBooking/qc/repair/productsPSection").query.contains("productsPSectionId=501"));
        // The header row shows the report's count, 5.
        assertEquals("报工数：5个", text(rows.getChildAt(0), R.id.tvJbkAmount));
        View open = rows.getChildAt(1);
        assertEquals("2", text(open, R.id.tvShouldNumberText));
        // The standard line lists the failed item with its upper limit, standard and lower limit.
        assertEquals("外径 上限：10.5 标准：10 下限：9.5", text(open, R.id.tvQcStandard));
        assertTrue(open.findViewById(R.id.btRepair).isEnabled());
        // Nothing left to repair: the button is off.
        assertFalse(rows.getChildAt(2).findViewById(R.id.btRepair).isEnabled());

        open.findViewById(R.id.btRepair).performClick();
        Intent detail = nextStarted(repair);
        assertEquals(RepairProcessDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // 611 is the repair id the intent carries, and the same id names the repair task in the
        // stubs and the report below.
        assertEquals(611L, detail.getLongExtra("repairId", 0));

        // The repair screen's stubs are set before it is built, so its first requests are
        // answered.
        server.setBody("GET /api/jobBooking/qc/repair/productsPSection/*", "{\"ret\":true,\"data\":{\"procedureSectionId\":70,"
                + "\"productsPSectionId\":611,\"operatorScopeType\":0,\"repairInfo\":{\"repairProductsPSecId\":611,\"shouldRepairQty\":2}}}");
        server.setBody("GET /api/user-center/staff/productionStaffs", "{\"ret\":true,\"data\":[{\"id\":1001,\"name\":\"张伟\"}]}");
        // Reuses task-detail.json with productiveQty lowered to 2 to match the 2 to repair; if the
        // replace stops matching, the text is left as it was.
        server.setBody("GET /api/m/wip/procedureTasks/611", read("task-detail.json").replace("\"productiveQty\": 6", "\"productiveQty\": 2"));
        server.setBody("GET /api/procedureSection/assignee/machines", read("staff-machines.json"));
        server.setBody("POST /api/jobBooking/productsPSection", "{\"ret\":true}");
        RepairProcessDetailsActivity report = Robolectric.buildActivity(RepairProcessDetailsActivity.class, detail).setup().get();
        View form = report.findViewById(R.id.submitLayout);
        // The repair's own task detail comes with it, as behind a task's report form.
        waitFor(() -> server.last("GET /api/user-center/staff/productionStaffs") != null
                && "报工".contentEquals(((TextView) report.findViewById(R.id.btConfirm)).getText()));
        form.findViewById(R.id.rlMatch).performClick();
        // Idles three seconds in one step where ProcessReportTest uses settle(), so the picker's
        // list is in the form.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        RecyclerView machines = form.findViewById(R.id.rc_facility);
        waitFor(() -> machines.getChildCount() == 2);
        machines.getChildAt(1).performClick();
        form.findViewById(R.id.tvConfirmLayout).performClick();
        waitFor(() -> server.last("POST /api/jobBooking/productsPSection") != null);
        String body = server.last("POST /api/jobBooking/productsPSection").body;
        // The report links to repair task 611 through repairTaskIds and carries 2.0, the quantity
        // to repair.
        assertTrue(body, body.contains("\"repairTaskIds\":[611]"));
        assertTrue(body, body.contains("\"productiveQty\":2.0"));
        assertTrue(body, body.contains("\"machineId\":33"));
        // No operator was chosen, so the report goes out for 1001, the only production staff
        // stubbed.
        assertTrue(body, body.contains("\"staffId\":1001"));
    }
}
