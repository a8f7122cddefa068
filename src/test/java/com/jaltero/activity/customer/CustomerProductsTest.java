/*
 * Tests the customer product catalogue. The first load goes out with no attribute filter. A value
 * chosen in the attribute popup reloads the list from the start with that attribute. A product row
 * opens its detail screen, which loads and shows the product's code and name. Setup serves two
 * products and one category attribute with two values, then waits for three rows.
 */
package com.jaltero.activity.customer;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.newcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The customer product catalogue, its attribute filter and a product's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerProductsTest extends ErpTestSupport {
    private CustomerProductsActivity activity;
    private RecyclerView list;

    /** ButterKnife takes the next click only after the main looper has run again. */
    @After
    public void letClicksThrough() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openCatalogue() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/item/products/match", "{\"ret\":true,\"data\":{\"attributes\":{\"_category\":[\"螺栓\",\"垫片\"]},"
                + "\"items\":[{\"id\":\"P-1\",\"name\":\"螺栓M8\",\"category\":\"螺栓\",\"price\":2.5},"
                + "{\"id\":\"P-2\",\"name\":\"垫片8\",\"category\":\"垫片\",\"price\":-1}]}}");
        activity = Robolectric.buildActivity(CustomerProductsActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Two products give three rows. The tests read products at positions 1 and 2, so position
        // 0 holds something other than a product.
        waitFor(() -> list.getChildCount() == 3);
    }

    /**
     * Reads a view from the row bound at an adapter position; the holder is null for a row that is
     * not laid out, so only visible positions work.
     */
    private TextView text(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsProductsAndFiltersByAChosenAttribute() throws Exception {
        assertEquals("螺栓M8", text(1, R.id.item_title).getText().toString());
        // A price of -1 is shown as the full-width yuan sign and two dashes instead of a number.
        assertEquals("\uffe5--", text(2, R.id.item_price).getText().toString());
        // The first load sends no attrs parameter at all.
        assertFalse(URLDecoder.decode(server.last("GET /api/item/products/match").query, "UTF-8").contains("attrs="));

        // Idled first so the debounced menu click is taken.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(activity).clickMenuItem(R.id.filter);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View filter = popup.getContentView();
        RecyclerView values = filter.findViewById(R.id.recycler_value);
        // The popup's list gets no layout pass from a window here, so it is measured and laid out
        // by hand before its holders can be found.
        values.measure(0, 0);
        values.layout(0, 0, 600, 1200);
        // Position 2 is the value the query below expects, 垫片, the second of the two served
        // category values.
        values.findViewHolderForAdapterPosition(2).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.ok).performClick();
        waitFor(() -> server.last("GET /api/item/products/match").query.contains("attrs"));
        String query = URLDecoder.decode(server.last("GET /api/item/products/match").query, "UTF-8");
        assertTrue(query, query.contains("attrs=[{\"key\":\"_category\",\"value\":\"垫片\"}]"));
        // Applying a filter restarts paging at start=0.
        assertTrue(query, query.contains("start=0"));
    }

    @Test
    public void aProductOpensItsDetail() throws Exception {
        server.setBody("GET /api/products/P-1", "{\"ret\":true,\"data\":{\"attributes\":{},"
                + "\"items\":{\"d41d8cd98f00b204e9800998ecf8427e\":{\"name\":\"螺栓M8\",\"code\":\"B-8\",\"price\":2.5,\"system_tax_rate\":13}}}}");
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row click passes the product's id string as the id extra.
        Intent detail = nextStarted(activity);
        assertEquals(CustomerProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P-1", detail.getStringExtra("id"));
        CustomerProductDetailActivity opened = Robolectric.buildActivity(CustomerProductDetailActivity.class, detail).setup().get();
        // The detail loads asynchronously, so the code field is waited on before the name is
        // checked.
        waitFor(() -> "B-8".equals(((TextView) opened.findViewById(R.id.item_production_code)).getText().toString()));
        assertEquals("螺栓M8", ((TextView) opened.findViewById(R.id.item_production_name)).getText().toString());
    }
}
