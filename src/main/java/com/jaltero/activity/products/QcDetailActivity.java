/*
 * Shows one product inspection passed in the intent: a header with the inspector and time, then
 * one inflated text line per failed check item. It stops early, leaving the layout as inflated,
 * when the extra is missing or carries no failed items.
 */
package com.jaltero.activity.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.activity.AbsBaseActivity;
import com.jaltero.bean.ProductQrcodeInfo;
import com.jaltero.newcore.R;

/**
 * The check items a product's inspection failed, under the inspector and time. Extra: qcItem.
 */
public class QcDetailActivity extends AbsBaseActivity {
    @BindView(R.id.item_container)
    LinearLayout itemContainer;
    @BindView(R.id.staff_text)
    TextView staffText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_detail);
        // Must follow setContentView, since the bound views are looked up in the content just set.
        ButterKnife.bind(this);
        android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ProductQrcodeInfo.QcItem qcItem = (ProductQrcodeInfo.QcItem) getIntent().getSerializableExtra("qcItem");
        if (qcItem == null) return;
        staffText.setText("检验人：" + qcItem.getStaff() + "  " + qcItem.getCreateTime());
        if (qcItem.getFailedQCItems() == null) return;
        for (String failed : qcItem.getFailedQCItems()) {
            // Inflated against the container without attaching, so the line gets the container's
            // layout params and is added only once, by the addView below.
            TextView line = (TextView) LayoutInflater.from(this).inflate(R.layout.text_line_item, itemContainer, false);
            line.setText(failed);
            itemContainer.addView(line);
        }
    }
}
