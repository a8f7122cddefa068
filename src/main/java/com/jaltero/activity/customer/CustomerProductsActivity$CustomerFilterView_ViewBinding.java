package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds the filter popup's two lists and its clear, OK and outside-area clicks.
 */
public class CustomerProductsActivity$CustomerFilterView_ViewBinding implements Unbinder {
  private CustomerProductsActivity.CustomerFilterView target;

  private View view2131297119;

  private View view2131296703;

  private View viewOk;

  @UiThread
  public CustomerProductsActivity$CustomerFilterView_ViewBinding(CustomerProductsActivity.CustomerFilterView target) {
    this(target, target);
  }

  @UiThread
  public CustomerProductsActivity$CustomerFilterView_ViewBinding(
      final CustomerProductsActivity.CustomerFilterView target, View source) {
    this.target = target;

    View view;
    target.mRecyclerCategory = Utils.findRequiredViewAsType(source, R.id.recycler_category, "field 'mRecyclerCategory'", RecyclerView.class);
    target.mRecyclerValue = Utils.findRequiredViewAsType(source, R.id.recycler_value, "field 'mRecyclerValue'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.holder, "method 'onHolderClick'");
    view2131297119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHolderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_btn, "method 'onClearClick'");
    view2131296703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "method 'onOkClick'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProductsActivity.CustomerFilterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerCategory = null;
    target.mRecyclerValue = null;

    view2131297119.setOnClickListener(null);
    view2131297119 = null;
    view2131296703.setOnClickListener(null);
    view2131296703 = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
