/*
 * Binds LoginActivity's view fields and click handlers to views in a layout and later undoes the
 * binding. The constructor looks up each id in source and assigns the activity field. For
 * clickable views it also keeps the view in a private field so unbind can detach its listener.
 * unbind nulls every field and listener and may be called once; a second call throws.
 */
package com.jaltero.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set in the constructor; the other three view
   * fields serve the same purpose.
   */
  private View userClearView;

  private View pwdClearView;

  private View submitView;

  private View scanView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups fail when an id is absent from the layout or of the wrong class, and
    // the quoted text names the field or method in that failure message.
    target.mUsernameEt = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameEt'", EditText.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_clear, "field 'mUserClear' and method 'onUserClearClick'");
    target.mUserClear = view;
    userClearView = view;
    // DebouncingOnClickListener drops clicks that follow one another too closely, so a quick
    // double tap runs onUserClearClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pwd_clear, "field 'mPwdClear' and method 'onPwdClearClick'");
    target.mPwdClear = view;
    pwdClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPwdClearClick();
      }
    });
    target.mLoginLogo = Utils.findRequiredView(source, R.id.login_logo, "field 'mLoginLogo'");
    target.mInputLayout = Utils.findRequiredView(source, R.id.input_layout, "field 'mInputLayout'");
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.mHostText = Utils.findRequiredViewAsType(source, R.id.host_text, "field 'mHostText'", TextView.class);
    target.mSelectServicesSpinner = Utils.findRequiredViewAsType(source, R.id.select_servers, "field 'mSelectServicesSpinner'", Spinner.class);
    // Submit and scan are bound for clicks only, with no activity field.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onLoginClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "method 'onScanClick'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUsernameEt = null;
    target.mPasswordEt = null;
    target.mUserClear = null;
    target.mPwdClear = null;
    target.mLoginLogo = null;
    target.mInputLayout = null;
    target.mVersion = null;
    target.mHostText = null;
    target.mSelectServicesSpinner = null;

    // Detaches listeners so the views no longer hold references back to the activity.
    userClearView.setOnClickListener(null);
    userClearView = null;
    pwdClearView.setOnClickListener(null);
    pwdClearView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    scanView.setOnClickListener(null);
    scanView = null;

    this.target = null;
  }
}
