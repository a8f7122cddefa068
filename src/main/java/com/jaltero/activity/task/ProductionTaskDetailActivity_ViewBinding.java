/*
 * Binds a ProductionTaskDetailActivity's view pager and tab strip to the views with ids
 * task_detail_viewpager and smart_tab_layout, failing on construction if either view is absent or
 * of another type.
 */
package com.jaltero.activity.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ProductionTaskDetailActivity_ViewBinding<T extends ProductionTaskDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ProductionTaskDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.task_detail_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mSmartTab = Utils.findRequiredViewAsType(source, R.id.smart_tab_layout, "field 'mSmartTab'", SmartTabLayout.class);
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // Unbinding clears both fields and then the target, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mSmartTab = null;

    this.target = null;
  }
}
