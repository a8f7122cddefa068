/*
 * Loads one page of batches for the item from the inventory service, filtered by the launch extras
 * type, batchId and itemId. Each batch is listed with its qualified amount in the caller's unit.
 * The load's subscription joins a CompositeDisposable that onDestroy clears. A tap on a row ends
 * the screen at once through pick; there is no confirm step and no multi-select.
 */
package com.jaltero.activity.stocktask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.inventory.manage.api.InventoryManageServiceKt;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.ncbase.network.ResponseObserver;
import com.jaltero.ncbase.network.RxSchedulers;
import com.jaltero.ncbase.systemconfig.SystemConfigHelper;
import com.jaltero.ncbase.utils.FormatUtilKt;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Picks the one existing batch a stock-in goes into. The batch the caller picked before
 * ("batchItem") is ticked; a tap returns the tapped batch as the only entry of "mGroups", with the
 * caller's "itemId" and "id".
 */
public class SelectGroupStockInActivity extends AppCompatActivity {
    /**
     * Only page 0 of up to 100 batches is requested; batches beyond that are not listed.
     */
    private static final int PAGE_SIZE = 100;

    private final List<StockBatchItem> mBatches = new ArrayList<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * May be null; it is matched to rows by id only, so the tick still works when the reload
     * returns new objects.
     */
    private StockBatchItem mPicked;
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

        mPicked = getIntent().getParcelableExtra("batchItem");
        mEmptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BatchAdapter();
        recyclerView.setAdapter(mAdapter);
        loadBatches();
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the pending load, so its callbacks do not reach views of a destroyed
        // screen.
        mDisposables.clear();
        super.onDestroy();
    }

    private void loadBatches() {
        // A missing batchId (-1), or any negative value, is sent as null instead of a number; the
        // type extra defaults to 0.
        long batchId = getIntent().getLongExtra("batchId", -1);
        InventoryManageServiceKt.apiService().getStockBatchItems(null, getIntent().getIntExtra("type", 0),
                batchId < 0 ? null : batchId, getIntent().getStringExtra("itemId"), 0, PAGE_SIZE)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResponseObserver<List<StockBatchItem>>() {
                    @Override
                    protected void onSuccess(List<StockBatchItem> data) {
                        // The list is replaced, not appended, so a repeated load shows no
                        // duplicates; a null reply counts as empty and shows the empty view.
                        mBatches.clear();
                        if (data != null) {
                            mBatches.addAll(data);
                        }
                        mEmptyView.setVisibility(mBatches.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // On failure the current list stays as it was and only the message is
                        // shown.
                        ToastUtilKt.showToast(SelectGroupStockInActivity.this, msg, true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }
                });
    }

    private void pick(StockBatchItem batch) {
        Intent data = new Intent();
        // The result uses the list-typed mGroups extra, as the stock-out picker does; here it
        // always holds exactly the tapped batch.
        data.putParcelableArrayListExtra("mGroups", new ArrayList<>(Collections.singletonList(batch)));
        // itemId and id are copied unchanged from the launch intent; either is null if it was not
        // passed.
        data.putExtra("itemId", getIntent().getStringExtra("itemId"));
        data.putExtra("id", getIntent().getStringExtra("id"));
        setResult(RESULT_OK, data);
        finish();
    }

    class BatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use an anonymous holder and look their views up on every bind, since the
            // adapter keeps no per-row state.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The row text is the batch number, two spaces, the qualified amount formatted to the
            // configured quantity decimals, a space, and the unit extra.
            final StockBatchItem batch = mBatches.get(position);
            ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(batch.getNumber() + "  "
                    + FormatUtilKt.ncFormatDecimal(batch.getQualified(), SystemConfigHelper.INSTANCE.getLengthOfQuantity())
                    + " " + getIntent().getStringExtra("unit"));
            // A null id never matches, so a previous pick without an id ticks no row.
            boolean picked = mPicked != null && mPicked.getId() != null && mPicked.getId().equals(batch.getId());
            // INVISIBLE rather than GONE keeps the tick's space, so rows line up whether ticked or
            // not.
            holder.itemView.findViewById(R.id.item_tick).setVisibility(picked ? View.VISIBLE : View.INVISIBLE);
            // The listener is set again on every bind, so a recycled row picks the batch it now
            // shows.
            holder.itemView.setOnClickListener(v -> pick(batch));
        }

        @Override
        public int getItemCount() {
            return mBatches.size();
        }
    }
}
