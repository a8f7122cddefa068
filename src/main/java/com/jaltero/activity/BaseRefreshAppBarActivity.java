/*
 * Adds a swipe-to-refresh list with endless loading to the search-view screen base. onAppendView
 * inflates the refresh layout and binds its views, and onCreate then configures them. The floating
 * button shows once position 6 (the seventh item) or later is the first visible row. Reaching the
 * last item calls loadMore, which calls onLoadMore unless a load is running or
 * endRefreshingWithNoMoreData has been called. Subclasses supply onLoadMore and getItemCount, and
 * must end each load with endRefreshing or endRefreshingWithNoMoreData.
 */
package com.jaltero.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.newcore.R;

public abstract class BaseRefreshAppBarActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both views come from the layout inflated in onAppendView and stay null until that binding
     * runs.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private boolean mLoading = false;
    private boolean mNoMoreData = false;

    @Override
    protected View onAppendView() {
        View appendView = getLayoutInflater().inflate(R.layout.view_refresh_recyclerview, null);
        ButterKnife.bind(this, appendView);
        return appendView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having already called onAppendView, since the bound views are
        // used straight away.
        mRefreshLayout.setColorSchemeResources(com.jaltero.ncui.R.color.primary);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: while positions 0 to 5 are at the top the button is hidden; once
                // position 6 is the first visible row it shows.
                if (layoutManager.findFirstVisibleItemPosition() >= 6) {
                    mFab.setVisibility(View.VISIBLE);
                } else {
                    mFab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Checked on every scroll-state change; with 20 items this matches when position
                // 19 is fully visible. With no items both sides are -1, so an empty list also
                // triggers a load.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected void onFabClick() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    protected abstract void onLoadMore();

    protected void beginRefreshing() {
        // Marks a load as in progress so further scroll events cannot start another one.
        mLoading = true;
        mRefreshLayout.setRefreshing(true);
    }

    protected void endRefreshing() {
        mLoading = false;
        // Clearing mNoMoreData here means a normal refresh re-enables paging after an end-of-data
        // state.
        mNoMoreData = false;
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Once this flag is set, loadMore does nothing until endRefreshing clears it.
     */
    protected void endRefreshingWithNoMoreData() {
        mRefreshLayout.setRefreshing(false);
        mNoMoreData = true;
        mLoading = false;
    }

    private void loadMore() {
        if (!mNoMoreData && !mLoading) {
            beginRefreshing();
            onLoadMore();
        }
    }

    protected abstract int getItemCount();
}
