/*
 * Covers creating procurement orders from the list's new_order menu item, for both kinds of
 * account. The plus helper opens the list with the account flag and returns the intent it starts.
 * The test checks which screen that intent names, starts it, and answers each picker with answer,
 * which feeds back a prepared result. Regular accounts post to the procurement create endpoint
 * with a fetched order number. Free accounts post to the order create endpoint with a chosen
 * address. A commit refused by a local check must post nothing.
 */
package com.jaltero.modules.procurement;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jaltero.activity.customer.AddressManagerActivity;
import com.jaltero.activity.customer.OrderAddProductActivity;
import com.jaltero.activity.order.CustomersActivity;
import com.jaltero.activity.order.NewProcurementActivity;
import com.jaltero.bean.CartProduct;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "+" of the procurement list writes a new procurement order; free accounts write it
 * as an order to their supplier.
 */
@RunWith(RobolectricTestRunner.class)
public class NewProcurementTest extends ProcurementTestSupport {

    /** The screen the list's "+" opens, as a user of the given kind. */
    private Intent plus(boolean freeCustomer) {
        // The list only needs its menu, so it is given an empty page of orders.
        server.setBody("GET /api/procurement/getProcurementOrders", "{\"ret\":true,\"data\":[]}");
        ProcurementActivity list = start(ProcurementActivity.class,
                ProcurementActivity.Companion.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), null, freeCustomer));
        shadowOf(list).clickMenuItem(R.id.new_order);
        // The intent is returned without starting it, so each test can assert which screen class
        // the account type routes to before starting it.
        return nextStarted(list);
    }

    /** Taps a view after the looper ran, as ButterKnife takes one tap per frame. */
    private static void tap(Activity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** Answers the screen the activity started last with RESULT_OK and the given data. */
    private static Intent answer(Activity activity, Class<?> expected, Intent data) {
        Intent started = nextStarted(activity);
        // Fails unless the last started screen is the expected class, then delivers RESULT_OK with
        // the given data as if that screen had returned.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    private static Intent products() {
        CartProduct product = new CartProduct();
        product.setItem_id("m1");
        product.setCode("M-1");
        product.setName("螺栓");
        product.setPrice(new BigDecimal("2.5"));
        product.setTax_rate(new BigDecimal("13"));
        // Price 2.5 times quantity 40 gives the 100.00 total checked later; the tax rate of 13
        // leaves that figure at 100.00.
        product.setNumber(new BigDecimal("40"));
        ArrayList<CartProduct> products = new ArrayList<>();
        products.add(product);
        // The picker's result carries the chosen products as a parcelable list under the
        // "products" extra.
        return new Intent().putParcelableArrayListExtra("products", products);
    }

    @Test
    public void plusWritesAProcurementOrderForTheChosenSupplier() throws Exception {
        logInSampleUser();
        // The order number comes from this endpoint, and the test waits until CG-100 is shown
        // before going on.
        server.setBody("GET /api/procurement/number", "{\"ret\":true,\"data\":\"CG-100\"}");
        server.setBody("POST /api/procurement/createProcurementOrder", "{\"ret\":true}");
        Intent intent = plus(false);
        assertEquals(NewProcurementActivity.class.getName(), intent.getComponent().getClassName());
        NewProcurementActivity screen = start(NewProcurementActivity.class, intent);
        waitFor(() -> "CG-100".equals(text(screen.getWindow().getDecorView(), R.id.number_text)));

        tap(screen, R.id.select_customer);
        Intent customers = answer(screen, CustomersActivity.class,
                new Intent().putExtra("customerId", 7L).putExtra("customerName", "华南五金"));
        // The customer picker must be opened with clientType 2.
        assertEquals(2, customers.getIntExtra("clientType", 0));
        tap(screen, R.id.add_product_btn);
        Intent picker = answer(screen, OrderAddProductActivity.class, products());
        // The product picker is told it serves a purchase through from=purchase.
        assertEquals("purchase", picker.getStringExtra("from"));
        // Stripping everything but digits and the point removes the currency sign and any
        // grouping, so only 100.00 is compared.
        assertEquals("100.00", ((TextView) screen.findViewById(R.id.should_total_price)).getText().toString().replaceAll("[^0-9.]", ""));

        shadowOf(screen).clickMenuItem(R.id.commit);
        waitFor(screen::isFinishing);
        String body = java.net.URLDecoder.decode(server.last("POST /api/procurement/createProcurementOrder").body, "UTF-8");
        // The chosen customer 7, the fetched number and the picked line with its quantity 40 must
        // all reach the create request.
        assertTrue(body, body.contains("customerId=7") && body.contains("orderNumber=CG-100")
                && body.contains("\"itemId\":\"m1\"") && body.contains("\"quantity\":40"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void specialPriceBelowTheExtraChargesIsRefused() throws Exception {
        logInSampleUser();
        NewProcurementActivity screen = start(NewProcurementActivity.class, plus(false));
        tap(screen, R.id.add_product_btn);
        answer(screen, OrderAddProductActivity.class, products());
        tap(screen, R.id.add_extra_price_btn);
        ((TextView) screen.findViewById(R.id.extra_price_name_edit)).setText("运费");
        ((TextView) screen.findViewById(R.id.extra_price_price_edit)).setText("30");
        // A special price of 20 under an extra charge of 30 is set, which the commit must refuse.
        screen.<android.widget.Switch>findViewById(R.id.special_price_cb).setChecked(true);
        ((TextView) screen.findViewById(R.id.special_price_edit)).setText("20");

        shadowOf(screen).clickMenuItem(R.id.commit);
        assertEquals("特价价格不能低于额外费用", ShadowToast.getTextOfLatestToast());
        // A null last request proves the price check runs before sending.
        assertNull(server.last("POST /api/procurement/createProcurementOrder"));
    }

    @Test
    public void freeAccountWritesAnOrderToItsSupplier() throws Exception {
        logInSampleUser();
        // Free accounts post to the order endpoint, not the procurement one, so only that endpoint
        // is answered.
        server.setBody("POST /api/order/createOrder", "{\"ret\":true}");
        Intent intent = plus(true);
        // The free-customer flag passed to the list routes its new_order item to a different
        // screen class.
        assertEquals(FreeCustomerNewProcurementActivity.class.getName(), intent.getComponent().getClassName());
        FreeCustomerNewProcurementActivity screen = start(FreeCustomerNewProcurementActivity.class, intent);
        screen.findViewById(R.id.add_product).performClick();
        // Waiting until the tap has started a screen makes sure answer finds the picker's intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        answer(screen, OrderAddProductActivity.class, products());
        screen.findViewById(R.id.item_receive).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The address screen returns the address id, its display text and the full OrderAddress.
        // The posted body must carry id 12 as customerAddressId.
        answer(screen, AddressManagerActivity.class, new Intent().putExtra("addressId", 12L)
                .putExtra("fullAddress", "广州市天河区").putExtra("orderAddress", address()));

        shadowOf(screen).clickMenuItem(R.id.commit);
        waitFor(screen::isFinishing);
        String body = java.net.URLDecoder.decode(server.last("POST /api/order/createOrder").body, "UTF-8");
        assertTrue(body, body.contains("customerAddressId=12") && body.contains("\"itemId\":\"m1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static com.jaltero.bean.OrderAddress address() {
        // Its id 12 matches the addressId extra sent with it.
        return new com.jaltero.bean.OrderAddress(12L, "王五", "13800000000", null, null, null, null, "天河路1号", 1);
    }
}
