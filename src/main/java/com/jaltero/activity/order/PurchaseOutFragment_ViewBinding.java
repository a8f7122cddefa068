/*
 * Binds a PurchaseOutFragment's view fields and two listeners from a root view, and clears them
 * again later. The constructor looks up each required view by id in source and assigns it to the
 * matching fragment field. It then attaches a checked-change listener to the receive check box and
 * a debounced click listener to the receive button, and keeps both views so unbind can detach
 * them. unbind works once per instance: it nulls target first, so a second call throws
 * IllegalStateException.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovia.materials.R;
import com.jaltero.widgets.ProgressView;

public class PurchaseOutFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind, which uses it as the already-unbound check.
   */
  private PurchaseOutFragment target;

  /**
   * Receive check box, kept so unbind can remove its checked-change listener.
   */
  private View view2131298509;

  /**
   * Receive button, kept so unbind can remove its click listener.
   */
  private View view2131298508;

  @UiThread
  public PurchaseOutFragment_ViewBinding(final PurchaseOutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not the given
    // type; the quoted text names the field in that error. Ids come from two R classes, so both
    // resource sets must be present in the layout.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mProgress'", ProgressView.class);
    target.mToInventoryLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.to_inventory_layout, "field 'mToInventoryLayout'");
    target.mReceiveInventoryLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.receive_inventory_layout, "field 'mReceiveInventoryLayout'");
    target.mAbandonInventoryLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.abandon_inventory_layout, "field 'mAbandonInventoryLayout'");
    target.mCustomerNameText = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerNameText'", TextView.class);
    target.mAddressInfo = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.address_info, "field 'mAddressInfo'", TextView.class);
    target.mContactInfo = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.contact_info, "field 'mContactInfo'", TextView.class);
    target.mReceiveLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.receive_layout, "field 'mReceiveLayout'");
    target.mToInventoryProductContainer = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.to_inventory_products_container, "field 'mToInventoryProductContainer'", LinearLayout.class);
    target.mReceiveProductContainer = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.receive_inventory_product_container, "field 'mReceiveProductContainer'", LinearLayout.class);
    target.mAbandonProductContainer = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.abandon_inventory_product_container, "field 'mAbandonProductContainer'", LinearLayout.class);
    // The view is looked up once and reused for both the field cast and the listener, which is why
    // the error text names the field and the method.
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.receive_check_box, "field 'mReceiveCheckBox' and method 'onCheckChanged'");
    target.mReceiveCheckBox = Utils.castView(view, com.jaltero.newcore.R.id.receive_check_box, "field 'mReceiveCheckBox'", CheckBox.class);
    view2131298509 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          // Only the checked state is forwarded; the button argument is dropped.
          target.onCheckChanged(checked);
        }
      });
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.receive_btn, "method 'onReceiveClick'");
    view2131298508 = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so onReceiveClick
    // is not run for each rapid tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReceiveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseOutFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit null listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's references lets the views be released once the fragment no longer
    // shows them.
    target.mProgress = null;
    target.mToInventoryLayout = null;
    target.mReceiveInventoryLayout = null;
    target.mAbandonInventoryLayout = null;
    target.mCustomerNameText = null;
    target.mAddressInfo = null;
    target.mContactInfo = null;
    target.mReceiveLayout = null;
    target.mToInventoryProductContainer = null;
    target.mReceiveProductContainer = null;
    target.mAbandonProductContainer = null;
    target.mReceiveCheckBox = null;

    ((CompoundButton) view2131298509).setOnCheckedChangeListener(null);
    view2131298509 = null;
    // Listeners are detached before their views are dropped, so neither view can call back into a
    // fragment whose fields are now null.
    view2131298508.setOnClickListener(null);
    view2131298508 = null;
  }
}
