/*
 * Binds the search header's views to its holder: it finds the search field and the clear icon,
 * assigns them to the holder's fields, and routes debounced clicks on the clear icon and the input
 * area to the holder's handlers. unbind reverses all of this and may run only once.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class EditWarehouseLocationActivity$HeaderViewHolder_ViewBinding<T extends EditWarehouseLocationActivity.HeaderViewHolder>
        implements Unbinder {
    protected T target;

    /**
     * Same view as target.mClear, kept here so unbind can still detach the listener after the
     * holder field is nulled.
     */
    private View mClearView;

    /**
     * The input view has no holder field, so this reference is unbind's only handle on it.
     */
    private View mInputView;

    @UiThread
    public EditWarehouseLocationActivity$HeaderViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clear, "field 'mClear' and method 'onClearClick'");
        target.mClear = Utils.castView(view, R.id.clear, "field 'mClear'", ImageView.class);
        mClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.input, "method 'onInputClick'");
        mInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInputClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks an unbind that already ran, so a repeat call fails fast here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSearchEdit = null;
        target.mClear = null;

        mClearView.setOnClickListener(null);
        mClearView = null;

        mInputView.setOnClickListener(null);
        mInputView = null;

        this.target = null;
    }
}
