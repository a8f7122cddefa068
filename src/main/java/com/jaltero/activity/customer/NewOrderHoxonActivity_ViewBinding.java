/*
 * Wires the views of a NewOrderHoxonActivity layout into the activity's fields, routes clicks on
 * sixteen views to the activity's handler methods, and undoes all of it in unbind. The constructor
 * finds every required view under the given source view and stores typed references directly on
 * the target. For each clickable view it also keeps a private reference, so unbind can detach the
 * listener later. Every click passes through Butter Knife's DebouncingOnClickListener before it
 * calls the matching handler on the target. unbind may run once after construction; a second call
 * throws.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.rey.material.widget.CheckBox;

/**
 * Generic over T so the same bindings work for a subclass of NewOrderHoxonActivity; the target is
 * held until unbind clears it.
 */
public class NewOrderHoxonActivity_ViewBinding<T extends NewOrderHoxonActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind tests it for null to detect a repeated call.
   */
  protected T target;

  /**
   * These hold the views that got a click listener. The add buttons and the remark, deadline,
   * receive and attach rows have no field on the activity, so these references are the only way to
   * reach them in unbind. unbind also nulls the activity's fields before it clears the listeners.
   */
  private View zhujiActionClick;
  private View biankuangActionClick;
  private View dijiaoActionClick;
  private View majiangpaiActionClick;
  private View fujianActionClick;
  private View peijianActionClick;
  private View zhujiAddClick;
  private View biankuangAddClick;
  private View dijiaoAddClick;
  private View majiangpaiAddClick;
  private View fujianAddClick;
  private View peijianAddClick;
  private View remarkClick;
  private View deadLineClick;
  private View receiveClick;
  private View attachClick;

  /**
   * Must run on the UI thread. Each Utils.findRequired* call throws if the id is missing from
   * source, and the typed and cast variants also throw if the view has another class. So a layout
   * without any of these ids fails here instead of leaving a null field. The quoted strings name
   * the field or method in that error.
   */
  @UiThread
  public NewOrderHoxonActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs a listener, with or without a field.
    View view;
    target.mCustomerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerName'", TextView.class);
    target.mInvoiceCheck = Utils.findRequiredViewAsType(source, R.id.invoice_check, "field 'mInvoiceCheck'", CheckBox.class);
    target.mZhujiContainer = Utils.findRequiredViewAsType(source, R.id.zhuji_container, "field 'mZhujiContainer'", LinearLayout.class);
    target.mBiankuangContainer = Utils.findRequiredViewAsType(source, R.id.biankuang_container, "field 'mBiankuangContainer'", LinearLayout.class);
    target.mDijiaoContainer = Utils.findRequiredViewAsType(source, R.id.dijiao_container, "field 'mDijiaoContainer'", LinearLayout.class);
    target.mMajiangpaiContainer = Utils.findRequiredViewAsType(source, R.id.majiangpai_container, "field 'mMajiangpaiContainer'", LinearLayout.class);
    target.mFujianContainer = Utils.findRequiredViewAsType(source, R.id.fujian_container, "field 'mFujianContainer'", LinearLayout.class);
    target.mPeijianContainer = Utils.findRequiredViewAsType(source, R.id.peijian_container, "field 'mPeijianContainer'", LinearLayout.class);
    // A view that has both a field and a handler is found once untyped, cast for the field, and
    // then gets the listener on that same instance. For example, zhuji_action becomes both
    // target.mZhujiAction and zhujiActionClick.
    view = Utils.findRequiredView(source, R.id.zhuji_action, "field 'mZhujiAction' and method 'onZhujiActionClick'");
    target.mZhujiAction = Utils.castView(view, R.id.zhuji_action, "field 'mZhujiAction'", TextView.class);
    zhujiActionClick = view;
    // The debouncing listener drops a tap that arrives before it has re-enabled itself after an
    // earlier tap, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The clicked view passed in is ignored; the handler on the target takes no arguments.
      @Override public void doClick(View p0) {
        target.onZhujiActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.biankuang_action, "field 'mBiankuangAction' and method 'onBiankuangActionClick'");
    target.mBiankuangAction = Utils.castView(view, R.id.biankuang_action, "field 'mBiankuangAction'", TextView.class);
    biankuangActionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBiankuangActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dijiao_action, "field 'mDijiaoAction' and method 'onDijiaoActionClick'");
    target.mDijiaoAction = Utils.castView(view, R.id.dijiao_action, "field 'mDijiaoAction'", TextView.class);
    dijiaoActionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDijiaoActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.majiangpai_action, "field 'mMajiangpaiAction' and method 'onMajiangpaiActionClick'");
    target.mMajiangpaiAction = Utils.castView(view, R.id.majiangpai_action, "field 'mMajiangpaiAction'", TextView.class);
    majiangpaiActionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMajiangpaiActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fujian_action, "field 'mFujianAction' and method 'onFujianActionClick'");
    target.mFujianAction = Utils.castView(view, R.id.fujian_action, "field 'mFujianAction'", TextView.class);
    fujianActionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFujianActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.peijian_action, "field 'mPeijianAction' and method 'onPeijianActionClick'");
    target.mPeijianAction = Utils.castView(view, R.id.peijian_action, "field 'mPeijianAction'", TextView.class);
    peijianActionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeijianActionClick();
      }
    });
    // Display-only views get no listener, so they have no private field here and unbind only nulls
    // them on the target.
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.mRemarkText = Utils.findRequiredViewAsType(source, R.id.item_remark, "field 'mRemarkText'", TextView.class);
    target.mDeadLineText = Utils.findRequiredViewAsType(source, R.id.dead_line, "field 'mDeadLineText'", TextView.class);
    target.mReceiveAddressText = Utils.findRequiredViewAsType(source, R.id.item_receive_info, "field 'mReceiveAddressText'", TextView.class);
    // The add buttons have no activity field; only the listener reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.zhuji_add_btn, "method 'onZhujiAddClick'");
    zhujiAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onZhujiAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.biankuang_add_btn, "method 'onBiankuangAddClick'");
    biankuangAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBiankuangAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dijiao_add_btn, "method 'onDijiaoAddClick'");
    dijiaoAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDijiaoAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.majiangpai_add_btn, "method 'onMajiangpaiAddClick'");
    majiangpaiAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMajiangpaiAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fujian_add_btn, "method 'onFujianAddClick'");
    fujianAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFujianAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.peijian_add_btn, "method 'onPeijianAddClick'");
    peijianAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPeijianAddClick();
      }
    });
    // Taps on the remark, deadline, receive and attach rows go to handlers. The text shown for the
    // first three lives in the separate views item_remark, dead_line and item_receive_info bound
    // above.
    view = Utils.findRequiredView(source, R.id.item_remark_info, "method 'onRemarkClick'");
    remarkClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRemarkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dead_line_info, "method 'onDeadLineClick'");
    deadLineClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeadLineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_receive, "method 'onReceiveClick'");
    receiveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReceiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_attach_info, "method 'onAttachClick'");
    attachClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAttachClick();
      }
    });
  }

  /**
   * Any subclass binding that overrides this must call it. The null check on target makes a second
   * call throw instead of touching fields that are already cleared.
   */
  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields drops its references into the view tree; any later read
    // of these fields gets null.
    target.mCustomerName = null;
    target.mInvoiceCheck = null;
    target.mZhujiContainer = null;
    target.mBiankuangContainer = null;
    target.mDijiaoContainer = null;
    target.mMajiangpaiContainer = null;
    target.mFujianContainer = null;
    target.mPeijianContainer = null;
    target.mZhujiAction = null;
    target.mBiankuangAction = null;
    target.mDijiaoAction = null;
    target.mMajiangpaiAction = null;
    target.mFujianAction = null;
    target.mPeijianAction = null;
    target.mTotalPrice = null;
    target.mRemarkText = null;
    target.mDeadLineText = null;
    target.mReceiveAddressText = null;

    // Each listener is removed before its reference is dropped. This breaks the link from the view
    // back to the anonymous listener, which captures the target.
    zhujiActionClick.setOnClickListener(null);
    zhujiActionClick = null;
    biankuangActionClick.setOnClickListener(null);
    biankuangActionClick = null;
    dijiaoActionClick.setOnClickListener(null);
    dijiaoActionClick = null;
    majiangpaiActionClick.setOnClickListener(null);
    majiangpaiActionClick = null;
    fujianActionClick.setOnClickListener(null);
    fujianActionClick = null;
    peijianActionClick.setOnClickListener(null);
    peijianActionClick = null;
    zhujiAddClick.setOnClickListener(null);
    zhujiAddClick = null;
    biankuangAddClick.setOnClickListener(null);
    biankuangAddClick = null;
    dijiaoAddClick.setOnClickListener(null);
    dijiaoAddClick = null;
    majiangpaiAddClick.setOnClickListener(null);
    majiangpaiAddClick = null;
    fujianAddClick.setOnClickListener(null);
    fujianAddClick = null;
    peijianAddClick.setOnClickListener(null);
    peijianAddClick = null;
    remarkClick.setOnClickListener(null);
    remarkClick = null;
    deadLineClick.setOnClickListener(null);
    deadLineClick = null;
    receiveClick.setOnClickListener(null);
    receiveClick = null;
    attachClick.setOnClickListener(null);
    attachClick = null;

    // Cleared last, so the check at the top of unbind catches a repeat call.
    this.target = null;
  }
}
