/*
 * Shows an order's operation log as a paged list. onCreate reads the order id and type from the
 * intent, attaches the list, a scroll listener and the worker callback, and then calls refresh to
 * fetch the first page. Each page request asks the worker for PAGE_SIZE entries starting at the
 * number already held in mLogs, so the list's size is the paging offset. The callback appends
 * whatever arrives and judges from the page's length whether more exist; the adapter reads mLogs
 * directly.
 */
package com.jaltero.activity.order;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltero.BaseActivity;
import com.jaltero.modules.order.entities.OperationLogBean;
import com.jaltero.modules.order.entities.OperationLogItemBean;
import com.jaltero.modules.order.workers.OperationLogWorker;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * Operation log of an order (extra "type" 1) or a procurement order (type 2), newest first, in
 * pages of 30 that load as the list is scrolled to its end. Pull to refresh reloads from the start.
 */
public class OrderLogActivity extends BaseActivity {
    /**
     * Serves as both the request size and the end-of-data threshold: a page shorter than this ends
     * the paging.
     */
    private static final int PAGE_SIZE = 30;

    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;

    private final List<OperationLogBean> mLogs = new ArrayList<>();
    private final LogAdapter mAdapter = new LogAdapter();
    private OperationLogWorker mWorker;
    private long mOrderId;
    private int mType;
    /**
     * True once a page comes back short or null; the scroll listener stops requesting pages while
     * it holds, and refresh resets it.
     */
    private boolean mNoMoreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_log);
        ButterKnife.bind(this);
        setTitle(R.string.operation_log);
        mOrderId = getIntent().getLongExtra("orderId", 0L);
        mType = getIntent().getIntExtra("type", 1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last loaded row is on screen. The offset is the current count,
                // e.g. 60 after two full pages, so the next request starts at entry 60.
                if (!mNoMoreData && manager.findLastVisibleItemPosition() == mLogs.size() - 1) {
                    mWorker.loadData(mOrderId, mType, mLogs.size(), PAGE_SIZE);
                }
            }
        });
        mWorker = new OperationLogWorker(this);
        mWorker.bind((success, msg, data) -> {
            mRefreshLayout.setRefreshing(false);
            if (success) {
                // Pages are appended, so a reload only lines up because refresh empties mLogs
                // before asking for offset 0.
                if (data != null) mLogs.addAll(data);
                // A null page or one shorter than PAGE_SIZE, e.g. 12 entries for a request of 30,
                // means there is nothing further to fetch.
                mNoMoreData = data == null || data.size() < PAGE_SIZE;
                mAdapter.notifyDataSetChanged();
            } else {
                // On failure mLogs and mNoMoreData stay as they were, so reaching the end again
                // asks for the same offset.
                ToastUtilKt.showToast(this, msg, true);
            }
            return Unit.INSTANCE;
        });
        mRefreshLayout.setOnRefreshListener(this::refresh);
        // Shows the spinner for the first load; the callback hides it on both success and failure.
        mRefreshLayout.setRefreshing(true);
        refresh();
    }

    /**
     * Restarts paging: clears the list and redraws before requesting so that the offset-0 page is
     * not appended after stale rows.
     */
    private void refresh() {
        mLogs.clear();
        mNoMoreData = false;
        mAdapter.notifyDataSetChanged();
        mWorker.loadData(mOrderId, mType, 0, PAGE_SIZE);
    }

    class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * operationTime is read as epoch milliseconds and formatted in the device's default time
         * zone.
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_order_log, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OperationLogBean log = mLogs.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.item_operator)).setText(log.getOperator() + "  " + log.getOperationType());
            ((TextView) item.findViewById(R.id.item_time)).setText(mFormat.format(new Date(log.getOperationTime())));
            // An entry holds several item lines; their descriptions are joined one per line, and a
            // null list gives empty text.
            List<String> lines = new ArrayList<>();
            if (log.getOperationLogs() != null) {
                for (OperationLogItemBean logItem : log.getOperationLogs()) {
                    lines.add(logItem.getDesc());
                }
            }
            ((TextView) item.findViewById(R.id.item_desc)).setText(TextUtils.join("\n", lines));
        }

        @Override
        public int getItemCount() {
            return mLogs.size();
        }
    }
}
