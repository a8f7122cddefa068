/*
 * Lists stock-in kinds followed by stock-out kinds as tappable rows. On a tap, it passes the
 * caller's warehouseId, values and systemConfig extras, plus the kind's index, to
 * StockInoutActivity. onCreate fills mKinds, onAppendView builds the list whose KindAdapter reads
 * mKinds, and open starts the next screen for a result that onActivityResult turns into this
 * screen's own result.
 */
package com.jaltero.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.activity.BaseViewActivity;
import com.jaltero.modules.order.outinbill.worker.NewBuildOutWorker;
import com.jaltero.newcore.R;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the kind of stock-in or stock-out for the selected items, then opens StockInoutActivity
 * with it as "operation" (the kind's index in NewBuildOutWorker.TYPE_STOCK_ALL_LIST). Once that
 * returns RESULT_OK, this screen also finishes with RESULT_OK.
 */
public class SelectInoutActivity extends BaseViewActivity {
    /**
     * Request code that links the launch in open to the check in onActivityResult; only a result
     * carrying this code can close the screen.
     */
    private static final int INOUT_REQUEST = 1;

    /**
     * Row texts in display order: row n shows mKinds.get(n), and tapping it passes that same
     * string to open.
     */
    private final List<String> mKinds = new ArrayList<>();

    @Override
    protected View onAppendView() {
        // Rows stack vertically with a divider of size 1 in the grey button color, and
        // showLastDivider draws one under the final row too.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .colorResId(R.color.button_grey)
                .showLastDivider()
                .build());
        recyclerView.setAdapter(new KindAdapter());
        return recyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // In-kinds go in before out-kinds, so with two of each the rows read in1, in2, out1, out2.
        // Both are added ahead of super.onCreate, so mKinds is already full when the base class
        // runs its own setup.
        mKinds.addAll(NewBuildOutWorker.Companion.getTYPE_STOCK_IN_LIST());
        mKinds.addAll(NewBuildOutWorker.Companion.getTYPE_STOCK_OUT_LIST());
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.select_inout_type);
    }

    private void open(String kind) {
        Intent intent = new Intent(this, StockInoutActivity.class);
        // indexOf searches the combined list, not mKinds, so the value is the kind's position
        // there; a kind absent from that list would give -1.
        intent.putExtra("operation", NewBuildOutWorker.Companion.getTYPE_STOCK_ALL_LIST().indexOf(kind));
        // A missing warehouseId passes on as null; an extra of another type makes the cast throw
        // ClassCastException.
        intent.putExtra("warehouseId", (Long) getIntent().getSerializableExtra("warehouseId"));
        intent.putExtra("values", getIntent().getParcelableArrayListExtra("values"));
        // The cast makes the generic getParcelableExtra result pick the Parcelable overload of
        // putExtra.
        intent.putExtra("systemConfig", (Parcelable) getIntent().getParcelableExtra("systemConfig"));
        startActivityForResult(intent, INOUT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the in/out screen closes this one; any other result leaves the kind
        // list open for another choice.
        if (requestCode == INOUT_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Adapter that reads mKinds live at bind time, so changes to mKinds show only once the adapter
     * is notified.
     */
    class KindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row; inflating with
            // parent but without attaching lets the RecyclerView add the row itself.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String kind = mKinds.get(position);
            ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(kind);
            // The shared selection layout's tick is hidden, since a tap here acts at once rather
            // than marking the row.
            holder.itemView.findViewById(R.id.item_tick).setVisibility(View.GONE);
            // A new listener replaces the old one on each bind, so a recycled row always opens the
            // kind for its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(kind);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mKinds.size();
        }
    }
}
