/*
 * Binds ModifyProcurementActivity's view fields to its layout and routes view events to its
 * methods. These are clicks on the customer selector, deadline item, receive item and three add
 * buttons, plus check changes on the multi-date switch. Click listeners are
 * DebouncingOnClickListener instances, which ignore rapid repeat clicks. Each view that gets a
 * listener is also kept in a private field, so unbind can remove the listener after it has nulled
 * the activity's fields. The binding holds the activity until unbind, which may be called once.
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

import com.jaltero.ncui.base.NCSwitch;
import com.jaltero.newcore.R;

public class ModifyProcurementActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here makes a repeated unbind throw.
   */
  private ModifyProcurementActivity target;

  /**
   * Each of the seven view fields below keeps one view that received a listener in the
   * constructor, so unbind can detach it even after the activity's own fields are cleared.
   */
  private View view2131298806;

  private View view2131297981;

  private View view2131297410;

  private View view2131297520;

  private View view2131296364;

  private View view2131298736;

  private View view2131296362;

  @UiThread
  public ModifyProcurementActivity_ViewBinding(ModifyProcurementActivity target) {
    // Uses the activity window's decor view as the search root, so every id below must be present
    // in the content the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyProcurementActivity_ViewBinding(final ModifyProcurementActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a field and a listener.
    View view;
    target.mCustomerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerName'", TextView.class);
    // The description string is used only in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.select_customer, "field 'select_customer' and method 'selectCustomer'");
    target.select_customer = view;
    view2131298806 = view;
    // The listener calls the activity method directly, so selectCustomer must stay reachable from
    // this package, that is, not private.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCustomer();
      }
    });
    target.iv_select_supplier = Utils.findRequiredView(source, R.id.iv_select_supplier, "field 'ivSelectSupplier'");
    target.mCurrencyLayout = Utils.findRequiredView(source, R.id.currency_layout, "field 'mCurrencyLayout'");
    target.mCurrencyType = Utils.findRequiredViewAsType(source, R.id.currency_type, "field 'mCurrencyType'", TextView.class);
    target.mRateLayout = Utils.findRequiredView(source, R.id.rate_layout, "field 'mRateLayout'");
    target.mRateEdit = Utils.findRequiredViewAsType(source, R.id.rate_edit, "field 'mRateEdit'", EditText.class);
    target.mProductsContainer = Utils.findRequiredViewAsType(source, R.id.products_container, "field 'mProductsContainer'", LinearLayout.class);
    target.mExtraPriceContainer = Utils.findRequiredViewAsType(source, R.id.extra_price_container, "field 'mExtraPriceContainer'", LinearLayout.class);
    target.mCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.currency_type1, "field 'mCurrencyType1'", TextView.class);
    target.mOldShouldPay = Utils.findRequiredViewAsType(source, R.id.old_need_pay, "field 'mOldShouldPay'", TextView.class);
    target.mShouldPay = Utils.findRequiredViewAsType(source, R.id.should_pay, "field 'mShouldPay'", TextView.class);
    // Typed lookup; it throws if the view with this id is not an NCSwitch.
    target.mSpecialPriceSwitch = Utils.findRequiredViewAsType(source, R.id.special_price_switch, "field 'mSpecialPriceSwitch'", NCSwitch.class);
    target.mSpecialPriceLayout = Utils.findRequiredView(source, R.id.special_price_layout, "field 'mSpecialPriceLayout'");
    target.mSpecialEditLayout = Utils.findRequiredView(source, R.id.special_edit_layout, "field 'mSpecialEditLayout'");
    target.mSpecialPriceEdit = Utils.findRequiredViewAsType(source, R.id.special_price_edit, "field 'mSpecialPriceEdit'", EditText.class);
    target.mShouldPayView = Utils.findRequiredView(source, R.id.should_pay_view, "field 'mShouldPayView'");
    target.mMultiDateView = Utils.findRequiredView(source, R.id.item_multi_date, "field 'mMultiDateView'");
    // castView checks that the found view is a Switch before storing it; the listener is set
    // through CompoundButton and passes the checked state on as a boolean.
    view = Utils.findRequiredView(source, R.id.multi_date_switch, "field 'mMultiDateSwitch' and method 'onMultiDateSwitch'");
    target.mMultiDateSwitch = Utils.castView(view, R.id.multi_date_switch, "field 'mMultiDateSwitch'", Switch.class);
    view2131297981 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called on every change of the checked state, including changes made in code with
        // setChecked.
        target.onMultiDateSwitch(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_deadline, "field 'mItemDeadLine' and method 'onDeadLineClick'");
    target.mItemDeadLine = view;
    view2131297410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeadLineClick();
      }
    });
    target.mDeadLineText = Utils.findRequiredViewAsType(source, R.id.deadline_text, "field 'mDeadLineText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_receive, "field 'mItemReceive' and method 'onReceiveClick'");
    target.mItemReceive = view;
    view2131297520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReceiveClick();
      }
    });
    target.mReceiveAddressText = Utils.findRequiredViewAsType(source, R.id.receive_text, "field 'mReceiveAddressText'", TextView.class);
    target.mNumberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'mNumberText'", TextView.class);
    target.mReceiveContact = Utils.findRequiredViewAsType(source, R.id.receive_contact, "field 'mReceiveContact'", TextView.class);
    // The three add buttons follow one pattern: find the view, cast it to Button for the field,
    // keep the raw view for unbind, and attach a debounced click listener.
    view = Utils.findRequiredView(source, R.id.add_product, "field 'mAddProductBtn' and method 'onAddProductClick'");
    target.mAddProductBtn = Utils.castView(view, R.id.add_product, "field 'mAddProductBtn'", Button.class);
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddProductClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_add_product, "field 'mScanAddProductBtn' and method 'onScanAddProductClick'");
    target.mScanAddProductBtn = Utils.castView(view, R.id.scan_add_product, "field 'mScanAddProductBtn'", Button.class);
    view2131298736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanAddProductClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_extraprice, "field 'mAddExtrapriceBtn' and method 'onAddExtraPriceClick'");
    target.mAddExtrapriceBtn = Utils.castView(view, R.id.add_extraprice, "field 'mAddExtrapriceBtn'", Button.class);
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddExtraPriceClick();
      }
    });
    // Plain View lookup with no listener, so it needs no saved copy for unbind.
    target.addProductLayout = Utils.findRequiredView(source, R.id.add_product_layout, "field 'addProductLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyProcurementActivity target = this.target;
    // Clearing the target first makes any later call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.mCustomerName = null;
    target.select_customer = null;
    target.iv_select_supplier = null;
    target.mCurrencyLayout = null;
    target.mCurrencyType = null;
    target.mRateLayout = null;
    target.mRateEdit = null;
    target.mProductsContainer = null;
    target.mExtraPriceContainer = null;
    target.mCurrencyType1 = null;
    target.mOldShouldPay = null;
    target.mShouldPay = null;
    target.mSpecialPriceSwitch = null;
    target.mSpecialPriceLayout = null;
    target.mSpecialEditLayout = null;
    target.mSpecialPriceEdit = null;
    target.mShouldPayView = null;
    target.mMultiDateView = null;
    target.mMultiDateSwitch = null;
    target.mItemDeadLine = null;
    target.mDeadLineText = null;
    target.mItemReceive = null;
    target.mReceiveAddressText = null;
    target.mNumberText = null;
    target.mReceiveContact = null;
    target.mAddProductBtn = null;
    target.mScanAddProductBtn = null;
    target.mAddExtrapriceBtn = null;
    target.addProductLayout = null;

    // Listeners are removed through the saved views, because the activity's fields were nulled
    // above. This also drops each listener's reference to the activity.
    view2131298806.setOnClickListener(null);
    view2131298806 = null;
    ((CompoundButton) view2131297981).setOnCheckedChangeListener(null);
    view2131297981 = null;
    view2131297410.setOnClickListener(null);
    view2131297410 = null;
    view2131297520.setOnClickListener(null);
    view2131297520 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131298736.setOnClickListener(null);
    view2131298736 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
  }
}
