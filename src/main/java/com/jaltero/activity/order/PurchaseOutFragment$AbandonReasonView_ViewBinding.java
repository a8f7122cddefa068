/*
 * Finds the material EditText under reason_edit and stores it in an AbandonReasonView's reasonEdit
 * field, and unbind clears it again.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

import com.rey.material.widget.EditText;

public class PurchaseOutFragment$AbandonReasonView_ViewBinding implements Unbinder {
  private PurchaseOutFragment.AbandonReasonView target;

  @UiThread
  public PurchaseOutFragment$AbandonReasonView_ViewBinding(PurchaseOutFragment.AbandonReasonView target) {
    // The view is its own search root, so reason_edit must be the view itself or one of its
    // descendants.
    this(target, target);
  }

  @UiThread
  public PurchaseOutFragment$AbandonReasonView_ViewBinding(PurchaseOutFragment.AbandonReasonView target, View source) {
    this.target = target;

    // Construction fails if reason_edit is missing or is not the material EditText type imported
    // here.
    target.reasonEdit = Utils.findRequiredViewAsType(source, R.id.reason_edit, "field 'reasonEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseOutFragment.AbandonReasonView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once cleared, a repeat unbind throws instead of nulling the field twice.
    this.target = null;

    target.reasonEdit = null;
  }
}
