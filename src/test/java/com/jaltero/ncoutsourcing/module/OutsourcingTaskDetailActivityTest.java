/*
 * Covers the order detail screen and its supplier picker. open() serves a detail body, often the
 * fixture with one field rewritten by exact text replacement, and waits until the order code is
 * rendered. The detail screen starts CustomersActivity with the current supplier id and client
 * type 2, shows the picked supplier from the result, and passes that supplier on to the
 * sending-out screen. A nonzero sent-out amount locks the supplier choice, and a null amount is
 * shown as zero. The picker tests check which supplier endpoint is used for an account with
 * paid_type 1 and for one with paid_type 0.
 */
package com.jaltero.ncoutsourcing.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.ncoutsourcing.R;
import com.jaltero.ncui.list.NCListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static com.jaltero.ncoutsourcing.module.OutsourcingTasksActivityTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An outsourcing order's detail, where its supplier is picked before sending out. */
@RunWith(RobolectricTestRunner.class)
public class OutsourcingTaskDetailActivityTest extends ErpTestSupport {
    /**
     * Two suppliers; id 61 is the detail's current supplier, so the picker shows it as selected.
     */
    private static final String SUPPLIERS = "{\"ret\":true,\"data\":[{\"id\":61,\"name\":\"华东精密\"},{\"id\":62,\"name\":\"华南机加\"}]}";

    /**
     * The detail body must be set before launch because the screen requests it on start; a
     * non-empty code_text is the sign that the reply has been bound.
     */
    private OutsourcingTaskDetailActivity open(String detail) throws Exception {
        server.setBody("GET /api/outsource_order/*", detail);
        logInSampleUser();
        OutsourcingTaskDetailActivity activity = Robolectric.buildActivity(OutsourcingTaskDetailActivity.class,
                OutsourcingTaskDetailActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L)).setup().get();
        waitFor(() -> !text(activity, R.id.code_text).isEmpty());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndSendsOutToTheSupplierPicked() throws Exception {
        OutsourcingTaskDetailActivity activity = open(data("outsource_detail.json"));
        // The route is a wildcard, so the path is checked to confirm that order 501 was requested.
        assertEquals("/api/outsource_order/501", server.last("GET /api/outsource_order/*").path);
        assertEquals("华东精密", text(activity, R.id.supplier_name));
        assertEquals("计划转出：20件", text(activity, R.id.out_plan_text));

        activity.findViewById(R.id.select_supplier).performClick();
        Intent pick = nextStarted(activity);
        assertEquals(CustomersActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(61L, pick.getLongExtra("customerId", 0));
        assertEquals(2, pick.getIntExtra("clientType", 0));
        // Simulates the picker returning supplier 62; the detail screen should replace the shown
        // name and remember the id for sending out.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("customerId", 62L).putExtra("customerName", "华南机加"));
        assertEquals("华南机加", text(activity, R.id.supplier_name));

        activity.findViewById(R.id.out_btn).performClick();
        Intent out = nextStarted(activity);
        assertEquals(OutsourcingOutActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(62L, out.getLongExtra("supplierId", 0));
        assertEquals(501L, out.getLongExtra("outsourceId", 0));
        // The procedure list forwarded is the detail's previous procedures, one in the fixture.
        assertEquals(1, out.getParcelableArrayListExtra("procedures").size());
    }

    @Test
    public void theSupplierIsFixedOnceSomethingWentOut() throws Exception {
        // The replacement matches the fixture's exact spacing; if the text differs, the body is
        // unchanged and the test checks the unlocked case by mistake.
        OutsourcingTaskDetailActivity activity = open(data("outsource_detail.json").replace("\"alreadyOutCompNum\": 0", "\"alreadyOutCompNum\": 6"));
        assertFalse(activity.findViewById(R.id.select_supplier).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ic_right_arrow).getVisibility());
    }

    @Test
    public void anOrderWithNoTransferredOutAmountShowsNoneSentYet() throws Exception {
        // A null sent-out amount is displayed as 0 with an empty progress bar, and the supplier
        // stays selectable.
        OutsourcingTaskDetailActivity activity = open(data("outsource_detail.json").replace("\"alreadyOutCompNum\": 0", "\"alreadyOutCompNum\": null"));
        assertEquals("已转出：0件", text(activity, R.id.out_text));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.out_progress)).getProgress());
        assertTrue(activity.findViewById(R.id.select_supplier).isEnabled());
    }

    @Test
    public void thePickerListsSuppliersAndHandsBackTheOneTapped() throws Exception {
        server.setBody("GET /api/enterprises/suppliers/data/data-auth", SUPPLIERS);
        logInSampleUser();
        CustomersActivity activity = Robolectric.buildActivity(CustomersActivity.class,
                CustomersActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 61L, 2)).setup().get();
        NCListView list = activity.findViewById(R.id.ncListView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("type=2&start=0&length=30", server.last("GET /api/enterprises/suppliers/data/data-auth").query);
        RecyclerView recycler = list.recyclerView();
        // Rows exist only after a layout pass, so the list is measured and laid out before rows
        // are looked up.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        TextView current = recycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.name_text);
        assertTrue(current.isSelected());
        // Tapping row 1 sets the result right away with supplier 62's id and name.
        recycler.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(62L, result.getLongExtra("customerId", 0));
        assertEquals("华南机加", result.getStringExtra("customerName"));
    }

    @Test
    public void aFreeAccountPicksFromItsOwnSuppliers() throws Exception {
        // Reads the shared users file relative to the working directory and switches paid_type
        // from 1 to 0 before logging in, so the account is treated as free.
        server.setUsers(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("../stubs/data/sample/users.json")), "UTF-8")
                .replace("\"paid_type\": 1", "\"paid_type\": 0"));
        server.setBody("GET /api/enterprises/freeCustomer", SUPPLIERS);
        logInSampleUser();
        CustomersActivity activity = Robolectric.buildActivity(CustomersActivity.class,
                CustomersActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), null, 2)).setup().get();
        NCListView list = activity.findViewById(R.id.ncListView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The free account's list is filled from freeCustomer, and the data-auth endpoint is never
        // called.
        assertEquals(null, server.last("GET /api/enterprises/suppliers/data/data-auth"));
    }
}
