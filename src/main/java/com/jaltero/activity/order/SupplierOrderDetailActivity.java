package com.jaltero.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.BaseActivity;
import com.jaltero.modules.order.api.ApiServiceKt;
import com.jaltero.modules.order.entities.OrderDetailEntity;
import com.jaltero.modules.order.entities.OrderDetailProductEntity;
import com.jaltero.ncbase.network.ResponseObserver;
import com.jaltero.ncbase.network.RxSchedulers;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Detail of one sales order. Opened with the extras "orderId" (Long), "title" (the order number),
 * "type" and, from a delivery push, "record".
 */
public class SupplierOrderDetailActivity extends BaseActivity {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_order_detail);
        setTitle(getIntent().getStringExtra("title"));
        long orderId = getIntent().getLongExtra("orderId", 0L);
        ApiServiceKt.apiService(this).orderDetail(orderId)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResponseObserver<OrderDetailEntity>() {
                    @Override
                    protected void onSuccess(OrderDetailEntity data) {
                        if (data != null) showOrder(data);
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        ToastUtilKt.showToast(SupplierOrderDetailActivity.this, msg, true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    private void showOrder(OrderDetailEntity order) {
        ((TextView) findViewById(R.id.order_number)).setText(order.getOrderNumber());
        ((TextView) findViewById(R.id.customer_name)).setText(order.getCustomerName());
        ((TextView) findViewById(R.id.sales_staff)).setText(order.getSalesStaffName());
        ((TextView) findViewById(R.id.real_price)).setText(order.getRealPrice() == null ? "" : order.getRealPrice().toPlainString());
        ((TextView) findViewById(R.id.create_time)).setText(order.getCreateTime());
        ((TextView) findViewById(R.id.dead_line)).setText(order.getDeadLine());
        LinearLayout products = findViewById(R.id.products);
        products.removeAllViews();
        if (order.getProducts() == null) return;
        for (OrderDetailProductEntity product : order.getProducts()) {
            TextView line = (TextView) getLayoutInflater().inflate(R.layout.item_order_detail_product, products, false);
            line.setText(product.getName() + "  " + (product.getQuantity() == null ? "" : product.getQuantity().toPlainString())
                    + (product.getUnit() == null ? "" : product.getUnit()));
            products.addView(line);
        }
    }
}
