/*
 * Checks the newer production order detail screen, its tag editor and the older task detail screen
 * against bill 2 from bill-2.json. The detail tests build a screen from the activities' own intent
 * factories, wait for procedure rows to render in the view pager, then assert the request and the
 * texts in the header and pages. The tag test clicks through a confirm dialog and checks the form
 * body of the delete call, and the progress test edits the fixture so that one plan is zero. The
 * last test drives the activity lifecycle by hand, so that a second procedure fragment is created
 * between create and start.
 */
package com.jaltero.modules.productiontask;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A production order's detail as the list opens it, and its tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ProductionOrderDetailTest extends ProductionTestSupport {

    @Test
    public void showsBillLinkedOrderAndProcedures() throws Exception {
        server.setBody("GET /api/bill/*", data("bill-2.json"));
        logInSampleUser();
        // The factory takes the context, bill id 2, the title and two ints. The request that
        // follows must go to /api/bill/2 with multi_unit=1.
        Intent intent = ProductionOrderDetailActivity.Companion.newInstance(RuntimeEnvironment.getApplication(), 2L, "SC-002", 1, 1);
        ProductionOrderDetailActivity detail = Robolectric.buildActivity(ProductionOrderDetailActivity.class, intent).setup().get();
        // A procedure name appearing in the pager means the bill response has arrived and the
        // procedure page has been filled.
        waitFor(() -> texts(detail.findViewById(R.id.viewpager)).contains("车削"));
        assertEquals("/api/bill/2", server.last("GET /api/bill/*").path);
        assertEquals("multi_unit=1", server.last("GET /api/bill/*").query);
        // The header texts are compared with containsAll, so their order and any extra labels do
        // not matter.
        List<String> header = texts(detail.findViewById(R.id.pullToLoadMore));
        assertTrue(header.toString(), header.containsAll(java.util.Arrays.asList("生产中", "王工", "2026-12-02", "2099-12-31", "XS-031", "加急")));
        List<String> procedures = texts(detail.findViewById(R.id.viewpager));
        assertTrue(procedures.toString(), procedures.containsAll(java.util.Arrays.asList("车削", "2026-12-02~2026-12-10", "装配", "重新派发")));
        // The operate button's label follows the order's state; for this bill it reads 完成.
        assertEquals("完成", ((android.widget.Button) detail.findViewById(R.id.btOperate)).getText().toString());
    }

    @Test
    public void deletingATagSendsItsId() throws Exception {
        server.setBody("GET /api/bill/*", data("bill-2.json"));
        // A bare success answer. The wait below requires that both the delete and a bill request
        // have been recorded.
        server.setBody("POST /api/tags/deleteTags", "{\"ret\": true}");
        logInSampleUser();
        java.util.ArrayList<com.jaltero.bean.Tag> tags = new java.util.ArrayList<>();
        // Tag id 7 is what must reach the server. It appears URL-encoded as tags=%5B7%5D, the JSON
        // array [7].
        tags.add(new com.jaltero.bean.Tag(7L, "加急"));
        // The intent carries the current tag list and business id 2, which becomes businessId=2 in
        // the delete body.
        Intent intent = EditTagActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), tags, 2L);
        EditTagActivity edit = Robolectric.buildActivity(EditTagActivity.class, intent).setup().get();
        waitFor(() -> withText(edit.findViewById(R.id.recyclerView), "删除") != null);
        withText(edit.findViewById(R.id.recyclerView), "删除").performClick();
        waitFor(() -> latestAlert() != null);
        // The delete request is sent only once the confirm dialog's positive button is clicked.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/tags/deleteTags") != null && server.last("GET /api/bill/*") != null);
        // The form body holds the business id from the intent, type=6 as the screen sends it, and
        // the tag ids as an encoded JSON array.
        assertEquals("businessId=2&type=6&tags=%5B7%5D", server.last("POST /api/tags/deleteTags").body);
    }

    /**
     * The fixture is rewritten with String.replace, which changes every matching entry. Only the
     * procedure with a plan of 100 and none qualified matches, so its plan becomes 0 and its bar
     * must show 0 instead of failing on a zero plan.
     */
    @Test
    public void procedureProgressIsTheShareOfThePlan() throws Exception {
        // 车削 has 40 of 100 qualified; 装配 has no planned quantity.
        server.setBody("GET /api/bill/*", data("bill-2.json")
                .replace("\"maxIdeallyQty\": 100, \"qualifiedQty\": 0", "\"maxIdeallyQty\": 0, \"qualifiedQty\": 0"));
        logInSampleUser();
        Intent intent = ProductionOrderDetailActivity.Companion.newInstance(RuntimeEnvironment.getApplication(), 2L, "SC-002", 1, 1);
        ProductionOrderDetailActivity detail = Robolectric.buildActivity(ProductionOrderDetailActivity.class, intent).setup().get();
        waitFor(() -> texts(detail.findViewById(R.id.viewpager)).contains("装配"));
        List<android.view.View> bars = new java.util.ArrayList<>();
        collectBars(detail.findViewById(R.id.viewpager), bars);
        // There is exactly one bar per procedure row; collectBars counts every view with the bar's
        // id under the pager.
        assertEquals(2, bars.size());
        // 40 qualified of 100 planned gives 40, progress being the percentage of the plan.
        assertEquals(40, ((android.widget.ProgressBar) bars.get(0)).getProgress());
        // A plan of 0 yields a progress of 0.
        assertEquals(0, ((android.widget.ProgressBar) bars.get(1)).getProgress());
    }

    @Test
    public void olderDetailShowsTheBillsProcedures() throws Exception {
        // The older activity reads billId, status and title extras rather than using the newer
        // factory.
        Intent intent = olderDetailOfBill2();
        com.jaltero.activity.task.ProductionTaskDetailActivity detail =
                Robolectric.buildActivity(com.jaltero.activity.task.ProductionTaskDetailActivity.class, intent).setup().get();
        // Both procedure names of bill 2 must appear in the older screen's pager.
        waitFor(() -> texts(detail.findViewById(R.id.task_detail_viewpager)).containsAll(java.util.Arrays.asList("车削", "装配")));
    }

    @Test
    public void procedurePageKeepsTheStatusItWasMadeWith() throws Exception {
        Intent intent = olderDetailOfBill2();
        // The controller is kept so the lifecycle can be driven step by step instead of through
        // setup().
        org.robolectric.android.controller.ActivityController<com.jaltero.activity.task.ProductionTaskDetailActivity> controller =
                Robolectric.buildActivity(com.jaltero.activity.task.ProductionTaskDetailActivity.class, intent).create();
        // A second page of another status, made before the first page's view is built.
        ProductionProcedureFragment.Companion.newInstance(0, 3L, "SC-003");
        // start, resume and visible finish what setup() would do, so the first page's view is
        // built after the second page exists.
        com.jaltero.activity.task.ProductionTaskDetailActivity detail = controller.start().resume().visible().get();
        // The first fragment in the manager is the page the activity made for status 1.
        ProductionProcedureFragment page = (ProductionProcedureFragment) detail.getSupportFragmentManager().getFragments().get(0);
        // Two items means both procedures of bill 2 were loaded into this page's adapter.
        waitFor(() -> page.getMAdapter().getItemCount() == 2);
        // Status 1 (in production) is what makes each procedure row offer 重新派发.
        assertEquals(1, page.getMAdapter().getMTaskStatus());
        // The bill id must still be this page's 2, not the 3 given to the fragment made later.
        assertEquals(2L, page.getMAdapter().getBillId());
    }

    /** Logs in and returns the older detail screen's intent for bill 2 (SC-002) in production (status 1). */
    private Intent olderDetailOfBill2() throws Exception {
        // The bill body and the login must be in place before the activity is built, because its
        // first request needs both.
        server.setBody("GET /api/bill/*", data("bill-2.json"));
        logInSampleUser();
        return new Intent(RuntimeEnvironment.getApplication(), com.jaltero.activity.task.ProductionTaskDetailActivity.class)
                .putExtra("billId", 2L).putExtra("status", 1).putExtra("title", "SC-002");
    }

    /**
     * A depth-first walk that adds each view with the bar id in layout order, so index 0 is the
     * first procedure row.
     */
    private static void collectBars(android.view.View view, List<android.view.View> out) {
        if (view.getId() == R.id.progressbarProducted) out.add(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectBars(group.getChildAt(i), out);
        }
    }
}
