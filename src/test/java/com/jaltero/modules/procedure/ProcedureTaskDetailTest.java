package com.jaltero.modules.procedure;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jaltero.ncui.input.NCNumberView;
import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 49, older path: a procedure-task message opens ProcedureTaskDetailActivity, whose report tab
 * sends the typed quantity for the logged-in staff.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcedureTaskDetailTest extends ProcedureTestSupport {

    @Test
    public void reportsTheTypedQuantityFromTheReportTab() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/ProductsPSection", read("old-task-detail.json"));
        server.setBody("POST /api/jobBooking/productsPSection", "{\"ret\":true}");

        // The extras MessageActivity puts on a PROCEDURE_TASK message.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.jaltero.modules.procedure.ProcedureTaskDetailActivity")
                .putExtra("procedurePSectionId", 501L).putExtra("productionOrderId", 90L).putExtra("itemId", "P-200");
        ActivityController<ProcedureTaskDetailActivity> controller = Robolectric.buildActivity(ProcedureTaskDetailActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        ProcedureTaskDetailActivity detail = controller.setup().get();

        TextView message = detail.findViewById(R.id.quantity_message);
        waitFor(() -> message != null && "可报工6个".contentEquals(message.getText()));
        assertTrue(server.last("GET /api/ProductsPSection").query.contains("procedureSectionId=501"));
        // A positive producible amount opens on the report tab.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());

        ((NCNumberView) detail.findViewById(R.id.update_number_view)).setNumber(4.0);
        detail.findViewById(R.id.update_btn).performClick();
        waitFor(() -> server.last("POST /api/jobBooking/productsPSection") != null);
        String body = server.last("POST /api/jobBooking/productsPSection").body;
        assertTrue(body, body.contains("\"productsPSectionId\":701"));
        assertTrue(body, body.contains("\"amount\":4"));
        assertTrue(body, body.contains("\"staffId\":1001"));
        waitFor(() -> "报工成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two of the six are left, so the screen stays and reloads the detail.
        assertFalse(detail.isFinishing());
    }
}
