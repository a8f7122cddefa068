/*
 * Robolectric tests of reporting work from ProcedureTaskDetailActivity. The first test reaches it
 * from a PROCEDURE_TASK message in MessageActivity, checks the ids sent in the detail query and
 * that it opens on the report tab, then reports a typed 4. The second edits the detail fixture to
 * require serial-number reports with a first inspection of 2, feeds back two scanned serials and
 * reports them. The third picks an empty file as an image and checks that the report is still
 * sent. openTaskDetail opens task 501 of bill 90 directly and waits until the screen shows 6 as
 * the amount that can be reported.
 */
package com.jaltero.modules.procedure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.modules.index.MessageActivity;
import com.jaltero.ncui.input.NCNumberView;
import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;
import com.jaltero.procedure.module.entities.SnItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older report path: a procedure-task message opens ProcedureTaskDetailActivity, whose report tab
 * sends the typed quantity for the logged-in staff.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcedureTaskDetailTest extends ProcedureTestSupport {

    @Test
    public void reportsTheTypedQuantityFromTheReportTab() throws Exception {
        logInSampleUser();
        // The same detail fixture serves every test; the second test edits it before serving.
        server.setBody("GET /api/ProductsPSection", read("old-task-detail.json"));
        server.setBody("POST /api/jobBooking/productsPSection", "{\"ret\":true}");
        // One message whose user_object carries the task and bill ids that the detail query should
        // use.
        server.setBody("GET /api/msg", "{\"ret\":true,\"data\":[{\"id\":702,\"status\":1,\"title\":\"工序任务\","
                + "\"content\":\"装配待报工\",\"create_time\":\"2019-03-04 08:00:00\",\"msg_type\":\"PROCEDURE_TASK\","
                + "\"user_object\":{\"processingTaskId\":\"501\",\"bill_id\":\"90\",\"itemId\":\"P-200\"}}]}");

        // The message list opens the older task detail for a procedure-task message.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out at 1080 by 3000 by hand, because findViewByPosition
        // returns null for a row that has not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        // Clicking the message row starts the next activity; its Intent is checked and then used
        // to build the detail.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = nextStarted(messages);
        assertEquals(ProcedureTaskDetailActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ProcedureTaskDetailActivity> controller = Robolectric.buildActivity(ProcedureTaskDetailActivity.class, intent);
        // The theme is set before setup(), so it is in force when setup runs the activity's
        // creation.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        ProcedureTaskDetailActivity detail = controller.setup().get();

        TextView message = detail.findViewById(R.id.quantity_message);
        // message is looked up once. If it were null it would stay null, and the null check turns
        // that into a wait timeout rather than a NullPointerException inside the lambda.
        waitFor(() -> message != null && "可报工6个".contentEquals(message.getText()));
        String query = server.last("GET /api/ProductsPSection").query;
        // processingTaskId 501 is expected as procedureSectionId and bill_id 90 as
        // productionOrderId.
        assertTrue(query, query.contains("procedureSectionId=501") && query.contains("productionOrderId=90"));
        // A positive producible amount opens on the report tab.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());

        ((NCNumberView) detail.findViewById(R.id.update_number_view)).setNumber(4.0);
        // Sends the 4 typed into the number view.
        detail.findViewById(R.id.update_btn).performClick();
        waitFor(() -> server.last("POST /api/jobBooking/productsPSection") != null);
        String body = server.last("POST /api/jobBooking/productsPSection").body;
        // 701 is the record id expected from the fixture, and 1001 is the staff id expected for
        // the logged-in sample user.
        assertTrue(body, body.contains("\"productsPSectionId\":701"));
        assertTrue(body, body.contains("\"amount\":4"));
        assertTrue(body, body.contains("\"staffId\":1001"));
        waitFor(() -> "报工成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two of the six are left, so the screen stays and reloads the detail.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void reportsAFirstInspectionScannedBySerialNumber() throws Exception {
        logInSampleUser();
        // Each replace only works if the fixture holds that exact text, spacing included.
        // Otherwise the edit does nothing and the task stays a plain report.
        server.setBody("GET /api/ProductsPSection", read("old-task-detail.json")
                .replace("\"snWorkReport\": 0", "\"snWorkReport\": 1, \"qcMethodType\": 1, \"headProductionQCQty\": 2")
                .replace("\"headQcStatus\": 0", "\"headQcStatus\": 1"));
        server.setBody("POST /api/jobBooking/productsPSection", "{\"ret\":true}");

        ProcedureTaskDetailActivity detail = openTaskDetail();

        // The scan screen hands back the two serials it read, one each.
        detail.findViewById(R.id.update_scan_sn_btn).performClick();
        // The scan button is expected to start TaskQRScanActivity, whose result is delivered
        // directly below.
        Intent scan = nextStarted(detail);
        assertEquals(TaskQRScanActivity.class.getName(), scan.getComponent().getClassName());
        ArrayList<SnItem> sns = new ArrayList<>();
        sns.add(new SnItem("", "SN-1", 0));
        sns.add(new SnItem("", "SN-2", 0));
        // The result carries the quantity as a double under "quantity" and the serials under
        // "snItems".
        Shadows.shadowOf(detail).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("quantity", 2.0).putParcelableArrayListExtra("snItems", sns));

        // Two scanned meet the first-inspection quantity of 2, so the report goes out.
        detail.findViewById(R.id.update_btn).performClick();
        waitFor(() -> server.last("POST /api/jobBooking/productsPSection") != null);
        String body = server.last("POST /api/jobBooking/productsPSection").body;
        assertTrue(body, body.contains("\"amount\":2"));
        // Only the first serial is checked, by substring.
        assertTrue(body, body.contains("\"sn\":\"SN-1\""));
    }

    @Test
    public void reportsAfterAPickedFileThatHoldsNoPicture() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/ProductsPSection", read("old-task-detail.json"));
        server.setBody("POST /api/jobBooking/productsPSection", "{\"ret\":true}");
        // The camera permission is granted before the image grid is used.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // As on a device, a file that holds no picture decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        ProcedureTaskDetailActivity detail = openTaskDetail();

        // The image grid's add cell opens the picker, which hands back a file that is no picture.
        RecyclerView grid = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.image_selector_view)).getChildAt(0);
        // With no image yet, the grid holds only its add cell.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A zero-byte file in the app's cache directory serves as the picked image.
        Files.write(picked.toPath(), new byte[0]);
        // Returns the file's Uri as the result of whatever the add cell started.
        Shadows.shadowOf(detail).receiveResult(nextStarted(detail), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The file is shown as failed and the report still goes out.
        waitFor(() -> grid.getChildCount() == 2 && grid.getChildAt(0).findViewById(R.id.image_failed).getVisibility() == View.VISIBLE);
        ((NCNumberView) detail.findViewById(R.id.update_number_view)).setNumber(4.0);
        // Types 4 and reports; the test passes once the report request is sent.
        detail.findViewById(R.id.update_btn).performClick();
        waitFor(() -> server.last("POST /api/jobBooking/productsPSection") != null);
    }

    /** Opens the detail of task 501 of bill 90 and waits for its producible amount. */
    private ProcedureTaskDetailActivity openTaskDetail() throws Exception {
        // Uses the same task 501, bill 90 and item P-200 as the message in the first test.
        ActivityController<ProcedureTaskDetailActivity> controller = Robolectric.buildActivity(ProcedureTaskDetailActivity.class,
                ProcedureTaskDetailActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L, 90L, "P-200"));
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        ProcedureTaskDetailActivity detail = controller.setup().get();
        TextView message = detail.findViewById(R.id.quantity_message);
        // The same null check as in the first test turns a missing view into a wait timeout.
        waitFor(() -> message != null && "可报工6个".contentEquals(message.getText()));
        return detail;
    }
}
