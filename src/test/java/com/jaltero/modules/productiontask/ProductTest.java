/*
 * Drives the product screens under Robolectric against canned server responses. The first test
 * goes from the main screen's tile to the product list and then to one product's detail, checking
 * each screen's request and the texts it shows. The second test opens the detail directly, with an
 * album entry spliced into the JSON, and checks the pager indicator. Navigation works by reading
 * the Intent the previous activity asked to start and building the next activity from it, since
 * Robolectric records started activities rather than launching them.
 */
package com.jaltero.modules.productiontask;

import android.content.Intent;
import android.view.View;

import com.jaltero.MainActivity;
import com.jaltero.activity.products.ProductDetailActivity;
import com.jaltero.modules.product.ProductActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The product list of the 产品 tile and a product's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ProductTest extends ProductionTestSupport {

    @Test
    public void tileListsProductsAndOpensTheDetail() throws Exception {
        // All three bodies are registered before any screen is built, so the first requests each
        // screen makes already get an answer.
        server.setBody("GET /api/mobile-center/menu", data("menu-products.json"));
        server.setBody("GET /api/item/m/productList", data("product-list.json"));
        // The wildcard lets one body answer whichever id the list passes on; the exact path is
        // asserted after the detail loads.
        server.setBody("GET /api/products/*", data("product-detail.json"));
        logInSampleUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the tile label to render, then clicks the tile's container two parents above
        // that label.
        waitFor(() -> withText(main.findViewById(R.id.menuContainer), "产品") != null);
        ((View) withText(main.findViewById(R.id.menuContainer), "产品").getParent().getParent()).performClick();
        // nextStarted gives the intent the main screen asked to start; the list activity is then
        // built from it by hand.
        Intent intent = nextStarted(main);
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());

        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // The list starts loading half a second after it is set up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitFor(() -> texts(products.findViewById(R.id.container)).contains("传动轴"));
        // Only the start of the query is pinned: the first page from offset 0 with 30 rows. Any
        // parameters after that are not checked.
        assertTrue(server.last("GET /api/item/m/productList").query.startsWith("start=0&length=30"));
        // Each product row flattens to three texts in layout order: the name, the bracketed type
        // and a price text, which is -- for the second item.
        assertEquals(Arrays.asList("齿轮箱", "[成品]", "1,280.50", "传动轴", "[半成品]", "--"), texts(products.findViewById(R.id.container)));

        ((View) withText(products.findViewById(R.id.container), "齿轮箱").getParent().getParent()).performClick();
        Intent detailIntent = nextStarted(products);
        // The detail is keyed by the id extra, and p1 must come from the first row of the list
        // data.
        assertEquals("p1", detailIntent.getStringExtra("id"));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> texts(detail.findViewById(android.R.id.content)).contains("CLX-01"));
        assertEquals("/api/products/p1", server.last("GET /api/products/*").path);
        List<String> shown = texts(detail.findViewById(android.R.id.content));
        // containsAll is used instead of equals, so extra labels on the detail do not fail the
        // test; the full list is the failure message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("齿轮箱", "红", "1,280.50", "13%", "[成品]", "三级减速")));
    }

    /**
     * The album only gets an entry if the replace matches the fixture's empty album array exactly,
     * spacing included. Otherwise the body is unchanged and the indicator check fails.
     */
    @Test
    public void detailShowsAnAlbumOfFiles() throws Exception {
        // Album entries as the album pager takes them: files with their type, address and name.
        server.setBody("GET /api/products/*", data("product-detail.json").replace("\"album\": []",
                "\"album\": [{\"type\": \"image/png\", \"url\": \"http://127.0.0.1/a.png\", \"name\": \"a.png\"}]"));
        logInSampleUser();
        // Built straight from an Intent carrying only the id extra, with no list screen involved.
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "p1")).setup().get();
        waitFor(() -> texts(detail.findViewById(android.R.id.content)).contains("CLX-01"));
        // 1/1 means the pager holds exactly the one spliced entry and is showing it.
        assertEquals("1/1", ((android.widget.TextView) detail.findViewById(R.id.pager_indicator)).getText().toString());
    }
}
