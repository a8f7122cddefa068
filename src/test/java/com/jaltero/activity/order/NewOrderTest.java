/*
 * Tests the sales order form and its product picker. Setup serves an order number and one default
 * approval process, then waits until both show. One test refuses an order with no customer.
 * Another picks a customer, two products, an extra charge and a deadline, then checks the total
 * and the JSON posted to the v2 create path. The third drives the picker's paging to show that a
 * search made while a next page loads drops that page.
 */
package com.jaltero.activity.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltero.ErpTestSupport;
import com.jaltero.activity.customer.OrderAddProductActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Making a sales order, as the order list's "+" opens the form.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderTest extends ErpTestSupport {
    private NewOrderActivity activity;

    /** ButterKnife takes the next click only after the main looper has run again. */
    @After
    public void letClicksThrough() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openForm() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/order/number", "{\"ret\":true,\"data\":\"SO-100\"}");
        server.setBody("GET /api/approval/processes", "{\"ret\":true,\"data\":[{\"id\":3,\"name\":\"默认流程\",\"isDefault\":1}]}");
        activity = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
        waitFor(() -> "SO-100".equals(((TextView) activity.findViewById(R.id.custom_number_text)).getText().toString())
                && "默认流程".equals(((TextView) activity.findViewById(R.id.tvReviewName)).getText().toString()));
    }

    /**
     * The form's clicks are debounced until the main looper runs again.
     */
    private void click(int id) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /**
     * Taps a field that opens a picker, checks which screen the started intent targets, and feeds
     * the given intent back as that screen's RESULT_OK answer.
     */
    private void pick(int clickId, String picker, Intent result) {
        click(clickId);
        Intent request = nextStarted(activity);
        assertEquals(picker, request.getComponent().getClassName());
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * Every line carries tax rate 13. The expected total of 66 shows the form sums price times
     * number without applying that rate.
     */
    private static CartProduct product(String id, String name, String price, String number) {
        CartProduct product = new CartProduct();
        product.setItem_id(id);
        product.setName(name);
        product.setPrice(new BigDecimal(price));
        product.setTax_rate(new BigDecimal(13));
        product.setNumber(new BigDecimal(number));
        return product;
    }

    @Test
    public void anOrderWithoutCustomerIsNotSent() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        // No create request was sent, so the customer check comes before posting.
        assertNull(server.last("POST /api/order/v2/create"));
    }

    @Test
    public void totalsTwoProductsAndAnExtraPriceAndSendsThem() throws Exception {
        server.setBody("POST /api/order/v2/create", "{\"ret\":true}");
        // The customer id and name come back as extras of the customers picker's result.
        pick(R.id.select_customer, CustomersActivity.class.getName(),
                new Intent().putExtra("customerId", 5L).putExtra("customerName", "华东机械"));
        ArrayList<CartProduct> products = new ArrayList<>();
        products.add(product("P-1", "螺栓", "12.5", "4"));
        products.add(product("P-2", "垫片", "3", "2"));
        pick(R.id.add_product_btn, OrderAddProductActivity.class.getName(), new Intent().putParcelableArrayListExtra("products", products));
        // Adds one blank extra-price row, which becomes the container's first child.
        click(R.id.add_extra_price_btn);
        ViewGroup extra = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.extra_price_container)).getChildAt(0);
        ((EditText) extra.findViewById(R.id.name_edit)).setText("运费");
        ((EditText) extra.findViewById(R.id.price_edit)).setText("10");
        click(R.id.item_dead_line);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 11 shows as month 12 in the deadline text.
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the dialog's callback has updated the deadline text before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-20", ((TextView) activity.findViewById(R.id.dead_line_text)).getText().toString());

        // 4 × 12.5 + 2 × 3 + 10 extra = 66, shown after the yuan sign with two decimals.
        assertEquals("\uffe566.00", ((TextView) activity.findViewById(R.id.should_total_price)).getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        waitFor(() -> server.last("POST /api/order/v2/create") != null);
        // The v2 create call sends JSON, so the body is parsed rather than URL-decoded.
        JsonObject body = new JsonParser().parse(server.last("POST /api/order/v2/create").body).getAsJsonObject();
        assertEquals(5, body.get("customerId").getAsInt());
        assertEquals("SO-100", body.get("orderNumber").getAsString());
        // 3 is the id of the process served with isDefault 1, chosen without any tap.
        assertEquals(3, body.get("approvalProcessId").getAsInt());
        assertEquals("2026-12-20", body.get("deadLine").getAsString());
        JsonArray lines = body.getAsJsonArray("products");
        assertEquals(2, lines.size());
        assertEquals("P-1", lines.get(0).getAsJsonObject().get("itemId").getAsString());
        assertEquals(12.5, lines.get(0).getAsJsonObject().get("price").getAsDouble(), 0);
        assertEquals(4, lines.get(0).getAsJsonObject().get("quantity").getAsInt());
        // The order's deadline is also copied onto each product line.
        assertEquals("2026-12-20", lines.get(1).getAsJsonObject().get("deadLine").getAsString());
        // The extra price is sent as the number 10, not as the typed text.
        assertEquals("[{\"name\":\"运费\",\"price\":10}]", body.getAsJsonArray("extraPrice").toString());
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    /**
     * A full page of 30 entries, named the prefix plus 0 to 29, so the next page request starts at
     * 30.
     */
    private static String productPage(String name) {
        StringBuilder page = new StringBuilder("{\"ret\":true,\"data\":[");
        for (int i = 0; i < 30; i++) page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(name).append(i).append("\",\"name\":\"").append(name).append(i).append("\"}");
        return page.append("]}").toString();
    }

    /** A finger drawn slowly up over the list (no fling), which asks for the next page at the list's end. */
    private static void dragUp(RecyclerView list) {
        // Down, then 50 px up one second later, then lift one second after that; the long gaps
        // keep the velocity too low for a fling.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 50, 0));
    }

    /**
     * The product picker: a search made while the next page loads drops that page, so the search's
     * own next page is the second.
     */
    @Test
    public void aSearchWhileTheNextPageLoadsDropsThatPage() throws Exception {
        // The query-keyed body answers searches for M8, and other list requests get the OLD- page.
        server.setBody("GET /api/item/m/productList", productPage("OLD-"));
        server.setBody("GET /api/item/m/productList?search=M8", productPage("M8-"));
        OrderAddProductActivity picker = Robolectric.buildActivity(OrderAddProductActivity.class,
                new Intent().putExtra("customerId", 5L)).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // 30 products plus the row holding the search box at position 0 make 31.
        waitFor(() -> list.getAdapter().getItemCount() == 31);
        // Scrolled to the end so the drag below reaches the list's last row.
        list.scrollBy(0, 100_000);
        dragUp(list);
        // The next page is answered; its answer waits for the main thread, where the search comes first.
        assertNotNull(server.await("GET /api/item/m/productList?start=30", 5_000));
        // Polls the app's OkHttp dispatcher until no call is running, so the page's response is
        // back but not yet handled on the main thread.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.jaltero.ncbase.network.NetworkRetrofitKt.networkRetrofit().callFactory()).dispatcher();
        while (calls.runningCallsCount() > 0) Thread.sleep(20);
        Thread.sleep(300);
        // Back to the top, where the search row is bound at position 0.
        list.scrollBy(0, -100_000);
        EditText search = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_edit);
        search.setText("M8");
        // The search is submitted before the main looper has run the queued page answer.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> {
            // Each check lets 100 ms of main-looper time pass, running queued work, until the
            // first product row shows M8-0.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
            return first != null && "M8-0".equals(((TextView) first.itemView.findViewById(R.id.item_title)).getText().toString());
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // 31 rows, not 61: the old second page was dropped rather than appended to the search
        // results.
        assertEquals(31, list.getAdapter().getItemCount());
        list.scrollBy(0, 100_000);
        dragUp(list);
        // The search's own next request also starts at 30, so the paging offset was reset with the
        // search.
        waitFor(() -> server.last("GET /api/item/m/productList?search=M8").query.contains("start=30"));
    }
}
