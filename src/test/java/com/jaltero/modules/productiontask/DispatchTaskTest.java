/*
 * Opens the dispatch screen for production order 1, with procedures from bill-1.json. It checks
 * that dispatch is refused while the 装配 procedure has no responsible person. It then checks that a
 * person picked on the staff screen is posted with the bill. The staff screen is started from the
 * recorded intent, and its result is handed back by hand. The machine list is answered empty, so
 * the assignment that is checked carries no machine ids. A tall screen keeps every procedure row
 * laid out, so rows can be reached by position.
 */
package com.jaltero.modules.productiontask;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltero.BaseActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Dispatching a pending production order's procedures, as its list row opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DispatchTaskTest extends ProductionTestSupport {

    private DispatchTaskActivityNew open() throws Exception {
        // Staged answers are the bill from bill-1.json, an empty machine list, the assignees, and
        // a dispatch answer of ret true.
        server.setBody("GET /api/bill/*", data("bill-1.json"));
        server.setBody("GET /api/bill/availableMachines", data("empty-list.json"));
        server.setBody("GET /api/bill/availableAssignee", data("available-assignees.json"));
        server.setBody("POST /api/production/dispatch_tasks", "{\"ret\": true}");
        logInSampleUser();
        Intent intent = DispatchTaskActivityNew.Companion.newIntent(RuntimeEnvironment.getApplication(), 1L, "SC-001", 0, -1L);
        DispatchTaskActivityNew dispatch = Robolectric.buildActivity(DispatchTaskActivityNew.class, intent).setup().get();
        // Waiting for the procedure name makes sure the bill has loaded before anything is
        // clicked.
        waitFor(() -> texts(dispatch.findViewById(R.id.recyclerView)).contains("装配"));
        return dispatch;
    }

    @Test
    public void aProcedureWithoutResponsibleStaffIsNotSent() throws Exception {
        DispatchTaskActivityNew dispatch = open();
        dispatch.findViewById(R.id.btDispatch).performClick();
        // The toast names the procedure that has no responsible person, and no dispatch request is
        // sent.
        assertEquals("请选择工序[装配]的负责人", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/production/dispatch_tasks"));
    }

    @Test
    public void pickedStaffIsDispatchedWithTheBill() throws Exception {
        DispatchTaskActivityNew dispatch = open();
        // 选择 on the row of 装配, the second procedure.
        ViewGroup rows = dispatch.findViewById(R.id.recyclerView);
        rows.getChildAt(1).findViewById(R.id.btAddPersonOrGroup).performClick();
        // The button only records an intent, and the staff screen is built from it here.
        Intent pick = Shadows.shadowOf(dispatch).getNextStartedActivity();
        assertEquals(SelectBillStaffsActivity.class.getName(), pick.getComponent().getClassName());
        SelectBillStaffsActivity select = Robolectric.buildActivity(SelectBillStaffsActivity.class, pick).setup().get();
        waitFor(() -> withText(select.findViewById(R.id.recyclerView), "李工") != null);
        // Assignees are requested for procedure 12 with assign type 0.
        assertEquals("assignType=0&procedureId=12", server.last("GET /api/bill/availableAssignee").query);
        ((View) withText(select.findViewById(R.id.recyclerView), "李工").getParent()).performClick();
        select.findViewById(R.id.btSure).performClick();
        // Robolectric does not route results between screens, so the staff screen's result intent
        // is handed to the dispatch screen by hand.
        Shadows.shadowOf(dispatch).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(select).getResultIntent());

        dispatch.findViewById(R.id.btDispatch).performClick();
        waitFor(() -> server.last("POST /api/production/dispatch_tasks") != null);
        String body = server.last("POST /api/production/dispatch_tasks").body;
        // The body is JSON, not form data, and begins with the bill id and the first task, 101.
        assertTrue(body, body.startsWith("{\"billId\":1,\"ptDistributeParams\":[{\"processingTaskId\":101,"));
        // Task 102 carries the picked person, id 8, with type 0, an empty machine list, no QC
        // assignees and outsourcing 0.
        assertTrue(body, body.contains("{\"processingTaskId\":102,\"outsourcing\":0,\"qcAssigneeParams\":[],"
                + "\"assigneeMachineParams\":[{\"assigneeId\":8,\"type\":0,\"machineIds\":[]}]}"));
        // A successful dispatch closes the screen.
        waitFor(dispatch::isFinishing);
    }
}
