/*
 * Binds a location row's title and action button to its holder and sends debounced taps on the
 * button to onActionClick; unbind clears the fields and the listener and throws if it is called
 * twice.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class EditWarehouseLocationActivity$ItemHolder_ViewBinding<T extends EditWarehouseLocationActivity.ItemHolder>
        implements Unbinder {
    protected T target;

    /**
     * Same view as target.itemAction, kept so unbind can remove the listener after the holder
     * field is nulled.
     */
    private View mActionView;

    @UiThread
    public EditWarehouseLocationActivity$ItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title,  "field 'itemTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.item_action, "field 'itemAction' and method 'onActionClick'");
        target.itemAction = Utils.castView(view, R.id.item_action, "field 'itemAction'", ImageButton.class);
        mActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so a second call stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.itemTitle = null;
        target.itemAction = null;

        mActionView.setOnClickListener(null);
        mActionView = null;

        this.target = null;
    }
}
