/*
 * Connects SupplierPurchaseDetailFragment's view fields to views under a given root, forwards
 * clicks on eight views to the fragment's handler methods, and undoes both in unbind. Each
 * clickable view is also kept in a private field, so unbind can remove its listener. Two of the
 * clickable views, pay_condition_layout and closet, have no fragment field, so those private
 * fields are the only references held to them. After unbind every bound fragment field is null,
 * and a second unbind throws.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovia.materials.R;
import com.jaltero.widgets.ProgressView;

public class SupplierPurchaseDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses that null to mark the binding as
   * already released.
   */
  private SupplierPurchaseDetailFragment target;

  /**
   * These hold the views that carry click listeners, and unbind detaches each one. They are filled
   * in the constructor in the same order that unbind clears them.
   */
  private View mAuditListView;
  private View mLogBtnView;
  private View mItemCommentView;
  private View mRevokePurchaseBtnView;
  private View mModifyOrderBtnView;
  private View mAbandonLayoutView;
  private View mPayConditionView;
  private View mAttachInfoView;

  /**
   * This class has only the two-argument constructor, so the caller must pass the root view; there
   * is no fallback to a window's decor view.
   */
  @UiThread
  public SupplierPurchaseDetailFragment_ViewBinding(final SupplierPurchaseDetailFragment target,
      View source) {
    this.target = target;

    // Scratch holder for each clickable lookup. Its value is copied into the fragment field, where
    // there is one, and into the matching private field before the next lookup reuses it.
    View view;
    // Every lookup is required: a missing id or a mismatched type throws at bind time, and fields
    // after the failing one stay unset. Most ids come from com.minovia.materials.R. from_label,
    // arrow1 and the three local_*_layout ids come from com.jaltero.newcore.R, so they must
    // exist there.
    target.mSpecialPriceFlag = Utils.findRequiredView(source, R.id.special_price_flag, "field 'mSpecialPriceFlag'");
    target.mCustomerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerName'", TextView.class);
    target.mOrderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'mOrderStatus'", TextView.class);
    target.mProductContainer = Utils.findRequiredViewAsType(source, R.id.product_container, "field 'mProductContainer'", LinearLayout.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'mComment'", TextView.class);
    target.mDeadLine = Utils.findRequiredViewAsType(source, R.id.dead_line, "field 'mDeadLine'", TextView.class);
    target.mReceive = Utils.findRequiredViewAsType(source, R.id.receive, "field 'mReceive'", TextView.class);
    target.mReceiveContact = Utils.findRequiredViewAsType(source, R.id.receive_contract, "field 'mReceiveContact'", TextView.class);
    // The cast checks for the ProgressView type, so a plain view with this id in the layout throws
    // here.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mProgress'", ProgressView.class);
    // Lookups made with findRequiredView need no cast, so they fail only when the id is missing,
    // never on the view's type.
    target.mItemDeadLine = Utils.findRequiredView(source, R.id.item_dead_line, "field 'mItemDeadLine'");
    target.mFromLabel = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.from_label, "field 'mFromLabel'", TextView.class);
    target.mAuditArrow = Utils.findRequiredViewAsType(source, R.id.audit_arrow, "field 'mAuditArrow'", ImageView.class);
    // The same view object goes into target.mAuditList and mAuditListView. The fragment sees it as
    // a field, and this class keeps its own reference for unbind.
    view = Utils.findRequiredView(source, R.id.audit_list, "field 'mAuditList' and method 'onAuditListClick'");
    target.mAuditList = view;
    mAuditListView = view;
    // The listener reaches the fragment through the final constructor parameter, not through
    // this.target. Nulling the field in unbind therefore does not silence it, which is why unbind
    // removes every listener explicitly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuditListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.log_btn, "field 'mLogBtn' and method 'onSeeLogClick'");
    target.mLogBtn = view;
    mLogBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeLogClick();
      }
    });
    target.mCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.currency_type1, "field 'mCurrencyType1'", TextView.class);
    target.mCurrencyType2 = Utils.findRequiredViewAsType(source, R.id.currency_type2, "field 'mCurrencyType2'", TextView.class);
    target.mCurrencyType4 = Utils.findRequiredViewAsType(source, R.id.currency_type4, "field 'mCurrencyType4'", TextView.class);
    // Each amount is bound as a group: an old value, a current value, a local-currency layout
    // bound as a plain View, and the local TextView inside that group. The layout and the value
    // are separate lookups, so both ids must exist.
    target.mOldTotalTaxMoney = Utils.findRequiredViewAsType(source, R.id.old_total_tax_money, "field 'mOldTotalTaxMoney'", TextView.class);
    target.mTotalTaxMoney = Utils.findRequiredViewAsType(source, R.id.total_tax_money, "field 'mTotalTaxMoney'", TextView.class);
    target.mLocalTotalTaxMoneyLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.local_total_tax_money_layout, "field 'mLocalTotalTaxMoneyLayout'");
    target.mLocalTotalTaxMoney = Utils.findRequiredViewAsType(source, R.id.local_total_tax_money, "field 'mLocalTotalTaxMoney'", TextView.class);
    target.mOldShouldPrice = Utils.findRequiredViewAsType(source, R.id.old_should_price, "field 'mOldShouldPrice'", TextView.class);
    target.mShouldPayPrice = Utils.findRequiredViewAsType(source, R.id.should_pay_price, "field 'mShouldPayPrice'", TextView.class);
    target.mLocalShouldPriceLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.local_should_price_layout, "field 'mLocalShouldPriceLayout'");
    target.mLocalShouldPrice = Utils.findRequiredViewAsType(source, R.id.local_should_price, "field 'mLocalShouldPrice'", TextView.class);
    target.mOldUnpaidPrice = Utils.findRequiredViewAsType(source, R.id.old_unpaid_price, "field 'mOldUnpaidPrice'", TextView.class);
    target.mUnpaidPrice = Utils.findRequiredViewAsType(source, R.id.unpaid_price, "field 'mUnpaidPrice'", TextView.class);
    target.mLocalUnpaidPriceLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.local_unpaid_price_layout, "field 'mLocalUnpaidPriceLayout'");
    target.mLocalUnpaidPrice = Utils.findRequiredViewAsType(source, R.id.local_unpaid_price, "field 'mLocalUnpaidPrice'", TextView.class);
    target.mBalanceLabel = Utils.findRequiredViewAsType(source, R.id.balance_label, "field 'mBalanceLabel'", TextView.class);
    // The comment row is clickable as a whole and is exposed to the fragment as an untyped View,
    // not as the TextView bound to comment.
    view = Utils.findRequiredView(source, R.id.item_comment, "field 'mItemComment' and method 'onCommentClick'");
    target.mItemComment = view;
    mItemCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
    target.mArrow1 = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.arrow1, "field 'mArrow1'", ImageView.class);
    // The revoke and modify buttons, like the abandon layout, are bound as plain Views with click
    // handlers. Any view type works here, as long as the id exists.
    view = Utils.findRequiredView(source, R.id.revoke_purchase_btn, "field 'mRevokePurchaseBtn' and method 'onRevokePurchaseClick'");
    target.mRevokePurchaseBtn = view;
    mRevokePurchaseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRevokePurchaseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_btn, "field 'mModifyOrderBtn' and method 'onModifyClick'");
    target.mModifyOrderBtn = view;
    mModifyOrderBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyClick();
      }
    });
    target.mModifyLayout = Utils.findRequiredView(source, R.id.modify_layout, "field 'mModifyLayout'");
    target.mPayConditionText = Utils.findRequiredViewAsType(source, R.id.pay_condition, "field 'mPayConditionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.abandon_layout, "field 'mAbandonLayout' and method 'onAbandonClick'");
    target.mAbandonLayout = view;
    mAbandonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbandonClick();
      }
    });
    target.mContact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'mContact'", TextView.class);
    target.mItemContact = Utils.findRequiredView(source, R.id.item_contact, "field 'mItemContact'");
    target.mRejectFlag = Utils.findRequiredView(source, R.id.reject_flag, "field 'mRejectFlag'");
    // Only a click handler is attached; the fragment has no field for this view, so
    // mPayConditionView is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.pay_condition_layout, "method 'onPayConditionClick'");
    mPayConditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayConditionClick();
      }
    });
    // The closet id is paired with onAttachInfoClick. The id and the handler name do not match, so
    // renaming either one means keeping this pairing by hand.
    view = Utils.findRequiredView(source, R.id.closet, "method 'onAttachInfoClick'");
    mAttachInfoView = view;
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
    SupplierPurchaseDetailFragment target = this.target;
    // The first unbind clears target, so any later call stops here with an exception instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound. A field added to the constructor needs
    // a matching null here, or the fragment keeps holding that view after unbind.
    target.mSpecialPriceFlag = null;
    target.mCustomerName = null;
    target.mOrderStatus = null;
    target.mProductContainer = null;
    target.mComment = null;
    target.mDeadLine = null;
    target.mReceive = null;
    target.mReceiveContact = null;
    target.mProgress = null;
    target.mItemDeadLine = null;
    target.mFromLabel = null;
    target.mAuditArrow = null;
    target.mAuditList = null;
    target.mLogBtn = null;
    target.mCurrencyType1 = null;
    target.mCurrencyType2 = null;
    target.mCurrencyType4 = null;
    target.mOldTotalTaxMoney = null;
    target.mTotalTaxMoney = null;
    target.mLocalTotalTaxMoneyLayout = null;
    target.mLocalTotalTaxMoney = null;
    target.mOldShouldPrice = null;
    target.mShouldPayPrice = null;
    target.mLocalShouldPriceLayout = null;
    target.mLocalShouldPrice = null;
    target.mOldUnpaidPrice = null;
    target.mUnpaidPrice = null;
    target.mLocalUnpaidPriceLayout = null;
    target.mLocalUnpaidPrice = null;
    target.mBalanceLabel = null;
    target.mItemComment = null;
    target.mArrow1 = null;
    target.mRevokePurchaseBtn = null;
    target.mModifyOrderBtn = null;
    target.mModifyLayout = null;
    target.mPayConditionText = null;
    target.mAbandonLayout = null;
    target.mContact = null;
    target.mItemContact = null;
    target.mRejectFlag = null;

    // These private references are all non-null once the constructor has finished. If binding
    // threw partway through, no instance was produced, so unbind can never see them half-set.
    mAuditListView.setOnClickListener(null);
    mAuditListView = null;
    mLogBtnView.setOnClickListener(null);
    mLogBtnView = null;
    mItemCommentView.setOnClickListener(null);
    mItemCommentView = null;
    mRevokePurchaseBtnView.setOnClickListener(null);
    mRevokePurchaseBtnView = null;
    mModifyOrderBtnView.setOnClickListener(null);
    mModifyOrderBtnView = null;
    mAbandonLayoutView.setOnClickListener(null);
    mAbandonLayoutView = null;
    mPayConditionView.setOnClickListener(null);
    mPayConditionView = null;
    mAttachInfoView.setOnClickListener(null);
    mAttachInfoView = null;
  }
}
