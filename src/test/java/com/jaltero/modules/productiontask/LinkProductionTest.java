/*
 * Opens the link screen for sales order 31, with SC-002 already linked. It unlinks SC-002 through
 * a confirm dialog, then links SC-003 with the link button. The unlink is sent as a DELETE with
 * the ids in the query, and the link as a PUT with the ids in a form body. A second test opens a
 * scanned work order by number and item code and checks the product, plan and progress it shows.
 */
package com.jaltero.modules.productiontask;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Linking production orders to a sales order and unlinking one; a scanned work-order
 * label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LinkProductionTest extends ProductionTestSupport {

    @Test
    public void linksTheCheckedOrderAndUnlinksALinkedOne() throws Exception {
        server.setBody("GET /api/wip/numbers", data("wip-numbers.json"));
        server.setBody("PUT /api/order/v2/bill/association", "{\"ret\": true}");
        server.setBody("DELETE /api/order/v2/bill/association", "{\"ret\": true}");
        logInSampleUser();
        Intent intent = LinkProductionActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 31L,
                new long[]{2L}, new String[]{"SC-002"});
        LinkProductionActivity link = Robolectric.buildActivity(LinkProductionActivity.class, intent).setup().get();
        waitFor(() -> texts(link.findViewById(R.id.recyclerView)).contains("SC-003"));
        // The candidate list is asked for from page 1, ten per page.
        assertEquals("pageNum=1&pageSize=10", server.last("GET /api/wip/numbers").query);
        // The linked order is listed first with the cancel hint, ahead of the unlinked ones.
        assertEquals(Arrays.asList("SC-002（已关联，点击取消）", "SC-001", "SC-003"), texts(link.findViewById(R.id.recyclerView)));

        ((View) withText(link.findViewById(R.id.recyclerView), "SC-002（已关联，点击取消）").getParent()).performClick();
        // Tapping a linked row asks for confirmation before anything is sent.
        waitFor(() -> latestAlert() != null);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("DELETE /api/order/v2/bill/association") != null);
        // The unlink ids travel as a bracketed list in the query.
        assertEquals("orderId=31&billIds=[2]", server.last("DELETE /api/order/v2/bill/association").query);

        ((View) withText(link.findViewById(R.id.recyclerView), "SC-003").getParent()).performClick();
        link.findViewById(R.id.btLink).performClick();
        waitFor(() -> server.last("PUT /api/order/v2/bill/association") != null);
        // The link body holds the same list form percent-encoded, %5B and %5D being the brackets
        // around id 3.
        assertEquals("orderId=31&billIds=%5B3%5D", server.last("PUT /api/order/v2/bill/association").body);
        // The screen closes after a successful link.
        waitFor(link::isFinishing);
    }

    @Test
    public void showsTheScannedWorkOrder() throws Exception {
        server.setBody("GET /api/production", data("scan-production.json"));
        logInSampleUser();
        Intent intent = ScanProductionOrderDetailActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "SC-002", "CD-01");
        ScanProductionOrderDetailActivity scan = Robolectric.buildActivity(ScanProductionOrderDetailActivity.class, intent).setup().get();
        waitFor(() -> texts(scan.findViewById(android.R.id.content)).contains("SC-002"));
        // Both the work-order number and the item code from the intent reach the query.
        assertEquals("workOrderNumber=SC-002&itemCode=CD-01", server.last("GET /api/production").query);
        // Product name and code share one line, and each procedure shows produced against planned
        // quantity.
        assertTrue(texts(scan.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "传动轴  CD-01", "1.2m", "计划数量：100件", "车削  已生产 40 / 100")));
    }
}
