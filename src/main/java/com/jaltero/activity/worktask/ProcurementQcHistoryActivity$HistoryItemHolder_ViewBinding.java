/*
 * Binds the views of one QC history row into a HistoryItemHolder and routes four of them to the
 * holder's click methods. The constructor looks up each view by id under the row's root view,
 * stores it in the matching holder field, and for the clickable views also keeps its own reference
 * and sets a listener that calls the holder. unbind reverses this: it nulls every holder field and
 * detaches each listener. It may run only once per binding.
 */
package com.jaltero.activity.worktask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;

public class ProcurementQcHistoryActivity$HistoryItemHolder_ViewBinding
    implements Unbinder {
  /**
   * The holder being bound; it is set to null by unbind, and that null is how a second unbind is
   * detected.
   */
  private ProcurementQcHistoryActivity.HistoryItemHolder target;

  /**
   * Each of these four fields keeps one clickable view so unbind can still remove its listener
   * after the holder's own fields have been cleared.
   */
  private View view2131297388;

  private View view2131297415;

  private View view2131297401;

  private View view2131297590;

  @UiThread
  public ProcurementQcHistoryActivity$HistoryItemHolder_ViewBinding(final ProcurementQcHistoryActivity.HistoryItemHolder target, View source) {
    this.target = target;

    View view;
    // The title id comes from a different R class than the other ids, so a layout change must keep
    // both resource sets in step.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemDate = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_date, "field 'itemDate'", TextView.class);
    target.itemQualifiedText = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_qualified_text, "field 'itemQualifiedText'", TextView.class);
    target.itemUnit = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.unit, "field 'itemUnit'", TextView.class);
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.item_comment, "field 'itemComment' and method 'onItemCommentClick'");
    target.itemComment = view;
    view2131297388 = view;
    // The debouncing listener filters rapid repeated taps before the call reaches the holder's
    // comment handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemCommentClick();
      }
    });
    target.itemUnqualifiedText = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_unqualified_text, "field 'itemUnqualifiedText'", TextView.class);
    target.itemCommentText = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_comment_text, "field 'itemCommentText'", TextView.class);
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.item_images, "field 'itemImages' and method 'onItemImagesClick'");
    target.itemImages = view;
    view2131297415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemImagesClick();
      }
    });
    target.itemImagesText = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_images_text, "field 'itemImagesText'", TextView.class);
    target.itemUnqualifiedIcon = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.ic_unqualified_icon, "field 'itemUnqualifiedIcon'", ImageView.class);
    target.itemCommentIcon = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.ic_comment_icon, "field 'itemCommentIcon'", ImageView.class);
    target.itemImagesIcon = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.ic_images_icon, "field 'itemImagesIcon'", ImageView.class);
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.item_delete, "field 'itemDelete' and method 'onItemDeleteClick'");
    // The same view is cast to ImageButton for the holder field, while the listener and the kept
    // reference use the uncast View.
    target.itemDelete = Utils.castView(view, com.jaltero.newcore.R.id.item_delete, "field 'itemDelete'", ImageButton.class);
    view2131297401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, com.jaltero.inventory.R.id.item_unqualified, "field 'itemUnqualified' and method 'onItemUnqualifiedClick'");
    target.itemUnqualified = view;
    view2131297590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemUnqualifiedClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProcurementQcHistoryActivity.HistoryItemHolder target = this.target;
    // Calling unbind twice fails here rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemDate = null;
    target.itemQualifiedText = null;
    target.itemUnit = null;
    target.itemComment = null;
    target.itemUnqualifiedText = null;
    target.itemCommentText = null;
    target.itemImages = null;
    target.itemImagesText = null;
    target.itemUnqualifiedIcon = null;
    target.itemCommentIcon = null;
    target.itemImagesIcon = null;
    target.itemDelete = null;
    target.itemUnqualified = null;

    // Clearing the listeners drops the anonymous listeners, which capture the holder, so the views
    // no longer keep it reachable.
    view2131297388.setOnClickListener(null);
    view2131297388 = null;
    view2131297415.setOnClickListener(null);
    view2131297415 = null;
    view2131297401.setOnClickListener(null);
    view2131297401 = null;
    view2131297590.setOnClickListener(null);
    view2131297590 = null;
  }
}
