/*
 * Drives the inventory-analysis flow from the main screen to its list. The server is primed with
 * over-stock data, and the tile labelled 库存分析 is tapped. The activity started from that intent
 * must request the first 30 over-stock materials sorted by over-stock days descending, then show
 * two rows whose name, code and money match the JSON resource.
 */
package com.jaltero.modules.dashboard;

import android.content.Intent;

import com.jaltero.MainActivity;
import com.jaltero.activity.chart.StatsTestSupport;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Inventory analysis, the over-stock materials longest over stock first. */
@RunWith(RobolectricTestRunner.class)
public class StockMaterialDetailActivityTest extends StatsTestSupport {

    @Test
    public void inventoryAnalysisTileListsOverStockMaterials() throws Exception {
        server.setBody("POST /api/inventory/overStockMateriel", data("over-stock.json"));
        MainActivity main = openMain();
        Intent intent = tap(main, R.id.gridLayout, "库存分析");

        StockMaterialDetailActivity activity = start(StockMaterialDetailActivity.class, intent, false);
        waitFor(() -> texts(activity.findViewById(R.id.refresh_recycler_view), R.id.tvName).size() == 2);
        assertEquals("库存分析", activity.getTitle().toString());
        // The body pins paging to start=0&length=30 and the sort to overStockDays desc, so
        // changing the page size or sort key of the request breaks this assertion.
        assertEquals("inventoryType=0&sortOrder=overStockDays&sortType=desc&start=0&length=30",
                server.last("POST /api/inventory/overStockMateriel").body);
        assertEquals("[钢板, 螺栓]", texts(activity.findViewById(R.id.refresh_recycler_view), R.id.tvName).toString());
        assertEquals("[M-001, M-002]", texts(activity.findViewById(R.id.refresh_recycler_view), R.id.tvCode).toString());
        assertEquals("[￥1250.50, ￥80]", texts(activity.findViewById(R.id.refresh_recycler_view), R.id.tvMoney).toString());
    }
}
