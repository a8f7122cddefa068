/*
 * Shows a searchable, paged list of chart orders and hands the tapped one back to the calling
 * activity as its result. A search or a pull-to-refresh resets the page to zero and reloads, and
 * load-more asks for the next page. Each request carries a rising id, so a response that arrives
 * after a newer request has gone out is dropped. Pages are collected in mData, which the adapter
 * reads directly.
 */
package com.jaltero.activity.chart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.activity.BaseRefreshAppBarActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.ChartOrder;
import com.jaltero.ncui.R;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.jaltero.util.ToastUtil;

import java.util.List;

public class SearchOrderNoActivity extends BaseRefreshAppBarActivity {


    /**
     * Zero-based page to request next; it advances only after a full page arrives.
     */
    private int mPage = 0;
    private NoAdapter mAdapter;
    private List<ChartOrder> mData;
    private String mSearch;
    private int mRequestId = 0;

    @Override
    protected int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    protected void doSearch(String text) {
        // The query is kept in mSearch so that later load-more pages use the same text.
        mSearch = text;
        onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("搜索单号");

        mAdapter = new NoAdapter();
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(1)
                .colorResId(R.color.button_grey).showLastDivider().build());
        mRecyclerView.setAdapter(mAdapter);

        mProgress.show();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the inherited more menu item; returning true keeps the menu shown.
        mMoreMenu.setVisible(false);

        return true;
    }


    private void loadData() {
        // Capturing the id in a final local lets each callback compare it with the latest one. For
        // example, if a search sends request 3 while request 2 is still pending, request 2's
        // result is discarded.
        final int requestId = ++mRequestId;
        RestAPI.getInstance(this).getChartOrderList(mSearch, mPage, new OnApiResponse<List<ChartOrder>>() {
            @Override
            public void success(List<ChartOrder> result) {
                if (isFinishing() || requestId != mRequestId) return;

                mProgress.hide();
                // Page 0 replaces the list outright, and later pages are appended to it.
                if (mPage == 0) {
                    mData = result;
                } else {
                    mData.addAll(result);
                }
                // A page shorter than 30 items counts as the last one. For example, 12 results
                // stop further loading, while 30 results advance mPage so the next load-more asks
                // for page 1.
                if (result.size() < 30) { // No more data
                    endRefreshingWithNoMoreData();
                } else {
                    endRefreshing();
                    mPage++;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String error) {
                if (isFinishing() || requestId != mRequestId) return;

                // The retry button reuses the current mPage, so a failed load-more retries the
                // same page.
                mProgress.failed(error, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgress.show();
                        loadData();
                    }
                });

                endRefreshing();
                ToastUtil.show(SearchOrderNoActivity.this, error);
            }
        });
    }

    @Override
    public void onRefresh() {
        mPage = 0;
        beginRefreshing();

        loadData();
    }

    @Override
    protected void onLoadMore() {
        loadData();
    }

    class NoAdapter extends RecyclerView.Adapter<NoHolder> {

        @Override
        public NoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoHolder(getLayoutInflater().inflate(com.jaltero.newcore.R.layout.item_text, parent, false));
        }

        @Override
        public void onBindViewHolder(NoHolder holder, final int position) {
            holder.itemText.setText(mData.get(position).getOrderNumber());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The tapped order is cast to Parcelable so it can travel in the result intent
                    // under "chartOrder", and then the activity closes.
                    intent.putExtra("chartOrder", (Parcelable) mData.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero before the first response arrives, while mData is still null.
            return null == mData ? 0 : mData.size();
        }
    }

    class NoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_text)
        TextView itemText;

        public NoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
