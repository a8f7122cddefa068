/*
 * Shows a paged, searchable list of customers or suppliers and returns the tapped entry to the
 * caller as an activity result. The client type from the launching intent picks the title and
 * hint. The account's paid type picks which list endpoint loadData calls. Pages follow mPage: a
 * refresh or new search resets it to zero and the first page replaces the list, while load-more
 * appends. The row whose id matches the passed customerId is shown selected.
 */
package com.jaltero.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.ConstantsKt;
import com.jaltero.activity.BaseRefreshAppBarActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.CustomerItem;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomersActivity extends BaseRefreshAppBarActivity {

    /**
     * Index of the next page to request; it advances only after a page arrives with 30 or more
     * entries.
     */
    private int mPage = 0;
    /**
     * Rows shown by ItemAdapter; a page-0 result replaces them, any later page appends.
     */
    private List<CustomerItem> mData = new ArrayList<>();
    private ItemAdapter mAdapter;
    /**
     * Search text passed to the API; null until doSearch is first called.
     */
    private String mSearch;

    /**
     * Id of the entry already chosen by the caller. getLongExtra returns 0 when the extra is
     * absent, so this is never null here, and 0 selects only a row whose id is 0.
     */
    private Long mSelectCustomerId;
    private int mClientType;

    @Override
    protected int getItemCount() {
        // Delegates to the adapter, which reports mData.size().
        return mAdapter.getItemCount();
    }

    @Override
    protected void doSearch(String search) {
        // Storing the text and then refreshing restarts at page 0, so rows from the old search are
        // cleared when the first new page arrives.
        mSearch = search;
        onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectCustomerId = getIntent().getLongExtra("customerId", 0);
        // 1 = customer, 2 = supplier
        mClientType = getIntent().getIntExtra("clientType", ConstantsKt.CLIENT_CUSTOMER);

        // Any type other than supplier, including an unknown value, gets the customer title and
        // hint.
        if (mClientType == ConstantsKt.CLIENT_SUPPLIER) {
            getSupportActionBar().setTitle("选择供应商");
            mSearchView.setHint("搜索供应商");
        } else {
            getSupportActionBar().setTitle("选择客户");
            mSearchView.setHint("搜索客户");
        }

        mAdapter = new ItemAdapter();
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .colorResId(R.color.line)
                .showLastDivider()
                .build());

        mRecyclerView.setAdapter(mAdapter);
        // The progress view is shown before the first load; success hides it and failure turns it
        // into a retry prompt.
        mProgress.show();
        loadData();
    }

    private void loadData() {
        // Free accounts use getFreeEnterprises and all others use getEnterprises; the two callback
        // pairs below handle results the same way, so a change to one must be repeated in the
        // other.
        if (AuthUserHelper.getAuthUser(CustomersActivity.this).getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
            RestAPI.getInstance(this).getFreeEnterprises(mClientType, mPage, mSearch, new OnApiResponse<List<CustomerItem>>() {
                @Override
                public void success(List<CustomerItem> data) {
                    // The response can arrive after the activity has begun finishing; returning
                    // early leaves its views untouched.
                    if (isFinishing()) {
                        return;
                    }

                    mProgress.hide();

                    // Clearing on page 0 is how refresh and search drop earlier rows instead of
                    // appending to them.
                    if (mPage == 0) {
                        mData.clear();
                    }

                    mData.addAll(data);

                    // A page of 30 or more keeps paging open and advances mPage; for example,
                    // results of 30 then 12 stop paging after the second request with 42 rows
                    // shown, and an empty page also stops it.
                    if (data.size() < 30) {
                        endRefreshingWithNoMoreData();
                    } else {
                        endRefreshing();
                        mPage++;
                    }

                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void failed(int code, String msg) {
                    if (isFinishing())
                        return;

                    // The retry handler reloads the same mPage, so a failed load-more retries the
                    // page that failed rather than starting over.
                    mProgress.failed(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgress.show();
                            loadData();
                        }
                    });

                    // Stops the refresh indicator even on failure, so the list does not stay in a
                    // loading state.
                    endRefreshing();
                    ToastUtil.show(getBaseContext(), msg);
                }
            });
        } else {
            RestAPI.getInstance(this).getEnterprises(mClientType, mPage, mSearch, new OnApiResponse<List<CustomerItem>>() {
                @Override
                public void success(List<CustomerItem> data) {
                    if (isFinishing()) {
                        return;
                    }

                    mProgress.hide();

                    if (mPage == 0) {
                        mData.clear();
                    }

                    mData.addAll(data);

                    if (data.size() < 30) {
                        endRefreshingWithNoMoreData();
                    } else {
                        endRefreshing();
                        mPage++;
                    }

                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void failed(int code, String msg) {
                    if (isFinishing())
                        return;

                    mProgress.failed(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgress.show();
                            loadData();
                        }
                    });

                    endRefreshing();
                    ToastUtil.show(getBaseContext(), msg);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // mPage is reset before loadData so the request asks for the first page and its success
        // clears the old rows.
        mPage = 0;
        beginRefreshing();
        loadData();
    }

    @Override
    protected void onLoadMore() {
        // Requests the current mPage, which the last full page's success has already advanced.
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The base menu is built first, then mMoreMenu is hidden; returning true still shows the
        // menu.
        mMoreMenu.setVisible(false);
        return true;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(com.jaltero.procedure.R.id.item_title)
        TextView itemTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {

            final CustomerItem data = mData.get(position);
            holder.itemTitle.setText(data.getName());
            // Both branches set the selected state because holders are reused for other positions
            // and would otherwise keep a previous row's state.
            if (mSelectCustomerId != null && mSelectCustomerId.longValue() == data.getId().longValue()) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }

            // The listener captures this row's data, so a tap returns this entry; each bind
            // replaces the holder's previous listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.putExtra("customerId", data.getId());
                    intent.putExtra("customerName", data.getName());
                    intent.putExtra("currency", data.getCurrency());

                    // putParcelableArrayListExtra requires an ArrayList, so the list is cast to
                    // that type.
                    intent.putParcelableArrayListExtra("salesStaffs", (ArrayList) data.getSalesStaffs());
                    // A missing procurement tax rate is sent as 0.0, so the caller always gets a
                    // double.
                    intent.putExtra("procurementTaxRate", data.getProcurement_tax_rate() != null ? data.getProcurement_tax_rate().doubleValue() : 0.0);

                    // payCondition is added only when present, so the caller must handle it being
                    // absent.
                    if (data.getDefaultPayCondition() != null) {
                        intent.putExtra("payCondition", data.getDefaultPayCondition());
                    }

                    // Setting RESULT_OK with the intent and then finishing hands the choice back
                    // to the activity that started this one for a result.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }


}
