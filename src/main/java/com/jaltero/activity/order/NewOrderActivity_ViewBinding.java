/*
 * Binds NewOrderActivity to the views of its content layout with ButterKnife. The constructor
 * looks up the order form's text, switch, edit, button and container views into the activity's
 * fields. It attaches debounced click listeners to buttons and rows, and a checked-change listener
 * to the multi-date switch. Each view that receives a listener is also held here, so unbind can
 * remove the listener after nulling every field it set. Construct the binding once the layout is
 * in place, and call unbind at most once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class NewOrderActivity_ViewBinding implements Unbinder {
  private NewOrderActivity target;

  /**
   * Click-source fields. Several of these views (currency, customer, pay condition, contact,
   * remark, receive, attach) have no activity field, so these references are the only way unbind
   * can detach their listeners.
   */
  private View deadLineClickView;

  private View addProductClickView;

  private View qrCodeClickView;

  private View addExtraPriceClickView;

  private View multiDateClickView;

  private View customNumberClickView;

  private View customerOrderNumberClickView;

  private View needDeadLineClickView;

  private View reviewFlowClickView;

  private View currencyTypeClickView;

  private View selectCustomerClickView;

  private View payConditionClickView;

  private View contactClickView;

  private View remarkClickView;

  private View receiveClickView;

  private View attachClickView;

  /**
   * Both constructors read views and set listeners, so they must run on the main thread.
   */
  @UiThread
  public NewOrderActivity_ViewBinding(NewOrderActivity target) {
    // Searches the window's decor view, so the activity's content must already be set. Before
    // that, the first required lookup throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewOrderActivity_ViewBinding(final NewOrderActivity target, View source) {
    // All lookups are required. A missing id or a mismatched type throws IllegalStateException
    // naming the quoted field or method, and any earlier fields stay assigned and earlier
    // listeners stay attached.
    this.target = target;

    View view;
    target.mCustomerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerName'", TextView.class);
    target.mRemarkText = Utils.findRequiredViewAsType(source, R.id.remark, "field 'mRemarkText'", TextView.class);
    target.mDeadLineText = Utils.findRequiredViewAsType(source, R.id.dead_line_text, "field 'mDeadLineText'", TextView.class);
    target.mReceiveAddressText = Utils.findRequiredViewAsType(source, R.id.receive_address_text, "field 'mReceiveAddressText'", TextView.class);
    // The same view object is assigned to mItemDeadLine and kept as the click source, so the field
    // and the listener refer to one widget.
    view = Utils.findRequiredView(source, R.id.item_dead_line, "field 'mItemDeadLine' and method 'onDeadLineClick'");
    target.mItemDeadLine = view;
    deadLineClickView = view;
    // DebouncingOnClickListener ignores a tap that arrives before the main thread re-enables
    // clicks after the previous one, so a fast double tap runs onDeadLineClick once. The gate is
    // shared by every such listener below, so taps on two different rows within that window also
    // produce only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeadLineClick();
      }
    });
    target.mReceiveContact = Utils.findRequiredViewAsType(source, R.id.receive_contact, "field 'mReceiveContact'", TextView.class);
    target.mContact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'mContact'", TextView.class);
    target.mInvoiceSwitch = Utils.findRequiredViewAsType(source, R.id.invoice_switch, "field 'mInvoiceSwitch'", Switch.class);
    target.mInvoiceLabel = Utils.findRequiredViewAsType(source, R.id.invoice_label, "field 'mInvoiceLabel'", TextView.class);
    target.mPayConditionText = Utils.findRequiredViewAsType(source, R.id.pay_condition_text, "field 'mPayConditionText'", TextView.class);
    target.mShouldTotalPrice = Utils.findRequiredViewAsType(source, R.id.should_total_price, "field 'mShouldTotalPrice'", TextView.class);
    target.mOldShouldPay = Utils.findRequiredViewAsType(source, R.id.should_total_price_old, "field 'mOldShouldPay'", TextView.class);
    target.mCurrencyType = Utils.findRequiredViewAsType(source, R.id.item_currency_type, "field 'mCurrencyType'", TextView.class);
    target.mCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.item_currency_type_1, "field 'mCurrencyType1'", TextView.class);
    // mShouldPayView, mEmptyText, mSpecialEditLayout, mRateEditLayout, mMultiCurrencyLayout and
    // the arrow field are untyped Views, so any widget with the matching id satisfies the lookup.
    target.mShouldPayView = Utils.findRequiredView(source, R.id.should_pay_view, "field 'mShouldPayView'");
    // This id is taken from com.jaltero.inventory.R rather than the imported R, but the lookup
    // still searches the same source tree.
    target.mEmptyText = Utils.findRequiredView(source, com.jaltero.inventory.R.id.empty_text, "field 'mEmptyText'");
    target.mProductsContainer = Utils.findRequiredViewAsType(source, R.id.products_container, "field 'mProductsContainer'", LinearLayout.class);
    // The untyped view is kept as the listener source, while castView gives mAddProductBtn a
    // Button-typed reference. castView throws IllegalStateException if the widget is not a Button.
    view = Utils.findRequiredView(source, R.id.add_product_btn, "field 'mAddProductBtn' and method 'onAddProductClick'");
    target.mAddProductBtn = Utils.castView(view, R.id.add_product_btn, "field 'mAddProductBtn'", Button.class);
    addProductClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddProductClick();
      }
    });
    // The scan button is bound the same way but forwards to onQrCodeClick.
    view = Utils.findRequiredView(source, R.id.scan_add_product_btn, "field 'mScanAddProductBtn' and method 'onQrCodeClick'");
    target.mScanAddProductBtn = Utils.castView(view, R.id.scan_add_product_btn, "field 'mScanAddProductBtn'", Button.class);
    qrCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQrCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_extra_price_btn, "field 'mAddExtraPriceBtn' and method 'onAddExtraPriceClick'");
    target.mAddExtraPriceBtn = Utils.castView(view, R.id.add_extra_price_btn, "field 'mAddExtraPriceBtn'", Button.class);
    addExtraPriceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddExtraPriceClick();
      }
    });
    target.mSpecialEditLayout = Utils.findRequiredView(source, R.id.special_edit_layout, "field 'mSpecialEditLayout'");
    target.mSpecialPriceEdit = Utils.findRequiredViewAsType(source, R.id.special_price_edit, "field 'mSpecialPriceEdit'", EditText.class);
    target.mSpecialPriceSwitch = Utils.findRequiredViewAsType(source, R.id.special_price_switch, "field 'mSpecialPriceSwitch'", Switch.class);
    target.mExtraPriceContainer = Utils.findRequiredViewAsType(source, R.id.extra_price_container, "field 'mExtraPriceContainer'", LinearLayout.class);
    target.mRateEdit = Utils.findRequiredViewAsType(source, R.id.rate_edit, "field 'mRateEdit'", EditText.class);
    target.mRateEditLayout = Utils.findRequiredView(source, R.id.rate_edit_layout, "field 'mRateEditLayout'");
    target.mMultiCurrencyLayout = Utils.findRequiredView(source, R.id.multi_currency_layout, "field 'mMultiCurrencyLayout'");
    // Unlike the other handlers, this is a CompoundButton checked-change listener with no
    // debouncing. It also fires when code calls setChecked with a different state, and it passes
    // the new isChecked value to onMultiDateChanged.
    view = Utils.findRequiredView(source, R.id.multi_date_switch, "field 'mMultiDateSwitch' and method 'onMultiDateChanged'");
    // castView to Switch guarantees that the later casts to CompoundButton succeed, since Switch
    // extends CompoundButton.
    target.mMultiDateSwitch = Utils.castView(view, R.id.multi_date_switch, "field 'mMultiDateSwitch'", Switch.class);
    multiDateClickView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onMultiDateChanged(isChecked);
      }
    });
    // The custom number, customer order number, need-deadline and review-flow rows follow the
    // deadline pattern: each is stored on the activity and also used as a click source.
    view = Utils.findRequiredView(source, R.id.item_custom_number, "field 'itemCustomNumber' and method 'onCustomNumberClick'");
    target.itemCustomNumber = view;
    customNumberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomNumberClick();
      }
    });
    target.customNumberText = Utils.findRequiredViewAsType(source, R.id.custom_number_text, "field 'customNumberText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_customer_order_number, "field 'mItemCustomerOrderNumber' and method 'onItemCustomerOrderNumberClick'");
    target.mItemCustomerOrderNumber = view;
    customerOrderNumberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemCustomerOrderNumberClick();
      }
    });
    target.mCustomerOrderNumberText = Utils.findRequiredViewAsType(source, R.id.customer_order_number_text, "field 'mCustomerOrderNumberText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.need_deadline_view, "field 'mNeedDeadLineView' and method 'onNeedDeadLineClick'");
    target.mNeedDeadLineView = view;
    needDeadLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedDeadLineClick();
      }
    });
    target.mNeedDeadLineText = Utils.findRequiredViewAsType(source, R.id.need_deadline_text, "field 'mNeedDeadLineText'", TextView.class);
    target.mDeadLineArrow = Utils.findRequiredView(source, R.id.dead_line_arrow, "field 'mDeadLineArrow'");
    target.mTvReviewName = Utils.findRequiredViewAsType(source, R.id.tvReviewName, "field 'mTvReviewName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlReviewFlow, "field 'rlReviewFlow' and method 'onSelectReviewFlow'");
    target.rlReviewFlow = view;
    reviewFlowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectReviewFlow();
      }
    });
    // From here on, rows are bound only for their handlers. The activity gets no field for them,
    // so only this class holds these views.
    view = Utils.findRequiredView(source, R.id.item_currency, "method 'onCurrencyTypeClick'");
    currencyTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCurrencyTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_customer, "method 'onSelectCustomer'");
    selectCustomerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectCustomer();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_pay_condition, "method 'onPayConditionClick'");
    payConditionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayConditionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_contact, "method 'onContactClick'");
    contactClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_remark, "method 'onRemarkClick'");
    remarkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemarkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_receive, "method 'onReceiveClick'");
    receiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReceiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_attach_info, "method 'onAttachClick'");
    attachClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachClick();
      }
    });
  }

  /**
   * A subclass overriding unbind must call this method, or the activity keeps its views and
   * listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reading this.target into a local and nulling the field first makes a second unbind throw
    // instead of repeating the teardown.
    NewOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared so the activity no longer holds the views after unbinding. Any
    // code that reads them afterwards sees null.
    target.mCustomerName = null;
    target.mRemarkText = null;
    target.mDeadLineText = null;
    target.mReceiveAddressText = null;
    target.mItemDeadLine = null;
    target.mReceiveContact = null;
    target.mContact = null;
    target.mInvoiceSwitch = null;
    target.mInvoiceLabel = null;
    target.mPayConditionText = null;
    target.mShouldTotalPrice = null;
    target.mOldShouldPay = null;
    target.mCurrencyType = null;
    target.mCurrencyType1 = null;
    target.mShouldPayView = null;
    target.mEmptyText = null;
    target.mProductsContainer = null;
    target.mAddProductBtn = null;
    target.mScanAddProductBtn = null;
    target.mAddExtraPriceBtn = null;
    target.mSpecialEditLayout = null;
    target.mSpecialPriceEdit = null;
    target.mSpecialPriceSwitch = null;
    target.mExtraPriceContainer = null;
    target.mRateEdit = null;
    target.mRateEditLayout = null;
    target.mMultiCurrencyLayout = null;
    target.mMultiDateSwitch = null;
    target.itemCustomNumber = null;
    target.customNumberText = null;
    target.mItemCustomerOrderNumber = null;
    target.mCustomerOrderNumberText = null;
    target.mNeedDeadLineView = null;
    target.mNeedDeadLineText = null;
    target.mDeadLineArrow = null;
    target.mTvReviewName = null;
    target.rlReviewFlow = null;

    // Each listener is removed because the anonymous listeners capture the activity, so a view
    // that outlives the binding would otherwise keep the activity reachable.
    deadLineClickView.setOnClickListener(null);
    deadLineClickView = null;
    addProductClickView.setOnClickListener(null);
    addProductClickView = null;
    qrCodeClickView.setOnClickListener(null);
    qrCodeClickView = null;
    addExtraPriceClickView.setOnClickListener(null);
    // After this, the multi-date switch is cast back to CompoundButton to clear its checked-change
    // listener, which setOnClickListener(null) would not remove.
    addExtraPriceClickView = null;
    ((CompoundButton) multiDateClickView).setOnCheckedChangeListener(null);
    multiDateClickView = null;
    customNumberClickView.setOnClickListener(null);
    customNumberClickView = null;
    customerOrderNumberClickView.setOnClickListener(null);
    customerOrderNumberClickView = null;
    needDeadLineClickView.setOnClickListener(null);
    needDeadLineClickView = null;
    reviewFlowClickView.setOnClickListener(null);
    reviewFlowClickView = null;
    currencyTypeClickView.setOnClickListener(null);
    currencyTypeClickView = null;
    selectCustomerClickView.setOnClickListener(null);
    selectCustomerClickView = null;
    payConditionClickView.setOnClickListener(null);
    payConditionClickView = null;
    contactClickView.setOnClickListener(null);
    contactClickView = null;
    remarkClickView.setOnClickListener(null);
    remarkClickView = null;
    receiveClickView.setOnClickListener(null);
    receiveClickView = null;
    attachClickView.setOnClickListener(null);
    attachClickView = null;
  }
}
