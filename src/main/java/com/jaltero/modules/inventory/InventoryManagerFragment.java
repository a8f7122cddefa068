/*
 * Shows stock in two switchable lists: paged product inventory rows, or batch groups that expand
 * to show their item records. onActivityCreated builds the bottom bar, the list and the menus,
 * then loads the system configuration. Its success starts the warehouse, category, product and
 * batch loads. The filter popup edits working copies of the warehouse, stock-state, search,
 * attribute and expiry filters; only its OK button copies them into the fragment's fields and
 * reloads. Selected inventories in mSelectItems go to the in/out, counting and move activities,
 * and their OK results reload the list. mRequestGen lets late responses from a superseded refresh
 * be dropped.
 */
package com.jaltero.modules.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.AppConstants;
import com.jaltero.activity.stock.AttrView;
import com.jaltero.activity.stock.MoveSelectPurchaseActivity;
import com.jaltero.activity.stock.PandianActivity;
import com.jaltero.activity.stock.SelectInoutActivity;
import com.jaltero.activity.stock.StockMoveActivity;
import com.jaltero.activity.stock.WarehouseActivity;
import com.jaltero.anim.ExpandableViewHoldersUtil;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.Inventory;
import com.jaltero.bean.Item;
import com.jaltero.bean.NewStockData;
import com.jaltero.inventory.manage.model.ProductCategory;
import com.jaltero.bean.StockBatch;
import com.jaltero.bean.StockBatchChild;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.modules.BaseFragment;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.ProgressView;
import com.jaltero.widgets.categoryview.CommonFilterItem;
import com.jaltero.widgets.categoryview.FilterView;
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem;
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener;
import com.jaltero.widgets.popupmenu.PopupMenu;
import com.jaltero.widgets.popupmenu.PopupMenuItem;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Registers itself as the pull-to-refresh listener and as the expand/collapse listener of the
 * batch list's expandable item manager, so the refresh gesture, doSearch and filter changes all go
 * through onRefresh.
 */
public class InventoryManagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener {

    /**
     * Bundle key used to look up the expandable item manager's saved state when initRecyclerView
     * rebuilds it.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    @BindView(R.id.bottom_bar)
    FrameLayout mBottomBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    ProgressView mProgress;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Request code for the in/out screens; an OK result with it reloads the list from page 0.
     */
    private static final int INOUT_REQUEST = 1;
    /**
     * Request code for the counting screens; an OK result with it also empties the selection
     * before reloading.
     */
    private static final int PANDIAN_REQUEST = 2;

    /**
     * Collects Rx subscriptions (the system-config call) so onDestroyView can drop them and no
     * callback reaches unbound views.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The five menu items are added to mPopupMenu in field order, and the click handler in
     * initFilter switches on that order (0 to 4). Reordering them means changing the switch as
     * well.
     */
    private PopupMenuItem mCategoryMenu;
    private PopupMenuItem mFilterMenu;
    private PopupMenuItem mSelectMenu;
    private PopupMenuItem mMoveWarehouseMenu;
    private PopupMenuItem mInventoryMenu;
    /**
     * Two-entry picker that switches between the product list (index 0) and the batch list (index
     * 1).
     */
    private FilterView mCategoryFilter;
    /**
     * Full-screen popup that hosts mFilterView; opened from menu position 1.
     */
    private PopupWindow mFilterPop;
    /**
     * Filter-tag row in the product list header. It is assigned only when HeaderViewHolder is
     * created, so updateFilterTag relies on the header having been built first.
     */
    private TagFlowLayout mFlowLayout;
    private PopupMenu mPopupMenu;

    /**
     * Warehouses loaded only when the config enables multiple warehouses. It stays null until then
     * or if the request fails, and WarehouseAdapter then shows only the "all" row.
     */
    private List<Warehouse> mWarehouseList;
    /**
     * Null until loadSystemConfig succeeds. onRefresh returns early while it is null, and row
     * binding and the action handlers read it directly.
     */
    private SystemConfig mSystemConfig;

    /**
     * Product rows for the current filters. Row i appears at adapter position i + 1 because
     * position 0 is the header.
     */
    protected List<Inventory> mData = new ArrayList<>();
    /**
     * When true, rows show checkboxes, the bottom bar is visible and a row tap toggles its
     * checkbox instead of expanding the row.
     */
    private boolean mSelectMode = false;
    /**
     * Set by the select-all checkbox. While it is true, loadProductData adds each newly loaded
     * page's rows to the selection. Unchecking any row sets it back to false.
     */
    private boolean mSelectAll = false;
    /**
     * Selected inventories, matched through contains and remove. This is the list handed to the
     * in/out and counting screens.
     */
    private List<Inventory> mSelectItems = new ArrayList<>();
    private boolean mFilterMode = false;
    /**
     * Set when a page comes back with fewer than 30 rows and reset by onRefresh. One flag serves
     * both modes, so loadBatchData sets it only while the batch list is showing.
     */
    private boolean mNoMoreData = false;
    /**
     * Per-mode in-flight flags that onLoadMore checks so a scroll cannot start a second request
     * for the same mode.
     */
    private boolean mProductLoading = false;
    private boolean mBatchLoading = false;
    /**
     * Refresh generation. Each request captures it, and success handlers ignore responses whose
     * value is out of date. Example: page 2 is requested at generation 3, a pull-to-refresh raises
     * it to 4, and the late page-2 response is discarded.
     */
    private int mRequestGen = 0;

    /**
     * Applied warehouse filter; null means every warehouse. Both loaders use it: the product
     * request as a plain id, the batch request as a one-element JSON array.
     */
    private Long mWarehouseId;
    /**
     * Applied stock-state value from StockStateAdapter; null means every state.
     */
    private String mItemType;
    /**
     * Attribute name mapped to its selectable values, replaced by each product response.
     * "_category" is then mapped to mCategoryList. ProductFilterHolder reads it to decide whether
     * a row has a values list.
     */
    private Map<String, List<String>> mAttributesMap;

    private StockAdapter mAdapter;
    private Unbinder unbinder;

    /**
     * Tags shown in the header row, rebuilt by updateFilterTag and shortened by tag clicks in
     * HeaderViewHolder.
     */
    private List<ItemFilterTag> mTagList = new ArrayList<>();
    private TagAdapter<ItemFilterTag> mFilterTagAdapter = new TagAdapter<ItemFilterTag>(mTagList) {

        @Override
        public View getView(FlowLayout parent, int position, ItemFilterTag filterTag) {
            // Builds a new FilterTagView for each tag, showing only the tag's text.
            FilterTagView tagView = new FilterTagView(getContext());
            tagView.setData(filterTag.text);
            return tagView;
        }
    };

    /**
     * Select-all checkbox from the bottom bar, wired to mSelectAllCheck.
     */
    private CheckBox mAllCheck;
    /**
     * Page index of the next product request. onRefresh resets it to 0, and a page-0 response
     * replaces the rows instead of appending.
     */
    private int mProductPage = 0;
    /**
     * Same as mProductPage, for batches.
     */
    private int mBatchPage = 0;
    /**
     * Batch groups. Each group's getRecords list supplies its child rows.
     */
    private List<StockBatch> mBatchData = new ArrayList<>();
    private StockBatchAdapter mBatchAdapter;
    /**
     * Adapter produced by the expandable item manager around mBatchAdapter. This wrapper, not
     * mBatchAdapter, is what the list shows in batch mode.
     */
    private RecyclerView.Adapter mBatchWrappedAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    /**
     * 1 shows products, 2 shows batches. It decides which loader onRefresh and onLoadMore call,
     * and which list the filter's product tab shows.
     */
    private int mStockType = 1;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Applied expiry filter for batches, using the codes set in BatchFilterAdapter; null means no
     * expiry filter.
     */
    private Integer mBatchFilterType;
    /**
     * Filter popup content. It holds its own working copies of every filter until OK is pressed.
     */
    private ProductFilterView mFilterView;

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then binds the annotated views, and the returned
        // Unbinder is kept for onDestroyView.
        View v = getLayoutInflater().inflate(R.layout.inventory_view, null);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the bound views to null. That is why the API callbacks check
        // mRecyclerView == null before touching the UI.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Drops pending Rx callbacks before the views go away.
        mDisposables.clear();
        super.onDestroyView();

    }


    /**
     * Latest free-text search. It is sent with product requests and to the counting screens, but
     * not with batch requests.
     */
    private String mSearch;

    @Override
    public void doSearch(String s) {
        // Stores the text and reloads from page 0. Nothing loads if the config has not arrived
        // yet.
        mSearch = s;
        onRefresh();
    }

    @Override
    public void onActivityCreated(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the bottom bar from a separate layout and adds it to mBottomBar hidden, so it
        // appears only in select mode.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
        View bar = getLayoutInflater().inflate(R.layout.stock_manage_bar, null);
        mAllCheck = (CheckBox) bar.findViewById(R.id.all_check);
        Button inoutStockBtn = (Button) bar.findViewById(R.id.inout_stock_btn);
        mAllCheck.setOnCheckedChangeListener(mSelectAllCheck);
        inoutStockBtn.setOnClickListener(mInoutAllClick);
        mBottomBar.addView(bar);
        mBottomBar.setVisibility(View.GONE);
        // The list must exist before initFilter, and mCategoryList must exist before
        // loadSystemConfig because loadCategory appends to it.
        initRecyclerView(savedInstanceState);
        initFilter();
        mCategoryList = new ArrayList<>();
        // The progress view stays until the first product or batch response hides it, or until a
        // failure replaces it with a retry.
        mProgress.show();
        loadSystemConfig();
    }

    @Override
    public void onToolbarMenuClick(@NotNull Toolbar toolbar) {
        super.onToolbarMenuClick(toolbar);
        // Closes both filter popups before opening the menu, so only one overlay is visible at a
        // time.
        mFilterPop.dismiss();
        mCategoryFilter.dismiss();
        mPopupMenu.showEnd(toolbar);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the in/out screens reloads from page 0. The page-0 response clears the
        // selection anyway.
        if (requestCode == INOUT_REQUEST && resultCode == Activity.RESULT_OK) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        } else if (requestCode == PANDIAN_REQUEST && resultCode == Activity.RESULT_OK) {
            // After counting, the selection is emptied before the reload.
            mSelectItems.clear();
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    private void initRecyclerView(Bundle savedInstanceState) {
        // Restores which batch groups were expanded if the bundle holds that state; otherwise it
        // starts empty.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;

        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);
        mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(this);

        // The batch adapter is wrapped once here and kept, so switching modes only swaps which
        // adapter the list shows.
        mBatchAdapter = new StockBatchAdapter();
        mBatchWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mBatchAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 8dp transparent gaps between rows, including after the last one.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(DPUtil.dpToPx(8, getContext())).color(Color.TRANSPARENT)
                .showLastDivider()
                .build());
        // When scrolling settles and the last fully visible position equals the last row of the
        // current adapter, the next page is requested.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                // In product mode the header counts as a position: with 30 products the last
                // position is 30. onLoadMore still checks the loading and no-more-data flags
                // before requesting anything.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == rv.getAdapter().getItemCount() - 1) {
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.setHasFixedSize(false);
        // The list starts in product mode, matching mCategoryFilter's default of 0.
        mAdapter = new StockAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Attaching lets the manager handle group taps whenever the wrapped batch adapter is
        // shown.
        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
    }

    private void initFilter() {
        // Menu entries in the order they are added below: product/batch picker, filter, select
        // toggle, scan move, and counting.
        mCategoryMenu = new CommonPopupMenuItem.Builder(getContext())
                .setIconRes(R.mipmap.ic_filter_list_white_24dp)
                .setText("按产品")
                .build();
        mFilterMenu = new CommonPopupMenuItem.Builder(getContext())
                .setIconRes(R.mipmap.ic_filter_n)
                .setText("产品筛选")
                .build();
        mSelectMenu = new CommonPopupMenuItem.Builder(getContext())
                .setIconRes(R.mipmap.ic_playlist_add_check_white_24dp)
                .setText("选择")
                .build();

        mMoveWarehouseMenu = new CommonPopupMenuItem.Builder(getContext())
                .setIconRes(R.mipmap.ic_rv_hookup_white_24dp)
                .setText("扫码移库")
                .build();
        mInventoryMenu = new CommonPopupMenuItem.Builder(getContext())
                .setIconRes(R.mipmap.ic_event_available_white_24dp)
                .setText("盘点")
                .build();
        mPopupMenu = new PopupMenu(getContext());
        mPopupMenu.addMenuItem(mCategoryMenu).addMenuItem(mFilterMenu)
                .addMenuItem(mSelectMenu)
                .addMenuItem(mMoveWarehouseMenu)
                .addMenuItem(mInventoryMenu);
        // Each branch dismisses the menu itself after acting.
        mPopupMenu.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                switch (position) {
                    case 0:
                        mCategoryFilter.show(getToolbar());
                        mPopupMenu.dismiss();
                        break;
                    case 1:
                        // Copies the applied filters into the popup's working fields. Attribute
                        // lists are copied one by one so popup edits cannot change mAttrsValues
                        // before OK. Search values are plain strings, so putAll is enough.
                        mFilterView.itemWarehouseId = mWarehouseId;
                        mFilterView.itemType = mItemType;
                        mFilterView.itemSearchValues.clear();
                        mFilterView.itemSearchValues.putAll(mSearchValues);
                        mFilterView.itemAttrsValues.clear();
                        for (String key : mAttrsValues.keySet()) {
                            mFilterView.itemAttrsValues.put(key, new ArrayList<>(mAttrsValues.get(key)));
                        }
                        // update runs after the popup is shown; it re-binds every filter list and
                        // selects the product tab.
                        mFilterPop.showAsDropDown(getToolbar());
                        mFilterView.update();
                        mPopupMenu.dismiss();
                        break;
                    case 2:
                        // Toggles select mode and re-binds every row so each checkbox appears or
                        // disappears. Leaving select mode does not empty mSelectItems.
                        if (mSelectMode) {
                            mSelectMode = false;
                            mBottomBar.setVisibility(View.GONE);
                            mSelectMenu.setText("选择");
                        } else {
                            mSelectMode = true;
                            mBottomBar.setVisibility(View.VISIBLE);
                            mSelectMenu.setText("取消选择");
                        }
                        mAdapter.notifyDataSetChanged();
                        mPopupMenu.dismiss();
                        break;
                    case 3: {
                        // Opens the move screen without waiting for a result, so nothing reloads
                        // when it closes.
                        Intent intent = new Intent(getContext(), MoveSelectPurchaseActivity.class);
                        startActivity(intent);
                        mPopupMenu.dismiss();
                        break;
                    }
                    case 4: {
                        // Counting goes through WarehouseActivity (type 1, with the warehouse
                        // list) when the config's multi-warehouse flag is 1, and straight to
                        // PandianActivity otherwise. Both carry the selection, stock state, search
                        // text and filters.
                        if (mSystemConfig.getMulti_warehouse() == 1) {
                            Intent intent = new Intent(getContext(), WarehouseActivity.class);
                            intent.putParcelableArrayListExtra("warehouseList", (ArrayList<? extends Parcelable>) mWarehouseList);
                            intent.putExtra("type", 1);
                            intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) mSelectItems);
                            intent.putExtra("itemType", mItemType);
                            intent.putExtra("search", mSearch);
                            // Search filters go as a JSON array of key/value objects under
                            // "searchMap", using the same format loadProductData sends. The extra
                            // is omitted when there are none.
                            if (mSearchValues.size() > 0) {
                                List<KeyValueClass> keyValueClasses = new ArrayList<>();
                                for (String key : mSearchValues.keySet()) {
                                    KeyValueClass keyValueClass = new KeyValueClass();
                                    keyValueClass.setKey(key);
                                    keyValueClass.setValue(mSearchValues.get(key));
                                    keyValueClasses.add(keyValueClass);
                                }
                                String filters = new Gson().toJson(keyValueClasses, new TypeToken<List<KeyValueClass>>() {
                                }.getType());
                                intent.putExtra("searchMap", filters);
                            }
                            // Attribute filters go as a JSON array of objects holding a key and a
                            // value list under "filters". They are omitted when empty.
                            if (mAttrsValues.size() > 0) {
                                List<KeyValuesClass> keyValuesClasses = new ArrayList<>();
                                for (String key : mAttrsValues.keySet()) {
                                    KeyValuesClass keyValuesClass = new KeyValuesClass();
                                    keyValuesClass.setKey(key);
                                    keyValuesClass.setValue(mAttrsValues.get(key));
                                    keyValuesClasses.add(keyValuesClass);
                                }
                                String filters = new Gson().toJson(keyValuesClasses, new TypeToken<List<KeyValuesClass>>() {
                                }.getType());
                                intent.putExtra("filters", filters);
                            }
                            startActivityForResult(intent, PANDIAN_REQUEST);
                        } else {
                            // Same extras as the multi-warehouse branch, but without the warehouse
                            // list or type.
                            Intent intent = new Intent(getContext(), PandianActivity.class);
                            intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) mSelectItems);
                            intent.putExtra("itemType", mItemType);
                            intent.putExtra("search", mSearch);
                            if (mSearchValues.size() > 0) {
                                List<KeyValueClass> keyValueClasses = new ArrayList<>();
                                for (String key : mSearchValues.keySet()) {
                                    KeyValueClass keyValueClass = new KeyValueClass();
                                    keyValueClass.setKey(key);
                                    keyValueClass.setValue(mSearchValues.get(key));
                                    keyValueClasses.add(keyValueClass);
                                }
                                String filters = new Gson().toJson(keyValueClasses, new TypeToken<List<KeyValueClass>>() {
                                }.getType());
                                intent.putExtra("searchMap", filters);
                            }
                            if (mAttrsValues.size() > 0) {
                                List<KeyValuesClass> keyValuesClasses = new ArrayList<>();
                                for (String key : mAttrsValues.keySet()) {
                                    KeyValuesClass keyValuesClass = new KeyValuesClass();
                                    keyValuesClass.setKey(key);
                                    keyValuesClass.setValue(mAttrsValues.get(key));
                                    keyValuesClasses.add(keyValuesClass);
                                }
                                String filters = new Gson().toJson(keyValuesClasses, new TypeToken<List<KeyValuesClass>>() {
                                }.getType());
                                intent.putExtra("filters", filters);
                            }
                            startActivityForResult(intent, PANDIAN_REQUEST);
                        }
                        mPopupMenu.dismiss();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // 按类型过滤
        String batchText;
        // The batch option's label depends on whether the signed-in user's tenant ID equals one
        // fixed ID. The same check repeats in mCategorySelectListener and must stay in step with
        // this one.
        if (AuthUserHelper.getAuthUser(getContext()).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")) {
            batchText = "按卷号";
        } else {
            batchText = "按批次";
        }
        // Index 0 is the product list and index 1 the batch list, which matches the switch in
        // mCategorySelectListener.
        mCategoryFilter = new FilterView(getContext());
        mCategoryFilter.setOnSelectListener(mCategorySelectListener);
        mCategoryFilter.addItem(new CommonFilterItem(getContext(), "按产品"))
                .addItem(new CommonFilterItem(getContext(), batchText));
        mCategoryFilter.setDefaultSelect(0);

        // 产品筛选
        mFilterView = new ProductFilterView(getContext());

        // The popup fills the screen and takes focus. The transparent background drawable lets it
        // draw without a visible frame.
        mFilterPop = new PopupWindow(mFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mFilterPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close it; the close view and the OK button do.
        mFilterPop.setOutsideTouchable(false);
    }

    private FilterView.OnItemSelectListener mCategorySelectListener = new FilterView.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            // Picking a mode swaps the list's adapter, sets mStockType and relabels the menu
            // entry. onRefresh then reloads only that mode from page 0.
            switch (position) {
                case 0:
                    mRecyclerView.setAdapter(mAdapter);
                    mStockType = 1;
                    mCategoryMenu.setText("按产品");
                    break;
                case 1: {
                    // The wrapped adapter is required here; setting mBatchAdapter directly would
                    // bypass the expandable item manager.
                    mRecyclerView.setAdapter(mBatchWrappedAdapter);
                    mStockType = 2;
                    String text;
                    if (AuthUserHelper.getAuthUser(getContext()).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")) {
                        text = "按卷号";
                    } else {
                        text = "按批次";
                    }
                    mCategoryMenu.setText(text);
                    break;
                }
                default:
                    break;
            }
            onRefresh();
            mCategoryFilter.dismiss();
        }
    };

    /**
     * Single-line row whose ripple background is set to the selected color at construction.
     */
    class ItemSelection extends FrameLayout {
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.ripple)
        View itemView;

        public ItemSelection(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.item_selection_info, this);
            ButterKnife.bind(this, this);
            itemView.setBackgroundResource(R.color.item_selected_color);
        }


    }

    /**
     * Rebuilds the header tags and the filter icon from the applied search and attribute maps. It
     * runs after OK copies the popup's values, and it needs mFlowLayout from the header holder.
     */
    private void updateFilterTag() {
        // The row is shown and cleared only when some product filter is applied; otherwise it is
        // just hidden.
        if (mSearchValues.size() > 0 || mAttrsValues.size() > 0) {
            mFilterView.filterAllProduct.setActivated(true);
            mFlowLayout.setVisibility(View.VISIBLE);
            mFlowLayout.removeAllViews();
            mTagList.clear();
        } else {
            mFlowLayout.setVisibility(View.GONE);
            mFilterView.filterAllProduct.setActivated(false);
        }
        // Each search entry becomes a "label:value" tag. "_name" gets a readable label, and other
        // keys are shown as they are.
        if (mSearchValues.size() > 0) {
            for (String key : mSearchValues.keySet()) {
                String s = key;
                if (key.equals("_name")) {
                    s = "名称";
                }
                String text;
                text = s + ":" + mSearchValues.get(key);
                ItemFilterTag tag = new ItemFilterTag();
                tag.type = ItemFilterTag.TYPE_SEARCH;
                tag.text = text;
                tag.key = key;
                mTagList.add(tag);
            }
        }
        // Each attribute entry becomes one tag whose values are joined by commas. For example,
        // "color" with ["red","blue"] gives "color:red,blue". "_category" gets a readable label.
        if (mAttrsValues.size() > 0) {
            for (String key : mAttrsValues.keySet()) {
                String s = key;
                if (key.equals("_category")) {
                    s = "分类";
                }
                StringBuilder builder = new StringBuilder();
                List<String> values = mAttrsValues.get(key);
                for (int i = 0; i < values.size(); i++) {
                    builder.append(values.get(i));
                    if (i < values.size() - 1) {
                        builder.append(",");
                    }
                }
                String text = s + ":" + builder.toString();
                ItemFilterTag tag = new ItemFilterTag();
                tag.type = ItemFilterTag.TYPE_ATTRS;
                tag.text = text;
                tag.key = key;
                mTagList.add(tag);
            }
        }
        // The tag view is redrawn only when at least one tag was built.
        if (mTagList.size() > 0) {
            mFilterTagAdapter.notifyDataChanged();
        }

        // The icon switches to its filled form when a warehouse, stock state, search or attribute
        // filter is applied. The batch expiry filter is not part of this check.
        if (mWarehouseId == null && mItemType == null && mSearchValues.size() <= 0 && mAttrsValues.size() <= 0) {
            mFilterMenu.setIconRes(R.mipmap.ic_filter_n);
        } else {
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
        }
        // Syncs the popup's product tab with the maps that were just applied.
        mFilterView.checkFilterProductStatus();
    }

    /**
     * One header tag. type says which applied map its key is removed from when the tag is tapped.
     */
    class ItemFilterTag {
        public static final int TYPE_SEARCH = 1;
        public static final int TYPE_ATTRS = 2;
        public int type;
        public String key;
        public String text;
    }

    /**
     * Tag view inflated into itself; setData only sets its text.
     */
    class FilterTagView extends FrameLayout {
        @BindView(R.id.item_text)
        TextView itemText;

        public FilterTagView(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.item_stock_tag, this);
            ButterKnife.bind(this, this);
        }

        public void setData(String text) {
            itemText.setText(text);
        }
    }

    @Override
    public void onRefresh() {
        // Resets both page indexes and the end marker, then bumps the generation so replies from
        // earlier requests are ignored.
        mProductPage = 0;
        mBatchPage = 0;
        mNoMoreData = false;
        mRequestGen++;
        // Without the config the loaders cannot run, so the spinner is stopped and nothing is
        // requested.
        if (mSystemConfig == null) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        mRefreshLayout.setRefreshing(true);
        // Only the visible mode reloads. The other mode reloads when the user switches to it,
        // because that switch also calls onRefresh.
        if (mStockType == 1) {
            loadProductData();
        } else {
            loadBatchData();
        }
    }

    /**
     * Requests the next page of the visible mode unless it has reached its end or a request for
     * that mode is already running.
     */
    private void onLoadMore() {
        boolean loading = mStockType == 1 ? mProductLoading : mBatchLoading;
        if (!mNoMoreData && !loading) {
            mRefreshLayout.setRefreshing(true);
            if (mStockType == 1) {
                loadProductData();
            } else {
                loadBatchData();
            }
        }
    }

    /**
     * Bottom-bar in/out action for the whole selection.
     */
    private View.OnClickListener mInoutAllClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing selected, only a toast is shown.
            if (mSelectItems.size() == 0) { //空
                ToastUtil.show(getContext(), getString(R.string.pre_processing_toast));
                return;
            }
            // With multiple warehouses the selection goes to WarehouseActivity (type 2) with the
            // warehouse list; otherwise it goes straight to SelectInoutActivity. Both get the
            // config, and an OK result reloads the list.
            if (mSystemConfig.getMulti_warehouse() == 1) {
                Intent intent = new Intent(getContext(), WarehouseActivity.class);
                intent.putParcelableArrayListExtra("warehouseList", (ArrayList<? extends Parcelable>) mWarehouseList);
                intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) mSelectItems);
                intent.putExtra("type", 2);
                intent.putExtra("systemConfig", mSystemConfig);
                startActivityForResult(intent, INOUT_REQUEST);
            } else {
                Intent intent = new Intent(getContext(), SelectInoutActivity.class);
                intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) mSelectItems);
                intent.putExtra("systemConfig", mSystemConfig);
                startActivityForResult(intent, INOUT_REQUEST);
            }
        }
    };
    /**
     * Select-all rebuilds the selection from scratch: checked copies every loaded row, unchecked
     * leaves it empty.
     */
    private CompoundButton.OnCheckedChangeListener mSelectAllCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            mSelectItems.clear();
            if (b) {
                if (mData != null) {
                    for (Inventory inventory : mData) {
                        mSelectItems.add(inventory);
                    }
                }
                mSelectAll = true;
            } else {
                mSelectAll = false;
            }
            // Re-binds every row so its checkbox shows the new selection.
            mAdapter.notifyDataSetChanged();
            mRecyclerView.postInvalidate();
        }
    };

    /**
     * Loads warehouses with argument 1. The result is kept only while the view still exists, and
     * failures are ignored, so mWarehouseList can stay null.
     */
    private void loadWarehouses() {
        RestAPI.getInstance(getContext()).getWarehouseList(1, new OnApiResponse<List<Warehouse>>() {
            @Override
            public void success(List<Warehouse> data) {
                if (mRecyclerView == null) return;
                mWarehouseList = data;
            }

            @Override
            public void failed(int code, String msg) {

            }
        });
    }

    /**
     * Fetches the system config off the main thread and delivers it on the main thread. Its
     * subscription is tracked in mDisposables.
     */
    private void loadSystemConfig() {
        ApiManager.INSTANCE.getApiService(getContext())
                .systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig systemConfig) {
                        mSystemConfig = systemConfig;
                        // The configuration decides which menu entries appear: counting is hidden
                        // when the batch-inventory flag is 1, and scan-move is hidden when the
                        // purchase-QR flag is 0.
                        if (mSystemConfig.getMulti_warehouse() == 1) {
                            loadWarehouses();
                        }
                        if (mSystemConfig.getUse_inventory_batch() == 1) {
                            mInventoryMenu.setVisibility(View.GONE);
                        }
                        if (mSystemConfig.getUse_purchase_qr() == 0) {
                            mMoveWarehouseMenu.setVisibility(View.GONE);
                        }
                        // Both lists load from page 0 at startup, so switching modes already has
                        // data.
                        loadCategory();
                        loadProductData();
                        loadBatchData();
                    }

                    @Override
                    protected void onFailed(int code, @org.jetbrains.annotations.Nullable String msg) {
                        // A failure replaces the progress view with a retry that runs the whole
                        // config load again.
                        mProgress.failed(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgress.show();
                                loadSystemConfig();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * Category names, appended by each loadCategory success.
     */
    private List<String> mCategoryList;

    private void loadCategory() {
        RestAPI.getInstance(getContext()).getProductsCategory(new OnApiResponse<List<ProductCategory>>() {
            @Override
            public void success(List<ProductCategory> productCategories) {

                // The same list object is stored under "_category" here and in loadProductData.
                // Whichever call finishes last, the filter sees the category names once they
                // arrive.
                for (ProductCategory productCategory : productCategories) {
                    mCategoryList.add(productCategory.getName());
                }
                if (mAttributesMap != null) {
                    if (mAttributesMap.get("_category") == null) {
                        mAttributesMap.put("_category", mCategoryList);
                    }
                }
            }

            @Override
            public void failed(int code, String msg) {

            }
        });
    }


    /**
     * Applied search text per key. Keys are "_name" or an attribute name taken from mFilterAttrs.
     */
    private Map<String, String> mSearchValues = new HashMap<>();
    /**
     * Applied attribute values per key. Keys are "_category" or an attribute name.
     */
    private Map<String, List<String>> mAttrsValues = new HashMap<>();

    /**
     * 加载数据
     */
    private void loadProductData() {
        // Search filters become JSON such as [{"key":"_name","value":"bolt"}] from KeyValueClass's
        // fields. They stay null when empty so the request carries no filter.
        String filters = null;
        if (mSearchValues.size() > 0) {
            List<KeyValueClass> keyValueClasses = new ArrayList<>();
            for (String key : mSearchValues.keySet()) {
                KeyValueClass keyValueClass = new KeyValueClass();
                keyValueClass.setKey(key);
                keyValueClass.setValue(mSearchValues.get(key));
                keyValueClasses.add(keyValueClass);
            }
            filters = new Gson().toJson(keyValueClasses, new TypeToken<List<KeyValueClass>>() {
            }.getType());
        }
        // Attribute filters become JSON such as [{"key":"color","value":["red","blue"]}]. They
        // stay null when empty.
        String attrs = null;
        if (mAttrsValues.size() > 0) {
            List<KeyValuesClass> keyValuesClasses = new ArrayList<>();
            for (String key : mAttrsValues.keySet()) {
                KeyValuesClass keyValuesClass = new KeyValuesClass();
                keyValuesClass.setKey(key);
                keyValuesClass.setValue(mAttrsValues.get(key));
                keyValuesClasses.add(keyValuesClass);
            }
            attrs = new Gson().toJson(keyValuesClasses, new TypeToken<List<KeyValuesClass>>() {
            }.getType());
        }
        mProductLoading = true;
        // Captures the generation at request time; onRefresh may raise it before the reply
        // arrives.
        final int gen = mRequestGen;
        RestAPI.getInstance(getContext()).getNewStockData(mWarehouseId, filters, attrs, mItemType, mSearch, mProductPage, new OnApiResponse<NewStockData>() {
            @Override
            public void success(NewStockData newStockData) {
                // Ignores the reply if the view is gone or a newer refresh has started.
                if (mRecyclerView == null || gen != mRequestGen) return;
                mRefreshLayout.setRefreshing(false);
                mProgress.hide();
                mProductLoading = false;
                // A page-0 reply replaces the rows and empties the selection; later pages append.
                if (mProductPage == 0) {
                    mData.clear();
                    mSelectItems.clear();
                }
                mData.addAll(newStockData.getData());
                // Under select-all, rows from the new page join the selection without duplicating
                // any already there.
                if (mSelectAll) {
                    for (Inventory inventory : newStockData.getData()) {
                        if (!mSelectItems.contains(inventory)) {
                            mSelectItems.add(inventory);
                        }
                    }
                }

                // Page size is 30. A 30-row reply advances to the next page, while for example 12
                // rows marks the end so scrolling stops requesting.
                if (newStockData.getData().size() < 30) {
                    mNoMoreData = true;
                } else {
                    mProductPage++;
                }
                mAdapter.notifyDataSetChanged();
                // Each reply replaces the attribute map. The filter's key list is rebuilt as two
                // fixed rows, name and category, followed by the attribute names;
                // ProductFilterAdapter relies on those first two positions.
                mAttributesMap = newStockData.getAttributes_map();
                mFilterAttrs.clear();
                mFilterAttrs.add("产品名称");
                mFilterAttrs.add("产品分类");
                if (mAttributesMap != null) {
                    mFilterAttrs.addAll(mAttributesMap.keySet());
                }
                // Puts the category names back under "_category" because the replacement map from
                // the reply may not contain them.
                if (mCategoryList != null) {
                    if (mAttributesMap == null) {
                        mAttributesMap = new HashMap<>();
                    }
                    mAttributesMap.put("_category", mCategoryList);
                }
            }

            @Override
            public void failed(int code, String msg) {
                // Failures are not checked against the generation. The retry button re-requests
                // the same page index.
                if (mRecyclerView == null) return;
                mRefreshLayout.setRefreshing(false);
                mProductLoading = false;
                mProgress.failed(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgress.show();
                        loadProductData();
                    }
                });
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    private void loadBatchData() {
        // Warehouse ids go as a JSON array: "[]" when no warehouse is chosen, or a single id such
        // as [5].
        String ids = "[]";
        List<Long> wids = new ArrayList<>();
        if (mWarehouseId != null) {
            wids.add(mWarehouseId);
            ids = new Gson().toJson(wids, new TypeToken<List<Long>>() {
            }.getType());
        }
        mBatchLoading = true;
        final int gen = mRequestGen;
        RestAPI.getInstance(getContext()).getStockBatches(ids, mBatchFilterType, mBatchPage, new OnApiResponse<List<StockBatch>>() {
            @Override
            public void success(List<StockBatch> stockBatches) {
                // Same staleness check as the product loader.
                if (mRecyclerView == null || gen != mRequestGen) return;
                mRefreshLayout.setRefreshing(false);
                mProgress.hide();
                mBatchLoading = false;
                // A page-0 reply replaces the batch groups; later pages append.
                if (mBatchPage == 0) {
                    mBatchData.clear();
                }
                mBatchData.addAll(stockBatches);
                // A short batch page marks the end only while batches are showing. For example, at
                // startup both lists load; without this check a 5-batch reply would stop product
                // paging too.
                if (stockBatches.size() < 30) {
                    if (mStockType == 2) {
                        mNoMoreData = true;
                    }
                } else {
                    mBatchPage++;
                }
                // Notifies the inner adapter; the expandable wrapper passes the change on to the
                // list.
                mBatchAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String msg) {
                if (mRecyclerView == null) return;
                mRefreshLayout.setRefreshing(false);
                mBatchLoading = false;
                mProgress.failed(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgress.show();
                        loadBatchData();
                    }
                });
                ToastUtil.show(getContext(), msg);
            }
        });
    }


    /**
     * Row view types: 0 is the header, TYPE_PRODUCT is a product row.
     */
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_BATCH = 2;

    /**
     * Product list with a filter-tag header at position 0 followed by one row per mData entry.
     */
    class StockAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Creating the header holder is also what assigns mFlowLayout.
            if (viewType == 0) {
                return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.header_stock_manager, parent, false));
            }
            return getHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_PRODUCT) {
                // Subtracts the header so position 1 shows mData[0].
                onBindHolder(holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // The header is counted even when there are no rows.
            if (mData == null) {
                return 1;
            }
            return 1 + mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return TYPE_PRODUCT;
        }
    }

    /**
     * Header holder that publishes its tag row as mFlowLayout. A tap on a tag removes that filter
     * and reloads.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.flow_layout)
        TagFlowLayout flowLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The tag adapter backed by mTagList is attached here, so updateFilterTag and tag
            // clicks redraw this row.
            mFlowLayout = flowLayout;
            mFlowLayout.setAdapter(mFilterTagAdapter);
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Removes the tapped tag's key from whichever applied map it came from. The
                    // popup's working copies are refreshed the next time it opens.
                    ItemFilterTag filterTag = mTagList.get(position);
                    if (filterTag.type == ItemFilterTag.TYPE_SEARCH) {
                        mSearchValues.remove(filterTag.key);
                    } else if (filterTag.type == ItemFilterTag.TYPE_ATTRS) {
                        mAttrsValues.remove(filterTag.key);
                    }
                    mFilterView.update();
                    // The map entry is removed first, then the tag, and the icon is recomputed
                    // from the maps after the change.
                    mTagList.remove(position);

                    mFilterTagAdapter.notifyDataChanged();
                    if (mWarehouseId == null && mItemType == null && mSearchValues.size() <= 0 && mAttrsValues.size() <= 0) {
                        mFilterMenu.setIconRes(R.mipmap.ic_filter_n);
                    } else {
                        mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
                    }
                    onRefresh();
                    // Returns false after the reload is started.
                    return false;
                }
            });
        }
    }

    private List<String> mFilterAttrs = new ArrayList<>();

    /**
     * Creates a product row holder from item_manage_stock.
     */
    protected RecyclerView.ViewHolder getHolder(ViewGroup parent) {
        return new StockViewHolder(getLayoutInflater().inflate(R.layout.item_manage_stock, parent, false));
    }

    /**
     * Binds mData[position] to its row. It passes the adapter position (index + 1, for the header)
     * to keepOne, whose toggle the row's click listener calls.
     */
    protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        StockViewHolder stockViewHolder = (StockViewHolder) holder;
        stockViewHolder.update(mData.get(position));
        keepOne.bind(stockViewHolder, position + 1);
    }

    /**
     * Scrolls to make room whenever a batch group opens.
     */
    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        adjustScrollPositionOnGroupExpanded(groupPosition);
    }

    // Scrolls so the expanded group and its children stay on screen, with 16dp margins.
    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        // Assumes 160dp for the child area and 16dp margins. For example, at density 2 that is 320
        // px and 32 px.
        int childItemHeight = DPUtil.dpToPx(160, getContext());
        int margin = (int) (getResources().getDisplayMetrics().density * 16);
        mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, margin, margin);
    }

    /**
     * Nothing happens on collapse.
     */
    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {
    }


    /**
     * Shared by every StockViewHolder through bind in onBindHolder and toggle on row clicks.
     */
    ExpandableViewHoldersUtil.KeepOneH<StockViewHolder> keepOne = new ExpandableViewHoldersUtil.KeepOneH<>();

    /**
     * Product row: quantities, attributes, category, alert icon, a second unit, location chips, a
     * checkbox for select mode, and an expandable stock area returned by getExpandView.
     */
    class StockViewHolder extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable {
        @BindView(R.id.item_no)
        TextView itemNo;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_category)
        TextView itemCategory;
        @BindView(R.id.item_check)
        CheckBox itemCheck;
        @BindView(R.id.item_attr_layout)
        View itemAttrLayout;
        @BindView(R.id.item_attrs_container)
        LinearLayout itemAttrsContainer;
        @BindView(R.id.item_flow_layout)
        TagFlowLayout itemFlowLayout;
        @BindView(R.id.item_stock_layout)
        View itemStockLayout;
        @BindView(R.id.item_qualified)
        TextView itemQualified;
        @BindView(R.id.item_unqualified)
        TextView itemUnqualified;
        @BindView(R.id.item_inventory_qualified)
        TextView itemInventoryQualified;
        @BindView(R.id.item_inventory_unqualified)
        TextView itemInventoryUnqualified;
        @BindView(R.id.item_unit)
        TextView itemUnit;
        @BindView(R.id.item_unit1)
        TextView itemUnit1;
        @BindView(R.id.item_unit3)
        TextView itemUnit3;
        @BindView(R.id.item_unit4)
        TextView itemUnit4;
        @BindView(R.id.item_warn)
        ImageView itemWarn;
        @BindView(R.id.multi_unit_view)
        View multiUnitView;
        /**
         * Inventory currently bound; the checkbox and button handlers act on it.
         */
        private Inventory mValue;

        /**
         * Locations shown as chips. Each update clears and refills it.
         */
        private List<WarehouseLocation> locations = new ArrayList<>();

        /**
         * Keeps mSelectItems in step with the checkbox. It also runs when update calls setChecked,
         * because the listener fires whenever the checked state changes.
         */
        @OnCheckedChanged(R.id.item_check)
        void onCheckedChanged(boolean state) {
            if (state) {
                if (!mSelectItems.contains(mValue)) {
                    mSelectItems.add(mValue);
                }
            } else {
                // Unchecking any row ends select-all, so later pages are no longer added
                // automatically.
                mSelectAll = false;
                if (mSelectItems.contains(mValue)) {
                    mSelectItems.remove(mValue);
                }
            }
        }

        @OnClick(R.id.item_inout_layout)
        void onInoutStockClick() {
            // Adds the row to the selection, then sends only this one inventory to the in/out
            // screens, along the same multi-warehouse split as the bottom bar.
            if (!mSelectItems.contains(mValue)) {
                mSelectItems.add(mValue);
            }
            List<Inventory> inventories = new ArrayList<>();
            inventories.add(mValue);
            if (mSystemConfig.getMulti_warehouse() == 1) {
                Intent intent = new Intent(getContext(), WarehouseActivity.class);
                intent.putParcelableArrayListExtra("warehouseList", (ArrayList<? extends Parcelable>) mWarehouseList);
                intent.putExtra("type", 2);
                intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) inventories);
                intent.putExtra("systemConfig", mSystemConfig);
                startActivityForResult(intent, INOUT_REQUEST);
            } else {
                Intent intent = new Intent(getContext(), SelectInoutActivity.class);
                intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) inventories);
                intent.putExtra("systemConfig", mSystemConfig);
                startActivityForResult(intent, INOUT_REQUEST);
            }

        }

        /**
         * Opens the move screen for this inventory without waiting for a result.
         */
        @OnClick(R.id.move_stock_layout)
        void onMoveStockClick() {
            Intent intent = new Intent(getContext(), StockMoveActivity.class);
            intent.putExtra("inventory", mValue);
            intent.putExtra("systemConfig", mSystemConfig);
            startActivity(intent);
        }

        /**
         * Builds a small bordered 12sp chip with 6dp/2dp padding for each location name.
         */
        TagAdapter<WarehouseLocation> itemTagAdapter = new TagAdapter<WarehouseLocation>(locations) {

            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation location) {
                TextView view = new TextView(getContext());
                view.setBackgroundResource(R.drawable.line_rect_corner);
                view.setText(location.getName());
                int lr = DPUtil.dpToPx(6, getContext());
                int tb = DPUtil.dpToPx(2, getContext());
                view.setPadding(lr, tb, lr, tb);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(12);
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
                return view;
            }
        };

        public StockViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemFlowLayout.setAdapter(itemTagAdapter);

            // In select mode a tap flips the checkbox, which runs onCheckedChanged. Otherwise
            // keepOne expands or collapses the stock area.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectMode) {
                        if (itemCheck.isChecked()) {
                            itemCheck.setChecked(false);
                        } else {
                            itemCheck.setChecked(true);
                        }
                    } else {
                        keepOne.toggle(StockViewHolder.this);
                    }
                }
            });

        }


        /**
         * Fills a reused row, so every view whose state can change is set in both branches of its
         * condition.
         */
        public void update(Inventory inventory) {

            mValue = inventory;
            // Clears locations left from the row's previous inventory. The notify at the end runs
            // even when the list is empty, so old chips disappear.
            locations.clear();
            Item item = inventory.getItem();

            itemTitle.setText(item.getName());
            itemNo.setText(item.getCode());
            // A negative qualified quantity shows in red; zero or more shows in green.
            if (inventory.getQualified_quantity().doubleValue() < 0) {
                itemQualified.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
            } else {
                itemQualified.setTextColor(ContextCompat.getColor(getContext(), R.color.text_green));
            }

            // Quantities use the decimal length from the config.
            itemQualified.setText(DataFormatUtil.formatDecimal(inventory.getQualified_quantity(), mSystemConfig.getLength_of_quantity()));
            itemUnqualified.setText(DataFormatUtil.formatDecimal(inventory.getUnqualified_quantity(), mSystemConfig.getLength_of_quantity()));
            // The attribute strip gets a 1px divider before each attribute and after each one. Two
            // attributes give divider, attribute, divider, attribute, divider.
            if (item.getAttributes() != null) {
                itemAttrLayout.setVisibility(View.VISIBLE);
                itemAttrsContainer.removeAllViews();
                View attrView = new View(getContext());
                attrView.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                attrView.setBackgroundResource(R.color.line);
                itemAttrsContainer.addView(attrView);
                for (String key : item.getAttributes().keySet()) {
                    AttrView view = new AttrView(getContext());
                    view.setData(key, item.getAttributes().get(key));
                    itemAttrsContainer.addView(view);

                    View v = new View(getContext());
                    v.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                    v.setBackgroundResource(R.color.line);
                    itemAttrsContainer.addView(v);
                }
            } else {
                itemAttrLayout.setVisibility(View.GONE);
            }
            itemUnit.setText(item.getUnit());
            itemUnit1.setText(item.getUnit());
            // The checkbox shows only in select mode, but its checked state always follows
            // mSelectItems.
            if (mSelectMode) {
                itemCheck.setVisibility(View.VISIBLE);
            } else {
                itemCheck.setVisibility(View.GONE);
            }
            if (mSelectItems.contains(inventory)) {
                itemCheck.setChecked(true);
            } else {
                itemCheck.setChecked(false);
            }


            // The category appears in brackets when present and is hidden otherwise.
            if (item.getCategory() != null) {
                itemCategory.setVisibility(View.VISIBLE);
                itemCategory.setText("[" + item.getCategory() + "]");
            } else {
                itemCategory.setVisibility(View.GONE);
            }

            // 告警
            if (inventory.getAlert().compareTo(inventory.getQualified_quantity()) >= 0) {
                // The alert icon shows when the alert level is at or above the qualified quantity.
                // For example, alert 10 with qualified 10 shows it, and qualified 11 hides it.
                itemWarn.setVisibility(View.VISIBLE);
            } else {
                itemWarn.setVisibility(View.GONE);
            }

            // 多单位视图
            if (inventory.getInventory_unit() != null && inventory.getInventory_unit().getUnit_name() != null && !inventory.getInventory_unit().getUnit_name().equals(item.getUnit())) {
                // The second-unit row shows only when the inventory has its own unit whose name
                // differs from the item's unit. Its quantities use the same decimal length.
                multiUnitView.setVisibility(View.VISIBLE);
                itemInventoryQualified.setText(DataFormatUtil.formatDecimal(inventory.getInventory_unit().getQualified_quantity(), mSystemConfig.getLength_of_quantity()));
                itemInventoryUnqualified.setText(DataFormatUtil.formatDecimal(inventory.getInventory_unit().getUnqualified_quantity(), mSystemConfig.getLength_of_quantity()));
                itemUnit3.setText(inventory.getInventory_unit().getUnit_name());
                itemUnit4.setText(inventory.getInventory_unit().getUnit_name());
            } else {
                multiUnitView.setVisibility(View.GONE);
            }

            // 库位
            if (inventory.getWarehouseLocations() != null && inventory.getWarehouseLocations().size() > 0) {
                // Location chips show only when the inventory has at least one location.
                locations.addAll(inventory.getWarehouseLocations());
                itemFlowLayout.setVisibility(View.VISIBLE);
            } else {
                itemFlowLayout.setVisibility(View.GONE);
            }
            itemTagAdapter.notifyDataChanged();
        }

        /**
         * The view keepOne shows or hides for this row.
         */
        @Override
        public View getExpandView() {
            return itemStockLayout;
        }
    }

    /**
     * Filter popup with three tabs sharing one list: warehouse (tab 1), stock state (tab 2), and
     * product filters or expiry depending on mStockType (tab 0). All choices land in the working
     * fields below and reach the fragment only through onOkClick.
     */
    class ProductFilterView extends FrameLayout {
        @BindView(R.id.filter_warehouse_text)
        TextView filterWarehouseText;
        @BindView(R.id.filter_all_warehouse)
        View filterAllWarehouse;
        @BindView(R.id.filter_stock_state_text)
        TextView filterStockStateText;
        @BindView(R.id.filter_all_stock_state)
        View filterAllStockState;
        @BindView(R.id.tab_product_text)
        TextView tabProductText;
        @BindView(R.id.filter_all_product)
        View filterAllProduct;
        @BindView(R.id.attrs_list)
        RecyclerView attrsList;
        @BindView(R.id.attrs_view)
        View attrsView;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        /**
         * Working copy of mWarehouseId.
         */
        private Long itemWarehouseId;
        /**
         * Working copy of mItemType.
         */
        private String itemType;
        /**
         * Active tab: 0 product/expiry, 1 warehouse, 2 stock state. checkFilterProductStatus reads
         * it.
         */
        int tab = 0;
        /**
         * Working copy of mSearchValues.
         */
        private Map<String, String> itemSearchValues = new HashMap<>();
        /**
         * Working copy of mAttrsValues. Its lists are edited directly by the attribute rows.
         */
        private Map<String, List<String>> itemAttrsValues = new HashMap<>();
        /**
         * Working copy of mBatchFilterType.
         */
        private Integer batchFilterType;

        /**
         * Warehouse tab: the active header is white and the others dark. The active header is not
         * selected while the others are, which is the opposite of what the names suggest.
         */
        @OnClick(R.id.filter_all_warehouse)
        void onFilterAllWarehouseClick() {
            filterAllWarehouse.setBackgroundResource(android.R.color.white);
            filterAllStockState.setBackgroundResource(R.color.filter_dark);
            filterAllProduct.setBackgroundResource(R.color.filter_dark);
            filterAllWarehouse.setSelected(false);
            filterAllStockState.setSelected(true);
            filterAllProduct.setSelected(true);

            // The product tab's label turns primary-colored whenever product filters are set, even
            // while another tab is open.
            if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
                tabProductText.setTextColor(Color.WHITE);
            } else {
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }
            tab = 1;
            // Switching tabs closes the attribute values pane and clears itemSelectValue, then
            // re-binds the product rows.
            recyclerView.setAdapter(warehouseAdapter);
            attrsView.setVisibility(View.GONE);
            itemSelectValue = null;
            productFilterAdapter.notifyDataSetChanged();
        }

        /**
         * Stock-state tab, with the same header, pane and row handling as the warehouse tab.
         */
        @OnClick(R.id.filter_all_stock_state)
        void onFilterAllStockState() {
            filterAllWarehouse.setBackgroundResource(R.color.filter_dark);
            filterAllStockState.setBackgroundResource(android.R.color.white);
            filterAllProduct.setBackgroundResource(R.color.filter_dark);
            filterAllWarehouse.setSelected(true);
            filterAllStockState.setSelected(false);
            filterAllProduct.setSelected(true);
            if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
                tabProductText.setTextColor(Color.WHITE);
            } else {
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }
            tab = 2;
            recyclerView.setAdapter(stockStateAdapter);
            attrsView.setVisibility(View.GONE);
            itemSelectValue = null;
            productFilterAdapter.notifyDataSetChanged();
        }

        /**
         * Product tab: lists filter keys in product mode and expiry choices in batch mode, and
         * changes its label to match.
         */
        @OnClick(R.id.filter_all_product)
        void onFilterProductClick() {
            filterAllWarehouse.setBackgroundResource(R.color.filter_dark);
            filterAllStockState.setBackgroundResource(R.color.filter_dark);
            filterAllProduct.setBackgroundResource(android.R.color.white);
            filterAllWarehouse.setSelected(true);
            filterAllStockState.setSelected(true);
            filterAllProduct.setSelected(false);
            if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
            } else {
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }
            tab = 0;
            if (mStockType == 1) {
                tabProductText.setText("产品");
                recyclerView.setAdapter(productFilterAdapter);

            } else if (mStockType == 2) {
                tabProductText.setText("保质期");
                recyclerView.setAdapter(batchFilterAdapter);

            }


        }

        /**
         * Closes without applying; the working copies are overwritten the next time the popup
         * opens.
         */
        @OnClick(R.id.close_view)
        void onHolderClick() {
            if (mFilterPop.isShowing()) {
                mFilterPop.dismiss();
            }
        }

        /**
         * Clears only the working copies and re-binds the lists. The applied filters stay until
         * OK.
         */
        @OnClick(R.id.reset_btn)
        void onResetClick() {
            itemAttrsValues.clear();
            itemSearchValues.clear();
            itemType = null;
            itemWarehouseId = null;
            batchFilterType = null;
            filterWarehouseText.setText(R.string.all_warehouse);
            filterStockStateText.setText(R.string.all_stock_state);
            warehouseAdapter.notifyDataSetChanged();
            stockStateAdapter.notifyDataSetChanged();
            productFilterAdapter.notifyDataSetChanged();
            batchFilterAdapter.notifyDataSetChanged();
        }

        /**
         * Applies the working copies. The attribute map is copied with putAll, so it shares list
         * objects with the working map. Menu position 1 gives the popup fresh list copies before
         * each edit.
         */
        @OnClick(R.id.ok_btn)
        void onOkClick() {
            if (mFilterPop.isShowing()) {
                mWarehouseId = itemWarehouseId;
                mItemType = itemType;
                if (mWarehouseId == null && mItemType == null && mSearchValues.size() <= 0 && mAttrsValues.size() <= 0) {
                    mFilterMenu.setIconRes(R.mipmap.ic_filter_n);
                } else {
                    mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
                }
                mSearchValues.clear();
                mSearchValues.putAll(itemSearchValues);
                mAttrsValues.clear();
                mAttrsValues.putAll(itemAttrsValues);
                mBatchFilterType = batchFilterType;
                // Rebuilds the header tags and recomputes the icon now that every applied field is
                // set.
                updateFilterTag();
                productFilterAdapter.notifyDataSetChanged();
                mFilterPop.dismiss();
                // Closes the popup and reloads the visible mode from page 0.
                mRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }

        private WarehouseAdapter warehouseAdapter;
        private StockStateAdapter stockStateAdapter;
        private ProductFilterAdapter productFilterAdapter;
        private BatchFilterAdapter batchFilterAdapter;
        private AttrsAdapter attrsAdapter;

        /**
         * One list swaps among four adapters by tab; attrsList shows the values of the row being
         * browsed. The constructor ends on the product tab.
         */
        public ProductFilterView(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.stock_filter_view, this);
            ButterKnife.bind(this, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .size(1).colorResId(R.color.line)
                    .showLastDivider()
                    .build());
            warehouseAdapter = new WarehouseAdapter();
            stockStateAdapter = new StockStateAdapter();
            productFilterAdapter = new ProductFilterAdapter();
            batchFilterAdapter = new BatchFilterAdapter();

            attrsList.setLayoutManager(new LinearLayoutManager(getContext()));
            attrsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .size(1).colorResId(R.color.line)
                    .showLastDivider()
                    .build());
            attrsAdapter = new AttrsAdapter();
            attrsList.setVerticalScrollBarEnabled(true);
            attrsList.setVerticalFadingEdgeEnabled(true);
            attrsList.setAdapter(attrsAdapter);

            onFilterProductClick();
        }


        /**
         * Row 0 is "all warehouses" (null); row i shows mWarehouseList[i - 1].
         */
        class WarehouseAdapter extends RecyclerView.Adapter<WarehouseHolder> {

            @Override
            public WarehouseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new WarehouseHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
            }

            @Override
            public void onBindViewHolder(WarehouseHolder holder, int position) {
                if (position == 0) {
                    holder.update(null);
                } else {
                    holder.update(mWarehouseList.get(position - 1));
                }
            }

            @Override
            public int getItemCount() {
                return mWarehouseList == null ? 1 : 1 + mWarehouseList.size();
            }
        }

        class WarehouseHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TextView itemTitle;
            private Warehouse mValue;

            public WarehouseHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the working warehouse and the tab label, then re-binds every row so
                        // only the chosen one stays selected.
                        itemView.setSelected(true);
                        if (mValue == null) {
                            itemWarehouseId = null;
                            filterWarehouseText.setText(R.string.all_warehouse);
                        } else {
                            itemWarehouseId = mValue.getId();
                            filterWarehouseText.setText(mValue.getName());
                        }
                        warehouseAdapter.notifyDataSetChanged();
                    }
                });
            }

            /**
             * Selected when its id equals the working id. The "all" row is selected when the
             * working id is null.
             */
            public void update(Warehouse warehouse) {
                mValue = warehouse;
                if (warehouse == null) {
                    itemTitle.setText(R.string.all_warehouse);
                    if (itemWarehouseId == null) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }
                } else {
                    itemTitle.setText(warehouse.getName());
                    if (itemWarehouseId != null && itemWarehouseId.equals(warehouse.getId())) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }
                }
            }
        }

        /**
         * Stock states: row 0 is "all" with value null, and row i pairs label i with
         * filtersValue[i - 1]. For example, row 2 pairs the third label with "invalid".
         */
        class StockStateAdapter extends RecyclerView.Adapter<StockStateHolder> {
            private final int[] filtersRes = {R.string.all_stock_state,
                    R.string.have_inventory, R.string.need_inventory,
                    R.string.warn_inventory};
            private final String[] filtersValue = {"valid", "invalid", "alert"};

            @Override
            public StockStateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StockStateHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
            }

            @Override
            public void onBindViewHolder(StockStateHolder holder, int position) {
                if (position == 0) {
                    holder.update(filtersRes[position], null);
                } else {
                    holder.update(filtersRes[position], filtersValue[position - 1]);
                }
            }

            @Override
            public int getItemCount() {
                return filtersRes.length;
            }
        }

        class StockStateHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TextView itemTitle;
            private String mValue;
            private int mRes;

            public StockStateHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the working state and the tab label, then re-binds so only this row
                        // stays selected.
                        if (mValue == null) {
                            itemType = null;
                        } else {
                            itemType = mValue;
                        }
                        filterStockStateText.setText(mRes);
                        itemView.setSelected(true);
                        stockStateAdapter.notifyDataSetChanged();
                    }
                });
            }

            public void update(int res, String value) {
                mValue = value;
                mRes = res;
                itemTitle.setText(res);
                // Selected when both are null ("all") or when the values are equal.
                if (itemType == null && value == null) {
                    itemView.setSelected(true);
                } else if (itemType != null && value != null && itemType.equals(value)) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
        }

        /**
         * Key of the row whose values are open in attrsView; null when the pane is closed.
         */
        private String itemSelectValue;

        /**
         * Lists mFilterAttrs. Position 0 uses key "_name", position 1 uses "_category", and later
         * positions use the attribute name as their key. It is empty until the first product
         * reply.
         */
        class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterHolder> {

            @Override
            public ProductFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ProductFilterHolder(getLayoutInflater().inflate(R.layout.item_stock_product_filter, parent, false));
            }

            @Override
            public void onBindViewHolder(ProductFilterHolder holder, int position) {
                switch (position) {
                    case 0:
                        holder.update(mFilterAttrs.get(position), "_name");
                        break;
                    case 1:
                        holder.update(mFilterAttrs.get(position), "_category");
                        break;
                    default:
                        holder.update(mFilterAttrs.get(position), mFilterAttrs.get(position));
                        break;
                }
            }

            @Override
            public int getItemCount() {
                return mFilterAttrs.size();
            }
        }

        /**
         * One filter key: a title, a search button that opens a text field, a slide button that
         * opens the values pane, and tags for the chosen values.
         */
        class ProductFilterHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TextView itemTitle;
            @BindView(R.id.slide_btn)
            View slideBtn;
            @BindView(R.id.search_btn)
            View searchBtn;
            @BindView(R.id.item_search_edit)
            EditText itemSearchEdit;
            @BindView(R.id.flow_layout)
            TagFlowLayout flowLayout;

            /**
             * Key of this row, such as "_name", "_category" or an attribute name.
             */
            private String mValue;
            /**
             * Tags for this row: the search text, or else the chosen attribute values.
             */
            private List<String> itemTagList = new ArrayList<>();
            private TagAdapter<String> itemTagAdapter = new TagAdapter<String>(itemTagList) {

                @Override
                public View getView(FlowLayout parent, int position, String description) {
                    View v = getLayoutInflater().inflate(R.layout.filter_attr_tag_view, null);
                    TextView tv = (TextView) v.findViewById(R.id.tag_text);
                    tv.setText(description);
                    return v;
                }
            };


            public ProductFilterHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                flowLayout.setAdapter(itemTagAdapter);
                flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // A tag tap drops the key's search text and removes the tapped value from
                        // its attribute list; a list left empty removes the key. Only the working
                        // copies change.
                        String value = itemTagList.get(position);
                        itemSearchValues.remove(mValue);
                        List<String> values = itemAttrsValues.get(mValue);
                        if (values != null) {
                            values.remove(value);
                            if (values.size() == 0) {
                                itemAttrsValues.remove(mValue);
                            }
                        }
                        itemTagList.remove(position);
                        itemTagAdapter.notifyDataChanged();
                        return false;
                    }
                });
            }

            /**
             * The values button appears only when mAttributesMap holds a non-empty value list for
             * this key.
             */
            private void showSlideBtn() {
                if (mAttributesMap == null || mAttributesMap.get(mValue) == null || mAttributesMap.get(mValue).size() == 0) {
                    slideBtn.setVisibility(View.GONE);
                } else {
                    slideBtn.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Re-binds the row from working state. While the values pane is open, the browsed row
             * is white and the others are shaded.
             */
            public void update(String name, String value) {
                itemTitle.setText(name);
                mValue = value;
                if (attrsView.getVisibility() == View.VISIBLE) {
                    if (mValue.equals(itemSelectValue)) {
                        itemView.setBackgroundResource(android.R.color.white);
                    } else {
                        itemView.setBackgroundResource(R.color.light_background);
                    }
                } else {
                    itemView.setBackgroundResource(android.R.color.white);
                    itemTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
                }

                if (itemSelectValue != null && itemSelectValue.equals(mValue)) {
                    itemTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                }
                // Search text takes priority over attribute values when both exist for the key.
                if (itemSearchValues.get(value) != null) {
                    itemTagList.clear();
                    itemTagList.add(itemSearchValues.get(value));
                    itemTagAdapter.notifyDataChanged();
                    flowLayout.setVisibility(View.VISIBLE);
                    itemSearchEdit.setText(itemSearchValues.get(value));
                } else if (itemAttrsValues.get(value) != null && itemAttrsValues.get(value).size() > 0) {
                    itemTagList.clear();
                    itemTagList.addAll(itemAttrsValues.get(value));
                    itemTagAdapter.notifyDataChanged();
                    flowLayout.setVisibility(View.VISIBLE);
                } else {
                    flowLayout.setVisibility(View.GONE);
                }
                showSlideBtn();

                // Reads visibility left from the holder's previous binding; the searchStatus check
                // below then sets it for this key.
                if (itemSearchEdit.getVisibility() == View.VISIBLE) {
                    flowLayout.setVisibility(View.GONE);
                }
                // Categories can only be picked from the list, so their row has no search button.
                if (mValue.equals("_category")) {
                    searchBtn.setVisibility(View.GONE);
                } else {
                    searchBtn.setVisibility(View.VISIBLE);
                }
                // searchStatus keeps a row's text field open across re-binds, which happen on
                // every notify.
                if (searchStatus.contains(mValue)) {
                    itemSearchEdit.setVisibility(View.VISIBLE);
                    itemTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                    flowLayout.setVisibility(View.GONE);
                    slideBtn.setVisibility(View.GONE);
                } else {
                    itemSearchEdit.setVisibility(View.GONE);
                }
            }

            /**
             * A title tap closes this row's text field and the values pane, then re-binds the
             * rows.
             */
            @OnClick(R.id.item_title)
            void onTitleClick() {
                itemSearchEdit.setVisibility(View.GONE);
                attrsView.setVisibility(View.GONE);
                searchStatus.remove(mValue);
                itemTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
                itemSelectValue = null;
                flowLayout.setVisibility(View.VISIBLE);
                productFilterAdapter.notifyDataSetChanged();
            }

            /**
             * Opens the values pane for this key. AttrsHolder clicks then edit itemAttrsValues
             * under itemSelectValue.
             */
            @OnClick(R.id.slide_btn)
            void onSlideClick() {
                List<String> strings = mAttributesMap.get(mValue);
                itemSelectValue = mValue;
                attrsAdapter.setAttrs(strings);
                attrsView.setVisibility(View.VISIBLE);
                productFilterAdapter.notifyDataSetChanged();
            }

            /**
             * The first tap opens the text field. The second tap closes it and, if the text is not
             * empty, stores it as the key's search value and drops any attribute values for that
             * key. Empty text leaves an earlier value in place.
             */
            @OnClick(R.id.search_btn)
            void onSearchClick() {
                if (itemSearchEdit.getVisibility() == View.VISIBLE) {
                    searchStatus.remove(mValue);
                    itemSearchEdit.setVisibility(View.GONE);
                    itemTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
                    flowLayout.setVisibility(View.VISIBLE);
                    String text = itemSearchEdit.getText().toString();
                    if (!text.isEmpty()) {
                        itemSearchValues.put(mValue, text);
                        itemTagList.clear();
                        itemTagList.add(text);
                        itemTagAdapter.notifyDataChanged();
                        itemAttrsValues.remove(mValue);
                    }
                    showSlideBtn();
                } else {
                    itemSearchEdit.setVisibility(View.VISIBLE);
                    itemTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                    flowLayout.setVisibility(View.GONE);
                    slideBtn.setVisibility(View.GONE);
                    if (!searchStatus.contains(mValue)) {
                        searchStatus.add(mValue);
                    }
                }

            }
        }

        /**
         * Keys whose text field is open. ProductFilterHolder.update reads it to restore that
         * state.
         */
        private List<String> searchStatus = new ArrayList<>();

        /**
         * Values pane for the key in itemSelectValue. setAttrs keeps the list it is given.
         */
        class AttrsAdapter extends RecyclerView.Adapter<AttrsHolder> {

            private List<String> itemAttrsList;

            public void setAttrs(List<String> attrs) {
                itemAttrsList = attrs;
                notifyDataSetChanged();
            }

            @Override
            public AttrsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AttrsHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
            }

            @Override
            public void onBindViewHolder(AttrsHolder holder, int position) {
                holder.update(itemAttrsList.get(position));
            }

            @Override
            public int getItemCount() {
                // A null list shows no rows.
                return itemAttrsList == null ? 0 : itemAttrsList.size();
            }
        }

        class AttrsHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TextView itemTitle;
            private String mValue;

            public AttrsHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles this value in the working list for itemSelectValue. The list is
                        // created on first use, and the key is removed when the list becomes
                        // empty. The row's selected state stands for whether the value is chosen.
                        List<String> values = itemAttrsValues.get(itemSelectValue);
                        if (values == null) {
                            values = new ArrayList<>();
                            itemAttrsValues.put(itemSelectValue, values);
                        }
                        if (!itemView.isSelected()) {
                            itemView.setSelected(true);
                            if (!values.contains(mValue)) {
                                values.add(mValue);
                            }
                        } else {
                            itemView.setSelected(false);
                            if (values.contains(mValue)) {
                                values.remove(mValue);
                            }
                            if (values.size() == 0) {
                                itemAttrsValues.remove(itemSelectValue);
                            }
                        }
                    }
                });
            }

            /**
             * Selected when the value is in the working list for the browsed key.
             */
            public void update(String value) {
                mValue = value;
                itemTitle.setText(value);
                List<String> attrsValues = itemAttrsValues.get(itemSelectValue);
                if (attrsValues == null) {
                    itemView.setSelected(false);
                } else {
                    if (attrsValues.contains(value)) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }
                }
            }
        }


        /**
         * 批次过滤
         */
        class BatchFilterAdapter extends RecyclerView.Adapter<BatchFilterHolder> {

            /**
             * Expiry choices for the batch list; tapping a row sets the working code and re-binds
             * so only it stays selected.
             */
            @Override
            public BatchFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BatchFilterHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
            }

            /**
             * Display order differs from code order: 0 is null, 1 is code 2, 2 is code 3 and 3 is
             * code 1. Codes 1 and 3 carry the same labels as StockBatchChildHolder's expiry tags.
             */
            String[] filterStr = new String[]{"全部", "未过期", "即将过期", "已过期"};

            @Override
            public void onBindViewHolder(BatchFilterHolder holder, final int position) {
                holder.itemTile.setText(filterStr[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set again on every bind and uses the final position it
                        // was bound with.
                        switch (position) {
                            case 0:
                                batchFilterType = null;
                                break;
                            case 1:
                                batchFilterType = 2;
                                break;
                            case 2:
                                batchFilterType = 3;
                                break;
                            case 3:
                                batchFilterType = 1;
                                break;
                            default:
                                batchFilterType = null;
                                break;
                        }
                        batchFilterAdapter.notifyDataSetChanged();
                    }
                });
                // Must mirror the position-to-code mapping above; change both together.
                if (batchFilterType == null && position == 0) {
                    holder.itemView.setSelected(true);
                } else if (batchFilterType != null && batchFilterType == 2 && position == 1) {
                    holder.itemView.setSelected(true);
                } else if (batchFilterType != null && batchFilterType == 3 && position == 2) {
                    holder.itemView.setSelected(true);
                } else if (batchFilterType != null && batchFilterType == 1 && position == 3) {
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }
            }

            @Override
            public int getItemCount() {
                return filterStr.length;
            }
        }

        /**
         * Expiry row: a title bound by BatchFilterAdapter.
         */
        class BatchFilterHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TextView itemTile;

            public BatchFilterHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Sets the product tab header after filters are applied. The tab's colors are chosen the
         * same way as in the tab click handlers.
         */
        public void checkFilterProductStatus() {
            if (tab == 0) {
                filterAllProduct.setSelected(false);
                if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
                    tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
                } else {
                    tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                }
            } else {
                filterAllProduct.setSelected(true);
                if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
                    tabProductText.setTextColor(Color.WHITE);
                } else {
                    tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                }
            }
        }

        /**
         * Re-binds all four lists from the working copies and returns to the product tab. The
         * filter menu and the header tag clicks call it.
         */
        public void update() {
            warehouseAdapter.notifyDataSetChanged();
            stockStateAdapter.notifyDataSetChanged();
            productFilterAdapter.notifyDataSetChanged();
            batchFilterAdapter.notifyDataSetChanged();
            onFilterProductClick();
        }
    }


    /**
     * Batch groups with their records as children. Ids are derived from positions: a group's id is
     * its position, and a child's id is its group position plus its child position.
     */
    class StockBatchAdapter extends AbstractExpandableItemAdapter<StockBatchGroupHolder, StockBatchChildHolder> {

        public StockBatchAdapter() {
            setHasStableIds(true);
        }

        @Override
        public int getGroupCount() {
            return mBatchData.size() == 0 ? 0 : mBatchData.size();
        }

        @Override
        public int getChildCount(int groupPosition) {
            // Child rows come from each batch's records list.
            return mBatchData.size() == 0 ? 0 : mBatchData.get(groupPosition).getRecords().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return Long.valueOf(String.valueOf(groupPosition + childPosition));
        }

        @Override
        public int getGroupItemViewType(int groupPosition) {
            return 0;
        }

        @Override
        public int getChildItemViewType(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public StockBatchGroupHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            return new StockBatchGroupHolder(getLayoutInflater().inflate(R.layout.item_stock_batch_group, parent, false));
        }

        @Override
        public StockBatchChildHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            return new StockBatchChildHolder(getLayoutInflater().inflate(R.layout.item_stock_batch_child, parent, false));
        }

        @Override
        public void onBindGroupViewHolder(StockBatchGroupHolder holder, int groupPosition, int viewType) {
            holder.update(mBatchData.get(groupPosition));
            // The arrow's selected state reflects whether the group is expanded now.
            if (mRecyclerViewExpandableItemManager.isGroupExpanded(groupPosition)) {
                holder.itemExpandImage.setSelected(true);
            } else {
                holder.itemExpandImage.setSelected(false);
            }
        }

        @Override
        public void onBindChildViewHolder(StockBatchChildHolder holder, int groupPosition, int childPosition, int viewType) {
            holder.update(mBatchData.get(groupPosition).getRecords().get(childPosition));
        }

        /**
         * Every group can be expanded or collapsed by a tap anywhere on it.
         */
        @Override
        public boolean onCheckCanExpandOrCollapseGroup(StockBatchGroupHolder holder, int groupPosition, int x, int y, boolean expand) {
            return true;
        }
    }

    /**
     * Batch header: batch number, order number, enterprise name and creation time.
     */
    class StockBatchGroupHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_expand_image)
        ImageView itemExpandImage;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_number)
        TextView itemNumber;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_time)
        TextView itemTime;

        public StockBatchGroupHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(StockBatch data) {
            itemTitle.setText(data.getNumber());
            itemNumber.setText(data.getOrderNumber());
            itemName.setText(data.getEnterpriseName());
            itemTime.setText(data.getCreateTime());
        }
    }

    /**
     * Record row: item details, quantities, days left and an expiry tag.
     */
    class StockBatchChildHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_tag)
        TextView itemTag;
        @BindView(R.id.item_category)
        TextView itemCategory;
        @BindView(R.id.item_code)
        TextView itemCode;
        @BindView(R.id.item_attributes)
        TextView itemAttributes;
        @BindView(R.id.item_qualified)
        TextView itemQualified;
        @BindView(R.id.item_unit1)
        TextView itemUnit1;
        @BindView(R.id.item_unqualified)
        TextView itemUnqualified;
        @BindView(R.id.item_unit2)
        TextView itemUnit2;
        @BindView(R.id.item_left_day)
        TextView itemLeftDay;

        public StockBatchChildHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(StockBatchChild data) {
            itemTitle.setText(data.getItem().getName());
            // The category appears in brackets when present and not empty; otherwise the text is
            // cleared, because holders are reused.
            if (data.getItem().getCategory() != null && !data.getItem().getCategory().isEmpty()) {
                itemCategory.setText("[" + data.getItem().getCategory() + "]");
            } else {
                itemCategory.setText("");
            }
            itemCode.setText(data.getItem().getCode());
            itemAttributes.setText(AppConstants.formatAttributes(data.getItem().getAttributes()));
            // Quantities use the config's decimal length, so this requires mSystemConfig to be
            // loaded.
            itemQualified.setText(DataFormatUtil.formatDecimal(data.getQualified(), mSystemConfig.getLength_of_quantity()));
            itemUnqualified.setText(DataFormatUtil.formatDecimal(data.getUnqualified(), mSystemConfig.getLength_of_quantity()));
            itemUnit1.setText(data.getItem().getUnit());
            itemUnit2.setText(data.getItem().getUnit());
            itemLeftDay.setText("还剩" + data.getUntilExpiration() + "天");
            // Code 1 shows the red tag and code 3 the yellow one. Any other code hides the tag,
            // which a reused row needs.
            switch (data.getExpirationType()) {
                case 1:
                    itemTag.setVisibility(View.VISIBLE);
                    itemTag.setText("已过期");
                    itemTag.setBackgroundResource(R.color.tag_red);
                    break;
                case 3:
                    itemTag.setVisibility(View.VISIBLE);
                    itemTag.setText("即将过期");
                    itemTag.setBackgroundResource(R.color.tag_yellow);
                    break;
                default:
                    itemTag.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * JSON shape for attribute filters: Gson writes its fields as "key" and "value" (a list).
     */
    class KeyValuesClass {
        private String key;
        private List<String> value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }

    /**
     * JSON shape for search filters: "key" and "value" (a string).
     */
    class KeyValueClass {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
