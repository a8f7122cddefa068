/*
 * Checks that the daily production tile on the main grid opens the web report at the API host's
 * report path. The screen must be titled after the tile and load that URL in its WebView. It must
 * also carry the login session as a SESSION cookie for that URL.
 */
package com.jaltero.activity.chart;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.jaltero.MainActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily production report, a page of the web client on the API host. */
@RunWith(RobolectricTestRunner.class)
public class WebChartActivityTest extends StatsTestSupport {

    @Test
    public void dailyProductionTileOpensItsPageWithTheSession() throws Exception {
        MainActivity main = openMain();
        Intent intent = tap(main, R.id.gridLayout, "生产日报");
        String url = server.url() + "report/daily-production";
        assertEquals(url, intent.getStringExtra("url"));

        // false keeps the default action bar, whose title the next line reads.
        WebChartActivity activity = start(WebChartActivity.class, intent, false);
        assertEquals("生产日报", activity.getSupportActionBar().getTitle());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(cookie, cookie.contains("SESSION="));
    }
}
