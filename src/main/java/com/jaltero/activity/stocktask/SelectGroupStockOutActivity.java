/*
 * Keeps two lists. mBatches holds the rows loaded for the item. mSelected holds the picked
 * batches: it starts from the batchList extra and is matched by id. When the load arrives, each
 * loaded batch that was picked before replaces that entry in mSelected and takes over its used
 * quantity, so row edits change the very object that will be returned. Rows change mSelected
 * through the check box and the number field, and confirm checks that every picked batch has a
 * positive quantity before returning them.
 */
package com.jaltero.activity.stocktask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltero.inventory.manage.api.InventoryManageServiceKt;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.ncbase.network.ResponseObserver;
import com.jaltero.ncbase.network.RxSchedulers;
import com.jaltero.ncbase.systemconfig.SystemConfigHelper;
import com.jaltero.ncbase.utils.FormatUtilKt;
import com.jaltero.ncui.input.NCNumberView;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;

/**
 * Picks the stock batches an item leaves from, and how much of each. The extras name the item
 * (itemId, or rootItemId), its unit and the batches picked before (batchList); the result gives
 * the picked batches as mGroups, each with its quantity in usedQualified, and hands back the
 * caller's id and itemId. A quantity may not exceed the batch's qualified stock.
 */
public class SelectGroupStockOutActivity extends AppCompatActivity {
    private static final int PAGE_SIZE = 100;

    private final List<StockBatchItem> mBatches = new ArrayList<>();
    /**
     * Holds the objects to return. After a load, entries that match a loaded batch are those same
     * row objects; picked batches missing from the load stay as they were passed in and are still
     * returned.
     */
    private final List<StockBatchItem> mSelected = new ArrayList<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private BatchAdapter mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_stock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(R.string.select_stock_batch);

        List<StockBatchItem> picked = getIntent().getParcelableArrayListExtra("batchList");
        if (picked != null) {
            mSelected.addAll(picked);
        }
        mEmptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BatchAdapter();
        recyclerView.setAdapter(mAdapter);
        loadBatches();
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    private void loadBatches() {
        // rootItemId wins over itemId when both are given, but the result still returns itemId,
        // not rootItemId.
        String itemId = getIntent().getStringExtra("rootItemId");
        if (itemId == null) {
            itemId = getIntent().getStringExtra("itemId");
        }
        // The type is fixed at 1 and no batch filter is sent; only the first 100 batches load.
        InventoryManageServiceKt.apiService().getStockBatchItems(null, 1, null, itemId, 0, PAGE_SIZE)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResponseObserver<List<StockBatchItem>>() {
                    @Override
                    protected void onSuccess(List<StockBatchItem> data) {
                        mBatches.clear();
                        if (data != null) {
                            for (StockBatchItem batch : data) {
                                // A batch picked before keeps the quantity chosen then.
                                StockBatchItem before = find(mSelected, batch.getId());
                                if (before != null) {
                                    // Copying the quantity before the swap makes the row show the
                                    // earlier amount; for example, a batch passed in with
                                    // usedQualified 3 reopens with 3 in its field.
                                    batch.setUsedQualified(before.getUsedQualified());
                                    // before was taken from mSelected, so indexOf finds it and the
                                    // loaded object replaces it at the same position.
                                    mSelected.set(mSelected.indexOf(before), batch);
                                }
                                mBatches.add(batch);
                            }
                        }
                        mEmptyView.setVisibility(mBatches.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtilKt.showToast(SelectGroupStockOutActivity.this, msg, true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * Linear search by id; items without an id never match, and a null id finds nothing.
     */
    private static StockBatchItem find(List<StockBatchItem> list, Long id) {
        for (StockBatchItem item : list) {
            if (item.getId() != null && item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.confirm) {
            // A picked batch with a quantity of zero or less blocks confirm and is named in the
            // toast. An empty selection passes and returns an empty list.
            for (StockBatchItem batch : mSelected) {
                if (batch.getUsedQualified().signum() <= 0) {
                    ToastUtilKt.showToast(this, getString(R.string.batch_quantity_toast, batch.getNumber()), true);
                    return true;
                }
            }
            Intent data = new Intent();
            // Copied into a new ArrayList, so the result does not share the activity's list
            // object.
            data.putParcelableArrayListExtra("mGroups", new ArrayList<>(mSelected));
            data.putExtra("itemId", getIntent().getStringExtra("itemId"));
            data.putExtra("id", getIntent().getStringExtra("id"));
            setResult(RESULT_OK, data);
            finish();
        }
        return true;
    }

    class BatchHolder extends RecyclerView.ViewHolder {
        private final CheckBox mCheck;
        private final TextView mNumber;
        private final TextView mQuantity;
        private final NCNumberView mNumberView;
        /**
         * The batch this row shows; update sets it to null while it resets the widgets, so the
         * number listener, which checks for null, ignores the value update puts in the field.
         */
        private StockBatchItem mValue;

        BatchHolder(View itemView) {
            super(itemView);
            mCheck = itemView.findViewById(R.id.item_check);
            mNumber = itemView.findViewById(R.id.item_number);
            mQuantity = itemView.findViewById(R.id.item_quantity);
            mNumberView = itemView.findViewById(R.id.item_number_view);
            mNumberView.setDecimalLimit(SystemConfigHelper.INSTANCE.getLengthOfQuantity());
            // A click listener, not a checked-change listener, so the setChecked calls in update
            // and in the number listener do not run it; only a tap adds or removes the batch.
            mCheck.setOnClickListener(v -> {
                if (mCheck.isChecked()) {
                    if (find(mSelected, mValue.getId()) == null) {
                        mSelected.add(mValue);
                    }
                } else {
                    // Removes the entry found by id, even if it is an object other than mValue;
                    // when nothing matches, remove(null) just returns false.
                    mSelected.remove(find(mSelected, mValue.getId()));
                }
            });
            mNumberView.setOnChangeListener(number -> {
                if (mValue == null) {
                    return Unit.INSTANCE;
                }
                // Converted from the field's double; a null stock counts as zero, so any positive
                // entry on such a batch is refused.
                BigDecimal quantity = BigDecimal.valueOf(number);
                BigDecimal stock = mValue.getQualified() == null ? BigDecimal.ZERO : mValue.getQualified();
                // For example, with stock 5 an entry of 7 shows the toast and sets the field back
                // to 5, and this call stores nothing in usedQualified.
                if (quantity.compareTo(stock) > 0) {
                    ToastUtilKt.showToast(SelectGroupStockOutActivity.this, getString(R.string.batch_over_stock_toast), true);
                    mNumberView.setNumber(stock.doubleValue());
                    return Unit.INSTANCE;
                }
                // Any amount within stock is stored, zero included; zero does not untick the
                // batch, and confirm then refuses it while it stays picked.
                mValue.setUsedQualified(quantity);
                // Entering a quantity picks the batch.
                if (quantity.signum() > 0 && find(mSelected, mValue.getId()) == null) {
                    mSelected.add(mValue);
                    mCheck.setChecked(true);
                }
                return Unit.INSTANCE;
            });
        }

        void update(StockBatchItem value) {
            // Cleared first so that the setNumber below reaches the number listener with no batch
            // and changes nothing; mValue is set again at the end.
            mValue = null;
            mNumber.setText(value.getNumber());
            mQuantity.setText(FormatUtilKt.ncFormatDecimal(value.getQualified(), SystemConfigHelper.INSTANCE.getLengthOfQuantity())
                    + " " + getIntent().getStringExtra("unit"));
            // The tick comes from mSelected by id, not from the row's previous state, so recycled
            // rows show the right check.
            mCheck.setChecked(find(mSelected, value.getId()) != null);
            mNumberView.setNumber(value.getUsedQualified().doubleValue());
            mValue = value;
        }
    }

    class BatchAdapter extends RecyclerView.Adapter<BatchHolder> {
        @Override
        public BatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BatchHolder(getLayoutInflater().inflate(R.layout.item_select_group_batch, parent, false));
        }

        @Override
        public void onBindViewHolder(BatchHolder holder, int position) {
            holder.update(mBatches.get(position));
        }

        @Override
        public int getItemCount() {
            return mBatches.size();
        }
    }
}
