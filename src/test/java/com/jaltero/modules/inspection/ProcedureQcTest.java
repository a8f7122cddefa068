/*
 * Walks procedure QC through the app: the main screen tile, the procedure grid, its task list and
 * the detail screen. It also covers entry from a QC task message, the task filter drawer,
 * submitting a QC, retrying a partly failed submission, connecting a gauge and refusing too large
 * a count. The public static helpers are shared with other tests, ProcedureQcHistoryTest among
 * them. openDetail primes the record and a successful execution reply, then waits until the detail
 * shows 10 pieces awaiting QC, the count the submission tests depend on.
 */
package com.jaltero.modules.inspection;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.erpstub.ErpStubServer;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The QC of a procedure, from the main screen's 质检任务 tile down to the QC sent. */
@RunWith(RobolectricTestRunner.class)
public class ProcedureQcTest extends ErpTestSupport {

    /**
     * Reads a resource under /data/qc/ as one UTF-8 string: the \A delimiter matches only at the
     * start of input, so next() returns the whole file; a missing resource gives a null stream and
     * the Scanner constructor throws, and an empty file makes next() throw.
     */
    public static String data(String name) {
        InputStream in = ProcedureQcTest.class.getResourceAsStream("/data/qc/" + name);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** Lays the list out at phone size and returns its row at the position. */
    public static View row(RecyclerView list, int position) {
        // At 3000 pixels high all rows in these tests fit; a position outside the laid-out area
        // has no view, and findViewByPosition then returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The first list inside the view. */
    public static RecyclerView listIn(View view) {
        // Depth-first search in child order, the view itself first, so the first RecyclerView
        // found wins; null when there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the main screen's tile of that name and returns what it started. */
    public static Intent tapTile(MainActivity activity, String name) throws Exception {
        LinearLayout container = activity.findViewById(R.id.menuContainer);
        waitFor(() -> container.getChildCount() > 0);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Children that are not ViewGroups are skipped; each remaining child is scanned as a
            // grid whose tiles carry their label in itemText, and a tile without that view would
            // make the cast or lookup throw.
            if (!(container.getChildAt(i) instanceof ViewGroup) || container.getChildAt(i) instanceof TextView) continue;
            ViewGroup grid = (ViewGroup) container.getChildAt(i);
            for (int j = 0; j < grid.getChildCount(); j++) {
                View tile = grid.getChildAt(j);
                if (name.equals(((TextView) tile.findViewById(R.id.itemText)).getText().toString())) {
                    tile.performClick();
                    // The first match wins, so with duplicate names the earlier tile is tapped;
                    // when nothing matches, an AssertionError names the missing tile.
                    return nextStarted(activity);
                }
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Only POSTs to the execution path count; the tests read index 0 as the passed pieces and
     * index 1 as the defectives, relying on requests() keeping the order of arrival.
     */
    private List<ErpStubServer.Received> executions() {
        return server.requests().stream().filter(r -> r.path.equals("/api/processing/qc_execution") && r.method.equals("POST"))
                .collect(Collectors.toList());
    }

    @Test
    public void fromTheQcTileThroughTheProcedureAndItsTasksToTheQc() throws Exception {
        // The index body supplies the main screen's tiles, which tapTile waits for before
        // searching for 质检任务.
        server.setBody("GET /api/m/v2/index", data("qc_index.json"));
        server.setBody("GET /api/qc_tasks", data("qc_tasks.json"));
        logInSampleUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent host = tapTile(main, "质检任务");
        assertEquals(ProcedureQcActivity.class.getName(), host.getComponent().getClassName());

        ProcedureQcActivity qc = Robolectric.buildActivity(ProcedureQcActivity.class, host).setup().get();
        RecyclerView grid = qc.findViewById(R.id.recycler_grid);
        // The adapter is checked for null before its count, since the grid may have none until the
        // data arrives; one procedure is expected.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        View procedure = row(grid, 0);
        assertEquals("热处理", ((TextView) procedure.findViewById(R.id.name_text)).getText().toString());
        // number_text reads 2, the same as the two tasks later listed for procedure 31.
        assertEquals("2", ((TextView) procedure.findViewById(R.id.number_text)).getText().toString());
        procedure.performClick();
        Intent tasks = nextStarted(qc);
        assertEquals(31L, tasks.getLongExtra("procedureId", 0));

        ProcedureQcTaskActivity taskList = Robolectric.buildActivity(ProcedureQcTaskActivity.class, tasks).setup().get();
        RecyclerView list = taskList.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Only the prefix is checked, so parameters after multi_unit=1 are not pinned;
        // procedure_id 31 is the id the grid's intent carried.
        assertTrue(server.last("GET /api/qc_tasks").query.startsWith("procedure_id=31&filter=0&multi_unit=1"));
        assertEquals("SC-9", ((TextView) row(list, 0).findViewById(R.id.bill_number_text)).getText().toString());
        row(list, 1).performClick();
        Intent detail = nextStarted(taskList);
        assertEquals(ProcedureQcDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4401L, detail.getLongExtra("processingId", 0));
        // Tapping the second task passes processingId 4401 and qcMethod all, the same pair a QC
        // task message opens in the next test.
        assertEquals("all", detail.getStringExtra("qcMethod"));
    }

    @Test
    public void aQcTaskMessageOpensTheQcOfItsRecord() throws Exception {
        // A PROCEDURE_QC_TASK message carries processingId as the string "4401" in user_object,
        // while the detail intent must hold it as a long.
        server.setBody("GET /api/msg", "{\"ret\":true,\"data\":[{\"id\":701,\"status\":1,\"title\":\"质检任务\","
                + "\"content\":\"热处理待检验\",\"create_time\":\"2019-03-04 08:00:00\",\"msg_type\":\"PROCEDURE_QC_TASK\","
                + "\"user_object\":{\"processingId\":\"4401\",\"qcMethod\":\"all\"}}]}");
        logInSampleUser();
        com.jaltero.modules.index.MessageActivity messages = Robolectric.buildActivity(com.jaltero.modules.index.MessageActivity.class,
                com.jaltero.modules.index.MessageActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent detail = nextStarted(messages);
        assertEquals(ProcedureQcDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4401L, detail.getLongExtra("processingId", 0));
        assertEquals("all", detail.getStringExtra("qcMethod"));
    }

    @Test
    public void theFilterDrawerNarrowsTheTasksAndIsKeptForNextTime() throws Exception {
        server.setBody("GET /api/qc_tasks", data("qc_tasks.json"));
        logInSampleUser();
        Intent intent = ProcedureQcTaskActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 31L, "热处理");
        ProcedureQcTaskActivity taskList = Robolectric.buildActivity(ProcedureQcTaskActivity.class, intent).setup().get();
        waitFor(() -> server.last("GET /api/qc_tasks") != null);
        // The two buttons choose a status and a sampling type and finish applies them; the next
        // request must carry filter=2 and qcMethod=sampling, and the server.last key with filter=2
        // keeps the earlier unfiltered request from matching.
        taskList.findViewById(R.id.status_unavailable_btn).performClick();
        taskList.findViewById(R.id.type_sample_btn).performClick();
        taskList.findViewById(R.id.finish_btn).performClick();
        waitFor(() -> server.last("GET /api/qc_tasks?filter=2") != null);
        assertTrue(server.last("GET /api/qc_tasks?filter=2").query.startsWith("procedure_id=31&filter=2&qcMethod=sampling&multi_unit=1"));

        // A second activity built from the same intent must again request with filter=2, so two
        // requests matching &filter=2& show the choice was kept between instances.
        Robolectric.buildActivity(ProcedureQcTaskActivity.class, intent).setup();
        waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/api/qc_tasks") && r.query.contains("&filter=2&")).count() == 2);
    }

    private ProcedureQcDetailActivity openDetail() throws Exception {
        server.setBody("GET /api/procedure_qc/record", data("qc_record.json"));
        server.setBody("POST /api/processing/qc_execution", "{\"ret\":true}");
        logInSampleUser();
        ProcedureQcDetailActivity activity = Robolectric.buildActivity(ProcedureQcDetailActivity.class,
                ProcedureQcDetailActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 4401L, "all")).setup().get();
        // need_qc_text reading 可检验数 10件 is the sign the record has loaded, and every submission
        // test starts from these ten pieces.
        waitFor(() -> ((TextView) activity.findViewById(R.id.need_qc_text)).getText().toString().equals("可检验数 10件"));
        return activity;
    }

    @Test
    public void aQcOfTenWithTwoDefectivesSendsThePassedAndTheStockedInPieces() throws Exception {
        ProcedureQcDetailActivity activity = openDetail();
        assertEquals("processingId=4401&qcMethod=all", server.last("GET /api/procedure_qc/record").query);
        ((EditText) activity.findViewById(R.id.qualified_edit)).setText("8");
        ((EditText) activity.findViewById(R.id.unqualified_edit)).setText("2");
        ((EditText) activity.findViewById(R.id.comment_edit)).setText("表面划痕");
        // 8 qualified and 2 unqualified add up to the 10 awaiting QC, so submit opens the
        // next-step dialog instead of the refusal toast seen in moreThanWaitsForQcIsRefused.
        activity.findViewById(R.id.submit_btn).performClick();

        AlertDialog nextStep = (AlertDialog) ShadowDialog.getLatestDialog();
        // The stock-in choice is made before the positive button; the submission then sends two
        // execution POSTs, the passed 8 with execution_type 0 and the defective 2 with
        // execution_type 2, both with the comment.
        nextStep.findViewById(R.id.stock_in_layout).performClick();
        nextStep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> executions().size() == 2 && "检验成功".equals(ShadowToast.getTextOfLatestToast()));
        // Bodies are form-encoded, so they are URL-decoded before comparing; staff_id is 1001 for
        // the logged-in sample user, and the empty item and SN lists are sent as [].
        assertEquals("staff_id=1001&processing_id=4401&quantity=8&execution_type=0&comments=表面划痕&multi_unit=1"
                + "&qcMethod=all&qcExecutionItems=[]&snQRCodeParams=[]", URLDecoder.decode(executions().get(0).body, "UTF-8"));
        assertEquals("staff_id=1001&processing_id=4401&quantity=2&execution_type=2&comments=表面划痕&multi_unit=1"
                + "&qcMethod=all&qcExecutionItems=[]&snQRCodeParams=[]", URLDecoder.decode(executions().get(1).body, "UTF-8"));

        activity.onBackPressed();
        // After the QC succeeded, back reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void aRetryAfterTheDefectivesFailedSendsOnlyTheDefectives() throws Exception {
        ProcedureQcDetailActivity activity = openDetail();
        ((EditText) activity.findViewById(R.id.qualified_edit)).setText("8");
        ((EditText) activity.findViewById(R.id.unqualified_edit)).setText("2");
        activity.findViewById(R.id.submit_btn).performClick();
        AlertDialog nextStep = (AlertDialog) ShadowDialog.getLatestDialog();
        nextStep.findViewById(R.id.stock_in_layout).performClick();
        // The stand-in answers no request while the test holds it, so the passed pieces' request
        // gets the success and only the defectives' request the refusal.
        synchronized (server) {
            nextStep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // idleMainLooper runs the work posted by the click so the first request goes out; it
            // is awaited for up to 20000 ms before the refusal body is set.
            server.await("POST /api/processing/qc_execution", 20_000);
            server.setBody("POST /api/processing/qc_execution", "{\"ret\":false,\"errorMsg\":\"库存锁定\"}");
        }
        // Both requests were sent, and the toast shows the server's errorMsg.
        waitFor(() -> executions().size() == 2 && "库存锁定".equals(ShadowToast.getTextOfLatestToast()));

        server.setBody("POST /api/processing/qc_execution", "{\"ret\":true}");
        // Resubmitting with the same counts must send only the defectives: the total grows from 2
        // to 3 requests, and the third carries quantity 2 with execution_type 2, the passed 8 not
        // being sent again.
        activity.findViewById(R.id.submit_btn).performClick();
        nextStep = (AlertDialog) ShadowDialog.getLatestDialog();
        nextStep.findViewById(R.id.stock_in_layout).performClick();
        nextStep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "检验成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, executions().size());
        assertTrue(URLDecoder.decode(executions().get(2).body, "UTF-8").contains("&quantity=2&execution_type=2&"));
    }

    @Test
    public void aGaugeConnectedFromTheQcShowsTheOperationGuide() throws Exception {
        ProcedureQcDetailActivity detail = openDetail();
        // The bluetooth button starts BluetoothStatusActivity; an ACTION_ACL_CONNECTED broadcast,
        // delivered by idling the main looper, must keep it open and show the operation guide.
        detail.findViewById(R.id.bluetooth_btn).performClick();
        Intent connect = nextStarted(detail);
        assertEquals(BluetoothStatusActivity.class.getName(), connect.getComponent().getClassName());
        BluetoothStatusActivity activity = Robolectric.buildActivity(BluetoothStatusActivity.class, connect).setup().get();
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.operateHelpLayout).getVisibility());
    }

    @Test
    public void moreThanWaitsForQcIsRefused() throws Exception {
        ProcedureQcDetailActivity activity = openDetail();
        ((EditText) activity.findViewById(R.id.qualified_edit)).setText("9");
        ((EditText) activity.findViewById(R.id.unqualified_edit)).setText("2");
        activity.findViewById(R.id.submit_btn).performClick();
        // 9 plus 2 is 11, above the 10 awaiting QC, so submit shows the toast and sends no
        // execution at all.
        assertEquals("检验数量不能超过可检验数", ShadowToast.getTextOfLatestToast());
        assertTrue(executions().isEmpty());
    }
}
