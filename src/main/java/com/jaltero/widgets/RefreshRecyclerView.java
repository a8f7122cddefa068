package com.jaltero.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A pull-to-refresh list with a header area above its rows that loads the next page when it is
 * scrolled to the end. Pages count from 0; a refresh goes back to page 0.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout implements Refresh {
    private final LinearLayout headerContainer;
    private final RecyclerView recyclerView;
    private Function0<Unit> onRefresh;
    private Function1<? super Integer, Unit> onLoadData;
    private int page = 0;
    private boolean loading = false;
    private boolean noMoreData = false;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        content.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                noMoreData = false;
                if (onRefresh != null) onRefresh.invoke();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                RecyclerView.Adapter adapter = view.getAdapter();
                if (dy <= 0 || manager == null || adapter == null || loading || noMoreData || onLoadData == null) return;
                if (manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    page++;
                    onLoadData.invoke(page);
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ViewGroup getHeaderContainer() {
        return headerContainer;
    }

    public void addHeaderView(View header) {
        headerContainer.addView(header);
    }

    /** The page last asked for; 0 after a refresh. */
    public int getPage() {
        return page;
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void beginRefreshing() {
        page = 0;
        noMoreData = false;
        setRefreshing(true);
    }

    public void endRefreshing() {
        loading = false;
        setRefreshing(false);
    }

    @Override
    public void endRefreshingWithSuccess() {
        endRefreshing();
    }

    @Override
    public void endRefreshingWithFailed(String msg) {
        // A failed page is asked for again on the next scroll to the end.
        if (page > 0 && loading) page--;
        endRefreshing();
    }

    @Override
    public void endRefreshingWithNoMoreData() {
        noMoreData = true;
        endRefreshing();
    }

    @Override
    public RefreshRecyclerView setOnRefresh(Function0<Unit> refresh) {
        onRefresh = refresh;
        return this;
    }

    @Override
    public RefreshRecyclerView setOnLoadData(Function1<? super Integer, Unit> load) {
        onLoadData = load;
        return this;
    }
}
