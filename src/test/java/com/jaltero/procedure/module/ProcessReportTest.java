/*
 * Exercises the report form of ProcessDetailsActivity for task 501. The @Before step stubs the
 * task detail, the staff's machines and the report endpoint, and openForm waits until both have
 * loaded and the confirm button reads 报工, then opens the form. Tests pick a machine, in one case
 * after choosing another operator, from lists that appear inside the form, confirm, and check
 * fields of the report body. Others check the task id in the machine query, typing after a leading
 * zero, a reload after a material operation, and that nothing is sent without a machine; settle()
 * lets delayed UI work run between clicks.
 */
package com.jaltero.procedure.module;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltero.ncui.input.NCNumberView;
import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;
import com.jaltero.procedure.module.entities.OperateParameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A task row's detail reports the work done: the logged-in staff, a machine picked from
 * the staff's machines, the qualified and unqualified quantities.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessReportTest extends ProcedureTestSupport {

    @Before
    public void serveTask() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/m/wip/procedureTasks/*", read("task-detail.json"));
        server.setBody("GET /api/procedureSection/assignee/machines", read("staff-machines.json"));
        server.setBody("POST /api/jobBooking/productsPSection", "{\"ret\":true}");
    }

    /** The detail as a task row opens it, with the report form shown. */
    private ProcessDetailsActivity openForm() throws Exception {
        ProcessDetailsActivity detail = Robolectric.buildActivity(ProcessDetailsActivity.class,
                ProcessDetailsActivity.Companion.newIntentN(RuntimeEnvironment.getApplication(), 501L, 90L, "P-200", false)).setup().get();
        TextView confirm = detail.findViewById(R.id.btConfirm);
        // Waits for both the machine query and the 报工 label so the click below acts on the loaded
        // form.
        waitFor(() -> server.last("GET /api/procedureSection/assignee/machines") != null && "报工".contentEquals(confirm.getText()));
        assertTrue(confirm.isEnabled());
        // Before any operator is chosen, machines are fetched for the logged-in staff, 1001.
        assertTrue(server.last("GET /api/procedureSection/assignee/machines").query.contains("staffId=1001"));
        confirm.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.submitLayout).getVisibility());
        return detail;
    }

    /**
     * Advances the main looper one second at a time, five times, so work posted with a delay of up
     * to five seconds runs before the next lookup.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void reportsQuantitiesForThePickedMachine() throws Exception {
        ProcessDetailsActivity detail = openForm();
        View form = detail.findViewById(R.id.submitLayout);
        // The whole productive quantity starts as qualified; two of the six turn out bad.
        assertEquals(6.0, ((NCNumberView) form.findViewById(R.id.numberQua)).getNumber(), 0);
        ((NCNumberView) form.findViewById(R.id.numberQua)).setNumber(4.0);
        ((NCNumberView) form.findViewById(R.id.numberUnQua)).setNumber(2.0);

        // rlMatch opens the machine picker; rc_facility is looked up only after settle so the
        // picker's list is in the form.
        form.findViewById(R.id.rlMatch).performClick();
        settle();
        RecyclerView machines = form.findViewById(R.id.rc_facility);
        waitFor(() -> machines != null && machines.getChildCount() == 2);
        // The second machine, 装配台, is expected to send machineId 33.
        machines.getChildAt(1).performClick();
        settle();
        assertEquals("装配台", text(form, R.id.tvMachineName));

        form.findViewById(R.id.tvConfirmLayout).performClick();
        waitFor(() -> server.last("POST /api/jobBooking/productsPSection") != null);
        String body = server.last("POST /api/jobBooking/productsPSection").body;
        assertTrue(body, body.contains("\"staffId\":1001"));
        // productiveQty stays 6 while qualified went to 4 and unqualified to 2, since 4 + 2 = 6.
        assertTrue(body, body.contains("\"productiveQty\":6"));
        assertTrue(body, body.contains("\"machineId\":33"));
        waitFor(() -> "报工成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful report closes the detail.
        waitFor(detail::isFinishing);
    }

    @Test
    public void reportsForAnotherOperatorOfTheTask() throws Exception {
        View form = openForm().findViewById(R.id.submitLayout);
        // The staff row shows the name to search by and opens a list of the task's operators.
        assertTrue(form.findViewById(R.id.etStaff).isShown());
        form.findViewById(R.id.rlStaff).performClick();
        settle();
        RecyclerView staffs = form.findViewById(R.id.rcStaffs);
        waitFor(() -> staffs.getChildCount() == 2);
        assertEquals("李娜", text(staffs.getChildAt(1), R.id.tvName));
        staffs.getChildAt(1).performClick();
        settle();
        assertEquals("李娜", text(form, R.id.tvName));
        // Choosing another operator fetches machines again, now for staffId 1002.
        waitFor(() -> server.last("GET /api/procedureSection/assignee/machines").query.contains("staffId=1002"));

        form.findViewById(R.id.rlMatch).performClick();
        settle();
        RecyclerView machines = form.findViewById(R.id.rc_facility);
        waitFor(() -> machines.getChildCount() == 2);
        // Any machine will do here; what this test checks is the staffId.
        machines.getChildAt(0).performClick();
        form.findViewById(R.id.tvConfirmLayout).performClick();
        waitFor(() -> server.last("POST /api/jobBooking/productsPSection") != null);
        String body = server.last("POST /api/jobBooking/productsPSection").body;
        assertTrue(body, body.contains("\"staffId\":1002"));
    }

    /** The staff's machines are those assigned on this task (501), not on its procedure (70). */
    @Test
    public void machinesAreAskedForTheTask() throws Exception {
        openForm();
        assertTrue(server.last("GET /api/procedureSection/assignee/machines").query.contains("procedureSecId=501"));
    }

    @Test
    public void typesAQuantityAfterAZero() throws Exception {
        EditText qty = openForm().findViewById(R.id.numberQua).findViewById(R.id.etNumber);
        qty.setText("0");
        qty.setSelection(1);
        // Starting from "0" with the cursor after it, typing 5 then 3 must give "53", so the
        // leading zero is dropped once a digit follows it.
        qty.getText().insert(qty.getSelectionEnd(), "5");
        qty.getText().insert(qty.getSelectionEnd(), "3");
        assertEquals("53", qty.getText().toString());
    }

    @Test
    public void aMaterialOperationReloadsTheDetail() throws Exception {
        ProcessDetailsActivity detail = openForm();
        server.setBody("POST /api/m/wip/procedureTasks/materials/operate", "{\"ret\":true}");
        // Calls the worker directly with an operation on task 501 and empty lists, bypassing the
        // material screens; the reload shows up as a second GET of the task detail.
        detail.getMWorker().procedureTasks(new OperateParameter(1, 501L, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        waitFor(() -> server.requests().stream().filter(r -> r.method.equals("GET") && r.path.equals("/api/m/wip/procedureTasks/501")).count() == 2);
        settle();
        // The detail stays open after the reload.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aMachineMustBePicked() throws Exception {
        ProcessDetailsActivity detail = openForm();
        // Confirming with no machine picked shows 请选择机台 and sends no report.
        detail.findViewById(R.id.submitLayout).findViewById(R.id.tvConfirmLayout).performClick();
        assertEquals("请选择机台", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/jobBooking/productsPSection"));
    }
}
