/*
 * Shows the user's messages in a pull-to-refresh list that loads pages of 50 from the API service
 * and opens a detail screen when a row is tapped. loadData fetches the page at offset mPage * 50
 * into the shared mData list. onRefresh restarts from page 0, and the scroll listener calls
 * onLoadMore when the last row is fully visible. mLoading and mNoMoreData stop overlapping
 * requests and requests past the last page. The clear action in the menu, a NotificationItem event
 * and a return from the detail screen all reload from page 0.
 */
package com.jaltero.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.NewCoreApp;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.MessageItem;
import com.jaltero.newcore.R;
import com.jaltero.push.NotificationItem;
import com.jaltero.util.ToastUtil;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseViewActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list filled by loadData and read by the adapter; it is cleared only when a page-0
     * result arrives, so the old rows stay visible during a refresh.
     */
    private List<MessageItem> mData = new ArrayList<>();
    private MessageAdapter mAdapter;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Index of the next page to request. It advances only after a full page of 50 arrives, so page
     * 2 requests offset 100 with limit 50.
     */
    private int mPage = 0;
    private final static int MESSAGE_DETAIL_REQUEST = 1;
    /**
     * Set when a page returns fewer than 50 items; only onRefresh clears it again.
     */
    private boolean mNoMoreData = false;
    /**
     * True while a loadData request is in flight, so onLoadMore will not start a second one.
     */
    private boolean mLoading = false;

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.view_refresh_recyclerview, null);
        // Fills the @BindView fields from this inflated layout rather than from the activity's
        // content view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("消息");
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new MessageAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws one-pixel dividers in the line colour, including one after the last row.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(1).colorResId(R.color.line).showLastDivider().build());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个完全显示的itemposition
                int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // With 50 rows, more are loaded once position 49 is fully visible after a scroll
                // state change. On an empty list, the finder returns -1 and the count is 0, so the
                // check also matches.
                int itemCount = mAdapter.getItemCount();
                // 滑动到最后一项时加载更多
                if (lastItemPosition == itemCount - 1) {
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Full-screen progress stays up until the first page succeeds (hide) or fails (retry
        // state).
        mProgress.show();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the confirm menu entry but shows a delete icon; selecting it asks before anything
        // is cleared.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        MenuItem item = menu.findItem(R.id.confirm);
        item.setIcon(R.mipmap.ic_delete_white_24dp);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clear request runs only after the positive button; its progress dialog is hidden in
        // both result callbacks of clearMessage.
        if (item.getItemId() == R.id.confirm) {
            //点击菜单
            new AlertDialog.Builder(this).setMessage(R.string.clear_dialog_message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showProgressDialog();
                    clearMessage();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
        return true;
    }


    private void clearMessage() {
        // Asks the server to clear the messages. On success the list reloads from page 0 with the
        // spinner shown; on failure the server's message is toasted and the list is left as it is.
        ApiManager.INSTANCE.getApiService(this).clearMessage().compose(RxSchedulers.INSTANCE.io_main()).subscribe(new ResultObserver() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                // The request's Disposable goes into the base class's mRequestDisposables, as
                // loadData's does.
                mRequestDisposables.add(disposable);
            }

            @Override
            protected void onSuccess(Object data) {
                hideProgressDialog();
                mRefreshLayout.setRefreshing(true);
                onRefresh();
            }

            @Override
            protected void onFailed(int error_code, String error_message) {
                hideProgressDialog();
                ToastUtil.show(MessageListActivity.this, error_message);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the screen is stopped
        // are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(NotificationItem event) {
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void loadData() {
        mLoading = true;
        ApiManager.INSTANCE.getApiService(this).messageList(mPage * 50, 50).compose(RxSchedulers.INSTANCE.io_main()).subscribe(new ResultObserver<List<MessageItem>>() {
            @Override
            protected void onSuccess(List<MessageItem> data) {
                mLoading = false;
                mRefreshLayout.setRefreshing(false);
                mProgress.hide();
                // A page-0 result replaces the list; later pages are appended.
                if (mPage == 0) mData.clear();
                // A short page marks the end. For example, results of 50 then 12 leave mPage at 1
                // and set mNoMoreData, so further scrolling loads nothing more.
                if (data.size() < 50) {
                    mNoMoreData = true;
                } else {
                    mPage++;
                }
                mData.addAll(data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(int error_code, String error_message) {
                mLoading = false;
                // The retry click reloads the same page, because mPage was not advanced on
                // failure.
                mProgress.failed(error_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgress.show();
                        loadData();
                    }
                });
                ToastUtil.show(MessageListActivity.this, error_message);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                mRequestDisposables.add(disposable);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting both fields lets the next result replace mData and lets scrolling load more
        // pages again.
        mPage = 0;
        mNoMoreData = false;
        loadData();
    }

    private void onLoadMore() {
        // Does nothing while a request is running or after a short page; otherwise it shows the
        // spinner and fetches page mPage.
        if (!mNoMoreData && !mLoading) {
            mRefreshLayout.setRefreshing(true);
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the detail screen, whatever its result code, reloads the list from page
        // 0.
        if (requestCode == MESSAGE_DETAIL_REQUEST) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Row for one MessageItem. mValue keeps the item last bound, so after recycling a click opens
     * the message the row now shows.
     */
    class MessageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemTitle)
        TextView itemTitle;
        @BindView(R.id.itemTime)
        TextView itemTime;
        @BindView(R.id.state_image)
        ImageView stateImage;
        private MessageItem mValue;

        public MessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查询消息详情
                    Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
                    // The item is passed as an intent extra, so MessageItem must be Serializable
                    // or Parcelable.
                    intent.putExtra("message", mValue);
                    startActivityForResult(intent, MESSAGE_DETAIL_REQUEST);
                }
            });
        }

        public void update(MessageItem item) {
            mValue = item;
            itemTime.setText(item.getCreate_time());
            itemTitle.setText(item.getTitle());
            // Status 1 is drawn as read: read icon, selected background and secondary text colour.
            // Any other value is drawn as unread on white with primary text.
            if (item.getStatus() == 1) {  //已读
                stateImage.setImageResource(R.drawable.ic_read);
                itemView.setBackgroundResource(R.color.item_selected_color);
                itemTitle.setTextColor(ContextCompat.getColor(MessageListActivity.this, R.color.secondary_text));
            } else {
                stateImage.setImageResource(R.drawable.ic_unread);
                itemView.setBackgroundResource(android.R.color.white);
                itemTitle.setTextColor(ContextCompat.getColor(MessageListActivity.this, R.color.primary_text));
            }
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching it, so the row gets the RecyclerView's
            // layout params.
            return new MessageHolder(getLayoutInflater().inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            holder.update(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }
    }

    @Override
    public void onBackPressed() {
        //返回时清除消息提醒
        NewCoreApp.setMessageNotify(false);
        // Calls finish instead of super.onBackPressed, so the app-wide message flag is cleared on
        // every back press from this screen.
        finish();
    }
}
