/*
 * Binds an extra-price row's name and price edit fields and its currency label, and sends clicks
 * on its close view to onCloseClick. In the one-argument constructor the row serves as its own
 * search root. Unbind nulls the three fields, removes the close listener, and throws if called
 * again.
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

public class ModifyOrderActivity$ExtraPriceView_ViewBinding implements Unbinder {
  private ModifyOrderActivity.ExtraPriceView target;

  /**
   * This is the only reference to the close view, which has no target field; it is kept so unbind
   * can detach the listener.
   */
  private View view2131296707;

  @UiThread
  public ModifyOrderActivity$ExtraPriceView_ViewBinding(ModifyOrderActivity.ExtraPriceView target) {
    this(target, target);
  }

  @UiThread
  public ModifyOrderActivity$ExtraPriceView_ViewBinding(final ModifyOrderActivity.ExtraPriceView target, View source) {
    this.target = target;

    View view;
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.priceEdit = Utils.findRequiredViewAsType(source, R.id.price_edit, "field 'priceEdit'", EditText.class);
    target.currencyLabel = Utils.findRequiredViewAsType(source, R.id.currency_label, "field 'currencyLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    view2131296707 = view;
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
    ModifyOrderActivity.ExtraPriceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.priceEdit = null;
    target.currencyLabel = null;

    // Clearing the listener stops later taps from calling onCloseClick on a row whose fields are
    // now null.
    view2131296707.setOnClickListener(null);
    view2131296707 = null;
  }
}
