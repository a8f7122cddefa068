package com.jaltero.activity.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltero.BaseActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.MyMonthRecord;
import com.jaltero.newcore.R;
import com.jaltero.widgets.InfiniteScrollListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 我的月度记录: the signed-in staff's reports of one month, with the month's totals and pass rate;
 * the arrows step to the month before or after.
 */
public class MyMonthRecordActivity extends BaseActivity {
    private static final int PAGE_SIZE = 30;
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();
    private final Calendar mMonth = Calendar.getInstance();
    private final ProcessRecordAdapter mAdapter = new ProcessRecordAdapter();
    private int mPage = 0;
    private boolean mNoMoreData = false;
    private boolean mLoading = false;

    private TextView mMonthTv;
    private TextView mTotalTv;
    private TextView mQualifiedTv;
    private TextView mRateTv;
    private TextView mEmptyTv;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_month_record);
        getSupportActionBar().setTitle("我的月度记录");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMonthTv = findViewById(R.id.monthTv);
        mTotalTv = findViewById(R.id.totalTv);
        mQualifiedTv = findViewById(R.id.qualifiedTv);
        mRateTv = findViewById(R.id.rateTv);
        mEmptyTv = findViewById(R.id.emptyTv);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (!mNoMoreData && !mLoading) loadData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, -1);
                refresh();
            }
        });
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, 1);
                refresh();
            }
        });
        refresh();
    }

    @Override
    protected void onDestroy() {
        mRequestDisposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        // A request for the month shown before is dropped, so its answer cannot land on this one.
        mRequestDisposables.clear();
        mPage = 0;
        mNoMoreData = false;
        mMonthTv.setText(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(mMonth.getTime()));
        mRefreshLayout.setRefreshing(true);
        loadData();
    }

    private void loadData() {
        mLoading = true;
        String date = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(mMonth.getTime());
        ApiManager.INSTANCE.getApiService(this).myMonthRecord(date, mPage * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<MyMonthRecord>() {
                    @Override
                    protected void onSuccess(MyMonthRecord data) {
                        mLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        if (data == null) return;
                        mTotalTv.setText(formatNumber(data.getTotal_quantity()));
                        mQualifiedTv.setText(formatNumber(data.getQualified_quantity()));
                        mRateTv.setText(formatNumber(data.getQualified_rate()) + "%");
                        List<com.jaltero.bean.ProcessRecordItem> records = data.getRecords();
                        mAdapter.setData(records, mPage > 0);
                        if (records == null || records.size() < PAGE_SIZE) mNoMoreData = true;
                        else mPage++;
                        mEmptyTv.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        mLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        Toast.makeText(MyMonthRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    /**
     * A quantity without its trailing zeros: 12.0 shows as "12", 12.50 as "12.5"; none as "0".
     */
    static String formatNumber(Double value) {
        if (value == null) return "0";
        return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
    }

    /**
     * The non-empty parts, one space between: an item's number and name.
     */
    static String join(String first, String second) {
        if (first == null || first.isEmpty()) return second == null ? "" : second;
        if (second == null || second.isEmpty()) return first;
        return first + " " + second;
    }
}
