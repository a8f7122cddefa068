/*
 * Opens ProcessDetailsActivity for task 501 with the task detail altered to mark its machines as
 * monitored, and tests the machine panel that this shows. The @Before step stubs the detail,
 * machine status, status change and operation log endpoints, then waits until the single machine
 * row is bound; both tests work from the detail and machines fields it sets. One test pauses the
 * machine through a confirmation dialog with a comment and checks the form-encoded request. The
 * other follows the row's record link into ProcedureMachineOperateRecordActivity and checks the
 * ids its log query carries.
 */
package com.jaltero.procedure.module;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A task on monitored machines shows each machine's state in its detail; the state is
 * changed with a comment, and the machine's operation log opens from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineStatusTest extends ProcedureTestSupport {

    /**
     * Set by openDetail before each test; tests read machine rows and started intents from it.
     */
    private ProcessDetailsActivity detail;
    private RecyclerView machines;

    @Before
    public void openDetail() throws Exception {
        logInSampleUser();
        // Setting monitorMachine to true in the shared fixture is what this class depends on; the
        // replace needs the exact spacing used in task-detail.json, and if it stops matching,
        // replace leaves the JSON unchanged and the flag stays false.
        server.setBody("GET /api/m/wip/procedureTasks/*", read("task-detail.json").replace("\"monitorMachine\": false", "\"monitorMachine\": true"));
        server.setBody("GET /api/machineStatus/status", read("machine-status.json"));
        server.setBody("POST /api/machineStatus/status", "{\"ret\":true}");
        server.setBody("GET /api/machineStatus/operateLogs", read("machine-logs.json"));
        detail = Robolectric.buildActivity(ProcessDetailsActivity.class,
                ProcessDetailsActivity.Companion.newIntentN(RuntimeEnvironment.getApplication(), 501L, 90L, "P-200", false)).setup().get();
        machines = detail.findViewById(R.id.rcMachine);
        waitFor(() -> machines.getChildCount() == 1);
        // The status query carries processingTaskId 70, taken from the detail, not the task id 501
        // the activity was opened with.
        assertTrue(server.last("GET /api/machineStatus/status").query.contains("processingTaskId=70"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.processFacility).getVisibility());
    }

    @Test
    public void pausesAProducingMachineWithAComment() throws Exception {
        View row = machines.getChildAt(0);
        assertEquals("冲床一号", text(row, R.id.name_text));
        // 生产 is the state given for this machine in machine-status.json.
        assertEquals("生产", text(row, R.id.time_status_text));
        // A producing machine can be paused, stopped or reported faulty, not debugged.
        assertEquals(View.GONE, row.findViewById(R.id.debug_btn).getVisibility());
        // The dialog this opens is titled for the pause state, which the next assertion checks.
        row.findViewById(R.id.production_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定设置当前设备为暂停状态吗？", text(dialog.getWindow().getDecorView(), R.id.title_text));
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("换模");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/machineStatus/status") != null);
        // URLDecoder turns the form-encoded body back into text so the Chinese comment can be
        // compared; the whole string must match, so the order machineId, processingTaskId,
        // ptProductionId, machineStatus, comment matters, and the pause confirmation is expected
        // to send machineStatus=3.
        assertEquals("machineId=31&processingTaskId=70&ptProductionId=501&machineStatus=3&comment=换模",
                URLDecoder.decode(server.last("POST /api/machineStatus/status").body, "UTF-8"));
        // The success toast is waited for on its own, since it can come after the POST is
        // recorded.
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void opensTheMachinesOperationLog() throws Exception {
        // nextStarted returns the intent that the more_record click started from the detail.
        machines.getChildAt(0).findViewById(R.id.more_record).performClick();
        Intent intent = nextStarted(detail);
        // The machine id travels under the extra key machineModuleId.
        assertEquals(31L, intent.getLongExtra("machineModuleId", 0));
        // The log screen is built from the very intent the detail started, so it sees the same
        // extras.
        ProcedureMachineOperateRecordActivity log = Robolectric.buildActivity(ProcedureMachineOperateRecordActivity.class, intent).setup().get();
        RecyclerView rows = list(log.findViewById(R.id.refresh_recycler_view));
        waitFor(() -> rows.getChildCount() == 2);
        String query = server.last("GET /api/machineStatus/operateLogs").query;
        // All three ids must reach the log query: machine 31, processing task 70 and production
        // 501.
        assertTrue(query, query.contains("machineId=31") && query.contains("processingTaskId=70") && query.contains("ptProductionId=501"));
        // The first log row shows the pause with its comment 换模, as in machine-logs.json.
        assertEquals("暂停", text(rows.getChildAt(0), R.id.status_text));
        assertEquals("换模", text(rows.getChildAt(0), R.id.comment_text));
    }

    /**
     * Depth-first search that returns the first RecyclerView at or under root, or null when the
     * tree holds none.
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
}
