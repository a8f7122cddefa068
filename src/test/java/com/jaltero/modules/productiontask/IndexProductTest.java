/*
 * Opens the product page for a scanned product code and checks the product, procedure and order
 * details it shows. It then follows a procedure's 详情 link to the QC detail and checks the failed
 * check that screen lists. The intent is built by hand with string extras, including the quantity.
 */
package com.jaltero.modules.productiontask;

import android.content.Intent;
import android.view.View;

import com.jaltero.activity.products.IndexProductActivity;
import com.jaltero.activity.products.QcDetailActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What a product QR code leads to, and the failed checks of its inspection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class IndexProductTest extends ProductionTestSupport {

    @Test
    public void showsTheProductItsProceduresAndFailedChecks() throws Exception {
        server.setBody("GET /api/products/qrcode/info", data("product-qrcode.json"));
        logInSampleUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexProductActivity.class)
                .putExtra("codeId", "C1").putExtra("productCode", "CLX-01").putExtra("codeType", "product").putExtra("quantity", "1");
        IndexProductActivity product = Robolectric.buildActivity(IndexProductActivity.class, intent).setup().get();
        waitFor(() -> texts(product.findViewById(android.R.id.content)).contains("CLX-01"));
        // Only the code id and the product code reach the query; the code type and quantity extras
        // do not appear in it.
        assertEquals("code_id=C1&product_code=CLX-01", server.last("GET /api/products/qrcode/info").query);
        List<String> shown = texts(product.findViewById(android.R.id.content));
        // containsAll checks only that each text is shown somewhere, not its order or position.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("齿轮箱", "成品", "颜色：红", "SC-002", "SN-0001", "车削", "详情")));

        ((View) withText(product.findViewById(R.id.process_layout), "详情").getParent().getParent().getParent().getParent()).performClick();
        // The click above goes to the fourth ancestor of the 详情 text; clicking a view without a
        // listener would start no intent and nextStarted would find none.
        Intent qc = nextStarted(product);
        assertEquals(QcDetailActivity.class.getName(), qc.getComponent().getClassName());
        QcDetailActivity detail = Robolectric.buildActivity(QcDetailActivity.class, qc).setup().get();
        // The inspector and the check time share one line, joined by two spaces.
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList("检验人：张检  2026-12-03 11:00", "尺寸超差")));
    }
}
