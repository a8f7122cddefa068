/*
 * Connects a LogisticInfoActivity to the views of its layout with Butter Knife and later
 * disconnects it. The constructor looks up each view by resource id, stores it in the activity's
 * fields and sends clicks on four views to the activity's handler methods. The four clickable
 * views are also kept in this object's own fields so that unbind() can remove their listeners. The
 * activity's layout must already be set when the binding is built, and unbind() may run only once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class LogisticInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind() sets it to null; a null value is what marks the
   * bindings as already cleared.
   */
  private LogisticInfoActivity target;

  /**
   * The clickable views are kept here because unbind() needs them to remove their listeners, and
   * the qrcode view is stored on no activity field.
   */
  private View view1525;

  private View view1527;

  private View view1530;

  private View view1531;

  @UiThread
  public LogisticInfoActivity_ViewBinding(LogisticInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogisticInfoActivity_ViewBinding(final LogisticInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
    // another type, and the quoted text names the field in that message.
    target.mLogisticNoEdit = Utils.findRequiredViewAsType(source, R.id.logistic_no_edit, "field 'mLogisticNoEdit'", EditText.class);
    target.mDeliveryNoEdit = Utils.findRequiredViewAsType(source, R.id.delivery_no_edit, "field 'mDeliveryNoEdit'", EditText.class);
    // Looked up once as a plain View and then cast, so the same object can be both the field value
    // and the click source; the text names both so a failure points at either.
    view = Utils.findRequiredView(source, R.id.logistic_company_text, "field 'mLogisticCompanyText' and method 'onLogisticCompanyClick'");
    target.mLogisticCompanyText = Utils.castView(view, R.id.logistic_company_text, "field 'mLogisticCompanyText'", TextView.class);
    view1525 = view;
    // The debouncing listener drops a second click that arrives before the main thread has handled
    // the first one, so a double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogisticCompanyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logistic_time_text, "field 'mLogisticTimeText' and method 'onLogisticTimeClick'");
    target.mLogisticTimeText = Utils.castView(view, R.id.logistic_time_text, "field 'mLogisticTimeText'", TextView.class);
    view1527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogisticTimeClick();
      }
    });
    target.mRemarkEdit = Utils.findRequiredViewAsType(source, R.id.logistic_remark_edit, "field 'mRemarkEdit'", TextInputEditText.class);
    target.mLogisticNameLayout = Utils.findRequiredView(source, R.id.logistic_name_layout, "field 'mLogisticNameLayout'");
    target.mLogisticNameEdit = Utils.findRequiredViewAsType(source, R.id.logistic_name_edit, "field 'mLogisticNameEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sms_switch, "field 'mSwitchBtn' and method 'onSwitchClick'");
    target.mSwitchBtn = Utils.castView(view, R.id.sms_switch, "field 'mSwitchBtn'", Button.class);
    view1530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClick();
      }
    });
    target.mSmsMessage = Utils.findRequiredViewAsType(source, R.id.sms_message, "field 'mSmsMessage'", TextView.class);
    target.mSmsTips = Utils.findRequiredViewAsType(source, R.id.sms_tips, "field 'mSmsTips'", TextView.class);
    target.mProductsContainer = Utils.findRequiredViewAsType(source, R.id.products_container, "field 'mProductsContainer'", LinearLayout.class);
    // Bound only for its click handler with no activity field, so view1531 is the only reference
    // this binding keeps to it.
    view = Utils.findRequiredView(source, R.id.qrcode, "method 'onQrcodeClick'");
    view1531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrcodeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogisticInfoActivity target = this.target;
    // A second call finds target already null and throws, because this.target is cleared before
    // any other step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogisticNoEdit = null;
    target.mDeliveryNoEdit = null;
    target.mLogisticCompanyText = null;
    target.mLogisticTimeText = null;
    target.mRemarkEdit = null;
    target.mLogisticNameLayout = null;
    target.mLogisticNameEdit = null;
    target.mSwitchBtn = null;
    target.mSmsMessage = null;
    target.mSmsTips = null;
    target.mProductsContainer = null;

    // The anonymous listeners capture the final target parameter, not this.target, so without
    // removing them a later click would still reach the activity after unbind.
    view1525.setOnClickListener(null);
    view1525 = null;
    view1527.setOnClickListener(null);
    view1527 = null;
    view1530.setOnClickListener(null);
    view1530 = null;
    view1531.setOnClickListener(null);
    view1531 = null;
  }
}
