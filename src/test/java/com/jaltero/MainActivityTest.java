/*
 * Logs in the sample user, opens the main screen and compares everything it shows with the served
 * data. screenText turns the menu and the dashboard into a flat list of strings, and StartApp
 * reuses it to print the screen.
 */
package com.jaltero;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ErpTestSupport {

    /** Each module header followed by its tiles as "name" or "name(count)". */
    static List<String> screenText(MainActivity activity) {
        // Children of menuContainer are either a header TextView, written as "# name", or a grid
        // of tiles. A tile adds its count only while itemCount is visible, so the name 工序任务 with
        // count 5 becomes "工序任务(5)". Dashboard tiles follow, each written as "= name".
        List<String> out = new ArrayList<>();
        LinearLayout container = activity.findViewById(R.id.menuContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                out.add("# " + ((TextView) child).getText());
                continue;
            }
            // Any child that is not a TextView is cast to a grid, so a view of another type would
            // throw ClassCastException.
            ViewGroup grid = (ViewGroup) child;
            for (int j = 0; j < grid.getChildCount(); j++) {
                View tile = grid.getChildAt(j);
                TextView count = tile.findViewById(R.id.itemCount);
                String name = ((TextView) tile.findViewById(R.id.itemText)).getText().toString();
                out.add(count.getVisibility() == View.VISIBLE ? name + "(" + count.getText() + ")" : name);
            }
        }
        ViewGroup dashboard = activity.findViewById(R.id.gridLayout);
        for (int i = 0; i < dashboard.getChildCount(); i++) {
            out.add("= " + ((TextView) dashboard.getChildAt(i).findViewById(R.id.itemText)).getText());
        }
        return out;
    }

    @Test
    public void showsServedTilesCountsAndDashboard() throws Exception {
        logInSampleUser();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu, the counts and the dashboard load separately, so the test waits for both
        // requests, a visible count and at least one dashboard tile before comparing.
        waitFor(() -> server.last("GET /api/mobile-center/task") != null && server.last("GET /api/stats") != null
                && screenText(activity).contains("工序任务(5)")
                && ((ViewGroup) activity.findViewById(R.id.gridLayout)).getChildCount() > 0);
        // The whole list is compared as one string, so the order of the headers, tiles and
        // dashboard entries matters too.
        assertEquals("[# 任务模块, 工序任务(5), 质检任务(2), 库存任务, 新建入库, 新建出库,"
                        + " # 业务模块, 订单, 采购, 库存, 生产订单, 待发货, 待收货, 委外, 设备,"
                        + " # 数据模块, 数据看板,"
                        + " = 订单统计, = 生产统计, = 采购统计, = 生产日报, = 质量报表, = 库存分析]",
                screenText(activity).toString());
        TextView badge = activity.findViewById(R.id.unreadBadge);
        // The unread badge fills in on its own schedule, so it gets a wait of its own.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }
}
