/*
 * Tests the production progress screen of an order, with the screen made 1200dp tall by the Config
 * qualifier. openChart first makes the order list fail, then uses the retry button to load two
 * stubbed responses: the order list and the processing statistics. The first test reads the bills,
 * the procedures and the chain of bubbles in flow_layout. The second opens the order-number search
 * for a result, runs one search that finds nothing and one empty search, picks the second order
 * and hands it back, and checks that the chart reloads for that order.
 */
package com.jaltero.activity.chart;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltero.bean.ChartOrder;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The production progress of an order, picked by order number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChartProcessActivityTest extends StatsTestSupport {

    /**
     * The order list first fails, so that the screen's menu is up when the chart arrives; the
     * retry reloads the whole list and charts its first order.
     */
    private ChartProcessActivity openChart() throws Exception {
        // The session is needed before the screen's requests can succeed.
        logInSampleUser();
        // The 500 response carries an error message, which the screen shows as a toast and answers
        // with a retry button inside mProgress.
        server.setResponse("GET /api/order/orderInProduction", 500, "{\"ret\": false, \"errorCode\": 500, \"errorMsg\": \"服务器忙\"}");
        ChartProcessActivity activity = start(ChartProcessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChartProcessActivity.class), true);
        waitFor(() -> retry(activity.mProgress) != null);
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        // Runs the main-looper work that falls due within the next second, before the list is
        // served for real.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Both responses are replaced before the retry, so the reload gets the list and the chart
        // of its first order.
        server.setBody("GET /api/order/orderInProduction", data("chart-orders.json"));
        server.setBody("GET /api/order/processing/stat", data("chart.json"));
        retry(activity.mProgress).performClick();
        // Two procedure rows mean the chart data has been bound.
        waitFor(() -> texts(activity.mRecyclerView, R.id.item_procedure).size() == 2);
        return activity;
    }

    /**
     * Depth-first search in child order that returns the first Button that isShown, which requires
     * all its ancestors to be visible as well. It returns null when there is none, and waitFor
     * polls on that.
     */
    private static View retry(View view) {
        if (view instanceof Button && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = retry(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheFirstOrdersBillsAndProcedures() throws Exception {
        ChartProcessActivity activity = openChart();
        // The statistics request asks for id 501, the first order in chart-orders.json.
        assertEquals("order_id=501", server.last("GET /api/order/processing/stat").query);
        assertEquals("SO-501", activity.mNoText.getText().toString());
        assertEquals("[华东机械]", texts(activity.mRecyclerView, R.id.company_txt).toString());
        assertEquals("[MO-9]", texts(activity.mRecyclerView, R.id.item_code).toString());
        assertEquals("[下料, 焊接]", texts(activity.mRecyclerView, R.id.item_procedure).toString());
        assertEquals("[8, 4]", texts(activity.mRecyclerView, R.id.item_confirm).toString());

        // Progress over 100 counts as done (S connector), a started one gets a bar and an N
        // connector, one without progress a plain bubble.
        ViewGroup flow = activity.findViewById(R.id.flow_layout);
        List<String> chain = new ArrayList<>();
        // The simple class names record the kind and order of each node in the chain.
        for (int i = 0; i < flow.getChildCount(); i++) chain.add(flow.getChildAt(i).getClass().getSimpleName());
        assertEquals("[BubbleProgress, BubbleLineS, BubbleProgress, BubbleLineN, BubbleNormal]", chain.toString());
        // The finished bubble's bar reads exactly 100.
        assertEquals(100, ((ChartProcessActivity.BubbleProgress) flow.getChildAt(0)).bubbleProgress.getProgress());
    }

    private static RecyclerView list(SearchOrderNoActivity search) {
        return search.findViewById(R.id.recycler_view);
    }

    @Test
    public void orderNumberSearchFindsNoneOrPicksTheOrderToChart() throws Exception {
        ChartProcessActivity chart = openChart();
        // Tapping the order number opens the search screen for a result. The request is kept so
        // that its answer can be fed back later.
        chart.findViewById(R.id.item_no).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chart).getNextStartedActivityForResult();
        assertEquals(SearchOrderNoActivity.class.getName(), request.intent.getComponent().getClassName());

        // The filtered query is stubbed before the search screen starts, so the search gets an
        // empty list.
        server.setBody("GET /api/order/orderInProduction?orderNumber=SO-9", "{\"ret\": true, \"data\": []}");
        SearchOrderNoActivity search = start(SearchOrderNoActivity.class, request.intent, true);
        // Unfiltered, the search screen lists the same two orders.
        waitFor(() -> list(search).getAdapter().getItemCount() == 2);
        search.doSearch("SO-9");
        waitFor(() -> server.last("GET /api/order/orderInProduction?orderNumber=SO-9") != null
                && list(search).getAdapter().getItemCount() == 0);
        // The search adds paging to the order number: start=0 and length=30.
        assertEquals("orderNumber=SO-9&start=0&length=30", server.last("GET /api/order/orderInProduction?orderNumber=SO-9").query);

        // An empty search reloads the full list.
        search.doSearch("");
        // getChildCount counts rows that are laid out, which the click below needs. Adapter items
        // alone would not be enough.
        waitFor(() -> list(search).getChildCount() == 2);
        // The second row is order 502, which the result intent carries as a parcelable ChartOrder.
        list(search).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Long.valueOf(502), ((ChartOrder) result.getParcelableExtra("chartOrder")).getId());

        // Delivers the result as the system would, after which the chart asks for the statistics
        // of order 502 and shows its number.
        shadowOf(chart).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitFor(() -> "order_id=502".equals(server.last("GET /api/order/processing/stat").query));
        assertEquals("SO-502", chart.mNoText.getText().toString());
    }
}
