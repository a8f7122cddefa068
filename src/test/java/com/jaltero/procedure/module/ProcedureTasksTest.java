/*
 * Walks the procedure task flow from the main screen's 工序任务 tile through ProcedureListActivity to
 * ProcedureTasksActivityNew, plus the search screen and a failed load. The @Before step stubs the
 * procedure list, the per-procedure task listing and the filter parameters. Tests build each
 * activity themselves and follow launches through nextStarted, building the next screen from the
 * captured intent. They check which procedures are listed, when the list opens a procedure by
 * itself, that it closes with RESULT_OK when a reload after returning leaves nothing, what the
 * search request carries, and that a server error is shown and retry reloads.
 */
package com.jaltero.procedure.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltero.MainActivity;
import com.jaltero.ncui.list.NCListView;
import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The 工序任务 tile lists the procedures that still have work, and a procedure opens its
 * tasks by product.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcedureTasksTest extends ProcedureTestSupport {

    @Before
    public void serveProcedures() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/ProductsPSection/queryProcedureTaskProcedure", read("procedures.json"));
        // The wildcard stub answers the task listing for any procedure; tests look the request up
        // under the concrete path, such as procedure/7.
        server.setBody("POST /api/ProductsPSection/procedure/*", read("tasks.json"));
        server.setBody("GET /api/ProductsPSection/filter/params", "{\"ret\":true,\"data\":{\"hasShareAssignee\":1}}");
    }

    /**
     * Looks the list up by id on each call, so the caller always gets the activity's current view.
     */
    private static RecyclerView rows(ProcedureListActivity list) {
        return list.findViewById(R.id.recyclerView);
    }

    @Test
    public void tileListsProceduresWithWorkAndOpensTheOnlyOnesTasks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile may not exist right after setup, so the test waits for it before clicking.
        waitFor(() -> tile(main, "工序任务") != null);
        tile(main, "工序任务").performClick();
        // Robolectric records a started intent instead of launching it, so the list activity is
        // built from the captured intent by hand.
        Intent listIntent = nextStarted(main);
        assertEquals(ProcedureListActivity.class.getName(), listIntent.getComponent().getClassName());

        ProcedureListActivity list = Robolectric.buildActivity(ProcedureListActivity.class, listIntent).setup().get();
        waitFor(() -> rows(list).getChildCount() == 1);
        // The list asks for procedures with isQc=0.
        assertTrue(server.last("GET /api/ProductsPSection/queryProcedureTaskProcedure").query.contains("isQc=0"));
        // 喷涂 has nothing left to do and is not listed.
        assertEquals("装配", text(rows(list).getChildAt(0), R.id.name_text));
        // number_text shows the procedure's quantity, 3 for 装配.
        assertEquals("3", text(rows(list).getChildAt(0), R.id.number_text));

        // The only procedure opens its tasks at once.
        Intent tasksIntent = nextStarted(list);
        assertEquals(ProcedureTasksActivityNew.class.getName(), tasksIntent.getComponent().getClassName());
        // procedureId 7 is the id of 装配, carried as a long extra.
        assertEquals(7L, tasksIntent.getLongExtra("procedureId", 0));

        ProcedureTasksActivityNew tasks = Robolectric.buildActivity(ProcedureTasksActivityNew.class, tasksIntent).setup().get();
        RecyclerView products = ((NCListView) tasks.findViewById(R.id.nclProductionList)).recyclerView();
        waitFor(() -> products.getChildCount() == 1);
        // The tasks screen asks for page 1 of procedure 7.
        String body = server.last("POST /api/ProductsPSection/procedure/7").body;
        assertTrue(body, body.contains("\"pageNum\":1"));
        View row = products.getChildAt(0);
        assertEquals("电机壳", text(row, R.id.name_text));
        assertEquals("MO-001", text(row, R.id.bill_number_text));
        assertEquals("4/10个", text(row, R.id.total_number_text));
        assertEquals("次品1", text(row, R.id.unqualified_text));
        // The rework block is hidden for this product row.
        assertEquals(View.GONE, row.findViewById(R.id.rework_layout).getVisibility());
    }

    @Test
    public void returningToAnEmptyListClosesIt() throws Exception {
        // Overrides the @Before stub with two procedures that both have work, so neither opens by
        // itself.
        server.setBody("GET /api/ProductsPSection/queryProcedureTaskProcedure",
                "{\"ret\":true,\"data\":[{\"id\":7,\"name\":\"装配\",\"quantity\":3},{\"id\":9,\"name\":\"包装\",\"quantity\":2}]}");
        ActivityController<ProcedureListActivity> controller =
                Robolectric.buildActivity(ProcedureListActivity.class, ProcedureListActivity.Companion.newIntent(
                        org.robolectric.RuntimeEnvironment.getApplication(), false, 0)).setup();
        ProcedureListActivity list = controller.get();
        waitFor(() -> rows(list).getChildCount() == 2);
        // Two procedures: none opens by itself; a tap opens the tapped one.
        assertNull(nextStarted(list));
        // Tapping the second row opens 包装, id 9.
        rows(list).getChildAt(1).performClick();
        Intent tasksIntent = nextStarted(list);
        assertEquals(9L, tasksIntent.getLongExtra("procedureId", 0));

        // All work done meanwhile: back from the tasks the list reloads empty and closes.
        server.setBody("GET /api/ProductsPSection/queryProcedureTaskProcedure",
                "{\"ret\":true,\"data\":[{\"id\":7,\"name\":\"装配\",\"quantity\":0}]}");
        // receiveResult delivers RESULT_OK as if the tasks screen had returned; the reload that
        // follows finds only a procedure with quantity 0, which is left out, so the list is empty
        // and finishes.
        Shadows.shadowOf(list).receiveResult(tasksIntent, Activity.RESULT_OK, null);
        waitFor(list::isFinishing);
        // The list hands RESULT_OK on to its own caller as it closes.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(list).getResultCode());
    }

    @Test
    public void searchSendsTheTypedTerm() throws Exception {
        // The search runs within procedure 7, which the request path below confirms.
        SearchProductionActivity search = Robolectric.buildActivity(SearchProductionActivity.class,
                SearchProductionActivity.Companion.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), 7L, false, false))
                .setup().get();
        ((android.support.v7.widget.SearchView) search.findViewById(R.id.searchView)).setQuery("MO-001", true);
        waitFor(() -> server.last("POST /api/ProductsPSection/procedure/7") != null);
        String body = server.last("POST /api/ProductsPSection/procedure/7").body;
        // The typed term goes out as searchString in the same listing request the tasks screen
        // uses.
        assertTrue(body, body.contains("\"searchString\":\"MO-001\""));
    }

    @Test
    public void failedLoadShowsTheServersMessageAndRetries() throws Exception {
        // A 500 answer with ret false carries errorMsg, and that text is what the loading view is
        // expected to show.
        server.setResponse("GET /api/ProductsPSection/queryProcedureTaskProcedure", 500,
                "{\"ret\":false,\"errorCode\":500,\"errorMsg\":\"工序服务不可用\"}");
        // Built without an intent, unlike the other list tests.
        ProcedureListActivity list = Robolectric.buildActivity(ProcedureListActivity.class).setup().get();
        View loading = list.findViewById(R.id.loadingView);
        waitFor(() -> text(loading, R.id.infoText).equals("工序服务不可用"));

        server.setBody("GET /api/ProductsPSection/queryProcedureTaskProcedure", read("procedures.json"));
        // Retry runs against the restored stub; one row means the request ran again and succeeded.
        loading.findViewById(R.id.retryBtn).performClick();
        waitFor(() -> rows(list).getChildCount() == 1);
    }
}
