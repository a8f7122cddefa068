/*
 * Shows a paged, searchable list of purchase orders and opens the warehouse-move screen for the
 * order tapped. loadData fetches page mPage with the current search text. Page 0 replaces
 * mPurchaseData and later pages append to it. A full page of 30 advances mPage for the next
 * load-more, and a shorter page ends paging. A refresh or a new search resets mPage to 0, and a
 * RESULT_OK from the move screen finishes this screen as well.
 */
package com.jaltero.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.activity.BaseRefreshAppBarActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.ProcurementItem;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MoveSelectPurchaseActivity extends BaseRefreshAppBarActivity {
    private PurchaseAdapter mAdapter;
    private List<ProcurementItem> mPurchaseData = new ArrayList<>();
    /**
     * Next page to fetch; it moves forward only after a full page arrives, so a failed load
     * retries the same page.
     */
    private int mPage = 0;
    private String mSearch;
    private static final int MOVE_WAREHOUSE_REQUEST = 1;
    @Override
    protected int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    protected void doSearch(String text) {
        // Kept so every later loadData, load-more included, filters by the same text.
        mSearch = text;
        onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchView.setHint("搜索单号");
        getSupportActionBar().setTitle("选择采购单");
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.line).size(1).showLastDivider().build()
        );
        mAdapter = new PurchaseAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The first load calls loadData directly with mPage at 0 and shows mProgress, not
        // beginRefreshing.
        mProgress.show();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MOVE_WAREHOUSE_REQUEST && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Runs after the super call, which builds the menu, so mMoreMenu can be hidden.
        mMoreMenu.setVisible(false);
        return true;
    }

    class PurchaseAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code, so the holder has no fields and binding
            // reads holder.itemView.
            TextView view = new TextView(MoveSelectPurchaseActivity.this);
            view.setTextSize(18);
            view.setTextColor(ContextCompat.getColor(MoveSelectPurchaseActivity.this, R.color.secondary_text));
            view.setBackgroundResource(R.drawable.item_selector);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            int padding_h = (int) getResources().getDimension(R.dimen.padding_horizontal);
            int padding_v = (int) getResources().getDimension(R.dimen.padding_vertical);
            view.setPadding(padding_h, padding_v, padding_h, padding_v);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ProcurementItem item = mPurchaseData.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(item.getProcurementOrderNumber());
            // A new listener is set on every bind and captures the current item, so a recycled
            // view opens the order it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MoveSelectPurchaseActivity.this, MoveWarehouseActivity.class);
                    intent.putExtra("purchaseId", item.getProcurementOrderId());
                    startActivityForResult(intent, MOVE_WAREHOUSE_REQUEST);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPurchaseData.size();
        }
    }

    private void loadData(){
        RestAPI.getInstance(this).getPurchaseList(mPage, mSearch, 0, "desc", "create_time", new OnApiResponse<List<ProcurementItem>>() {
            @Override
            public void success(List<ProcurementItem> orderPurchaseBeans) {
                // A response that arrives once the screen is finishing is dropped without touching
                // any views.
                if (isFinishing()) {
                    return;
                }
                mProgress.hide();
                if(mPage == 0)
                    mPurchaseData.clear();
                mPurchaseData.addAll(orderPurchaseBeans);
                // Example: 30 rows end the refresh and move mPage from 0 to 1 for load-more, while
                // 12 rows stop further loading and leave mPage as it was.
                if(orderPurchaseBeans.size() < 30) {
                    endRefreshingWithNoMoreData();
                }else {
                    endRefreshing();
                    mPage++;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String msg) {
                if(isFinishing()) {
                    return;
                }
                // Retry reloads the same mPage, since a failure leaves it unchanged.
                mProgress.failed(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgress.show();
                        loadData();
                    }
                });
                endRefreshing();
                ToastUtil.show(MoveSelectPurchaseActivity.this, msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // With the page reset, the next success clears old rows before adding new ones.
        mPage = 0;
        beginRefreshing();
        loadData();
    }

    @Override
    protected void onLoadMore() {
        // Fetches the mPage left by the last full page.
        loadData();
    }
}
