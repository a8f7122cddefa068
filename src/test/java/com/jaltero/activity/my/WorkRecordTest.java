/*
 * Tests the two work-record screens against served processing reports. The month screen shows the
 * month's total, qualified count and rate from one summary call and lists its records. On the
 * previous button it asks for the month before and shows that month. The update screen searches
 * reports by item number, and a tapped row fetches that report by id and shows it in full in a
 * dialog.
 */
package com.jaltero.activity.my;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WorkRecordTest extends ErpTestSupport {
    /**
     * One processing report shared by both tests, as a month record entry and as a search result.
     */
    private static final String REPORT = "{\"id\":71,\"item_number\":\"P001\",\"item_name\":\"轴承\",\"procedure_name\":\"车削\","
            + "\"quantity\":60.0,\"create_time\":\"2019-03-01 10:00\"}";

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void monthRecordShowsTheMonthTotalsAndStepsBack() throws Exception {
        server.setBody("GET /api/statistic/staff/processing", "{\"ret\":true,\"data\":{\"total_quantity\":120.0,"
                + "\"qualified_quantity\":114.0,\"qualified_rate\":95.0,\"records\":[" + REPORT + "]}}");
        logInSampleUser();
        MyMonthRecordActivity activity = Robolectric.buildActivity(MyMonthRecordActivity.class).setup().get();
        // 120.0 from the server is shown as 120, so the wait matches the whole-number text.
        waitFor(() -> "120".equals(text(activity, R.id.totalTv)));
        assertEquals("114", text(activity, R.id.qualifiedTv));
        // qualified_rate 95.0 is shown as 95 followed by a percent sign.
        assertEquals("95%", text(activity, R.id.rateTv));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // One calendar month before now, formatted as yyyy-MM; Calendar rolls January back into
        // December of the year before, so the test holds in any month.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        String previous = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
        activity.findViewById(R.id.prevBtn).performClick();
        // The month travels as the date query parameter.
        waitFor(() -> server.last("GET /api/statistic/staff/processing?date=" + previous) != null);
        assertEquals(previous, text(activity, R.id.monthTv));
    }

    @Test
    public void updateRecordSearchesByItemAndShowsAReportInFull() throws Exception {
        server.setBody("GET /api/statistic/processings", "{\"ret\":true,\"data\":[" + REPORT + "]}");
        server.setBody("GET /api/statistic/processing", "{\"ret\":true,\"data\":{\"id\":71,\"production_number\":\"MO-9\","
                + "\"item_number\":\"P001\",\"item_name\":\"轴承\",\"procedure_name\":\"车削\",\"quantity\":60.0,"
                + "\"qualified_quantity\":58.0,\"unqualified_quantity\":2.0,\"create_time\":\"2019-03-01 10:00\"}}");
        logInSampleUser();
        MyUpdateRecordActivity activity = Robolectric.buildActivity(MyUpdateRecordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.itemNumberEt)).setText("P001");
        activity.findViewById(R.id.searchBtn).performClick();
        // Search sends the typed text as the itemNumber query parameter.
        waitFor(() -> server.last("GET /api/statistic/processings?itemNumber=P001") != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measured and laid out by hand so the row view exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String detail = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The detail is fetched with the row's id, 71, as processingId.
        assertEquals("processingId=71", server.last("GET /api/statistic/processing").query);
        // Quantities are shown without decimals: 2.0 appears as 2 after its label.
        assertEquals(true, detail.contains("生产单号：MO-9") && detail.contains("不合格数量：2"));
    }
}
