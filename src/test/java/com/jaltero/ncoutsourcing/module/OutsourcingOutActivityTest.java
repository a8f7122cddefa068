/*
 * Tests the sending-out screen. Its intent is built directly from the fixture's previous
 * procedures and materials, instead of through the progress screen. Quantities are typed into
 * laid-out rows by adapter position, and the URL-encoded POST body is decoded and compared,
 * including the item id passed in the intent. A zero quantity with no materials counts as an empty
 * submission and is blocked with a toast. The last test checks that the progress screen builds the
 * same intent from a served detail.
 */
package com.jaltero.ncoutsourcing.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltero.ErpTestSupport;
import com.jaltero.ncoutsourcing.R;
import com.jaltero.ncoutsourcing.module.entities.OutSourceDetail;
import com.jaltero.ncoutsourcing.module.entities.OutSourceMaterial;
import com.jaltero.ncoutsourcing.module.entities.OutSourceProcedure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;

import static com.jaltero.ncoutsourcing.module.OutsourcingTasksActivityTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sending an order's pieces (and materials) out to the supplier. */
@RunWith(RobolectricTestRunner.class)
public class OutsourcingOutActivityTest extends ErpTestSupport {

    /**
     * Parses only the data member of the fixture's envelope into OutSourceDetail, so the intent
     * carries the same typed lists the screen would get from the server.
     */
    private OutSourceDetail detail() {
        JsonObject body = new JsonParser().parse(data("outsource_detail.json")).getAsJsonObject();
        return new Gson().fromJson(body.get("data"), OutSourceDetail.class);
    }

    private OutsourcingOutActivity open(boolean withMaterials) throws Exception {
        logInSampleUser();
        OutSourceDetail detail = detail();
        // Gson fills List fields with ArrayList by default, which is what lets these casts succeed
        // for newIntent's ArrayList parameters.
        Intent intent = OutsourcingOutActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L, 62L, "i-88",
                (ArrayList<OutSourceProcedure>) detail.getPrevious(),
                withMaterials ? (ArrayList<OutSourceMaterial>) detail.getOutsource_order_materials() : new ArrayList<>());
        OutsourcingOutActivity activity = Robolectric.buildActivity(OutsourcingOutActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A layout pass is needed here because type() finds rows with findViewByPosition, which
        // sees only attached rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Positions are adapter rows, so the headers take up positions too; row 1 is the first
     * procedure and row 3 the first material.
     */
    private static void type(Activity activity, int position, int numberViewId, String value) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View row = list.getLayoutManager().findViewByPosition(position);
        ((EditText) row.findViewById(numberViewId).findViewById(R.id.etNumber)).setText(value);
    }

    @Test
    public void sendsTheQuantitiesTypedPerProcedureAndMaterial() throws Exception {
        server.setBody("POST /api/outsource", "{\"ret\":true}");
        OutsourcingOutActivity activity = open(true);
        // Rows: procedure header, 粗车, material header, 垫圈.
        type(activity, 1, R.id.number_view, "6");
        type(activity, 3, R.id.material_number_view, "12");
        activity.findViewById(R.id.out_btn).performClick();
        waitFor(() -> server.last("POST /api/outsource") != null);
        // The body is form-encoded, so it is decoded before the JSON arrays inside it are compared
        // as text.
        String body = URLDecoder.decode(server.last("POST /api/outsource").body, "UTF-8");
        // The records entry pairs the intent's item id i-88 with the typed 6 and previous
        // procedure 30 from the fixture, and the material entry pairs m-5 with 12.
        assertEquals("id=501&supplier_id=62"
                + "&records=[{\"itemId\":\"i-88\",\"quantity\":6.0,\"previousProcedureId\":30}]"
                + "&materialRecords=[{\"itemId\":\"m-5\",\"quantity\":12.0}]", body);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("转出操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingTypedSendsNothing() throws Exception {
        OutsourcingOutActivity activity = open(false);
        // Zero is typed and open(false) passes no materials, so the submission holds nothing and
        // the request is never made.
        type(activity, 1, R.id.number_view, "0");
        activity.findViewById(R.id.out_btn).performClick();
        assertEquals("无任何提交内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/outsource"));
    }

    @Test
    public void theProgressScreenShowsEachRowAndLeadsToSendingOut() throws Exception {
        server.setBody("GET /api/outsource_order/*", data("outsource_detail.json"));
        logInSampleUser();
        OutsourcingOutProgressActivity activity = Robolectric.buildActivity(OutsourcingOutProgressActivity.class,
                OutsourcingOutProgressActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 501L, 62L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Four rows means a header and a row each for the single procedure and the single
        // material.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        Shadows.shadowOf(activity).clickMenuItem(R.id.inout);
        Intent out = nextStarted(activity);
        assertEquals(OutsourcingOutActivity.class.getName(), out.getComponent().getClassName());
        assertEquals("i-88", out.getStringExtra("itemId"));
        // The material list from the served detail, with its one material, is forwarded as the
        // materials extra.
        assertTrue(out.getParcelableArrayListExtra("materials").size() == 1);
    }
}
