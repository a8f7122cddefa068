/*
 * Opens the quality report from the main screen tile. It checks that the screen loads the
 * procedure list, picks the first procedure and points its WebView at the report page with a start
 * and an end date. StatsTestSupport provides openMain, tap, start and texts. ShadowWebView records
 * the last URL loaded, so the test waits until one is set.
 */
package com.jaltero.modules.statistic;

import android.content.Intent;
import android.webkit.WebView;

import com.jaltero.MainActivity;
import com.jaltero.activity.chart.StatsTestSupport;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quality report of a procedure over this week. */
@RunWith(RobolectricTestRunner.class)
public class QualityReportActivityTest extends StatsTestSupport {

    @Test
    public void qualityTileShowsTheFirstProceduresReportForThisWeek() throws Exception {
        server.setBody("GET /api/procedures/data/data-auth", data("procedures.json"));
        MainActivity main = openMain();
        Intent intent = tap(main, R.id.gridLayout, "质量报表");
        assertEquals(QualityReportActivity.class.getName(), intent.getComponent().getClassName());

        QualityReportActivity activity = start(QualityReportActivity.class, intent, true);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        waitFor(() -> web.getLastLoadedUrl() != null);
        // The procedures are fetched as a first page of 30.
        assertEquals("start=0&length=30", server.last("GET /api/procedures/data/data-auth").query);
        String url = web.getLastLoadedUrl();
        // 7 is the first procedure's id in procedures.json, and the report page lives on the same
        // host as the API.
        assertTrue(url, url.startsWith(server.url() + "report/quality?procedureId=7&start_time="));
        // Both dates are yyyy-MM-dd and end the URL, since matches must cover the whole string.
        assertTrue(url, url.matches(".*start_time=\\d{4}-\\d{2}-\\d{2}&end_time=\\d{4}-\\d{2}-\\d{2}"));
        // The name shown is the first procedure's.
        assertEquals("[焊接]", texts(activity.findViewById(R.id.tvProcedureName), R.id.tvProcedureName).toString());
    }
}
