package com.jaltero.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.jaltero.BaseActivity;
import com.jaltero.newcore.R;

/**
 * Detail of one sales order in three tabs: the order with its audit flow, its delivery records
 * (where it is shipped) and its production progress. Opened with the extras "orderId" (Long),
 * "title" (the order number), "type" (1, a sales order) and, to open on the delivery records,
 * "record". Any change made here sets RESULT_OK, so the list that opened it reloads.
 */
public class SupplierOrderDetailActivity extends BaseActivity {
    private ViewPager mViewPager;
    private SupplierOrderDetailFragment mDetailFragment;
    private OrderOutFragment mOrderOutFragment;
    private OrderProcessFragment mProcessFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_order_detail);
        setTitle(getIntent().getStringExtra("title"));
        long orderId = getIntent().getLongExtra("orderId", 0L);

        // One bundle serves both the detail and the delivery tab.
        Bundle args = new Bundle();
        args.putLong("orderId", orderId);
        args.putInt("type", getIntent().getIntExtra("type", 1));
        mDetailFragment = SupplierOrderDetailFragment.newInstance();
        mDetailFragment.setArguments(args);
        mOrderOutFragment = OrderOutFragment.newInstance();
        mOrderOutFragment.setArguments(args);
        mProcessFragment = OrderProcessFragment.newInstance(orderId);

        mViewPager = findViewById(R.id.viewpager);
        // All three pages stay alive, so a change on one tab can refresh another.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(mViewPager);
        if (getIntent().getBooleanExtra("record", false)) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * The detail tab sends the user here to ship an order that still has products to deliver.
     */
    void showDeliveryRecords() {
        mViewPager.setCurrentItem(1, true);
    }

    /**
     * The order changed: the list behind is told to reload, and every tab shows the new state.
     */
    void onOrderChanged() {
        setResult(RESULT_OK);
        mDetailFragment.refresh();
        mOrderOutFragment.loadData();
    }

    class OrderPagerAdapter extends FragmentPagerAdapter {
        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.order_detail);
                case 1:
                    return getString(R.string.delivery_record);
                default:
                    return getString(R.string.order_production_progress);
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mDetailFragment;
                case 1:
                    return mOrderOutFragment;
                default:
                    return mProcessFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mDetailFragment = (SupplierOrderDetailFragment) fragment;
            } else if (position == 1) {
                mOrderOutFragment = (OrderOutFragment) fragment;
            } else {
                mProcessFragment = (OrderProcessFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
