/*
 * Checks the add-material screen started from the intent its own factory builds, with products
 * from products-match.json. With nothing checked it refuses to post. It then posts a checked
 * product with its typed quantity for procedure 11 of bill 2 and finishes with RESULT_OK. The tall
 * screen qualifier gives the list room to lay out its rows, so they can be found by their text.
 */
package com.jaltero.modules.productiontask;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

/**
 * Adding products to a procedure of the bill's BOM, as the materials page opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AddMaterialTest extends ProductionTestSupport {

    @Test
    public void checkedProductGoesToTheProcedureWithItsQuantity() throws Exception {
        server.setBody("GET /api/item/products/match", data("products-match.json"));
        server.setBody("POST /api/bill/assemble", "{\"ret\": true}");
        logInSampleUser();
        Intent intent = AddMaterialActivity.Companion.newInstance(RuntimeEnvironment.getApplication(), null, 11L, 2L, 2L);
        AddMaterialActivity add = Robolectric.buildActivity(AddMaterialActivity.class, intent).setup().get();
        // The row label joins product name and code with two spaces.
        waitFor(() -> withText(add.findViewById(R.id.recyclerView), "钢板  GB-01") != null);

        add.findViewById(R.id.btAddMaterial).performClick();
        // With no checked product a toast stops the add, and the assemble request is never sent.
        assertEquals("物料不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/bill/assemble"));

        // The label sits two levels below the row view, and clicking that row is what checks the
        // product.
        View row = (View) withText(add.findViewById(R.id.recyclerView), "钢板  GB-01").getParent().getParent();
        row.performClick();
        ((EditText) row.findViewById(R.id.etQuantity)).setText("3");
        add.findViewById(R.id.btAddMaterial).performClick();
        waitFor(() -> server.last("POST /api/bill/assemble") != null);
        // The assemble list is JSON inside a URL-encoded form field; the typed 3 goes out as 3.0
        // together with procedure 11.
        assertEquals("bill_id=2&assemble=" + java.net.URLEncoder.encode("[{\"item_id\":\"m1\",\"quantity\":3.0,\"procedureId\":11}]", "UTF-8"),
                server.last("POST /api/bill/assemble").body);
        // The screen finishes once the add succeeds, and only then is its result code read.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
    }
}
