/*
 * Tests the two material screens the finish flow opens for work order 2: returning leftover plan
 * materials and consuming what remains. Each test stubs the list and submit endpoints, builds the
 * activity from its own newIntent factory and waits for the material row from plan-materials.json.
 * It then edits the row's quantity field, presses the confirm button and compares the posted JSON
 * exactly. materialRow finds the row by its label and climbs two parents to the row view, which
 * holds the quantity field and takes clicks.
 */
package com.jaltero.modules.productiontask;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Returning and consuming a production order's leftover materials, as the finish flow
 * opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ReturnMaterialTest extends ProductionTestSupport {

    /**
     * The label joins the name and the code with two spaces, as the row renders them.
     */
    private static View materialRow(Activity activity) {
        return (View) withText(activity.findViewById(R.id.recyclerView), "钢板  GB-01").getParent().getParent();
    }

    @Test
    public void returnsCheckedMaterialsWithinWhatMayBeReturned() throws Exception {
        // The wildcard matches any work order id; the exact path is checked once the list has
        // loaded.
        server.setBody("GET /api/m/wip/workOrders/*/planMaterials", data("plan-materials.json"));
        server.setBody("POST /api/workOrder/*/material/return", "{\"ret\": true}");
        logInSampleUser();
        Intent intent = ReturnMaterialActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 2L, 1);
        ReturnMaterialActivity activity = Robolectric.buildActivity(ReturnMaterialActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.recyclerView)).contains("钢板  GB-01"));
        assertEquals("/api/m/wip/workOrders/2/planMaterials", server.last("GET /api/m/wip/workOrders/*/planMaterials").path);

        // Select-all checks every row, which enables the confirm button.
        activity.findViewById(R.id.cbAll).performClick();
        assertTrue(activity.findViewById(R.id.btSure).isEnabled());
        EditText quantity = materialRow(activity).findViewById(R.id.etQuantity);
        // Entering 6 disables the button and entering 4 does not, so the row's returnable amount
        // in the fixture lies between those two values.
        quantity.setText("6");
        assertFalse(activity.findViewById(R.id.btSure).isEnabled());
        quantity.setText("4");
        // Submitting must post 4 as the double 4.0, together with the row's item, procedure and
        // warehouse ids and an empty allocate list.
        activity.findViewById(R.id.btSure).performClick();
        waitFor(() -> server.last("POST /api/workOrder/*/material/return") != null);
        assertEquals("/api/workOrder/2/material/return", server.last("POST /api/workOrder/*/material/return").path);
        assertEquals("{\"workOrderId\":2,\"byOrder\":[{\"itemId\":\"m1\",\"procedureId\":11,\"warehouseId\":3,\"quantity\":4.0}],\"allocate\":[]}",
                server.last("POST /api/workOrder/*/material/return").body);
        // After a successful post the screen finishes with RESULT_OK and the order id, for the
        // screen that opened it.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(2L, Shadows.shadowOf(activity).getResultIntent().getLongExtra("orderId", 0));
    }

    @Test
    public void consumesWhatRemains() throws Exception {
        // The consume screen asks for the remaining materials by query parameter and is fed from
        // the same fixture as the return screen.
        server.setBody("GET /api/m/wip/materials/remain", data("plan-materials.json"));
        server.setBody("POST /api/m/wip/materials/consume", "{\"ret\": true}");
        logInSampleUser();
        Intent intent = ConsumeMaterial4PrActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 2L);
        ConsumeMaterial4PrActivity activity = Robolectric.buildActivity(ConsumeMaterial4PrActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.recyclerView)).contains("钢板  GB-01"));
        // Clicking the row selects it; select-all is not used in this test.
        materialRow(activity).performClick();
        ((EditText) materialRow(activity).findViewById(R.id.etQuantity)).setText("2");
        activity.findViewById(R.id.btSure).performClick();
        waitFor(() -> server.last("POST /api/m/wip/materials/consume") != null);
        // Checked after the submit because the remain request was made when the screen loaded.
        assertEquals("workOrderId=2", server.last("GET /api/m/wip/materials/remain").query);
        // Unlike the return body, the consume entries carry no warehouseId.
        assertEquals("{\"workOrderId\":2,\"byOrder\":[{\"itemId\":\"m1\",\"procedureId\":11,\"quantity\":2.0}],\"allocate\":[]}",
                server.last("POST /api/m/wip/materials/consume").body);
    }
}
