/*
 * Exercises three screens against the shared stubbed server after logging in a sample user: a
 * task's report history, a report's SN history, and the task detail's more menu. Each test
 * registers canned bodies for request paths, builds the activity with Robolectric and polls with
 * waitFor until the asynchronously loaded views appear. It then checks both the views and the
 * requests the server recorded. list finds a RecyclerView anywhere in a view tree, and pick opens
 * the detail's popup menu, clicks an item by title and returns the intent it started.
 */
package com.jaltero.procedure.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A task row's 记录 lists its reports; a report not yet taken further is deleted after
 * confirming, and the tasks are told to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportHistoryTest extends ProcedureTestSupport {

    /**
     * Depth-first search in child order: the root itself if it is a RecyclerView, else the first
     * one found under a child. It returns null for a leaf view or when no list exists yet, which
     * lets callers poll with it.
     */
    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listsReportsAndDeletesOne() throws Exception {
        logInSampleUser();
        // The history rows come from the report-history.json fixture; the "*" on the next line
        // lets a DELETE for any record id match.
        server.setBody("GET /api/jobBooking/productsPSection", read("report-history.json"));
        server.setBody("DELETE /api/jobBooking/rec/*", "{\"ret\":true}");
        // setup() drives the activity through create, start and resume, which is what issues the
        // first list request.
        ProcessTaskHistoryActivity history = Robolectric.buildActivity(ProcessTaskHistoryActivity.class,
                ProcessTaskHistoryActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L, "个", 0, false)).setup().get();
        RecyclerView rows = list(history.findViewById(R.id.refresh_recycler_view));
        // Rows arrive only after the asynchronous response, so the test polls until both fixture
        // rows are bound.
        waitFor(() -> rows.getChildCount() == 2);
        // The task id 501 given to newIntent goes out as the id query parameter.
        assertTrue(server.last("GET /api/jobBooking/productsPSection").query.contains("id=501"));
        assertEquals("报工记录", history.getSupportActionBar().getTitle().toString());
        View first = rows.getChildAt(0);
        assertEquals("4个", text(first, R.id.qualified_number_text));
        assertEquals("1个", text(first, R.id.unqualified_number_text));
        // Only a report whose goods are both still in their first state can be deleted.
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_btn).getVisibility());
        // The second row hides both its delete button and its unqualified count.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.unqualified_number_text).getVisibility());

        first.findViewById(R.id.delete_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation text names the reporter of the row whose button was clicked.
        assertEquals("确定要删除 张伟   的报工记录吗?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming sends the DELETE for record 901, the first row's record.
        waitFor(() -> server.last("DELETE /api/jobBooking/rec/901") != null);
        // The delete also carries the task id as productsPSectionId.
        assertTrue(server.last("DELETE /api/jobBooking/rec/901").query.contains("productsPSectionId=501"));
        // Two GETs in total means the initial load plus one reload after the deletion succeeded.
        waitFor(() -> server.requests().stream().filter(r -> r.method.equals("GET") && r.path.equals("/api/jobBooking/productsPSection")).count() == 2);
        history.onBackPressed();
        // The result is read after back press; a deletion leaves it at RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(history).getResultCode());
    }

    /** A report's SN codes are split into its qualified and defective tabs. */
    @Test
    public void listsAReportsSnCodes() throws Exception {
        logInSampleUser();
        // Three records, two with status 0 and one with status 2. The qualified tab then shows two
        // rows and is titled "合格品 2", so the status 2 record is not in it.
        server.setBody("GET /api/jobBooking/snRecords", "{\"ret\":true,\"data\":[{\"sn\":\"SN-1\",\"needQc\":0,\"status\":0},"
                + "{\"sn\":\"SN-2\",\"needQc\":0,\"status\":2},{\"sn\":\"SN-3\",\"needQc\":0,\"status\":0}]}");
        SnHistoryActivity sn = Robolectric.buildActivity(SnHistoryActivity.class,
                SnHistoryActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 901L, 0)).setup().get();
        // The pager's pages are built later, so list is called again on each poll instead of
        // holding the first result.
        waitFor(() -> list(sn.findViewById(R.id.viewpager)) != null && list(sn.findViewById(R.id.viewpager)).getChildCount() == 2);
        // The report id 901 passed to newIntent is sent as processingId.
        assertTrue(server.last("GET /api/jobBooking/snRecords").query.contains("processingId=901"));
        assertEquals("SN-1", text(list(sn.findViewById(R.id.viewpager)).getChildAt(0), R.id.tvSnCode));
        assertEquals("合格品 2", ((android.support.v4.view.ViewPager) sn.findViewById(R.id.viewpager)).getAdapter().getPageTitle(0).toString());
    }

    /** The task detail's menu names the report and material histories as they are titled. */
    @Test
    public void detailMenuOpensTheHistoryItNames() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/m/wip/procedureTasks/*", read("task-detail.json"));
        ProcessDetailsActivity detail = Robolectric.buildActivity(ProcessDetailsActivity.class,
                ProcessDetailsActivity.Companion.newIntentN(RuntimeEnvironment.getApplication(), 501L, 90L, "P-200", false)).setup().get();
        // The more-menu button becomes visible only once the task detail has loaded.
        waitFor(() -> detail.findViewById(R.id.ivMoreMenu).getVisibility() == View.VISIBLE);
        assertEquals(ProcessTaskHistoryActivity.class.getName(), pick(detail, "报工记录").getComponent().getClassName());
        assertEquals(MaterialsHistoryActivity.class.getName(), pick(detail, "物料历史").getComponent().getClassName());
    }

    /**
     * Each call clicks the menu button again, so the test can call it once per title. It waits
     * until both popup items are laid out before matching a MenuItem by its title.
     */
    private static Intent pick(ProcessDetailsActivity detail, String title) throws Exception {
        detail.findViewById(R.id.ivMoreMenu).performClick();
        ListView items = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> items.getChildCount() == 2);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(((MenuItem) items.getItemAtPosition(i)).getTitle().toString())) {
                // Position and id are both passed as i.
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        return nextStarted(detail);
    }
}
