/*
 * Connects a ProductView to the views inside its row layout. The constructor looks up each
 * required child by id, stores it in the matching ProductView field, and wires the comment_layout
 * click to the row's onCommentClick. unbind reverses this: it nulls every field and detaches the
 * listener. unbind may run only once per binding.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * ButterKnife creates one instance per ProductView, when ButterKnife.bind(this, this) runs in the
 * ProductView constructor.
 */
public class SupplierPurchaseDetailFragment$ProductView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses a null value here to detect a second
   * call.
   */
  private SupplierPurchaseDetailFragment.ProductView target;

  /**
   * Kept only so unbind can remove the click listener that the constructor set on the
   * comment_layout view.
   */
  private View view2131296742;

  @UiThread
  public SupplierPurchaseDetailFragment$ProductView_ViewBinding(
      SupplierPurchaseDetailFragment.ProductView target) {
    // Searches the row itself for its children, which matches the bind(this, this) call in the
    // ProductView constructor.
    this(target, target);
  }

  @UiThread
  public SupplierPurchaseDetailFragment$ProductView_ViewBinding(
      final SupplierPurchaseDetailFragment.ProductView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source, naming the field from the description
    // string. The typed variant also checks the widget class, so if a layout change swaps the
    // widget type, the failure shows up here at bind time instead of later.
    target.itemNameText = Utils.findRequiredViewAsType(source, R.id.item_name_text, "field 'itemNameText'", TextView.class);
    target.itemAttributesText = Utils.findRequiredViewAsType(source, R.id.item_attributes_text, "field 'itemAttributesText'", TextView.class);
    // This image id comes from another module's R class, unlike the other ids, so the row layout
    // must contain a view with that resource id.
    target.itemImageView = Utils.findRequiredViewAsType(source, com.jaltero.ncui.R.id.image_view, "field 'itemImageView'", ImageView.class);
    target.itemCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.currency_type_1, "field 'itemCurrencyType1'", TextView.class);
    target.itemOldCurrency1 = Utils.findRequiredViewAsType(source, R.id.item_old_currency1, "field 'itemOldCurrency1'", TextView.class);
    target.itemCurrency1 = Utils.findRequiredViewAsType(source, R.id.item_currency1, "field 'itemCurrency1'", TextView.class);
    target.itemLocalCurrency1 = Utils.findRequiredViewAsType(source, R.id.item_local_currency1, "field 'itemLocalCurrency1'", TextView.class);
    target.itemCurrencyType2 = Utils.findRequiredViewAsType(source, R.id.currency_type_2, "field 'itemCurrencyType2'", TextView.class);
    target.itemOldCurrency2 = Utils.findRequiredViewAsType(source, R.id.item_old_currency2, "field 'itemOldCurrency2'", TextView.class);
    target.itemCurrency2 = Utils.findRequiredViewAsType(source, R.id.item_currency2, "field 'itemCurrency2'", TextView.class);
    target.itemLocalCurrency2 = Utils.findRequiredViewAsType(source, R.id.item_local_currency2, "field 'itemLocalCurrency2'", TextView.class);
    target.itemRate2 = Utils.findRequiredViewAsType(source, R.id.item_rate2, "field 'itemRate2'", TextView.class);
    target.itemNumberText = Utils.findRequiredViewAsType(source, R.id.item_number_text, "field 'itemNumberText'", TextView.class);
    target.itemDeliveryText = Utils.findRequiredViewAsType(source, R.id.item_delivery_text, "field 'itemDeliveryText'", TextView.class);
    target.itemTotalTaxPrice = Utils.findRequiredViewAsType(source, R.id.item_total_tax_price, "field 'itemTotalTaxPrice'", TextView.class);
    target.itemOldTotalTaxPrice = Utils.findRequiredViewAsType(source, R.id.item_old_total_tax_price, "field 'itemOldTotalTaxPrice'", TextView.class);
    target.itemCurrencyType = Utils.findRequiredViewAsType(source, R.id.item_currency_type, "field 'itemCurrencyType'", TextView.class);
    target.itemLocalTotalTaxPrice = Utils.findRequiredViewAsType(source, R.id.item_local_total_tax_price, "field 'itemLocalTotalTaxPrice'", TextView.class);
    // Fields declared as plain View use the untyped lookup, which needs no cast.
    target.itemTotalRatePrice = Utils.findRequiredView(source, R.id.item_total_rate_price, "field 'itemTotalRatePrice'");
    target.itemRemarkText = Utils.findRequiredViewAsType(source, R.id.item_comment_text, "field 'itemRemarkText'", TextView.class);
    target.itemLocalTotalTaxPriceLayout = Utils.findRequiredView(source, R.id.local_total_tax_price_layout, "field 'itemLocalTotalTaxPriceLayout'");
    target.itemDeadLine = Utils.findRequiredView(source, R.id.deadline, "field 'itemDeadLine'");
    target.itemDeadLineText = Utils.findRequiredViewAsType(source, R.id.item_deadline_text, "field 'itemDeadLineText'", TextView.class);
    target.itemStockFlag = Utils.findRequiredView(source, R.id.stock_flag, "field 'itemStockFlag'");
    // The description names the method instead of a field, so a missing comment_layout reports
    // which click handler could not be bound.
    view = Utils.findRequiredView(source, R.id.comment_layout, "method 'onCommentClick'");
    view2131296742 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables clicks, so a
    // rapid double tap calls onCommentClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupplierPurchaseDetailFragment.ProductView target = this.target;
    // A second unbind throws. target is cleared before the fields are nulled, so the guard catches
    // any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the row's references to its child views.
    target.itemNameText = null;
    target.itemAttributesText = null;
    target.itemImageView = null;
    target.itemCurrencyType1 = null;
    target.itemOldCurrency1 = null;
    target.itemCurrency1 = null;
    target.itemLocalCurrency1 = null;
    target.itemCurrencyType2 = null;
    target.itemOldCurrency2 = null;
    target.itemCurrency2 = null;
    target.itemLocalCurrency2 = null;
    target.itemRate2 = null;
    target.itemNumberText = null;
    target.itemDeliveryText = null;
    target.itemTotalTaxPrice = null;
    target.itemOldTotalTaxPrice = null;
    target.itemCurrencyType = null;
    target.itemLocalTotalTaxPrice = null;
    target.itemTotalRatePrice = null;
    target.itemRemarkText = null;
    target.itemLocalTotalTaxPriceLayout = null;
    target.itemDeadLine = null;
    target.itemDeadLineText = null;
    target.itemStockFlag = null;

    // Removing the listener breaks the path from the comment view back to target through the
    // anonymous class.
    view2131296742.setOnClickListener(null);
    view2131296742 = null;
  }
}
