/*
 * Binds the edit activity's annotated view fields to the views in its layout, and clears them
 * again. The one-argument constructor searches the window's decor view, while the two-argument one
 * searches a given root, as ButterKnife.bind(this, view) in onAppendView does with the inflated
 * form. Each lookup throws, naming the field, if the id is missing or the view has another type.
 * unbind nulls every field and may run once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.NumberLayout;

public class EditProcurementProductActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets it to null, and that is how a second unbind is
   * detected.
   */
  private EditProcurementProductActivity target;

  @UiThread
  public EditProcurementProductActivity_ViewBinding(EditProcurementProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProcurementProductActivity_ViewBinding(EditProcurementProductActivity target,
      View source) {
    this.target = target;

    target.mNameText = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'mNameText'", TextView.class);
    target.mCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.currency_type1, "field 'mCurrencyType1'", TextView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
    target.mTaxPriceEdit = Utils.findRequiredViewAsType(source, R.id.tax_price_edit, "field 'mTaxPriceEdit'", EditText.class);
    target.mNumberLayout = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumberLayout'", NumberLayout.class);
    target.mRateNumber = Utils.findRequiredViewAsType(source, R.id.rate_number, "field 'mRateNumber'", NumberLayout.class);
    target.mTotalPriceText = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPriceText'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProcurementProductActivity target = this.target;
    // A second call throws rather than passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.mCurrencyType1 = null;
    target.mUnit = null;
    target.mTaxPriceEdit = null;
    target.mNumberLayout = null;
    target.mRateNumber = null;
    target.mTotalPriceText = null;
    target.tvNumber = null;
  }
}
