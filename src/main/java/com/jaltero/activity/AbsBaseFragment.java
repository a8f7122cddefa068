package com.jaltero.activity;

import android.support.v4.app.Fragment;

import com.jaltero.procedure.module.widgets.LoadingDialog;

/**
 * Base of the older Java fragments: a loading dialog over the screen while a request runs, as
 * AbsBaseActivity has for activities.
 */
public abstract class AbsBaseFragment extends Fragment {
    private LoadingDialog mLoadingDlg;

    protected void showProgressDialog() {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(getActivity());
        }
        mLoadingDlg.show();
    }

    protected void hideProgressDialog() {
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }
}
