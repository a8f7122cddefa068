/*
 * Wires a NewOrderActivity.ExtraPriceView to its child views with ButterKnife. The constructor
 * looks up the name and price inputs and the currency label, stores them in the target's fields,
 * and routes taps on the close view to onCloseClick. unbind reverses this and may be called only
 * once per binding.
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

public class NewOrderActivity$ExtraPriceView_ViewBinding implements Unbinder {
  private NewOrderActivity.ExtraPriceView target;

  /**
   * Kept only so unbind can detach the close listener, since the target has no field for this
   * view.
   */
  private View closeClickView;

  @UiThread
  public NewOrderActivity$ExtraPriceView_ViewBinding(NewOrderActivity.ExtraPriceView target) {
    // The target is itself the view tree that gets searched.
    this(target, target);
  }

  @UiThread
  public NewOrderActivity$ExtraPriceView_ViewBinding(final NewOrderActivity.ExtraPriceView target,
      View source) {
    this.target = target;

    View view;
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.priceEdit = Utils.findRequiredViewAsType(source, R.id.price_edit, "field 'priceEdit'", EditText.class);
    target.currencyLabel = Utils.findRequiredViewAsType(source, R.id.currency_label, "field 'currencyLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOrderActivity.ExtraPriceView target = this.target;
    // A second call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.priceEdit = null;
    target.currencyLabel = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
