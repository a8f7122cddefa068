/*
 * Shows the quality-check history of one procurement record as a paged list, 30 records per page.
 * onCreate reads the record id and unit, installs the adapter, and requests the system config.
 * Only a successful config load starts the first data load, because each row formats its quantity
 * with the config's decimal length. onRefresh restarts at page 0 and reloads the config if it is
 * still missing. Each row opens screens for failed items, comments and attachments. A row may also
 * be deleted after a confirmation; a successful delete removes the row locally.
 */
package com.jaltero.activity.worktask;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltero.activity.BaseRefreshAppBarActivity;
import com.jaltero.activity.CommonTextActivity;
import com.jaltero.activity.CommonTextListActivity;
import com.jaltero.activity.customer.ShowAttachInfoActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.ProcurementQcHistory;
import com.jaltero.bean.SystemConfig;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ProcurementQcHistoryActivity extends BaseRefreshAppBarActivity {

  /**
   * This is the zero-based index of the next page to request. It only advances when a full page of
   * 30 arrives.
   */
  private int mPage = 0;
  private Long mRecordId;
  private String mUnit;
  private HistoryAdapter mAdapter;
  private SystemConfig mSystemConfig;
  private List<ProcurementQcHistory> mHistoryList = new ArrayList<>();

  @Override protected void onLoadMore() {
    loadData();
  }

  /**
   * The base class asks for the item count, and it comes straight from the adapter, which in turn
   * counts mHistoryList.
   */
  @Override protected int getItemCount() {
    return mAdapter.getItemCount();
  }

  @Override public void onRefresh() {
    mPage = 0;
    beginRefreshing();
    // When there is no config yet, the config load takes over and calls loadData itself on
    // success. This avoids binding rows while mSystemConfig is null.
    if (mSystemConfig == null) {
      loadSystemConfig();
      return;
    }
    loadData();
  }

  @Override protected void doSearch(String s) {

  }

  @Override protected void onCreate(Bundle bunde) {
    super.onCreate(bunde);
    getSupportActionBar().setTitle("采购检验历史");
    // A missing extra yields record id 0. The unit is joined into every row label, so a missing
    // unit shows as "null".
    mRecordId = getIntent().getLongExtra("recordId", 0);
    mUnit = getIntent().getStringExtra("unit");
    mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(
        (int) getResources().getDimension(R.dimen.padding_vertical))
        .color(Color.TRANSPARENT)
        .build());
    mAdapter = new HistoryAdapter();
    mRecyclerView.setAdapter(mAdapter);
    mProgress.show();
    loadSystemConfig();
  }

  private void loadSystemConfig() {
    ApiManager.INSTANCE.getApiService(this)
        .systemConfig()
        .compose(RxSchedulers.INSTANCE.io_main())
        .subscribe(new ResultObserver<SystemConfig>() {
          // Chaining loadData here guarantees mSystemConfig is set before any row is bound.
          @Override protected void onSuccess(SystemConfig data) {
            mSystemConfig = data;
            loadData();
          }

          // The retry button reloads the config, which on success loads the data again.
          @Override protected void onFailed(int code, String message) {
            endRefreshing();
            mProgress.failed(message, new View.OnClickListener() {
              @Override public void onClick(View v) {
                loadSystemConfig();
              }
            });
          }

          @Override public void onSubscribe(@NonNull Disposable d) {
            mRequestDisposables.add(d);
          }
        });
  }

  private void loadData() {
    final int page = mPage;
    RestAPI.getInstance(this)
        .getProcurementHistory(mRecordId, mPage, new OnApiResponse<List<ProcurementQcHistory>>() {
          @Override public void success(List<ProcurementQcHistory> data) {
            if (isFinishing()) return;
            if (page != mPage) return;
            mProgress.hide();
            // A page-0 result replaces the list; later pages append to it.
            if (mPage == 0) mHistoryList.clear();
            mHistoryList.addAll(data);
            // a page shorter than 30 items is the last one
            if (data.size() < 30) {
              endRefreshingWithNoMoreData();
            } else {
              mPage += 1;
              endRefreshing();
            }
            mAdapter.notifyDataSetChanged();
          }

          // mPage is not advanced on failure, so the retry button requests the same page again.
          @Override public void failed(int code, String msg) {
            if (isFinishing()) return;
            mProgress.failed(msg, new View.OnClickListener() {
              @Override public void onClick(View v) {
                mProgress.show();
                loadData();
              }
            });
            endRefreshing();
            ToastUtil.show(mSelfActivity, msg);
          }
        });
  }

  /**
   * This inflates nothing, so the screen adds no entries to the options menu.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  /**
   * The adapter reads mHistoryList directly, so every change to that list must be followed by a
   * notify call.
   */
  class HistoryAdapter extends RecyclerView.Adapter<HistoryItemHolder> {

    @Override public HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new HistoryItemHolder(getLayoutInflater().inflate(R.layout.item_purchase_test_history,
          parent, false));
    }

    @Override public void onBindViewHolder(HistoryItemHolder holder, int position) {
      holder.update(mHistoryList.get(position));
    }

    @Override public int getItemCount() {
      return mHistoryList.size();
    }
  }

  class HistoryItemHolder extends RecyclerView.ViewHolder {

    @BindView(com.jaltero.procedure.R.id.item_title) TextView itemTitle;
    @BindView(R.id.item_date) TextView itemDate;
    @BindView(R.id.item_qualified_text) TextView itemQualifiedText;
    @BindView(R.id.unit) TextView itemUnit;
    @BindView(R.id.item_comment) View itemComment;
    @BindView(R.id.item_unqualified_text) TextView itemUnqualifiedText;
    @BindView(R.id.item_comment_text) TextView itemCommentText;
    @BindView(R.id.item_images) View itemImages;
    @BindView(R.id.item_images_text) TextView itemImagesText;
    @BindView(R.id.ic_unqualified_icon) ImageView itemUnqualifiedIcon;
    @BindView(R.id.ic_comment_icon) ImageView itemCommentIcon;
    @BindView(R.id.ic_images_icon) ImageView itemImagesIcon;
    @BindView(R.id.item_delete) ImageButton itemDelete;
    @BindView(com.jaltero.inventory.R.id.item_unqualified) View itemUnqualified;

    /**
     * This is the record bound to this row. update sets it, and the click handlers and the delete
     * request read it.
     */
    private ProcurementQcHistory itemValue;

    /**
     * Deletion happens only after the user confirms; the negative button just closes the dialog.
     */
    @OnClick(R.id.item_delete) void onItemDeleteClick() {
      new AlertDialog.Builder(mSelfActivity).setMessage("确定删除该记录？")
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              deleteHistoryItem();
            }
          })
          .setNegativeButton("取消", null)
          .show();
    }

    @OnClick(com.jaltero.inventory.R.id.item_unqualified) void onItemUnqualifiedClick() {
      Intent intent = new Intent(mSelfActivity, CommonTextListActivity.class);
      intent.putExtra("title", "不合格项");
      intent.putStringArrayListExtra("textList",
          (ArrayList<String>) itemValue.getFailed_qc_items());
      startActivity(intent);
    }

    @OnClick(R.id.item_comment) void onItemCommentClick() {
      Intent intent = new Intent(mSelfActivity, CommonTextActivity.class);
      intent.putExtra("title", "备注信息");
      intent.putExtra("text", itemValue.getComments());
      intent.putExtra("hint", "暂无备注信息");
      startActivity(intent);
    }

    @OnClick(R.id.item_images) void onItemImagesClick() {
      Intent intent = new Intent(mSelfActivity, ShowAttachInfoActivity.class);
      intent.putParcelableArrayListExtra("attachFiles",
          (ArrayList) itemValue.getAttachment());
      startActivity(intent);
    }

    public HistoryItemHolder(View itemView) {
      super(itemView);
      // Binding must run before the tint calls, because they use the bound icon fields.
      ButterKnife.bind(this, itemView);
      AppUtil.setImageViewTint(mSelfActivity, itemUnqualifiedIcon,
          R.mipmap.ic_find_in_page_black_24dp, R.color.blue_text_color);
      AppUtil.setImageViewTint(mSelfActivity, itemCommentIcon,
          R.mipmap.ic_attach_file_white_24dp, R.color.blue_text_color);
      AppUtil.setImageViewTint(mSelfActivity, itemImagesIcon,
          R.mipmap.ic_photo_camera_black_24dp, R.color.blue_text_color);
      AppUtil.setImageViewTint(mSelfActivity, itemDelete,
          R.mipmap.ic_close_black_24dp, R.color.grey_icon_color);
    }

    /**
     * A holder is reused for other records, so every view state is set on each call. A type other
     * than 0, 1 or 2 leaves the unit label and the unqualified link as the previous record left
     * them. mSystemConfig must already be loaded, which the load order ensures.
     */
    public void update(ProcurementQcHistory value) {
      itemValue = value;
      itemTitle.setText(value.getStaff().getName());
      itemDate.setText(value.getCreate_time());
      itemQualifiedText.setText(DataFormatUtil.formatDecimal(value.getQuantity(), mSystemConfig.getLength_of_quantity()));
      if (value.getType() == 0) {
        itemUnit.setText("更新(" + mUnit + ")");
        itemUnqualified.setVisibility(View.GONE);
      } else if (value.getType() == 1) {
        itemUnit.setText("不合格(" + mUnit + ")");
        itemUnqualified.setVisibility(View.VISIBLE);
      } else if (value.getType() == 2) {
        itemUnit.setText("退货(" + mUnit + ")");
        itemUnqualified.setVisibility(View.VISIBLE);
      }
      // Failed items are joined with a trailing semicolon each; for example, ["A","B"] becomes
      // "A;B;". A null or empty list gives an empty text.
      StringBuilder builder = new StringBuilder();
      if (value.getFailed_qc_items() != null && value.getFailed_qc_items().size() > 0) {
        for (String item : value.getFailed_qc_items()) {
          builder.append(item).append(";");
        }
      }
      itemUnqualifiedText.setText(builder.toString());
      if (value.getComments() != null && !value.getComments().isEmpty()) {
        itemComment.setVisibility(View.VISIBLE);
        itemCommentText.setText(value.getComments());
      } else {
        itemComment.setVisibility(View.GONE);
      }
      // For example, three attachments show "3张"; with none, the whole attachments view is hidden.
      if (value.getAttachment() != null && value.getAttachment().size() > 0) {
        itemImages.setVisibility(View.VISIBLE);
        itemImagesText.setText(value.getAttachment().size() + "张");
      } else {
        itemImages.setVisibility(View.GONE);
      }
      // The delete button is offered only for records whose receiving quantity is 0.
      if (value.getReceiving_quantity() == 0) {
        itemDelete.setVisibility(View.VISIBLE);
      } else {
        itemDelete.setVisibility(View.GONE);
      }
    }

    private void deleteHistoryItem() {
      ProcurementQcHistoryActivity.this.showProgressDialog();
      // The record is captured now, so rebinding this holder while the request runs cannot change
      // which record is removed on success.
      final ProcurementQcHistory item = itemValue;
      RestAPI.getInstance(mSelfActivity)
          .deleteProcurementHistory(item.getId(), new OnApiResponse<Object>() {
            @Override public void success(Object data) {
              if (isFinishing()) return;
              hideProgressDialog();
              // On success, mResult is set to -1, and the record is removed from the list by
              // equality, followed by a full redraw.
              mResult = -1;
              mHistoryList.remove(item);
              mAdapter.notifyDataSetChanged();
            }

            // On failure the list is left unchanged; only the progress dialog closes and the
            // message is shown.
            @Override public void failed(int code, String msg) {
              if (isFinishing()) return;
              hideProgressDialog();
              ToastUtil.show(mSelfActivity, msg);
            }
          });
    }
  }
}
