package com.jaltero.widgets;

import android.content.Context;

import kotlin.Unit;

/**
 * The batch-number dialog of the older screens, in their listener form: the number typed, once
 * checked unused, goes to OnEditListener. The dialog itself is inventory.manage's.
 */
public class BatchEditDialog {

    public interface OnEditListener {
        void onEdit(String batch);
    }

    public static void showDialog(Context context, final OnEditListener listener) {
        com.jaltero.inventory.manage.view.BatchEditDialog.INSTANCE.showDialog(context, batch -> {
            listener.onEdit(batch);
            return Unit.INSTANCE;
        });
    }
}
