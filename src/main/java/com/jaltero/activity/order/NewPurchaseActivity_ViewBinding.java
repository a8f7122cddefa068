/*
 * Binds a NewPurchaseActivity to the views under a root view, and later releases them. The
 * constructor looks up each required view by id and stores it in a field of target. It also gives
 * nine views click listeners that call target's handler methods, and keeps those nine views in
 * private fields. unbind then clears every target field, detaches the nine listeners and drops
 * target. The constructor runs once per binding and unbind runs at most once, because a second
 * call throws.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Switch;

public class NewPurchaseActivity_ViewBinding<T extends NewPurchaseActivity> implements Unbinder {
	/**
	 * The object whose fields are filled and whose handlers the listeners call; it is null once
	 * unbind has run, and that null is what marks the bindings as cleared.
	 */
	protected T target;

	/**
	 * This field and the eight like it below hold the views that got a click listener, so unbind
	 * can remove those listeners; nothing else here reads them.
	 */
	private View view2131297972;

	private View view2131297136;

	private View view2131296329;

	private View view2131297924;

	private View view2131296327;

	private View view2131297183;

	private View view2131297071;

	private View view2131297180;

	private View view2131297041;

	/**
	 * Must run on the UI thread, per the annotation; any missing id or wrong view type makes a
	 * lookup throw, so the binding is all or nothing.
	 */
	@UiThread
	public NewPurchaseActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// The quoted description names the field and method this view serves; ButterKnife uses it
		// in the exception message when the id is not found under source.
		view = Utils.findRequiredView(source, R.id.select_customer, "field 'mSelectCustomer' and method 'onSelectCustomerClick'");
		target.mSelectCustomer = view;
		view2131297972 = view;
		// ButterKnife's debouncing listener swallows rapid repeat clicks, so a quick double tap
		// normally reaches the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Calls the constructor's final parameter captured by the anonymous class, not
				// this.target, which is why target is declared final.
				target.onSelectCustomerClick();
			}
		});
		// The id is passed as an integer literal instead of an R.id constant; the lookup and type
		// check work the same way.
		target.mCustomerName = Utils.findRequiredViewAsType(source, 2131296591, "field 'mCustomerName'", TextView.class);
		target.mCustomerArrow = Utils.findRequiredViewAsType(source, R.id.customer_arrow, "field 'mCustomerArrow'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.item_number, "field 'mItemNumber' and method 'onItemNumberClick'");
		target.mItemNumber = view;
		view2131297136 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemNumberClick();
			}
		});
		target.mNumberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'mNumberText'", TextView.class);
		target.mItemInvoice = Utils.findRequiredView(source, R.id.item_invoice, "field 'mItemInvoice'");
		target.mInvoiceCheck = Utils.findRequiredViewAsType(source, R.id.invoice_check, "field 'mInvoiceCheck'", CheckBox.class);
		target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
		target.mProductsContainer = Utils.findRequiredViewAsType(source, R.id.products_container, "field 'mProductsContainer'", LinearLayout.class);
		target.mExtraPriceContainer = Utils.findRequiredViewAsType(source, R.id.extra_price_container, "field 'mExtraPriceContainer'", LinearLayout.class);
		target.mShouldPayView = Utils.findRequiredView(source, R.id.should_pay, "field 'mShouldPayView'");
		target.mShouldTotalPrice = Utils.findRequiredViewAsType(source, 2131297996, "field 'mShouldTotalPrice'", TextView.class);
		target.mOldShouldPay = Utils.findRequiredViewAsType(source, R.id.old_should_pay, "field 'mOldShouldPay'", TextView.class);
		target.mSpecialPriceSwitch = Utils.findRequiredViewAsType(source, R.id.special_price_switch, "field 'mSpecialPriceSwitch'", Switch.class);
		target.mSpecialEditLayout = Utils.findRequiredView(source, R.id.special_edit_layout, "field 'mSpecialEditLayout'");
		target.mSpecialPriceEdit = Utils.findRequiredViewAsType(source, R.id.special_price_edit, "field 'mSpecialPriceEdit'", EditText.class);
		target.mRemarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'mRemarkText'", TextView.class);
		target.mDeadLineText = Utils.findRequiredViewAsType(source, R.id.deadline_text, "field 'mDeadLineText'", TextView.class);
		target.mReceiveAddressText = Utils.findRequiredViewAsType(source, R.id.receive_address_text, "field 'mReceiveAddressText'", TextView.class);
		target.mReceiveContact = Utils.findRequiredViewAsType(source, R.id.receive_contact, "field 'mReceiveContact'", TextView.class);
		view = Utils.findRequiredView(source, R.id.add_product, "field 'mAddProductBtn' and method 'onAddProductClick'");
		// The view is found untyped first so the same reference can take the listener, then
		// castView checks it is a Button and throws if it is not.
		target.mAddProductBtn = Utils.castView(view, R.id.add_product, "field 'mAddProductBtn'", Button.class);
		view2131296329 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onAddProductClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.scan_add_product, "field 'mScanAddProductBtn' and method 'onScanAddProductClick'");
		target.mScanAddProductBtn = Utils.castView(view, R.id.scan_add_product, "field 'mScanAddProductBtn'", Button.class);
		view2131297924 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onScanAddProductClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.add_extra_price, "field 'mAddExtraPriceBtn' and method 'onAddExtraPrice'");
		target.mAddExtraPriceBtn = Utils.castView(view, R.id.add_extra_price, "field 'mAddExtraPriceBtn'", Button.class);
		view2131296327 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onAddExtraPrice();
			}
		});
		target.mSpecialPriceLayout = Utils.findRequiredView(source, R.id.special_price_layout, "field 'mSpecialPriceLayout'");
		// This view is bound only for its click handler, so no target field receives it; from here
		// on, the only reference kept is the private field used by unbind.
		view = Utils.findRequiredView(source, R.id.item_remark, "method 'onRemarkClick'");
		view2131297183 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onRemarkClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.item_deadline, "method 'onDeadLineClick'");
		view2131297071 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onDeadLineClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.item_receive_address, "method 'onReceiveClick'");
		view2131297180 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onReceiveClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.item_attach_info, "method 'onAttachInfoClick'");
		view2131297041 = view;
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
		// Reading into a local and checking it first makes a second unbind fail fast with
		// IllegalStateException instead of throwing a NullPointerException on the first field
		// write.
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Clearing every bound field drops the activity's references to its views, so they are not
		// held after unbinding.
		target.mSelectCustomer = null;
		target.mCustomerName = null;
		target.mCustomerArrow = null;
		target.mItemNumber = null;
		target.mNumberText = null;
		target.mItemInvoice = null;
		target.mInvoiceCheck = null;
		target.mEmptyText = null;
		target.mProductsContainer = null;
		target.mExtraPriceContainer = null;
		target.mShouldPayView = null;
		target.mShouldTotalPrice = null;
		target.mOldShouldPay = null;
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

		// Removing each listener detaches the anonymous listener, which holds target, from its
		// view; after this no click reaches the handlers.
		view2131297972.setOnClickListener(null);
		view2131297972 = null;
		view2131297136.setOnClickListener(null);
		view2131297136 = null;
		view2131296329.setOnClickListener(null);
		view2131296329 = null;
		view2131297924.setOnClickListener(null);
		view2131297924 = null;
		view2131296327.setOnClickListener(null);
		view2131296327 = null;
		view2131297183.setOnClickListener(null);
		view2131297183 = null;
		view2131297071.setOnClickListener(null);
		view2131297071 = null;
		view2131297180.setOnClickListener(null);
		view2131297180 = null;
		view2131297041.setOnClickListener(null);
		view2131297041 = null;

		// Cleared last, so the null check above rejects any later call.
		this.target = null;
	}
}
