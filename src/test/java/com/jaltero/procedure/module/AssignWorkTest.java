/*
 * Tests the flow that shares tasks out to staff for procedure 7. The @Before method logs in and
 * sets default replies, and a test may replace the task reply before calling open(). open() waits
 * for the expected number of rows and checks that everything is selected. The assign button leads
 * to DivideWorkActivity, which loads the shared staff and machines and posts shareTask on confirm;
 * its result then closes the selection screen. Tasks with no assignees can still be shared, but
 * tasks whose staff differ get an error dialog and no navigation.
 */
package com.jaltero.procedure.module;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tasks menu's 分工 shares the selected tasks out to staff, each with their machines.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignWorkTest extends ProcedureTestSupport {

    /**
     * Runs before each test, so the tasks reply set here is the default that a test's own setBody
     * replaces.
     */
    @Before
    public void serve() throws Exception {
        logInSampleUser();
        server.setBody("POST /api/ProductsPSection/procedure/*", read("tasks.json"));
        server.setBody("POST /api/procedureSection/assignee/machines/intersection", read("assignee-staffs.json"));
        server.setBody("POST /api/productionOrder/shareTask", "{\"ret\":true}");
    }

    /**
     * Depth-first search for the first RecyclerView at or under root; it returns null if there is
     * none.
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

    /** The screen as the tasks menu opens it for procedure 7 with no filter. */
    private AssignWorkerActivity open(int rows) throws Exception {
        AssignWorkerActivity assign = Robolectric.buildActivity(AssignWorkerActivity.class, AssignWorkerActivity.Companion.newIntent(
                RuntimeEnvironment.getApplication(), 7L, 0, 0, null, 0, "")).setup().get();
        RecyclerView list = list(assign.findViewById(R.id.refresh_recycler_view));
        // getChildCount counts attached row views, so the wait ends once the expected rows are
        // both loaded and laid out.
        waitFor(() -> list.getChildCount() == rows);
        // With no filter, the task request asks for all tasks to be selected, which is why the
        // title counts every row.
        assertTrue(server.last("POST /api/ProductsPSection/procedure/7").body.contains("\"selecteAll\":1"));
        return assign;
    }

    @Test
    public void sharesTheSelectedTaskToItsStaffAndMachines() throws Exception {
        AssignWorkerActivity assign = open(1);
        assertEquals("分工（已选1）", assign.getSupportActionBar().getTitle().toString());
        assign.findViewById(R.id.btAssign).performClick();
        Intent divideIntent = nextStarted(assign);
        assertEquals(DivideWorkActivity.class.getName(), divideIntent.getComponent().getClassName());
        assertEquals(7L, divideIntent.getLongExtra("procedureId", 0));

        DivideWorkActivity divide = Robolectric.buildActivity(DivideWorkActivity.class, divideIntent).setup().get();
        RecyclerView staffs = divide.findViewById(R.id.recyclerView);
        waitFor(() -> staffs.getChildCount() == 1);
        // The staff lookup sends the selected task ids, here only task 7.
        assertEquals("{\"procedureSecIds\":[7]}", server.last("POST /api/procedureSection/assignee/machines/intersection").body);
        assertEquals("张伟", text(staffs.getChildAt(0), R.id.tvStaffName));

        divide.findViewById(R.id.btConfirm).performClick();
        waitFor(divide::isFinishing);
        // The share posts the selected task with assignee 1001 and machine 31 from the staff
        // reply, with grouping method 0.
        assertEquals("{\"processingTaskIds\":[7],\"assignees\":[{\"machineIds\":[31],\"assigneeId\":1001,\"groupingMethod\":0}]}",
                server.last("POST /api/productionOrder/shareTask").body);
        // The share's success closes the task selection too.
        Shadows.shadowOf(assign).receiveResult(divideIntent, Shadows.shadowOf(divide).getResultCode(), null);
        assertTrue(assign.isFinishing());
    }

    @Test
    public void aTaskWithoutAssigneesCanBeShared() throws Exception {
        // Removes the assignee fields by exact text match, so a change in fixture spacing would
        // leave the task with its assignees.
        server.setBody("POST /api/ProductsPSection/procedure/*", read("tasks.json").replace("\"shareAssignees\": [], \"assignees\": [1001], ", ""));
        AssignWorkerActivity assign = open(1);
        assign.findViewById(R.id.btAssign).performClick();
        assertEquals(DivideWorkActivity.class.getName(), nextStarted(assign).getComponent().getClassName());
    }

    @Test
    public void tasksWithDifferentStaffAreNotSharedTogether() throws Exception {
        server.setBody("POST /api/ProductsPSection/procedure/*", read("assign-tasks.json"));
        AssignWorkerActivity assign = open(2);
        assertEquals("分工（已选2）", assign.getSupportActionBar().getTitle().toString());
        assign.findViewById(R.id.btAssign).performClick();
        // A null here shows the button did not navigate, and the reason appears in the latest
        // dialog's message.
        assertNull(nextStarted(assign));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("不同任务下的工艺工序负责人不一致，不能批量分工",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
