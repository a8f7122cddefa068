/*
 * Lists the statistics modules returned by the server in a three-column grid and opens a matching
 * screen when one is tapped. loadData fetches the item list, drops two aliases, builds the full
 * url of each item that has a uri from the endpoint and that uri, and then refreshes the adapter.
 * Each ItemHolder remembers the item it last showed, so the click listener set once in its
 * constructor can route by alias to a chart, process chart, web chart or quality report screen.
 */
package com.jaltero.activity.chart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.ConstantsKt;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.StatisticItem;
import com.jaltero.modules.statistic.QualityReportActivity;
import com.jaltero.ncbase.network.NetworkRetrofitKt;
import com.jaltero.ncui.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends BaseViewActivity {

  /**
   * Starts empty and is only cleared before each successful load, never reassigned, so the adapter
   * always reads a live list.
   */
  private List<StatisticItem> mData = new ArrayList<>();
    private ItemAdapter mAdapter;

    RecyclerView mRecyclerView;

    @Override
    protected View onAppendView() {
        // The list is built in code; its wrap_content height lets it size itself to its rows.
        mRecyclerView = new RecyclerView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(params);
        return mRecyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);

        ConstantsKt.checkModuleVersion(this, ConstantsKt.getALIAS_DASHBOARD());
        // Three columns per row, so seven items, for example, fill two full rows and one cell of a
        // third.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ItemAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setBackgroundColor(Color.WHITE);

        mProgress.show();
        loadData();
    }

    private void loadData() {
        RestAPI.getInstance(this).getChartList(new OnApiResponse<List<StatisticItem>>() {
            @Override
            public void success(List<StatisticItem> result) {
                mProgress.hide();
                // Clearing first means a retry or a repeated load replaces the list instead of
                // appending duplicates.
                mData.clear();
                for(StatisticItem item : result){
                  // skip the order production and oc statistics
                  if (item.getAlias().equals("order_production_stat") || item.getAlias().equals("oc_stat")){
                    continue;
                  }
                  // url is host + uri, as the main screen's dashboard strip fills it
                  if (item.getUri() != null && !item.getUri().isEmpty()) {
                    // The regex strips one trailing slash from the endpoint so that joining does
                    // not double it when the uri starts with a slash. For example, an endpoint
                    // ending in /api/ and the uri /stat/daily give .../api/stat/daily.
                    item.setUrl(NetworkRetrofitKt.getMEndpoint().replaceAll("/$", "") + item.getUri());
                  }
                  mData.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String error) {
              // A failure leaves mData untouched; only the progress view shows the error with a
              // retry action.
              mProgress.failed(error, new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      // Retry
                      mProgress.show();
                      loadData();
                  }
              });
            }
        });
    }

  class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(com.jaltero.newcore.R.layout.item_main_statistics, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            StatisticItem item = mData.get(position);
            holder.update(item);
        }

        @Override
        public int getItemCount() {
            return null == mData ? 0 : mData.size();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.item_text)
        TextView itemText;

        /**
         * Set by update on each bind and read by the click listener, so a recycled holder opens
         * whatever item it currently shows.
         */
        private StatisticItem mValue;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener is attached once per holder, not on every bind, and it depends on the
            // value of mValue at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes by alias. The three chart aliases open ChartActivity with a matching
                    // type and the item's name as the title, daily production and quality report
                    // pass along the prepared url, and any other alias does nothing.
                    if (mValue.getAlias().equals("order_stat")) {
                        Intent intent = new Intent(getBaseContext(), ChartActivity.class);
                        intent.putExtra("type", ChartActivity.TYPE_ORDER);
                        intent.putExtra("title",mValue.getName());
                        startActivity(intent);
                    } else if (mValue.getAlias().equals("production_stat")) {
                        Intent intent = new Intent(getBaseContext(), ChartActivity.class);
                        intent.putExtra("type", ChartActivity.TYPE_PRODUCTION);
                        intent.putExtra("title",mValue.getName());
                        startActivity(intent);
                    } else if (mValue.getAlias().equals("po_stat")) {
                        Intent intent = new Intent(getBaseContext(), ChartActivity.class);
                        intent.putExtra("type", ChartActivity.TYPE_PROCUREMENT);
                        intent.putExtra("title",mValue.getName());
                        startActivity(intent);
                    } else if (mValue.getAlias().equals("order_production_stat")) {
                        Intent intent = new Intent(getBaseContext(), ChartProcessActivity.class);
                        startActivity(intent);
                    } else if (mValue.getAlias().equals("daily_production_stat")) {
                        Intent intent = new Intent(getBaseContext(), WebChartActivity.class);
                        intent.putExtra("title", mValue.getName());
                        intent.putExtra("url", mValue.getUrl());
                        startActivity(intent);
                    } else if (mValue.getAlias().equals("quality_report_stat")) {
                        Intent intent = new Intent(getBaseContext(), QualityReportActivity.class);
                        intent.putExtra("title", mValue.getName());
                        intent.putExtra("url", mValue.getUrl());
                        startActivity(intent);
                    }
                }
            });
        }

        public void update(StatisticItem value){
            mValue = value;
            // A null or empty icon cancels any pending Picasso load into this recycled view before
            // the placeholder is shown, so an earlier item's image cannot arrive late and
            // overwrite it.
            if (null != value.getIcon() && !value.getIcon().isEmpty()) {
                Picasso.with(getBaseContext()).load(value.getIcon()).into(itemImage);
            } else {
                Picasso.with(getBaseContext()).cancelRequest(itemImage);
                itemImage.setImageResource(R.drawable.ic_placeholder_small);
            }

            itemText.setText(value.getName());
        }
    }


}
