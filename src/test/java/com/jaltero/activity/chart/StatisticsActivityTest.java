/*
 * Drives the statistics screen on Robolectric. One test starts from a logged-in main screen served
 * canned stats and taps the dashboard tile. It then checks the tile grid and the chart or web page
 * each tile starts. The other test answers the module version check with a refusal and reads the
 * server's message from the dialog that appears.
 */
package com.jaltero.activity.chart;

import android.content.Intent;
import android.widget.TextView;

import com.jaltero.MainActivity;
import com.jaltero.erpstub.ErpStubServer;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 数据看板 tile opens the grid of statistic tiles. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest extends StatsTestSupport {

    @Test
    public void dashboardTileShowsTheStatisticTilesAndOpensTheirCharts() throws Exception {
        // The main screen's dashboard strip loads from this path, so its body must be set before
        // openMain builds the screen.
        server.setBody("GET /api/stats", data("stats.json"));
        MainActivity main = openMain();
        Intent intent = tap(main, R.id.menuContainer, "数据看板");
        assertEquals(StatisticsActivity.class.getName(), intent.getComponent().getClassName());

        // The intent the tile built is reused so the screen gets exactly the extras the main
        // screen passed.
        StatisticsActivity activity = start(StatisticsActivity.class, intent, true);
        // The grid fills asynchronously; waiting for three texts keeps the order check from
        // reading a half-filled list.
        waitFor(() -> texts(activity.mRecyclerView, R.id.item_text).size() == 3);
        // order production and order completion are not offered
        assertEquals("[订单统计, 生产统计, 质量报表]", texts(activity.mRecyclerView, R.id.item_text).toString());
        assertEquals("数据看板", activity.getSupportActionBar().getTitle());
        ErpStubServer.Received check = server.last("GET /api/mobile-center/menu/checkMappingVersionByModuleAlias");
        // On opening, the screen asks the server whether the dashboard module at mapping version
        // 1.0 is accepted, and the query must carry both values.
        assertTrue(check.query, check.query.contains("alias=dashboard") && check.query.contains("mappingVersion=1.0"));

        activity.mRecyclerView.getChildAt(1).performClick();
        Intent chart = nextStarted(activity);
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        // Position 1 in the grid is the production tile, which starts ChartActivity with type 2
        // and its tile name as title.
        assertEquals(2, chart.getIntExtra("type", 0));
        assertEquals("生产统计", chart.getStringExtra("title"));

        // the web reports open on host + uri, as from the main screen's dashboard strip
        activity.mRecyclerView.getChildAt(2).performClick();
        assertEquals(server.url() + "report/quality", nextStarted(activity).getStringExtra("url"));
    }

    @Test
    public void refusedMappingVersionShowsTheServersMessage() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/mobile-center/menu/checkMappingVersionByModuleAlias",
                "{\"ret\": false, \"errorCode\": 1, \"errorMsg\": \"当前版本过低，请升级\"}");
        start(StatisticsActivity.class, new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class), true);
        // The refusal arrives asynchronously, so the test waits for a dialog to exist before
        // reading its message view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("当前版本过低，请升级", message.getText().toString());
    }
}
