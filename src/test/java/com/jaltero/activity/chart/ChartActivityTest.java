/*
 * Opens each statistics tile from the main screen's dashboard and checks that its ChartActivity
 * shows that tile's own figures. The index page response comes from a data file. For each screen,
 * the test reads the six count cells in a fixed order, the y values of the first line and the
 * column count, or checks that the column section is hidden.
 */
package com.jaltero.activity.chart;

import android.content.Intent;
import android.view.View;

import com.jaltero.MainActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;

/** The order, production and procurement tiles chart their own figures. */
@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest extends StatsTestSupport {

    @Test
    public void eachStatisticTileChartsItsOwnFigures() throws Exception {
        // The body is set before the main screen opens, so every chart screen that asks for the
        // index page gets this file.
        server.setBody("GET /api/statistic/indexPage", data("index-page.json"));
        MainActivity main = openMain();

        ChartActivity order = open(main, "订单统计", 1);
        // Each cell's text is its label and its figure joined by a newline.
        assertEquals("[未完成\n12, 已逾期\n3, 3天内到期\n2, 本月\n40, 本季度\n110.5, 本年\n420]", cells(order));
        assertEquals("[1.0, 4.0, 2.0]", points(order));
        assertEquals("近3天", texts(order.findViewById(R.id.line_title), R.id.line_title).get(0));
        // The order chart has two columns, the procurement chart three, and the production chart
        // hides its column section instead.
        assertEquals(2, ((ColumnChartView) order.findViewById(R.id.column_chart)).getColumnChartData().getColumns().size());

        ChartActivity production = open(main, "生产统计", 2);
        assertEquals("[未完成\n9, 已逾期\n4, 3天内到期\n5, 今天\n6, 本周\n21, 本月\n88]", cells(production));
        assertEquals("[3.0, 8.0, 6.0, 9.0]", points(production));
        assertEquals(View.GONE, production.findViewById(R.id.column_layout).getVisibility());

        ChartActivity procurement = open(main, "采购统计", 3);
        assertEquals("[未完成\n7, 已逾期\n1, 3天内到期\n0, 本月\n15, 本季度\n44, 本年\n160]", cells(procurement));
        assertEquals("[5.0, 6.0]", points(procurement));
        assertEquals(3, ((ColumnChartView) procurement.findViewById(R.id.column_chart)).getColumnChartData().getColumns().size());
    }

    /**
     * Taps the tile on the dashboard and checks that the intent carries the expected type: 1 for
     * orders, 2 for production, 3 for procurement. It then starts the chart and waits until the
     * first count cell has text, which shows the figures have arrived. Last, it checks that the
     * action bar title equals the tile text.
     */
    private ChartActivity open(MainActivity main, String tile, int type) throws Exception {
        Intent intent = tap(main, R.id.gridLayout, tile);
        assertEquals(type, intent.getIntExtra("type", 0));
        ChartActivity activity = start(ChartActivity.class, intent, false);
        waitFor(() -> !texts(activity.findViewById(R.id.count_unfinish), R.id.count_unfinish).get(0).isEmpty());
        assertEquals(tile, activity.getSupportActionBar().getTitle());
        return activity;
    }

    /**
     * The fixed order is the three due-state counts first, then the three period figures.
     */
    private static String cells(ChartActivity activity) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.count_unfinish, R.id.count_expire, R.id.count_expire_soon,
                R.id.period_first, R.id.period_second, R.id.period_third}) {
            out.addAll(texts(activity.findViewById(id), id));
        }
        return out.toString();
    }

    private static String points(ChartActivity activity) {
        List<Float> out = new ArrayList<>();
        LineChartView chart = activity.findViewById(R.id.line_chart);
        // Only the first line's y values are taken, so the x positions and any other lines are not
        // checked. Floats print as "1.0".
        for (PointValue point : chart.getLineChartData().getLines().get(0).getValues()) out.add(point.getY());
        return Arrays.toString(out.toArray());
    }
}
