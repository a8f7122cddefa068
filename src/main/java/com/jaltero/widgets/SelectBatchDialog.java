/*
 * Full-width dialog that offers three batch-number choices: enter a custom one, pick one from
 * stock, or scan to create one. The caller passes one click listener per choice to show(...). The
 * ButterKnife binding routes each row's click to its handler, which dismisses the dialog and then
 * calls the matching listener. The constructor sets the row labels and switches them to
 * roll-number wording for one tenant ID. setScanBatchEnable can hide the scan row before the
 * dialog is shown.
 */
package com.jaltero.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;

public class SelectBatchDialog extends Dialog {

    @BindView(R.id.item_custom_batch)
    TextView itemCustomBatch;
    @BindView(R.id.item_select_batch)
    TextView itemSelectBatch;
    @BindView(R.id.scan_custom_batch)
    TextView itemScanCustomBatch;

    /**
     * Each show(...) call replaces these listeners. Any of them may be null, and then that choice
     * only dismisses the dialog.
     */
    private View.OnClickListener mCustomBatchListener;
    private View.OnClickListener mSelectBatchListener;
    private View.OnClickListener mScanBatchListener;


    @OnClick(R.id.item_custom_batch)
    void onCustomBatchClick(){
        // The dialog is dismissed before the listener runs. The listener gets null as its View, so
        // it must not use its argument.
        dismiss();
        if (mCustomBatchListener!= null) {
            mCustomBatchListener.onClick(null);
        }
    }

    @OnClick(R.id.item_select_batch)
    void onSelectBatchClick(){
        dismiss();
        if (mSelectBatchListener != null) {
            mSelectBatchListener.onClick(null);
        }
    }

    @OnClick(R.id.scan_custom_batch)
    void onScanCustomBatchClick(){
        dismiss();
        if (mScanBatchListener != null) {
            mScanBatchListener.onClick(null);
        }
    }




    public SelectBatchDialog(@NonNull Context context) {
        super(context, R.style.dialog_no_frame);
        setContentView(R.layout.dialog_batch_select);
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout it inflates. The setText calls below need those fields to be set.
        ButterKnife.bind(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Touching outside does not close the dialog, so the user has to pick one of the rows.
        setCanceledOnTouchOutside(false);

        String custom = "自定义库存批次号";
        String select = "选择库存批次号";
        String scan = "扫码创建批次号";

        // this tenant labels batches as roll numbers
        if (AuthUserHelper.getAuthUser(getContext()).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")) {
            custom = "自定义库存卷号";
            select = "选择库存卷号";
            scan = "扫码创建卷号";
        }
        // The labels are set once here, so a change of tenant is only picked up by a new dialog.
        itemCustomBatch.setText(custom);
        itemSelectBatch.setText(select);
        itemScanCustomBatch.setText(scan);

    }


    /**
     * GONE is used rather than INVISIBLE, so the hidden scan row takes up no space.
     */
    public void setScanBatchEnable(boolean enable) {
        if (enable) {
            itemScanCustomBatch.setVisibility(View.VISIBLE);
        } else {
            itemScanCustomBatch.setVisibility(View.GONE);
        }
    }

    /**
     * The arguments are in the order custom, select, scan. Calling the plain show() instead keeps
     * whatever listeners were stored before.
     */
    public void show(View.OnClickListener customBatchListener, View.OnClickListener selectBatchListener, View.OnClickListener scanBatchListener) {
        mCustomBatchListener = customBatchListener;
        mSelectBatchListener = selectBatchListener;
        mScanBatchListener = scanBatchListener;
        show();
    }

}
