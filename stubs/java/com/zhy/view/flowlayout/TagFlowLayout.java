// Stand-in for flowlayout-lib (com.zhy.view.flowlayout), which is not served here: a FlowLayout
// whose children are the tag views of a TagAdapter. A tap on a tag goes to the OnTagClickListener;
// unless that consumes it (returns true) and when an OnSelectListener is set, the tap also toggles
// the tag view's selected state and reports the positions of all selected tags. The selection is
// read from the views, so a tag that getView marks selected, or whose position was given to the
// adapter's setSelectedList, starts out selected.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (mTagAdapter != null) {
            mTagAdapter.setOnDataChanged(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChanged(this::onChanged);
        }
        onChanged();
    }

    public TagAdapter<?> getAdapter() {
        return mTagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
        bindTagClicks();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        bindTagClicks();
    }

    /** Rebuilds the tags from the adapter. */
    public void onChanged() {
        removeAllViews();
        if (mTagAdapter != null) {
            for (int i = 0; i < mTagAdapter.getCount(); i++) {
                View tag = mTagAdapter.getViewAt(this, i);
                if (mTagAdapter.getPreCheckedList().contains(i)) {
                    tag.setSelected(true);
                }
                addView(tag);
            }
        }
        bindTagClicks();
    }

    // Tags only take taps while someone listens, so a tag row inside a clickable list item leaves
    // the taps to the item otherwise.
    private void bindTagClicks() {
        if (mOnTagClickListener == null && mOnSelectListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> onTagTapped(v, position));
        }
    }

    private void onTagTapped(View view, int position) {
        if (mOnTagClickListener != null && mOnTagClickListener.onTagClick(view, position, this)) {
            return;
        }
        if (mOnSelectListener != null) {
            view.setSelected(!view.isSelected());
            Set<Integer> selected = new TreeSet<>();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selected.add(i);
                }
            }
            mOnSelectListener.onSelected(selected);
        }
    }
}
