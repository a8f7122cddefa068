package com.jaltero.activity.order;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltero.BaseActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.ExpressDetail;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking of one shipment: the carrier's steps for the extras "deliveryCompanyId" and
 * "deliveryOrderId", as /api/expressDetail returns them (latest first). Pull to reload.
 */
public class ExpressDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;

    private final List<ExpressDetail.Trace> mTraces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail);
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("deliveryOrderId"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new TraceAdapter());
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        RestAPI.getInstance(this).getExpressDetail(getIntent().getStringExtra("deliveryCompanyId"),
                getIntent().getStringExtra("deliveryOrderId"), new OnApiResponse<ExpressDetail>() {
                    @Override
                    public void success(ExpressDetail detail) {
                        if (isFinishing()) return;
                        mRefreshLayout.setRefreshing(false);
                        mTraces.clear();
                        if (detail != null && detail.getData() != null) mTraces.addAll(detail.getData());
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        findViewById(R.id.empty_text).setVisibility(mTraces.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void failed(int code, String message) {
                        if (isFinishing()) return;
                        mRefreshLayout.setRefreshing(false);
                        ToastUtilKt.showToast(ExpressDetailActivity.this, message, true);
                    }
                });
    }

    class TraceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_express_trace, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ExpressDetail.Trace trace = mTraces.get(position);
            ((TextView) holder.itemView.findViewById(R.id.item_context)).setText(trace.getContext());
            ((TextView) holder.itemView.findViewById(R.id.item_time)).setText(trace.getTime());
            // The latest step is the highlighted one.
            holder.itemView.setSelected(position == 0);
        }

        @Override
        public int getItemCount() {
            return mTraces.size();
        }
    }
}
