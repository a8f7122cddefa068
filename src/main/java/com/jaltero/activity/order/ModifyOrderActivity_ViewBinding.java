/*
 * Connects a ModifyOrderActivity to the views of its order-editing layout with Butter Knife and
 * later disconnects it. The constructor looks up each view by resource id and stores it in the
 * activity's fields. It also sends clicks on ten views to the activity's handler methods, and the
 * checked state of the multi-date switch to onMultiDateSwitch. Each view that has a listener is
 * also kept in this object's own fields so that unbind() can remove the listener. The activity's
 * layout must already be set when the binding is built, and unbind() may run only once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ModifyOrderActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(); null afterwards, which is how a repeated unbind()
   * call is detected.
   */
  private ModifyOrderActivity target;

  /**
   * The eleven view fields below are exactly the views that get a listener in the constructor;
   * unbind() walks the same set to detach them.
   */
  private View view1513;

  private View view1530;

  private View view1528;

  private View view1533;

  private View view1535;

  private View view1540;

  private View view1554;

  private View view1557;

  private View view1560;

  private View view1506;

  private View view1522;

  @UiThread
  public ModifyOrderActivity_ViewBinding(ModifyOrderActivity target) {
    // Searches from the window's decor view, so the layout must already be inflated with
    // setContentView; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyOrderActivity_ViewBinding(final ModifyOrderActivity target, View source) {
    // Every lookup below is required: a missing id or a wrong view type throws
    // IllegalStateException with the quoted field or method text, so the whole binding fails
    // rather than leaving a null field.
    this.target = target;

    View view;
    target.mPayConditionText = Utils.findRequiredViewAsType(source, R.id.pay_condition_text, "field 'mPayConditionText'", TextView.class);
    target.mDeadLineText = Utils.findRequiredViewAsType(source, R.id.dead_line_text, "field 'mDeadLineText'", TextView.class);
    target.mDeadLineArrow = Utils.findRequiredViewAsType(source, R.id.dead_line_arrow, "field 'mDeadLineArrow'", ImageView.class);
    // This row is stored on the activity as a plain View with no cast, and the same object is
    // registered for clicks.
    view = Utils.findRequiredView(source, R.id.item_dead_line, "field 'mItemDeadLine' and method 'onDeadLineClick'");
    target.mItemDeadLine = view;
    view1513 = view;
    // Debounced: a second click that arrives before the main thread has handled the first is
    // dropped, so a fast double tap runs onDeadLineClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeadLineClick();
      }
    });
    target.mReceiveAddressText = Utils.findRequiredViewAsType(source, R.id.receive_address_text, "field 'mReceiveAddressText'", TextView.class);
    target.mReceiveContact = Utils.findRequiredViewAsType(source, R.id.receive_contact, "field 'mReceiveContact'", TextView.class);
    target.mContact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'mContact'", TextView.class);
    target.mCustomerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerName'", TextView.class);
    target.mInvoiceLabel = Utils.findRequiredViewAsType(source, R.id.invoice_label, "field 'mInvoiceLabel'", TextView.class);
    target.mInvoiceSwitch = Utils.findRequiredViewAsType(source, R.id.invoice_switch, "field 'mInvoiceSwitch'", Switch.class);
    // findRequiredView without a class returns a plain View, so fields such as mInvoice1View and
    // mInvoiceView accept any view type in the layout.
    target.mInvoice1View = Utils.findRequiredView(source, R.id.item_invoice1, "field 'mInvoice1View'");
    target.mInvoiceLabel1 = Utils.findRequiredViewAsType(source, R.id.invoice_label1, "field 'mInvoiceLabel1'", TextView.class);
    target.mInvoiceView = Utils.findRequiredView(source, R.id.item_invoice, "field 'mInvoiceView'");
    target.mMultiDateView = Utils.findRequiredView(source, R.id.item_multi_date, "field 'mMultiDateView'");
    // The id muti_date_switch is used exactly as spelled; renaming it in the layout would make
    // this lookup throw.
    view = Utils.findRequiredView(source, R.id.muti_date_switch, "field 'mMultiDateSwitch' and method 'onMultiDateSwitch'");
    target.mMultiDateSwitch = Utils.castView(view, R.id.muti_date_switch, "field 'mMultiDateSwitch'", Switch.class);
    // Unlike the other handlers this switch uses a checked-change listener, which is not debounced
    // and fires on every state change of the switch.
    view1528 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the switch's new state, e.g. turning the switch on calls onMultiDateSwitch(true)
        // and turning it off calls onMultiDateSwitch(false).
        target.onMultiDateSwitch(p1);
      }
    });
    target.mCurrencyType = Utils.findRequiredViewAsType(source, R.id.currency_type, "field 'mCurrencyType'", TextView.class);
    target.mRateEdit = Utils.findRequiredViewAsType(source, R.id.rate_edit, "field 'mRateEdit'", EditText.class);
    target.mProductsLayout = Utils.findRequiredView(source, R.id.products_layout, "field 'mProductsLayout'");
    target.mProductsContainer = Utils.findRequiredViewAsType(source, R.id.products_container, "field 'mProductsContainer'", LinearLayout.class);
    target.mExtraPriceContainer = Utils.findRequiredViewAsType(source, R.id.extra_price_container, "field 'mExtraPriceContainer'", LinearLayout.class);
    target.mShouldTotalPrice = Utils.findRequiredViewAsType(source, R.id.should_total_price, "field 'mShouldTotalPrice'", TextView.class);
    target.mOldTotalPrice = Utils.findRequiredViewAsType(source, R.id.old_total_price, "field 'mOldTotalPrice'", TextView.class);
    target.mCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.currency_type1, "field 'mCurrencyType1'", TextView.class);
    // The invoice and special-price switches are bound as fields only; this binding adds no
    // listener to them, so the activity must read their state itself.
    target.mSpecialPriceSwitch = Utils.findRequiredViewAsType(source, R.id.special_price_switch, "field 'mSpecialPriceSwitch'", Switch.class);
    target.mSpecialEditLayout = Utils.findRequiredView(source, R.id.special_edit_layout, "field 'mSpecialEditLayout'");
    target.mSpecialPriceEdit = Utils.findRequiredViewAsType(source, R.id.special_price_edit, "field 'mSpecialPriceEdit'", EditText.class);
    target.mMultiCurrencyLayout = Utils.findRequiredView(source, R.id.multi_currency_layout, "field 'mMultiCurrencyLayout'");
    target.mRateLayout = Utils.findRequiredView(source, R.id.rate_layout, "field 'mRateLayout'");
    target.mAddProductView = Utils.findRequiredView(source, R.id.add_product_view, "field 'mAddProductView'");
    // Stored both on the activity and in view1530, so the activity can use the view while the
    // binding can still detach its listener.
    view = Utils.findRequiredView(source, R.id.add_extra_price_view, "field 'mAddExtraPriceView' and method 'onAddExtraClick'");
    target.mAddExtraPriceView = view;
    view1530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExtraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_contact, "field 'mItemContact' and method 'onContactClick'");
    target.mItemContact = view;
    view1533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
    // The ids arrow0 and arrow3 are used as they stand for the contact and receive arrows.
    target.mItemContactArrow = Utils.findRequiredView(source, R.id.arrow0, "field 'mItemContactArrow'");
    view = Utils.findRequiredView(source, R.id.item_receive, "field 'mItemReceive' and method 'onReceiveClick'");
    target.mItemReceive = view;
    view1535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReceiveClick();
      }
    });
    target.mItemReceiveArrow = Utils.findRequiredView(source, R.id.arrow3, "field 'mItemReceiveArrow'");
    view = Utils.findRequiredView(source, R.id.item_pay_condition, "field 'mItemPayCondition' and method 'onPayConditionClick'");
    target.mItemPayCondition = view;
    view1540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayConditionClick();
      }
    });
    target.mPayConditionArrow = Utils.findRequiredView(source, R.id.pay_condition_arrow, "field 'mPayConditionArrow'");
    target.mSpecialPriceLayout = Utils.findRequiredView(source, R.id.special_price_layout, "field 'mSpecialPriceLayout'");
    view = Utils.findRequiredView(source, R.id.item_customer_order_number, "field 'mItemCustomerOrderNumber' and method 'onCustomerOrderNumberClick'");
    target.mItemCustomerOrderNumber = view;
    view1554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomerOrderNumberClick();
      }
    });
    target.mCustomerOrderNumberText = Utils.findRequiredViewAsType(source, R.id.customer_order_number_text, "field 'mCustomerOrderNumberText'", TextView.class);
    target.mCustomerOrderNumberArrow = Utils.findRequiredViewAsType(source, R.id.customer_order_number_arrow, "field 'mCustomerOrderNumberArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_need_dead_line, "field 'mNeedDeadLineView' and method 'onNeedDeadLineClick'");
    target.mNeedDeadLineView = view;
    view1557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedDeadLineClick();
      }
    });
    target.mNeedDeadLineText = Utils.findRequiredViewAsType(source, R.id.need_dead_line_text, "field 'mNeedDeadLineText'", TextView.class);
    target.mNeedDeadLineArrow = Utils.findRequiredView(source, R.id.need_dead_line_arrow, "field 'mNeedDeadLineArrow'");
    target.tvReviewName = Utils.findRequiredViewAsType(source, R.id.tvReviewName, "field 'tvReviewName'", TextView.class);
    // The review-flow row is bound with the same field-plus-click pattern as the rows above,
    // routing taps to onSelectReviewFlow.
    view = Utils.findRequiredView(source, R.id.rlReviewFlow, "field 'rlReviewFlow' and method 'onSelectReviewFlow'");
    target.rlReviewFlow = view;
    view1560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectReviewFlow();
      }
    });
    target.icReviewArrow = Utils.findRequiredView(source, R.id.icReviewArrow, "field 'icReviewArrow'");
    // The add_product and scan_product_layout views have no activity field; view1506 and view1522
    // are the only references to them that the binding keeps, and unbind() uses them.
    view = Utils.findRequiredView(source, R.id.add_product, "method 'onAddProductClick'");
    view1506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddProductClick();
      }
    });
    // Clicks on the scan layout go to onScanAddProductClick, separate from the add_product click
    // above.
    view = Utils.findRequiredView(source, R.id.scan_product_layout, "method 'onScanAddProductClick'");
    view1522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanAddProductClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyOrderActivity target = this.target;
    // Throws on a second call, since this.target is set to null on the next line before any other
    // clearing happens.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding its views after unbind; any later use
    // of them in the activity will hit null.
    target.mPayConditionText = null;
    target.mDeadLineText = null;
    target.mDeadLineArrow = null;
    target.mItemDeadLine = null;
    target.mReceiveAddressText = null;
    target.mReceiveContact = null;
    target.mContact = null;
    target.mCustomerName = null;
    target.mInvoiceLabel = null;
    target.mInvoiceSwitch = null;
    target.mInvoice1View = null;
    target.mInvoiceLabel1 = null;
    target.mInvoiceView = null;
    target.mMultiDateView = null;
    target.mMultiDateSwitch = null;
    target.mCurrencyType = null;
    target.mRateEdit = null;
    target.mProductsLayout = null;
    target.mProductsContainer = null;
    target.mExtraPriceContainer = null;
    target.mShouldTotalPrice = null;
    target.mOldTotalPrice = null;
    target.mCurrencyType1 = null;
    target.mSpecialPriceSwitch = null;
    target.mSpecialEditLayout = null;
    target.mSpecialPriceEdit = null;
    target.mMultiCurrencyLayout = null;
    target.mRateLayout = null;
    target.mAddProductView = null;
    target.mAddExtraPriceView = null;
    target.mItemContact = null;
    target.mItemContactArrow = null;
    target.mItemReceive = null;
    target.mItemReceiveArrow = null;
    target.mItemPayCondition = null;
    target.mPayConditionArrow = null;
    target.mSpecialPriceLayout = null;
    target.mItemCustomerOrderNumber = null;
    target.mCustomerOrderNumberText = null;
    target.mCustomerOrderNumberArrow = null;
    target.mNeedDeadLineView = null;
    target.mNeedDeadLineText = null;
    target.mNeedDeadLineArrow = null;
    target.tvReviewName = null;
    target.rlReviewFlow = null;
    target.icReviewArrow = null;

    // The listeners hold the final target parameter from the constructor, so each one is removed
    // here, including the checked-change listener on view1528, which is cast back to
    // CompoundButton to clear it.
    view1513.setOnClickListener(null);
    view1513 = null;
    ((CompoundButton) view1528).setOnCheckedChangeListener(null);
    view1528 = null;
    view1530.setOnClickListener(null);
    view1530 = null;
    view1533.setOnClickListener(null);
    view1533 = null;
    view1535.setOnClickListener(null);
    view1535 = null;
    view1540.setOnClickListener(null);
    view1540 = null;
    view1554.setOnClickListener(null);
    view1554 = null;
    view1557.setOnClickListener(null);
    view1557 = null;
    view1560.setOnClickListener(null);
    view1560 = null;
    view1506.setOnClickListener(null);
    view1506 = null;
    view1522.setOnClickListener(null);
    view1522 = null;
  }
}
