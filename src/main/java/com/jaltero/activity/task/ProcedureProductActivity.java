/*
 * Fills the container with one inflated text line per product from the products extra, all when
 * created; nothing loads or changes afterwards.
 */
package com.jaltero.activity.task;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.bean.BillProduct;
import com.jaltero.bean.SystemConfig;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;

import java.util.List;

/**
 * The products one procedure task makes: planned and processed quantity of each, and what waits
 * for inspection. Extras: products, systemConfig (for the decimals) and the bill state.
 */
public class ProcedureProductActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procedure_product);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SystemConfig config = getIntent().getParcelableExtra("systemConfig");
        // Without a systemConfig extra, quantities are formatted with 0 decimals.
        int point = config == null ? 0 : config.getLength_of_quantity();
        // The list arrives as a Serializable extra, hence the unchecked cast; a missing extra
        // leaves the container empty.
        List<BillProduct> products = (List<BillProduct>) getIntent().getSerializableExtra("products");
        LinearLayout container = findViewById(R.id.product_container);
        if (products == null) return;
        for (BillProduct product : products) {
            // Inflated against the container but not attached, so the line gets the container's
            // layout params and is added explicitly below.
            TextView line = (TextView) LayoutInflater.from(this).inflate(R.layout.text_line_item, container, false);
            // A missing unit name or item prints as empty text, so the line never contains the
            // word null.
            String unit = product.getProduction_unit_name() == null ? "" : product.getProduction_unit_name();
            // Each line holds the item name, then on a second line the planned, processed and
            // awaiting-inspection amounts, each followed by the unit.
            line.setText((product.getItem() == null ? "" : product.getItem().getName())
                    + "\n计划 " + DataFormatUtil.formatDecimal(product.getProduction_qty(), point) + unit
                    + "  已加工 " + DataFormatUtil.formatDecimal(product.getProcessing_qty(), point) + unit
                    + "  待检 " + DataFormatUtil.formatDecimal(product.getPending_qc_qty(), point) + unit);
            container.addView(line);
        }
    }
}
