// Stand-in for flowlayout-lib (com.zhy.view.flowlayout), which is not served here: supplies one tag
// view per item of the list it was given (the same list, not a copy); notifyDataChanged makes the
// TagFlowLayout showing it rebuild its tags from the list as it is now.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private Runnable mOnDataChanged;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    View getViewAt(FlowLayout parent, int position) {
        return getView(parent, position, mTagDatas.get(position));
    }

    void setOnDataChanged(Runnable onDataChanged) {
        mOnDataChanged = onDataChanged;
    }
}
