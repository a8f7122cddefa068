package com.jaltero.activity.my;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.bean.ProcessRecordItem;
import com.jaltero.newcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of procedure reports, as the work-record screens list them.
 */
class ProcessRecordAdapter extends RecyclerView.Adapter<ProcessRecordAdapter.RecordHolder> {
    interface OnRecordClickListener {
        void onRecordClick(ProcessRecordItem item);
    }

    private final List<ProcessRecordItem> mData = new ArrayList<>();
    private OnRecordClickListener mListener;

    void setOnRecordClickListener(OnRecordClickListener listener) {
        mListener = listener;
    }

    void setData(List<ProcessRecordItem> data, boolean append) {
        if (!append) mData.clear();
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        holder.update(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        private final TextView mItemTv;
        private final TextView mProcedureTv;
        private final TextView mQuantityTv;
        private final TextView mTimeTv;
        private ProcessRecordItem mValue;

        RecordHolder(View itemView) {
            super(itemView);
            mItemTv = itemView.findViewById(R.id.itemTv);
            mProcedureTv = itemView.findViewById(R.id.procedureTv);
            mQuantityTv = itemView.findViewById(R.id.quantityTv);
            mTimeTv = itemView.findViewById(R.id.timeTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && mValue != null) mListener.onRecordClick(mValue);
                }
            });
        }

        void update(ProcessRecordItem item) {
            mValue = item;
            mItemTv.setText(MyMonthRecordActivity.join(item.getItem_number(), item.getItem_name()));
            mProcedureTv.setText(item.getProcedure_name());
            mQuantityTv.setText(MyMonthRecordActivity.formatNumber(item.getQuantity()));
            mTimeTv.setText(item.getCreate_time());
        }
    }
}
