/*
 * Binds the child views of an ExtraPriceView row to its fields and sends clicks on the row's
 * delete button to onCloseClick through a debouncing listener. The constructor does all the
 * lookups, and unbind undoes them; unbind may be called only once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ModifyProcurementActivity$ExtraPriceView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private ModifyProcurementActivity.ExtraPriceView target;

  /**
   * Keeps the delete button after the target fields are cleared, so unbind can still detach its
   * click listener.
   */
  private View view2131296724;

  @UiThread
  public ModifyProcurementActivity$ExtraPriceView_ViewBinding(
      ModifyProcurementActivity.ExtraPriceView target) {
    // The row is a FrameLayout that inflates its own layout into itself, so it is both the object
    // being filled and the root searched for child views.
    this(target, target);
  }

  @UiThread
  public ModifyProcurementActivity$ExtraPriceView_ViewBinding(
      final ModifyProcurementActivity.ExtraPriceView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view has another
    // type; the quoted text names the member in that error.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.extra_price_name_edit, "field 'nameEdit'", EditText.class);
    target.priceEdit = Utils.findRequiredViewAsType(source, R.id.extra_price_price_edit, "field 'priceEdit'", EditText.class);
    target.currencyLabel = Utils.findRequiredViewAsType(source, R.id.currency_label, "field 'currencyLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.extra_price_delete_btn, "method 'onCloseClick'");
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyProcurementActivity.ExtraPriceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that an exception further down still leaves the binding marked
    // as used.
    this.target = null;

    target.nameEdit = null;
    target.priceEdit = null;
    target.currencyLabel = null;

    view2131296724.setOnClickListener(null);
    view2131296724 = null;
  }
}
