package com.jaltero.activity.worktask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltero.BaseActivity;
import com.jaltero.bean.ProcurementQcItem;
import com.jaltero.modules.inspection.workers.ProcurementQcWorker;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * The incoming (procurement) QC tasks: each procurement order waiting for inspection. The push of a
 * new inspection task opens it.
 */
public class ProcurementQcActivity extends BaseActivity {
    private ProcurementQcWorker mWorker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement_qc);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<String>());
        ((ListView) findViewById(R.id.qc_list)).setAdapter(adapter);
        mWorker = new ProcurementQcWorker(this);
        mWorker.bind((success, msg, items) -> {
            if (!success) {
                ToastUtilKt.showToast(this, msg, true);
            } else if (items != null) {
                adapter.clear();
                for (ProcurementQcItem item : items) {
                    adapter.add(item.getOrderNumber() + "  " + item.getSupplierName());
                }
            }
            return Unit.INSTANCE;
        });
        mWorker.refresh();
    }

    @Override
    protected void onDestroy() {
        mWorker.unBind();
        super.onDestroy();
    }
}
