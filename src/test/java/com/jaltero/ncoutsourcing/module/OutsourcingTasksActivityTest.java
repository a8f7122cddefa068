/*
 * Tests the outsourcing task list. It also provides data(), which the other outsourcing tests use
 * to load JSON fixtures. open() serves a two-task reply, launches the list with no extras as the
 * main screen's tile does, waits for both rows and lays them out. The tests cover routing from the
 * main tile, row text and navigation to the detail screen, the block on the abandoned second task,
 * and the state filter's re-query.
 */
package com.jaltero.ncoutsourcing.module;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.erpstub.ErpStubServer;
import com.jaltero.ncoutsourcing.R;
import com.jaltero.ncui.list.NCListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The outsourcing task list the main screen's 委外 tile routes to. */
@RunWith(RobolectricTestRunner.class)
public class OutsourcingTasksActivityTest extends ErpTestSupport {

    /**
     * Reads a whole resource from /data/qc/; the \A delimiter matches only at the start of input,
     * so next() returns the full text. A missing resource gives a null stream, which Scanner
     * rejects, and an empty one makes next() throw.
     */
    static String data(String name) {
        InputStream in = OutsourcingTasksActivityTest.class.getResourceAsStream("/data/qc/" + name);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private OutsourcingTasksActivity open() throws Exception {
        server.setBody("POST /api/outsource_orders", data("outsource_tasks.json"));
        logInSampleUser();
        // The main screen's 委外 tile routes here (/outSourcing/OutsourcingTasksActivity) with no extras.
        OutsourcingTasksActivity activity = Robolectric.buildActivity(OutsourcingTasksActivity.class).setup().get();
        NCListView list = activity.findViewById(R.id.refresh_recycler_view);
        // The adapter may still be null before the first load, so it is checked before the row
        // count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static View row(OutsourcingTasksActivity activity, int index) {
        NCListView list = activity.findViewById(R.id.refresh_recycler_view);
        return list.recyclerView().getLayoutManager().findViewByPosition(index);
    }

    @Test
    public void theMainTileRoutesToTheList() throws Exception {
        logInSampleUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = main.findViewById(com.jaltero.newcore.R.id.menuContainer);
        // At least four children are needed because the tile grid is read at index 3.
        waitFor(() -> container.getChildCount() > 3);
        // The business module's grid, after the task module's header and grid, holds the 委外 tile.
        ViewGroup grid = (ViewGroup) container.getChildAt(3);
        // Every tile whose label matches is clicked, because the loop does not stop at the first
        // match.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(com.jaltero.newcore.R.id.itemText);
            if (name.getText().toString().equals("委外")) grid.getChildAt(i).performClick();
        }
        Intent next = nextStarted(main);
        assertEquals(OutsourcingTasksActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void listsTasksAndOpensTheDetailOfAValidOne() throws Exception {
        OutsourcingTasksActivity activity = open();
        ErpStubServer.Received request = server.last("POST /api/outsource_orders");
        // The first request has an empty search, offset 0 and page length 30.
        assertEquals("search=&start=0&length=30", request.body);
        View first = row(activity, 0);
        assertEquals("传动轴", ((TextView) first.findViewById(R.id.name_text)).getText().toString());
        // The bill number line joins the two codes with " | ".
        assertEquals("WW-001 | SC-9", ((TextView) first.findViewById(R.id.bill_number_text)).getText().toString());
        assertEquals("已转出: 12件", ((TextView) first.findViewById(R.id.out_text)).getText().toString());

        first.performClick();
        Intent next = nextStarted(activity);
        assertEquals(OutsourcingTaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(501L, next.getLongExtra("outsourcingId", 0));
    }

    @Test
    public void anAbandonedTaskDoesNotOpen() throws Exception {
        OutsourcingTasksActivity activity = open();
        row(activity, 1).performClick();
        // A null nextStarted means the click started no activity, and only the toast was shown.
        assertNull(nextStarted(activity));
        assertEquals("委外单已废弃", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStateFilterSendsItsFlag() throws Exception {
        OutsourcingTasksActivity activity = open();
        activity.findViewById(R.id.state_filter).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.state3).performClick();
        // Waits for a second POST to the order list: the first came from open(), the second from
        // the filter.
        waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/api/outsource_orders")).count() == 2);
        String body = URLDecoder.decode(server.last("POST /api/outsource_orders").body, "UTF-8");
        // The state3 option sends out_state 1 as the search JSON and restarts paging at offset 0.
        assertTrue(body, body.startsWith("search={\"out_state\":1}&start=0"));
        assertEquals("待转出", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }
}
