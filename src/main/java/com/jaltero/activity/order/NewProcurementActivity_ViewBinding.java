/*
 * Connects a NewProcurementActivity to the views of its layout. The constructor looks up each view
 * by resource id and stores it in the activity's fields. It also attaches listeners that forward
 * clicks, and one switch change, to the activity's handler methods. Every lookup is required, so a
 * missing view, or one of the wrong type where a type is given, makes construction fail with a
 * message naming the field or method. Each view that got a listener is also kept in a private
 * field here, so unbind can detach the listeners after clearing the activity's fields; unbind
 * works once per instance and throws on a second call.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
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
import com.jaltero.widgets.NumberLayout;
import com.jaltero.widgets.ProgressView;

public class NewProcurementActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set in the constructor and nulled by unbind, which uses that null to
   * detect a repeated call.
   */
  private NewProcurementActivity target;

  /**
   * This and the following view fields hold each view that received a listener, including rows the
   * activity keeps no field for, so unbind can still reach them and remove the listener.
   */
  private View view2131298806;

  private View view2131297446;

  private View view2131296364;

  private View view2131298736;

  private View view2131296362;

  private View view2131297410;

  private View view2131298033;

  private View view2131297358;

  private View view2131297452;

  private View view2131297403;

  private View view2131297523;

  private View view2131297520;

  private View view2131297390;

  @UiThread
  public NewProcurementActivity_ViewBinding(NewProcurementActivity target) {
    // Uses the window's decor view as the search root, so each id is looked up across the
    // activity's whole view tree; the activity's content must already be set or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewProcurementActivity_ViewBinding(final NewProcurementActivity target, View source) {
    // Stored first so unbind can later null the fields of this same activity.
    this.target = target;

    View view;
    // The description text is used only in the exception thrown when the id is absent. This view
    // is both assigned to a field and wired to a handler, so the one lookup serves both.
    view = Utils.findRequiredView(source, R.id.select_customer, "field 'mSelectCustomer' and method 'onSelectCustomerClick'");
    target.mSelectCustomer = view;
    view2131298806 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap calls the handler once; doClick receives the view, but the
    // handler takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCustomerClick();
      }
    });
    // Fields bound without a handler need no private copy here, because unbind only has to null
    // them on the activity.
    target.mCustomerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerName'", TextView.class);
    target.mCustomerArrow = Utils.findRequiredViewAsType(source, R.id.customer_arrow, "field 'mCustomerArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_number, "field 'mItemNumber' and method 'onItemNumberClick'");
    target.mItemNumber = view;
    view2131297446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemNumberClick();
      }
    });
    target.mNumberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'mNumberText'", TextView.class);
    // This id and the one for mProgress come from resource classes in other packages, so the
    // inflated layout must contain views with those ids as well as this package's ids.
    target.mEmptyText = Utils.findRequiredViewAsType(source, com.jaltero.inventory.R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mProductsContainer = Utils.findRequiredViewAsType(source, R.id.products_container, "field 'mProductsContainer'", LinearLayout.class);
    target.mExtraPriceContainer = Utils.findRequiredViewAsType(source, R.id.extra_price_container, "field 'mExtraPriceContainer'", LinearLayout.class);
    // mShouldPayView, mSpecialEditLayout, mSpecialPriceLayout, mMultiCurrencyLayout and
    // mRateEditLayout are looked up without a type, so any View subclass is accepted for them.
    target.mShouldPayView = Utils.findRequiredView(source, R.id.should_pay_view, "field 'mShouldPayView'");
    target.mShouldTotalPrice = Utils.findRequiredViewAsType(source, R.id.should_total_price, "field 'mShouldTotalPrice'", TextView.class);
    target.mSpecialPriceSwitch = Utils.findRequiredViewAsType(source, R.id.special_price_cb, "field 'mSpecialPriceSwitch'", Switch.class);
    target.mSpecialEditLayout = Utils.findRequiredView(source, R.id.special_edit_layout, "field 'mSpecialEditLayout'");
    target.mSpecialPriceEdit = Utils.findRequiredViewAsType(source, R.id.special_price_edit, "field 'mSpecialPriceEdit'", EditText.class);
    target.mRemarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'mRemarkText'", TextView.class);
    target.mDeadLineText = Utils.findRequiredViewAsType(source, R.id.deadline_text, "field 'mDeadLineText'", TextView.class);
    target.mReceiveAddressText = Utils.findRequiredViewAsType(source, R.id.receive_address_text, "field 'mReceiveAddressText'", TextView.class);
    target.mReceiveContact = Utils.findRequiredViewAsType(source, R.id.receive_contact, "field 'mReceiveContact'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_product_btn, "field 'mAddProductBtn' and method 'onAddProductClick'");
    // findRequiredView returns a plain View for the listener, while castView checks that it is a
    // Button before it goes into the typed field; any other widget type fails here, naming the
    // field.
    target.mAddProductBtn = Utils.castView(view, R.id.add_product_btn, "field 'mAddProductBtn'", Button.class);
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddProductClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_add_product_btn, "field 'mScanAddProductBtn' and method 'onScanAddProductClick'");
    target.mScanAddProductBtn = Utils.castView(view, R.id.scan_add_product_btn, "field 'mScanAddProductBtn'", Button.class);
    view2131298736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanAddProductClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_extra_price_btn, "field 'mAddExtraPriceBtn' and method 'onAddExtraPrice'");
    target.mAddExtraPriceBtn = Utils.castView(view, R.id.add_extra_price_btn, "field 'mAddExtraPriceBtn'", Button.class);
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExtraPrice();
      }
    });
    target.mSpecialPriceLayout = Utils.findRequiredView(source, R.id.special_price_layout, "field 'mSpecialPriceLayout'");
    target.mMultiCurrencyLayout = Utils.findRequiredView(source, R.id.multi_currency_layout, "field 'mMultiCurrencyLayout'");
    target.mCurrencyType = Utils.findRequiredViewAsType(source, R.id.currency_type, "field 'mCurrencyType'", TextView.class);
    target.mCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.currency_type1, "field 'mCurrencyType1'", TextView.class);
    target.mRateEditLayout = Utils.findRequiredView(source, R.id.rate_edit_layout, "field 'mRateEditLayout'");
    target.mMultiRateNumber = Utils.findRequiredViewAsType(source, R.id.multi_rate_number, "field 'mMultiRateNumber'", NumberLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, com.minovia.materials.R.id.layout_progress, "field 'mProgress'", ProgressView.class);
    target.mOldShouldPay = Utils.findRequiredViewAsType(source, R.id.old_should_pay, "field 'mOldShouldPay'", TextView.class);
    target.mPayConditionText = Utils.findRequiredViewAsType(source, R.id.pay_condition_text, "field 'mPayConditionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_deadline, "field 'mItemDeadLine' and method 'onDeadLineClick'");
    target.mItemDeadLine = view;
    view2131297410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeadLineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.newprocurement_multi_date_switch, "field 'mMultiDateSwitch' and method 'onMultiDateChanged'");
    target.mMultiDateSwitch = Utils.castView(view, R.id.newprocurement_multi_date_switch, "field 'mMultiDateSwitch'", Switch.class);
    // The switch gets a checked-change listener instead of a click listener and passes the new
    // state p1 to onMultiDateChanged, so calling setChecked from code also reaches the handler;
    // unbind removes the listener through the same CompoundButton cast.
    view2131298033 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onMultiDateChanged(p1);
      }
    });
    target.mAuditText = Utils.findRequiredViewAsType(source, R.id.audit_text, "field 'mAuditText'", TextView.class);
    // From here on the rows are bound only for their click handlers. The activity has no field for
    // them, so the private fields below are the only references kept.
    view = Utils.findRequiredView(source, R.id.audit_row, "method 'onAuditClick'");
    view2131297358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_condition_row, "method 'onPayConditionClick'");
    view2131297452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayConditionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.currency_label, "method 'onCurrencyClick'");
    view2131297403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCurrencyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_container, "method 'onRemarkClick'");
    view2131297523 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemarkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.receive_container, "method 'onReceiveClick'");
    view2131297520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReceiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_info_container, "method 'onAttachInfoClick'");
    view2131297390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachInfoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewProcurementActivity target = this.target;
    // Because target is nulled right after this check, a second unbind finds null and throws, so
    // each instance can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set on the activity, so the activity no longer
    // references this layout's views.
    target.mSelectCustomer = null;
    target.mCustomerName = null;
    target.mCustomerArrow = null;
    target.mItemNumber = null;
    target.mNumberText = null;
    target.mEmptyText = null;
    target.mProductsContainer = null;
    target.mExtraPriceContainer = null;
    target.mShouldPayView = null;
    target.mShouldTotalPrice = null;
    target.mSpecialPriceSwitch = null;
    target.mSpecialEditLayout = null;
    target.mSpecialPriceEdit = null;
    target.mRemarkText = null;
    target.mDeadLineText = null;
    target.mReceiveAddressText = null;
    target.mReceiveContact = null;
    target.mAddProductBtn = null;
    target.mScanAddProductBtn = null;
    target.mAddExtraPriceBtn = null;
    target.mSpecialPriceLayout = null;
    target.mMultiCurrencyLayout = null;
    target.mCurrencyType = null;
    target.mCurrencyType1 = null;
    target.mRateEditLayout = null;
    target.mMultiRateNumber = null;
    target.mProgress = null;
    target.mOldShouldPay = null;
    target.mPayConditionText = null;
    target.mItemDeadLine = null;
    target.mMultiDateSwitch = null;
    target.mAuditText = null;

    // Each listener is detached before its reference is dropped; the listeners capture target, so
    // leaving them on the views would keep the activity reachable from its views.
    view2131298806.setOnClickListener(null);
    view2131298806 = null;
    view2131297446.setOnClickListener(null);
    view2131297446 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131298736.setOnClickListener(null);
    view2131298736 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
    view2131297410.setOnClickListener(null);
    view2131297410 = null;
    ((CompoundButton) view2131298033).setOnCheckedChangeListener(null);
    view2131298033 = null;
    view2131297358.setOnClickListener(null);
    view2131297358 = null;
    view2131297452.setOnClickListener(null);
    view2131297452 = null;
    view2131297403.setOnClickListener(null);
    view2131297403 = null;
    view2131297523.setOnClickListener(null);
    view2131297523 = null;
    view2131297520.setOnClickListener(null);
    view2131297520 = null;
    view2131297390.setOnClickListener(null);
    view2131297390 = null;
  }
}
