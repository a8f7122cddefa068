/*
 * Starts from the intent's status and title and shows a single procedure page. It then loads the
 * system config and, only after that succeeds, the bill through ProductionWorker. The loaded bill
 * can replace the status and, when no title was passed, the toolbar title. The menu is then
 * rebuilt from the status, and the page receives the bill's processing tasks along with the
 * config. Finish and delete each go through a confirm dialog and close with RESULT_OK on success.
 */
package com.jaltero.activity.task;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.ConstantsKt;
import com.jaltero.activity.AbsBaseActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.BillDetail;
import com.jaltero.bean.SystemConfig;
import com.jaltero.modules.bill.workers.ProductionWorker;
import com.jaltero.modules.productiontask.ProductionProcedureFragment;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;

/**
 * Older production bill detail: the bill's procedure tasks in a tab page, and finishing a bill in
 * production or deleting a discarded one. Extras: billId, and as the list passes them title,
 * status and has_unfinished (1 while outsourcing is open); the bill as loaded decides the rest.
 */
public class ProductionTaskDetailActivity extends AbsBaseActivity {
    @BindView(R.id.task_detail_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.smart_tab_layout)
    SmartTabLayout mSmartTab;

    /**
     * 0 when billId is missing; it is passed on to the fragment and the worker as it is.
     */
    private long mBillId;
    /**
     * Starts as the status extra, or -1, and is replaced by the loaded bill's state; menu
     * visibility follows this value.
     */
    private int mStatus;
    private String mTitle;
    private ProductionWorker mWorker;
    /**
     * Replaced in instantiateItem by the fragment the pager actually holds, which after a recreate
     * can be a restored instance rather than the one built in onCreate.
     */
    private ProductionProcedureFragment mProcedureFragment;
    private SystemConfig mSystemConfig;
    private BillDetail mBill;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_task_detail);
        ButterKnife.bind(this);
        mBillId = getIntent().getLongExtra("billId", 0L);
        mStatus = getIntent().getIntExtra("status", -1);
        mTitle = getIntent().getStringExtra("title");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(mTitle == null ? "生产单" : mTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ProductionProcedureFragment.Companion.setActivity(this);
        mProcedureFragment = ProductionProcedureFragment.Companion.newInstance(mStatus, mBillId, mTitle == null ? "" : mTitle);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mProcedureFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                mProcedureFragment = (ProductionProcedureFragment) super.instantiateItem(container, position);
                return mProcedureFragment;
            }

            @Override
            public int getCount() {
                // A single page; the tab strip still shows its one title.
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "工序";
            }
        });
        mSmartTab.setViewPager(mViewPager);

        mWorker = new ProductionWorker(this);
        // A loaded bill is shown; on failure only the worker's message is toasted, and the status,
        // menu and page keep their current state.
        mWorker.bind(mBillId, (success, errMsg, bill) -> {
            if (success && bill != null) {
                mBill = bill;
                showBill();
            } else {
                ToastUtil.show(mSelfActivity, errMsg);
            }
            return Unit.INSTANCE;
        });
        loadSystemConfig();
    }

    /**
     * The procedure page needs the tenant's settings, so the bill is loaded once they are there.
     */
    private void loadSystemConfig() {
        ApiManager.INSTANCE.getApiService(this).systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig data) {
                        // A null config becomes an empty SystemConfig, so showBill never hands
                        // null to the page.
                        mSystemConfig = data == null ? new SystemConfig() : data;
                        mWorker.loadBill();
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        // On failure the bill is never requested and the page stays empty.
                        ToastUtil.show(mSelfActivity, msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in mRequestDisposables together with the screen's other requests.
                        mRequestDisposables.add(d);
                    }
                });
    }

    private void showBill() {
        if (mBill.getBill() != null) {
            // The loaded state overrides the status extra; a null state keeps the earlier value.
            if (mBill.getBill().getState() != null) mStatus = mBill.getBill().getState();
            // A title passed in always wins; only without one does the bill number become the
            // title.
            if (mTitle == null && getSupportActionBar() != null) getSupportActionBar().setTitle(mBill.getBill().getNumber());
        }
        // Rebuilds the menu so finish and delete follow the status just loaded.
        invalidateOptionsMenu();
        // mProcedureFragment here is whichever instance the pager instantiated.
        mProcedureFragment.setData(mBillId, mStatus, mBill.getProcessing_task(), mSystemConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_production_task_detail, menu);
        // Finish shows only while the bill is in progress and delete only when it is discarded;
        // for any other status neither shows.
        menu.findItem(R.id.action_finish).setVisible(mStatus == ConstantsKt.BILL_TASK_DOING);
        menu.findItem(R.id.action_delete).setVisible(mStatus == ConstantsKt.BILL_TASK_DISCARD);
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        if (item.getItemId() == R.id.action_finish) {
            // The outsourcing flag comes only from the launch intent, not from the loaded bill,
            // and blocks finishing before any confirm dialog appears.
            if (getIntent().getIntExtra("has_unfinished", 0) == 1) {
                new AlertDialog.Builder(this).setMessage("有未完成的委外任务，不能完成生产单").setPositiveButton("确定", null).show();
                return;
            }
            confirm("确定完成生产单？", true);
        } else if (item.getItemId() == R.id.action_delete) {
            confirm("确定删除生产单？", false);
        }
    }

    private void confirm(String message, final boolean finish) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    showProgressDialog();
                    // One callback serves both actions: success closes with RESULT_OK, and failure
                    // hides the dialog and toasts, leaving the screen open.
                    kotlin.jvm.functions.Function2<Boolean, String, Unit> done = (success, errMsg) -> {
                        hideProgressDialog();
                        if (success) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(mSelfActivity, errMsg);
                        }
                        return Unit.INSTANCE;
                    };
                    if (finish) mWorker.finishBill(done);
                    else mWorker.deleteBill(done);
                })
                .setNegativeButton("取消", null).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the worker bound in onCreate before the base class tears down.
        mWorker.unBind();
        super.onDestroy();
    }
}
