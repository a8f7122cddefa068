/*
 * Connects the views of a detail screen to fields of its activity, sends their clicks and the
 * checkbox change to the activity's handler methods, and undoes all of this on unbind. The
 * constructor finds each required view under a root view, casts it to the declared widget type and
 * stores it on the target. Each view that gets a handler is also kept in a private field of this
 * class so unbind can detach its listener later. Construction must come before unbind, and unbind
 * works once: a second call throws because the target reference is already cleared.
 */
package com.jaltero.activity.worktask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.CheckItemIndicator;
import com.jaltero.widgets.ItemDataView;
import com.jaltero.widgets.NumberLayoutBig;

/**
 * Holds the activity and the ten views that carry listeners from construction until unbind, and
 * implements Unbinder so the activity can release them through one call.
 */
public class ProcurementQcDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the sign that bindings were
   * already cleared.
   */
  private ProcurementQcDetailActivity target;

  /**
   * This field and the nine like it below each keep one view that received a listener, only so
   * that unbind can remove that listener again.
   */
  private View view7f09004b;

  private View view7f0907e5;

  private View view7f0900d5;

  private View view7f0904b9;

  private View view7f090098;

  private View view7f090096;

  private View view7f090097;

  private View view7f0900c0;

  private View view7f0900fd;

  private View view7f0900bf;

  @UiThread
  public ProcurementQcDetailActivity_ViewBinding(ProcurementQcDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window;
    // the activity must already have set its content view, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProcurementQcDetailActivity_ViewBinding(final ProcurementQcDetailActivity target,
      View source) {
    // Assigned first so unbind has a target even though the rest is bound in sequence; if a lookup
    // below throws, the constructor does not finish and no binding object is returned.
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type; the quoted text names the field in that message.
    target.mSupplierName = Utils.findRequiredViewAsType(source, R.id.supplier_name, "field 'mSupplierName'", TextView.class);
    target.mPurchaseNumber = Utils.findRequiredViewAsType(source, R.id.purchase_number, "field 'mPurchaseNumber'", TextView.class);
    // These two ids come from com.jaltero.procedure.R, not the app's R. The layout must
    // contain views carrying that module's ids.
    target.mProductName = Utils.findRequiredViewAsType(source, com.jaltero.procedure.R.id.item_title, "field 'mProductName'", TextView.class);
    target.mProductCode = Utils.findRequiredViewAsType(source, com.jaltero.procedure.R.id.item_code, "field 'mProductCode'", TextView.class);
    // The view is looked up once, cast for the field and then given the listener, so the field and
    // the clickable view are the same instance.
    view = Utils.findRequiredView(source, R.id.item_image, "field 'mProductImage' and method 'onImageClick'");
    target.mProductImage = Utils.castView(view, R.id.item_image, "field 'mProductImage'", ImageView.class);
    view7f09004b = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap reaches onImageClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    target.mProductAttributes = Utils.findRequiredViewAsType(source, com.jaltero.procedure.R.id.item_attributes, "field 'mProductAttributes'", TextView.class);
    // Kept as a plain View with no cast, so any widget type under this id is accepted.
    target.mProductCommentView = Utils.findRequiredView(source, R.id.item_comment, "field 'mProductCommentView'");
    target.mProductCommentIcon = Utils.findRequiredViewAsType(source, R.id.item_comment_icon, "field 'mProductCommentIcon'", ImageView.class);
    target.mProductCommentText = Utils.findRequiredViewAsType(source, R.id.item_comment_text, "field 'mProductCommentText'", TextView.class);
    target.mDataView = Utils.findRequiredViewAsType(source, R.id.item_data_view, "field 'mDataView'", ItemDataView.class);
    target.mStockManIcon = Utils.findRequiredViewAsType(source, R.id.ic_stock_man, "field 'mStockManIcon'", ImageView.class);
    target.mStockManText = Utils.findRequiredViewAsType(source, R.id.stock_man_text, "field 'mStockManText'", TextView.class);
    target.mStockTimeText = Utils.findRequiredViewAsType(source, R.id.stock_time, "field 'mStockTimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.swap_input, "field 'mSwapInputBtn' and method 'onSwapInputClick'");
    target.mSwapInputBtn = Utils.castView(view, R.id.swap_input, "field 'mSwapInputBtn'", ImageButton.class);
    view7f0907e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwapInputClick();
      }
    });
    // The number entry is a custom widget; a view of another class under number_input makes
    // binding fail.
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.number_input, "field 'mNumber'", NumberLayoutBig.class);
    target.mScanInputView = Utils.findRequiredView(source, R.id.scan_input, "field 'mScanInputView'");
    target.mScannedNumber = Utils.findRequiredViewAsType(source, R.id.scanned_num, "field 'mScannedNumber'", TextView.class);
    target.mCheckIndicator = Utils.findRequiredViewAsType(source, R.id.check_item_indicator, "field 'mCheckIndicator'", CheckItemIndicator.class);
    // The description names both the field and the method, so a missing view reports both in its
    // error.
    view = Utils.findRequiredView(source, R.id.test_select_all, "field 'mSelectAll' and method 'onSelectChanged'");
    target.mSelectAll = Utils.castView(view, R.id.test_select_all, "field 'mSelectAll'", CheckBox.class);
    view7f0904b9 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSelectChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_expand_collapse, "field 'mExpandCollapseBtn' and method 'onExpandCollapseClick'");
    target.mExpandCollapseBtn = Utils.castView(view, R.id.test_expand_collapse, "field 'mExpandCollapseBtn'", ImageButton.class);
    view7f090098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandCollapseClick();
      }
    });
    target.mQcContainer = Utils.findRequiredViewAsType(source, R.id.test_container, "field 'mQcContainer'", LinearLayout.class);
    // Like the comment view above, this is bound without a cast.
    target.mCheckItemLayout = Utils.findRequiredView(source, R.id.check_layout, "field 'mCheckItemLayout'");
    target.mCommentIcon = Utils.findRequiredViewAsType(source, R.id.ic_comment_icon, "field 'mCommentIcon'", ImageView.class);
    target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.ic_image_icon, "field 'mImageIcon'", ImageView.class);
    target.mImageNums = Utils.findRequiredViewAsType(source, R.id.image_nums, "field 'mImageNums'", TextView.class);
    target.mTestManIcon = Utils.findRequiredViewAsType(source, R.id.ic_test_man, "field 'mTestManIcon'", ImageView.class);
    target.mTestIcon = Utils.findRequiredViewAsType(source, R.id.ic_test_icon, "field 'mTestIcon'", ImageView.class);
    target.mHistoryIcon = Utils.findRequiredViewAsType(source, R.id.ic_history_icon, "field 'mHistoryIcon'", ImageView.class);
    target.mTestManText = Utils.findRequiredViewAsType(source, R.id.test_man_text, "field 'mTestManText'", TextView.class);
    // The edit text gets no listener here; only the clear button below reacts to input.
    target.mCommentEdit = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'mCommentEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.comment_clear_btn, "field 'mCommentClearBtn' and method 'onCommentClearClick'");
    target.mCommentClearBtn = Utils.castView(view, R.id.comment_clear_btn, "field 'mCommentClearBtn'", ImageButton.class);
    view7f0900d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClearClick();
      }
    });
    target.mBatchTv = Utils.findRequiredViewAsType(source, R.id.batch_tv, "field 'mBatchTv'", TextView.class);
    // From here on the views receive handlers only and no field on the target, which is why the
    // description text names just the method.
    view = Utils.findRequiredView(source, R.id.scan_btn, "method 'onScanClick'");
    view7f0900c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_images, "method 'onImagesClick'");
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImagesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_test_man, "method 'onQcStaffClick'");
    view7f090097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQcStaffClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_history, "method 'onHistoryClick'");
    view7f0900fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_batch, "method 'onBatchClick'");
    view7f0900bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBatchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the remaining work while the activity's
    // fields can still be reached.
    ProcurementQcDetailActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference cleared fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released with the layout; the activity must
    // not use these fields after unbind.
    target.mSupplierName = null;
    target.mPurchaseNumber = null;
    target.mProductName = null;
    target.mProductCode = null;
    target.mProductImage = null;
    target.mProductAttributes = null;
    target.mProductCommentView = null;
    target.mProductCommentIcon = null;
    target.mProductCommentText = null;
    target.mDataView = null;
    target.mStockManIcon = null;
    target.mStockManText = null;
    target.mStockTimeText = null;
    target.mSwapInputBtn = null;
    target.mNumber = null;
    target.mScanInputView = null;
    target.mScannedNumber = null;
    target.mCheckIndicator = null;
    target.mSelectAll = null;
    target.mExpandCollapseBtn = null;
    target.mQcContainer = null;
    target.mCheckItemLayout = null;
    target.mCommentIcon = null;
    target.mImageIcon = null;
    target.mImageNums = null;
    target.mTestManIcon = null;
    target.mTestIcon = null;
    target.mHistoryIcon = null;
    target.mTestManText = null;
    target.mCommentEdit = null;
    target.mCommentClearBtn = null;
    target.mBatchTv = null;

    // Each listener is removed before its reference is dropped, so these views can no longer call
    // into the activity; the order of these pairs does not matter.
    view7f09004b.setOnClickListener(null);
    view7f09004b = null;
    view7f0907e5.setOnClickListener(null);
    view7f0907e5 = null;
    ((CompoundButton) view7f0904b9).setOnCheckedChangeListener(null);
    view7f0904b9 = null;
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
    view7f0900c0.setOnClickListener(null);
    view7f0900c0 = null;
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f090097.setOnClickListener(null);
    view7f090097 = null;
    view7f0900fd.setOnClickListener(null);
    view7f0900fd = null;
    // The last handler view is detached here; after this, every listener set in the constructor
    // has been removed.
    view7f0900bf.setOnClickListener(null);
    view7f0900bf = null;
  }
}
