/*
 * Builds the procurement edit form directly, with the extras an outsourcing order's edit puts: one
 * product line, no extra prices, and fromOutsourcing set. It then commits without changing
 * anything. The test checks that the modify request carries the order id, customer, deadline and
 * the line's id and quantity as JSON. It also checks that the screen finishes with RESULT_OK.
 */
package com.jaltero.activity.order;

import android.app.Activity;
import android.content.Intent;

import com.jaltero.ErpTestSupport;
import com.jaltero.bean.ProcurementDetailProduct;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing an outsourcing procurement order: its detail's edit opens the older form with the
 * order's lines, which sends them back unchanged in kind.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsourcingModifyProcurementTest extends ErpTestSupport {

    @Test
    public void editOfAnOutsourcingOrderSendsItsLines() throws Exception {
        logInSampleUser();
        server.setBody("POST /api/procurement/modifyProcurementOrder", "{\"ret\":true}");
        // A single line with id 9001 and quantity 40; the request body must later hold both as
        // JSON fields "id" and "quantity".
        ProcurementDetailProduct product = new ProcurementDetailProduct();
        product.setId(9001L);
        product.setProductId("m1");
        product.setProductName("螺栓");
        product.setCode("M-1");
        product.setPrice(new BigDecimal("2.5"));
        product.setQuantity(new BigDecimal("40"));
        product.setTaxRate(13.0);
        ArrayList<ProcurementDetailProduct> products = new ArrayList<>();
        products.add(product);
        // The extras the detail's edit puts, for an order without a special price.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyProcurementActivity.class)
                .putParcelableArrayListExtra("products", products).putExtra("orderId", 601L)
                .putParcelableArrayListExtra("extraPrices", new ArrayList<>()).putExtra("customerId", 7L)
                .putExtra("customerName", "华南五金").putExtra("orderStatus", 0).putExtra("hasMoreDeadLine", 0)
                .putExtra("deadLine", "2026-12-20").putExtra("numberText", "PO-006").putExtra("fromOutsourcing", true);
        ActivityController<ModifyProcurementActivity> controller = Robolectric.buildActivity(ModifyProcurementActivity.class, intent);
        // The theme is applied to the not-yet-created activity, so it is in place when setup runs
        // onCreate.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        ModifyProcurementActivity screen = controller.setup().get();
        // Commit is pressed only after the system config request has gone out, so the form's
        // startup loading has begun.
        waitFor(() -> server.last("GET /api/user-center/system-config") != null);

        shadowOf(screen).clickMenuItem(R.id.commit);
        // Finishing is the sign that the modify request has been answered and handled.
        waitFor(screen::isFinishing);
        // Decoding first lets the JSON quotes and braces in the form field be matched literally.
        String body = URLDecoder.decode(server.last("POST /api/procurement/modifyProcurementOrder").body, "UTF-8");
        // Passing the body as the assertion message prints the whole decoded request when any part
        // is missing.
        assertTrue(body, body.contains("procurementOrderId=601") && body.contains("customerId=7")
                && body.contains("deadLine=2026-12-20") && body.contains("\"id\":9001") && body.contains("\"quantity\":40"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
