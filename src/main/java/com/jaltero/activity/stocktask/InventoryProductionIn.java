/*
 * Loads the pending production tasks when created, shows only their count, and keeps the list for
 * the confirm action. Confirm sends the whole list back as JSON, together with the warehouse id
 * from the launch intent. A failure shows the server message and leaves the screen open, so the
 * user can confirm again. Both requests show the progress dialog and hide it in either callback.
 */
package com.jaltero.activity.stocktask;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.InventoryProductionItem;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.ToastUtil;

import java.util.List;

/**
 * Production stock-in: the production tasks waiting to be stocked in are booked into the
 * warehouse picked before ("warehouseId"). Finishes with RESULT_OK once they are.
 */
public class InventoryProductionIn extends BaseViewActivity {
    private TextView mText;
    /**
     * Null until the load succeeds, and still null after a failed load; confirm does nothing while
     * it is null or empty.
     */
    private List<InventoryProductionItem> mTasks;

    @Override
    protected View onAppendView() {
        // The whole content is one padded text view; the padding is 16dp converted to pixels for
        // the screen's density.
        mText = new TextView(this);
        int padding = DPUtil.dpToPx(16, this);
        mText.setPadding(padding, padding, padding, padding);
        return mText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.production_in_title);
        showProgressDialog();
        RestAPI.getInstance(this).getInventoryProductionTasks(new OnApiResponse<List<InventoryProductionItem>>() {
            @Override
            public void success(List<InventoryProductionItem> tasks) {
                // A reply that arrives after the screen started finishing is ignored, so it does
                // not touch a closing activity.
                if (isFinishing()) return;
                hideProgressDialog();
                mTasks = tasks;
                // A null list shows a count of 0, and because mTasks is then null the confirm item
                // sends nothing.
                mText.setText(getString(R.string.production_in_count, tasks == null ? 0 : tasks.size()));
            }

            @Override
            public void failed(int code, String message) {
                if (isFinishing()) return;
                hideProgressDialog();
                ToastUtil.show(InventoryProductionIn.this, message);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm with no loaded tasks, and any other menu item, fall through to return true
        // without a request.
        if (item.getItemId() == R.id.confirm && mTasks != null && mTasks.size() > 0) {
            // -1 marks a missing extra; it and any other negative id are sent as null rather than
            // as a number.
            long warehouseId = getIntent().getLongExtra("warehouseId", -1);
            showProgressDialog();
            RestAPI.getInstance(this).confirmInventoryProduction(new Gson().toJson(mTasks),
                    warehouseId < 0 ? null : warehouseId, new OnApiResponse() {
                        @Override
                        public void success(Object o) {
                            if (isFinishing()) return;
                            hideProgressDialog();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void failed(int code, String message) {
                            if (isFinishing()) return;
                            hideProgressDialog();
                            ToastUtil.show(InventoryProductionIn.this, message);
                        }
                    });
        }
        // Returns true for every item, so every selection counts as handled here.
        return true;
    }
}
