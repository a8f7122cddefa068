/*
 * Tests the customer's own order form. Setup serves one default address and waits until its city
 * and street fill the receiver line. An order with no products is refused with a toast before any
 * order number is requested. A full order picks products through HoxonProductsActivity and shows
 * their total. It then posts the order with the fetched number and the default address, and the
 * screen finishes with RESULT_OK.
 */
package com.jaltero.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.bean.CartProduct;
import com.jaltero.newcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The customer's own order form, as the ALIAS_HOXUN_NEW_ORDER tile opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderHoxonTest extends ErpTestSupport {
    private NewOrderHoxonActivity activity;

    /** ButterKnife takes the next click only after the main looper has run again. */
    @After
    public void letClicksThrough() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openForm() throws Exception {
        logInSampleUser();
        // default_address of 1 marks the entry the form fills in on opening; its city name and
        // street are joined for the receiver line.
        server.setBody("GET /api/enterprises/address/data/data-auth", "{\"ret\":true,\"data\":["
                + "{\"id\":8,\"contacts\":\"王工\",\"mobile\":\"139\",\"city\":{\"id\":1,\"name\":\"苏州市\"},\"address\":\"工业园1号\",\"default_address\":1}]}");
        activity = Robolectric.buildActivity(NewOrderHoxonActivity.class,
                new Intent().putExtra("title", "客户下单")).setup().get();
        waitFor(() -> "苏州市工业园1号".equals(((TextView) activity.findViewById(R.id.item_receive_info)).getText().toString()));
    }

    @Test
    public void anOrderWithoutProductsIsNotSent() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        assertEquals("请添加产品", ShadowToast.getTextOfLatestToast());
        // No order number was fetched, so the product check runs before any network call.
        assertNull(server.last("GET /api/order/number"));
    }

    @Test
    public void sendsTheMainUnitsPickedWithTheDefaultAddress() throws Exception {
        server.setBody("GET /api/order/number", "{\"ret\":true,\"data\":\"SO-7\"}");
        server.setBody("POST /api/order/createOrder", "{\"ret\":true}");
        // Clicks are debounced until the main looper runs, so it is idled before tapping the add
        // button.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.zhuji_add_btn).performClick();
        Intent request = nextStarted(activity);
        assertEquals(HoxonProductsActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<CartProduct> products = new ArrayList<>();
        products.add(product("P-1", "主机", "100.5", "2"));
        products.add(product("P-2", "主机B", "20", "1"));
        // The picker's answer is fed back with the same category the request carried, plus the
        // picked products.
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("category", request.getStringExtra("category")).putParcelableArrayListExtra("products", products));
        // The total is price times number summed, 100.5 × 2 + 20 × 1 = 221, shown with two
        // decimals.
        assertEquals("221.00", ((TextView) activity.findViewById(R.id.total_price)).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        waitFor(() -> server.last("POST /api/order/createOrder") != null);
        String form = URLDecoder.decode(server.last("POST /api/order/createOrder").body, "UTF-8");
        // The number served for /api/order/number is the one posted with the order.
        assertTrue(form, form.contains("orderNumber=SO-7"));
        // With no invoice choice made in this test, the form sends invoiceType 0.
        assertTrue(form, form.contains("invoiceType=0"));
        // The quantity goes out as a decimal, 2.0, while the price keeps its given value, 100.5.
        assertTrue(form, form.contains("products=[{\"id\":\"P-1\",\"quantity\":2.0,\"price\":100.5"));
        assertTrue(form, form.contains("customerAddressId=8"));
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    /**
     * Builds a cart line with only id, name, price and number set.
     */
    private static CartProduct product(String id, String name, String price, String number) {
        CartProduct product = new CartProduct();
        product.setItem_id(id);
        product.setName(name);
        product.setPrice(new BigDecimal(price));
        product.setNumber(new BigDecimal(number));
        return product;
    }
}
