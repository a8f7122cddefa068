package com.jaltero.activity.my;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltero.BaseActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.ProcessRecordDetail;
import com.jaltero.bean.ProcessRecordItem;
import com.jaltero.newcore.R;
import com.jaltero.widgets.InfiniteScrollListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 我的报工记录: the signed-in staff's procedure reports between two dates, narrowed by an item
 * number; a tap shows the report in full.
 */
public class MyUpdateRecordActivity extends BaseActivity implements ProcessRecordAdapter.OnRecordClickListener {
    private static final int PAGE_SIZE = 30;
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();
    private final ProcessRecordAdapter mAdapter = new ProcessRecordAdapter();
    private int mPage = 0;
    private boolean mNoMoreData = false;
    private boolean mLoading = false;

    private EditText mItemNumberEt;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mEmptyTv;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_update_record);
        getSupportActionBar().setTitle("我的报工记录");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mItemNumberEt = findViewById(R.id.itemNumberEt);
        mStartTimeTv = findViewById(R.id.startTimeTv);
        mEndTimeTv = findViewById(R.id.endTimeTv);
        mEmptyTv = findViewById(R.id.emptyTv);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        // From the first of this month to today.
        Calendar calendar = Calendar.getInstance();
        mEndTimeTv.setText(mDateFormat.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mStartTimeTv.setText(mDateFormat.format(calendar.getTime()));
        mStartTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(mStartTimeTv);
            }
        });
        mEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(mEndTimeTv);
            }
        });
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter.setOnRecordClickListener(this);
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

    private void pickDate(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(mDateFormat.parse(target.getText().toString()));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                target.setText(mDateFormat.format(picked.getTime()));
                refresh();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void refresh() {
        mRequestDisposables.clear();
        mPage = 0;
        mNoMoreData = false;
        mRefreshLayout.setRefreshing(true);
        loadData();
    }

    private void loadData() {
        mLoading = true;
        ApiManager.INSTANCE.getApiService(this).myProcessRecord(mItemNumberEt.getText().toString().trim(),
                mStartTimeTv.getText().toString(), mEndTimeTv.getText().toString(), mPage * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<List<ProcessRecordItem>>() {
                    @Override
                    protected void onSuccess(List<ProcessRecordItem> data) {
                        mLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        mAdapter.setData(data, mPage > 0);
                        if (data == null || data.size() < PAGE_SIZE) mNoMoreData = true;
                        else mPage++;
                        mEmptyTv.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        mLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        Toast.makeText(MyUpdateRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    @Override
    public void onRecordClick(ProcessRecordItem item) {
        ApiManager.INSTANCE.getApiService(this).myProcessRecordDetail(item.getId())
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<ProcessRecordDetail>() {
                    @Override
                    protected void onSuccess(ProcessRecordDetail data) {
                        if (data == null || isFinishing()) return;
                        String message = "生产单号：" + MyMonthRecordActivity.join(data.getProduction_number(), null)
                                + "\n产品：" + MyMonthRecordActivity.join(data.getItem_number(), data.getItem_name())
                                + "\n工序：" + MyMonthRecordActivity.join(data.getProcedure_name(), null)
                                + "\n报工数量：" + MyMonthRecordActivity.formatNumber(data.getQuantity())
                                + "\n合格数量：" + MyMonthRecordActivity.formatNumber(data.getQualified_quantity())
                                + "\n不合格数量：" + MyMonthRecordActivity.formatNumber(data.getUnqualified_quantity())
                                + "\n备注：" + MyMonthRecordActivity.join(data.getComment(), null)
                                + "\n报工时间：" + MyMonthRecordActivity.join(data.getCreate_time(), null);
                        new AlertDialog.Builder(MyUpdateRecordActivity.this)
                                .setTitle("报工详情")
                                .setMessage(message)
                                .setPositiveButton("确定", null)
                                .show();
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        Toast.makeText(MyUpdateRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }
}
