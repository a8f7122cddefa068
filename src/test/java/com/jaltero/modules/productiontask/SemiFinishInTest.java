/*
 * Checks the semi-finished stock-in screen for work order 2. It loads what is waiting for stock-in
 * and prefills the quantity field with the in-process amount. It refuses a larger quantity with a
 * toast and sends no request, then posts an accepted quantity and closes. The same activity takes
 * both submits, so the second click has to work after the first was refused.
 */
package com.jaltero.modules.productiontask;

import android.content.Intent;
import android.widget.EditText;

import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Semi-finished (WIP) stock-in of a production order, as the finish flow opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SemiFinishInTest extends ProductionTestSupport {

    @Test
    public void appliesWhatIsInProcessAndNoMore() throws Exception {
        server.setBody("GET /api/wip/WorkInProcess/requireApplyInInventoryForApp", data("semi-finish.json"));
        server.setBody("POST /api/wip/WorkInProcess/batchApplyWorkInProcessInInventory", "{\"ret\": true}");
        logInSampleUser();
        Intent intent = SemiFinishInActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 2L);
        SemiFinishInActivity activity = Robolectric.buildActivity(SemiFinishInActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.recyclerView)).contains("传动轴"));
        assertEquals("workOrderId=2", server.last("GET /api/wip/WorkInProcess/requireApplyInInventoryForApp").query);
        // The fixture has one row, so the first etQuantity found in the activity belongs to that
        // row.
        EditText quantity = activity.findViewById(R.id.etQuantity);
        // The field starts at the in-process quantity, 20.
        assertEquals("20", quantity.getText().toString());

        quantity.setText("25");
        // 25 is more than 20, so the screen rejects it before sending any request.
        activity.findViewById(R.id.btSure).performClick();
        assertEquals("入库数量不能大于在制数量", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/wip/WorkInProcess/batchApplyWorkInProcessInInventory"));

        quantity.setText("12");
        activity.findViewById(R.id.btSure).performClick();
        waitFor(() -> server.last("POST /api/wip/WorkInProcess/batchApplyWorkInProcessInInventory") != null);
        // 12 is sent as an integer alongside the row's section id.
        assertEquals("{\"params\":[{\"productsPSectionId\":501,\"quantity\":12}]}",
                server.last("POST /api/wip/WorkInProcess/batchApplyWorkInProcessInInventory").body);
        // A successful post closes the screen.
        waitFor(activity::isFinishing);
    }
}
