/*
 * Assigns SupplierPurchaseDetailActivity's ViewPager and SmartTabLayout fields from views found by
 * id, and nulls both in unbind. A missing id or a view of the wrong type throws during binding.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class SupplierPurchaseDetailActivity_ViewBinding implements Unbinder {
  private SupplierPurchaseDetailActivity target;

  @UiThread
  public SupplierPurchaseDetailActivity_ViewBinding(SupplierPurchaseDetailActivity target) {
    // The decor view is the search root, so both views must already be in the activity's content
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupplierPurchaseDetailActivity_ViewBinding(SupplierPurchaseDetailActivity target,
      View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mSmartTab = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mSmartTab'", SmartTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupplierPurchaseDetailActivity target = this.target;
    // A second unbind throws here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSmartTab = null;
  }
}
