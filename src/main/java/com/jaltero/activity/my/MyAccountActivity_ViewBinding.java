/*
 * Binds MyAccountActivity's four text views and six click handlers by view id. The constructor
 * fills the fields and gives each clickable view a debouncing listener that calls the matching
 * activity method. unbind reverses both steps. Each clickable view is kept in a field so its
 * listener can be removed later, and a second unbind throws.
 */
package com.jaltero.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class MyAccountActivity_ViewBinding<T extends MyAccountActivity> implements Unbinder {
  protected T target;

  /**
   * These six fields hold the clickable views so that unbind can detach their listeners.
   */
  private View view2131298452;

  private View view2131297439;

  private View view2131296436;

  private View view2131297434;

  private View view2131297351;

  private View view2131296511;

  @UiThread
  public MyAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mNameTxt = Utils.findRequiredViewAsType(source, R.id.name_txt, "field 'mNameTxt'", TextView.class);
    target.mCompanyTxt = Utils.findRequiredViewAsType(source, R.id.company_txt, "field 'mCompanyTxt'", TextView.class);
    target.mVersionText = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionText'", TextView.class);
    target.mBtText = Utils.findRequiredViewAsType(source, R.id.mybt_text, "field 'mBtText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_record, "method 'onUpdateRecordClick'");
    view2131298452 = view;
    // DebouncingOnClickListener passes a click on to doClick and drops any rapid repeat, so a
    // double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.month_record, "method 'onMonthRecordClick'");
    view2131297439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_bt, "method 'onBindBtnClick'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_pwd, "method 'onModifyPwdClick'");
    view2131297434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyPwdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onLogoutClick'");
    view2131297351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update, "method 'onCheckUpdateClick'");
    view2131296511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckUpdateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second call, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNameTxt = null;
    target.mCompanyTxt = null;
    target.mVersionText = null;
    target.mBtText = null;

    // Removing each listener drops the anonymous class's reference to the activity before the view
    // field is cleared.
    view2131298452.setOnClickListener(null);
    view2131298452 = null;
    view2131297439.setOnClickListener(null);
    view2131297439 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131297434.setOnClickListener(null);
    view2131297434 = null;
    view2131297351.setOnClickListener(null);
    view2131297351 = null;
    view2131296511.setOnClickListener(null);
    view2131296511 = null;

    this.target = null;
  }
}
