/*
 * Shows the remarks passed in with an order or a procurement order and sends a new one. onCreate
 * turns the passed parcelables into one OrderCommentEntity list, which CommentAdapter shows.
 * onSendClick picks the API by type, and on success it clears the input, appends the remark to
 * that same list and sets RESULT_OK.
 */
package com.jaltero.activity.order;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltero.BaseActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.OrderComment;
import com.jaltero.modules.order.entities.OrderCommentEntity;
import com.jaltero.ncui.dialog.ProgressDialog;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The remarks of an order (extra "type" 1) or a procurement order (type 2), passed in as
 * "orderComment", and a field to add one. An added remark is sent at once; the screen then
 * returns RESULT_OK so the detail reloads.
 */
public class OrderCommentActivity extends BaseActivity {
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;

    /**
     * Backing list of the adapter; sent remarks are appended here rather than reloaded.
     */
    private final List<OrderCommentEntity> mComments = new ArrayList<>();
    private long mOrderId;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        ButterKnife.bind(this);
        setTitle(R.string.order_comment);
        mOrderId = getIntent().getLongExtra("orderId", 0L);
        // The type defaults to 1, and only 2 selects the procurement API in onSendClick.
        mType = getIntent().getIntExtra("type", 1);
        ArrayList<Parcelable> comments = getIntent().getParcelableArrayListExtra("orderComment");
        // A missing extra leaves the list empty; parcelables of other types are skipped.
        if (comments != null) {
            for (Parcelable comment : comments) {
                if (comment instanceof OrderCommentEntity) {
                    mComments.add((OrderCommentEntity) comment);
                } else if (comment instanceof OrderComment) {
                    // A procurement order's remarks carry only their text.
                    mComments.add(new OrderCommentEntity(((OrderComment) comment).getComment(), null, null));
                }
            }
        }
        // The remarks come with the order, so there is nothing to pull.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new CommentAdapter());
        findViewById(R.id.send_btn).setOnClickListener(v -> onSendClick());
    }

    private void onSendClick() {
        EditText edit = findViewById(R.id.comment_edit);
        // Input is trimmed, so a blank remark is refused with a toast.
        final String comment = edit.getText().toString().trim();
        if (comment.isEmpty()) {
            ToastUtilKt.showToast(this, getString(R.string.order_comment_empty), true);
            return;
        }
        ProgressDialog.Companion.show(this);
        OnApiResponse<Object> response = new OnApiResponse<Object>() {
            @Override
            public void success(Object o) {
                // Once the screen is finishing the callback leaves the dialog and views alone.
                if (isFinishing()) return;
                ProgressDialog.Companion.dismiss();
                edit.setText("");
                // The new remark has no staff or time, so its info line shows empty until the
                // caller reloads.
                mComments.add(new OrderCommentEntity(comment, null, null));
                mRecyclerView.getAdapter().notifyDataSetChanged();
                // Any one successful send sets RESULT_OK, and later sends keep it.
                setResult(RESULT_OK);
            }

            @Override
            public void failed(int code, String message) {
                if (isFinishing()) return;
                ProgressDialog.Companion.dismiss();
                ToastUtilKt.showToast(OrderCommentActivity.this, message, true);
            }
        };
        // Type 2 sends to the procurement remark API; any other type goes to the order remark API.
        if (mType == 2) {
            RestAPI.getInstance(this).updatePurchaseComment(mOrderId, comment, response);
        } else {
            RestAPI.getInstance(this).modifyOrderComment(mOrderId, comment, response);
        }
    }

    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_order_comment, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderCommentEntity comment = mComments.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.item_comment)).setText(comment.getComment());
            // Staff name and time are each optional; with both the line is the name, two spaces,
            // then the time, and with neither it is empty.
            String by = (comment.getStaffName() == null ? "" : comment.getStaffName())
                    + (comment.getCreateTime() == null ? "" : "  " + comment.getCreateTime());
            ((TextView) item.findViewById(R.id.item_info)).setText(by);
        }

        @Override
        public int getItemCount() {
            return mComments.size();
        }
    }
}
