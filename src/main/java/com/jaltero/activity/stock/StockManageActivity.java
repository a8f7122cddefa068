/*
 * Shows stock in two modes: per-product inventory rows under a header of filter tags, and stock
 * batches as expandable groups whose children are their records. Nothing loads until the system
 * config arrives. Its success starts the category, product and batch loads. After that, onRefresh
 * resets both page counters and bumps a request generation, so late replies to older requests are
 * dropped. Filter choices are edited as drafts inside ProductFilterView and copied into the
 * activity's applied fields on OK, which turns them into header tags and query parameters. Select
 * mode collects Inventory rows into mSelectItems, which the bottom bar and the stock-count menu
 * entry hand to other screens.
 */
package com.jaltero.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.AppConstants;
import com.jaltero.activity.BaseSearchViewActivity;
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
import com.jaltero.inventory.manage.model.ProductInventoryInfo;
import com.jaltero.inventory.manage.ui.StockMoveActivity;
import com.jaltero.bean.StockBatch;
import com.jaltero.bean.StockBatchChild;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.push.NotificationItem;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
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

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is the refresh listener for the swipe layout and the group expand and collapse
 * listener for the expandable manager. Only the expand callback acts: it scrolls a newly opened
 * batch into view.
 */
public class StockManageActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,
    RecyclerViewExpandableItemManager.OnGroupCollapseListener,
    RecyclerViewExpandableItemManager.OnGroupExpandListener {

  /**
   * Request codes for startActivityForResult. onActivityResult reloads from page 0 on RESULT_OK
   * for either code, and the stock-count code also empties the selection first.
   */
  private static final int INOUT_REQUEST = 1;
  private static final int PANDIAN_REQUEST = 2;
  /**
   * Bundle key for the expandable manager's state, read by initRecyclerView when onCreate receives
   * a saved Bundle.
   */
  private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER =
      "RecyclerViewExpandableItemManager";

  private FirebaseAnalytics mFirebaseAnalytics;
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mRefreshLayout;
  private PopupMenu mPopupMenu;
  private PopupMenuItem mCategoryMenu;
  private PopupMenuItem mFilterMenu;
  private PopupMenuItem mSelectMenu;
  private PopupMenuItem mMoveWarehouseMenu;
  private PopupMenuItem mInventoryMenu;
  /**
   * Select-all checkbox in the bottom bar, wired to mSelectAllCheck in onCreate.
   */
  private CheckBox mAllCheck;
  private PopupWindow mFilterPop;
  private StockAdapter mAdapter;
  private SystemConfig mSystemConfig;

  /**
   * Applied filters: mItemType is the stock-state value from StockStateAdapter (null means all),
   * mWarehouseId is the warehouse (null means all, also sent with batch queries), and mSearch is
   * the search-view text, sent only with product queries.
   */
  private String mItemType;
  private Long mWarehouseId;
  private String mSearch;
  /**
   * Tag container inside the list header. It is assigned only when HeaderViewHolder is
   * constructed, so it stays null until the product adapter has created its header row.
   */
  private TagFlowLayout mFlowLayout;
  private List<ItemFilterTag> mTagList = new ArrayList<>();
  /**
   * Draws each applied-filter tag as a FilterTagView showing its text. updateFilterTag rebuilds
   * mTagList, and header tag taps remove entries from it.
   */
  private TagAdapter<ItemFilterTag> mFilterTagAdapter = new TagAdapter<ItemFilterTag>(mTagList) {
    @Override public View getView(final FlowLayout parent, int position, ItemFilterTag t) {
      final FilterTagView filterTagView = new FilterTagView(StockManageActivity.this);
      filterTagView.setData(t.text);
      return filterTagView;
    }
  };
  /**
   * mSelectMode shows row checkboxes and the bottom bar. While mSelectAll is set, each later
   * product page joins mSelectItems as it loads, and unchecking any row clears it.
   */
  private boolean mSelectMode = false;
  private boolean mSelectAll = false;
  /**
   * Zero-based page index for the next request of each mode. A full page advances its own index,
   * and onRefresh resets both to zero.
   */
  private int mProductPage = 0;
  private int mBatchPage = 0;
  /**
   * Which list is on screen, TYPE_PRODUCT or TYPE_BATCH. It decides which loader onRefresh and
   * onLoadMore call, and which list the filter popup's first tab shows.
   */
  private int mStockType = TYPE_PRODUCT;
  /**
   * Loaded product rows in server order, cleared when a page-0 reply arrives. mSelectItems holds
   * the chosen rows and is searched with contains, so membership follows Inventory's equals.
   */
  protected List<Inventory> mData = new ArrayList<>();
  private List<Inventory> mSelectItems = new ArrayList<>();
  private ProductFilterView mFilterView;
  /**
   * Product mode's flag; mBatchNoMoreData is batch mode's. onRefresh clears both; a short page
   * sets the one for its mode.
   */
  private boolean mNoMoreData = false;
  private boolean mBatchNoMoreData = false;
  /**
   * True while a page request for that mode is in flight. onLoadMore skips when it is set, and
   * both the success and failure callbacks clear it.
   */
  private boolean mProductLoading = false;
  private boolean mBatchLoading = false;
  /**
   * Bumped by every onRefresh. Each load captures the current value, and its success callback
   * returns early once the value has moved on, so a page answered after a newer refresh cannot mix
   * into the new list.
   */
  private int mRequestGen = 0;
  /**
   * Row titles for ProductFilterAdapter: two fixed labels first, then the attribute names from the
   * last product response.
   */
  private List<String> mFilterAttrs = new ArrayList<>();
  /**
   * Applied text filters, keyed by field ("_name" or an attribute name). Each key maps to one
   * search string.
   */
  private Map<String, String> mSearchValues = new HashMap<>();
  /**
   * Applied multi-value filters, keyed by attribute ("_category" or an attribute name). Each key
   * maps to the list of picked values.
   */
  private Map<String, List<String>> mAttrsValues = new HashMap<>();
  private boolean mFilterMode = false;
  private FilterView mCategoryFilter;
  /**
   * Maps an attribute name to its selectable values. Each product response replaces it, and it
   * always gets a "_category" entry pointing at mCategoryList. The filter's slide button lists
   * values from here.
   */
  private Map<String, List<String>> mAttributesMap;
  /**
   * Tracks which product row is expanded. onBindHolder binds each row with its adapter position,
   * and row taps outside select mode toggle it.
   */
  ExpandableViewHoldersUtil.KeepOneH<StockViewHolder> keepOne = new ExpandableViewHoldersUtil.KeepOneH<>();
  /**
   * The expandable manager's wrapper around mBatchAdapter. In batch mode the RecyclerView is given
   * this wrapper, not mBatchAdapter itself.
   */
  private RecyclerView.Adapter mBatchWrappedAdapter;
  private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
  private StockBatchAdapter mBatchAdapter;
  private List<StockBatch> mBatchData = new ArrayList<>();
  private List<String> mCategoryList;
  /**
   * Applied expiry filter sent with the batch query: null means all, otherwise it holds the code
   * BatchFilterAdapter maps from the chosen row.
   */
  private Integer mBatchFilterType;
  /**
   * Filled by loadWarehouses only when the config turns multi-warehouse on. It is passed to
   * WarehouseActivity and listed by WarehouseAdapter.
   */
  private List<Warehouse> mWarehouseList;

  /**
   * Supplies the refreshable list as the base activity's appended content and binds mRecyclerView
   * and mRefreshLayout from that inflated view.
   */
  @Override protected View onAppendView() {
    View view = getLayoutInflater().inflate(R.layout.view_refresh_recyclerview, null);
    ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Stores the key as the product query's search text, then reloads the visible mode from page 0.
   */
  @Override protected void doSearch(String key) {
    mSearch = key;
    onRefresh();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    // The bottom bar holds the select-all checkbox and the bulk in/out button. It stays hidden
    // until select mode is turned on from the menu.
    View bottomBar = getLayoutInflater().inflate(R.layout.stock_manage_bar, null);
    mAllCheck = (CheckBox) bottomBar.findViewById(R.id.all_check);
    Button inoutBtn = (Button) bottomBar.findViewById(R.id.inout_stock_btn);
    mAllCheck.setOnCheckedChangeListener(mSelectAllCheck);
    inoutBtn.setOnClickListener(mInoutAllClick);
    mBottomBar.addView(bottomBar);
    mBottomBar.setVisibility(View.GONE);
    getSupportActionBar().setTitle("库存管理");
    mSearchView.setHint("搜索产品编号、名称");
    initRecyclerView(savedInstanceState);
    initFilter();
    mCategoryList = new ArrayList<>();
    // The progress view stays up until the first product or batch page arrives. If the config call
    // fails, it becomes a retry prompt instead.
    mProgress.show();
    loadSystemConfig();
    FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "库存管理列表",null);
  }

  @Override public void onStart() {
    super.onStart();
    // Registration is paired with the unregister in onStop, so the subscriber is attached only
    // between onStart and onStop.
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Subscribe public void onEvent(NotificationItem notificationItem) {
    int type = notificationItem.type;
  }

  /**
   * Closes the filter popup and the mode chooser before showing the overflow menu, so only one of
   * them floats over the toolbar.
   */
  @Override protected void doOptionItemSelect(MenuItem item) {
    super.doOptionItemSelect(item);
    if (item.getItemId() == R.id.action_more) {
      mFilterPop.dismiss();
      mCategoryFilter.dismiss();
      mPopupMenu.showEnd(mToolbar);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After an in/out screen returns RESULT_OK, the list reloads from page 0 so the changed
    // quantities show.
    if (requestCode == INOUT_REQUEST && resultCode == RESULT_OK) {
      mRefreshLayout.setRefreshing(true);
      onRefresh();
    } else if (requestCode == PANDIAN_REQUEST && resultCode == RESULT_OK) {
      mSelectItems.clear();
      mRefreshLayout.setRefreshing(true);
      onRefresh();
    }
  }

  @Override public void onBackPressed() {
    // Back first closes the filter popup and only leaves the screen when the popup is not showing.
    // Unapplied drafts are overwritten the next time the popup opens from the menu.
    if (mFilterPop.isShowing()) {
      mFilterPop.dismiss();
    } else {
      super.onBackPressed();
    }
  }

  private void initRecyclerView(Bundle savedInstanceState) {
    // Passes the saved expandable-manager state into the manager when recreation supplied a
    // Bundle, and null otherwise.
    Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
    mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
    mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);
    mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(this);
    mBatchAdapter = new StockBatchAdapter();
    // The wrapped adapter is built now but only set on the RecyclerView when batch mode is chosen.
    // The screen starts in product mode on mAdapter.
    mBatchWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mBatchAdapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Adds an 8dp transparent gap below every row, the last one included.
    mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
        .size(DPUtil.dpToPx(8, this))
        .color(Color.TRANSPARENT)
        .showLastDivider()
        .build());
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // This runs on scroll-state changes rather than on every scrolled pixel, so one fling that
        // ends at the bottom asks for at most one page.
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Reaching the last completely visible row after a scroll asks for another page;
        // onLoadMore does nothing once the current mode has no more data.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
          onLoadMore();
        }
      }
    });
    mRecyclerView.setHasFixedSize(false);
    mAdapter = new StockAdapter();
    mRecyclerView.setAdapter(mAdapter);
    // Attaching lets the manager handle group taps and scrolling for the wrapped batch adapter
    // once it is swapped in.
    mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
  }

  private void initFilter() {
    // Menu entries in order: mode switch, filter, select toggle, scan move, stock count.
    // onMenuItemClick switches on this position, so reordering the addMenuItem chain changes what
    // each tap does.
    mCategoryMenu = new CommonPopupMenuItem.Builder(this).setIconRes(R.mipmap.ic_filter_list_white_24dp).setText("按产品").build();
    mFilterMenu = new CommonPopupMenuItem.Builder(this).setIconRes(R.mipmap.ic_filter_n).setText("产品筛选").build();
    mSelectMenu = new CommonPopupMenuItem.Builder(this).setIconRes(R.mipmap.ic_playlist_add_check_white_24dp).setText("选择").build();
    mMoveWarehouseMenu =
        new CommonPopupMenuItem.Builder(this).setIconRes(R.mipmap.ic_rv_hookup_white_24dp).setText("扫码移库").build();
    mInventoryMenu =
        new CommonPopupMenuItem.Builder(this).setIconRes(R.mipmap.ic_event_available_white_24dp).setText("盘点").build();

    mPopupMenu = new PopupMenu(this);
    mPopupMenu.addMenuItem(mCategoryMenu).addMenuItem(mFilterMenu).addMenuItem(mSelectMenu).addMenuItem(mMoveWarehouseMenu).addMenuItem(
        mInventoryMenu);
    mPopupMenu.setOnItemClickListener(new OnMenuItemClickListener() {
      @Override public void onMenuItemClick(int position) {
        switch (position) {
          case 0:
            mCategoryFilter.show(mToolbar);
            mPopupMenu.dismiss();
            break;
          case 1:
            // Loads the applied filters into the popup as drafts. Each attribute list is copied
            // into a new ArrayList, so editing drafts cannot touch mAttrsValues before OK.
            mFilterView.itemWarehouseId = mWarehouseId;
            mFilterView.itemType = mItemType;
            mFilterView.itemSearchValues.clear();
            mFilterView.itemSearchValues.putAll(mSearchValues);
            mFilterView.itemAttrsValues.clear();
            for (String key : mAttrsValues.keySet()) {
              mFilterView.itemAttrsValues.put(key, new ArrayList<>(mAttrsValues.get(key)));
            }
            mFilterPop.showAsDropDown(mToolbar);
            // update rebinds every filter list from the drafts just loaded and reopens the product
            // tab.
            mFilterView.update();
            mPopupMenu.dismiss();
            break;
          case 2:
            // Toggles select mode. The full rebind shows or hides every row's checkbox, and the
            // menu entry's text switches between its two labels.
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
          case 3:
            startActivity(new Intent(mSelfActivity, MoveSelectPurchaseActivity.class));
            mPopupMenu.dismiss();
            break;
          case 4:
            // Stock count: with multi-warehouse on it goes through WarehouseActivity with type 1
            // and the warehouse list, otherwise straight to PandianActivity. Both get the selected
            // rows, stock state, search text, and the search and attribute filters as JSON,
            // encoded the same way loadProductData encodes them.
            if (mSystemConfig.getMulti_warehouse() == 1) {
              Intent intent = new Intent(StockManageActivity.this, WarehouseActivity.class);
              intent.putParcelableArrayListExtra("warehouseList", (ArrayList<? extends Parcelable>) mWarehouseList);
              intent.putExtra("type", 1);
              intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) mSelectItems);
              intent.putExtra("itemType", mItemType);
              intent.putExtra("search", mSearch);
              // These extras are added only for non-empty maps, so the receiving screen finds no
              // searchMap or filters extra when no such filter applies.
              if (mSearchValues.size() > 0) {
                List<KeyValueClass> searchList = new ArrayList<>();
                for (String key : mSearchValues.keySet()) {
                  KeyValueClass keyValueClass = new KeyValueClass();
                  keyValueClass.setKey(key);
                  keyValueClass.setValue(mSearchValues.get(key));
                  searchList.add(keyValueClass);
                }
                String searchJson = new Gson().toJson(searchList, new TypeToken<List<KeyValueClass>>() {}.getType());
                intent.putExtra("searchMap", searchJson);
              }
              if (mAttrsValues.size() > 0) {
                List<KeyValuesClass> attrsList = new ArrayList<>();
                for (String key : mAttrsValues.keySet()) {
                  KeyValuesClass keyValuesClass = new KeyValuesClass();
                  keyValuesClass.setKey(key);
                  keyValuesClass.setValue(mAttrsValues.get(key));
                  attrsList.add(keyValuesClass);
                }
                String attrsJson = new Gson().toJson(attrsList, new TypeToken<List<KeyValuesClass>>() {}.getType());
                intent.putExtra("filters", attrsJson);
              }
              startActivityForResult(intent, PANDIAN_REQUEST);
            } else {
              Intent intent = new Intent(StockManageActivity.this, PandianActivity.class);
              intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) mSelectItems);
              intent.putExtra("itemType", mItemType);
              intent.putExtra("search", mSearch);
              if (mSearchValues.size() > 0) {
                List<KeyValueClass> searchList = new ArrayList<>();
                for (String key : mSearchValues.keySet()) {
                  KeyValueClass keyValueClass = new KeyValueClass();
                  keyValueClass.setKey(key);
                  keyValueClass.setValue(mSearchValues.get(key));
                  searchList.add(keyValueClass);
                }
                String searchJson = new Gson().toJson(searchList, new TypeToken<List<KeyValueClass>>() {}.getType());
                intent.putExtra("searchMap", searchJson);
              }
              if (mAttrsValues.size() > 0) {
                List<KeyValuesClass> attrsList = new ArrayList<>();
                for (String key : mAttrsValues.keySet()) {
                  KeyValuesClass keyValuesClass = new KeyValuesClass();
                  keyValuesClass.setKey(key);
                  keyValuesClass.setValue(mAttrsValues.get(key));
                  attrsList.add(keyValuesClass);
                }
                String attrsJson = new Gson().toJson(attrsList, new TypeToken<List<KeyValuesClass>>() {}.getType());
                intent.putExtra("filters", attrsJson);
              }
              startActivityForResult(intent, PANDIAN_REQUEST);
            }
            mPopupMenu.dismiss();
            break;
        }
      }
    });

    String batchText = "按批次";
    // When the signed-in user's tenant ID equals this fixed value, the batch-mode label is swapped
    // for an alternative. The same check runs again when batch mode is picked in
    // mCategorySelectListener.
    if(AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")){
      batchText = "按卷号";
    }
    // Mode chooser shown from menu entry 0: position 0 is product mode, position 1 is batch mode,
    // and product is preselected to match mStockType's initial value.
    mCategoryFilter = new FilterView(this);
    mCategoryFilter.setOnSelectListener(mCategorySelectListener);
    mCategoryFilter.addItem(new CommonFilterItem(this, "按产品")).addItem(new CommonFilterItem(this, batchText));
    mCategoryFilter.setDefaultSelect(0);

    mFilterView = new ProductFilterView(this);
    // Full-screen popup. The last argument makes it focusable so its search boxes take input, and
    // with outside touches off it closes through its holder view, OK or the back key.
    mFilterPop = new PopupWindow(mFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    mFilterPop.setBackgroundDrawable(new ColorDrawable(0));
    mFilterPop.setOutsideTouchable(false);
  }

  private FilterView.OnItemSelectListener mCategorySelectListener = new FilterView.OnItemSelectListener() {
    // Swaps the RecyclerView between the product adapter and the wrapped batch adapter, records
    // the mode and relabels the menu entry. It then reloads that mode from page 0, so switching
    // always shows fresh data.
    @Override public void onItemSelect(int pos) {
      switch (pos) {
        case 0:
          mRecyclerView.setAdapter(mAdapter);
          mStockType = TYPE_PRODUCT;
          mCategoryMenu.setText("按产品");
          break;
        case 1:
          mRecyclerView.setAdapter(mBatchWrappedAdapter);
          mStockType = TYPE_BATCH;
          String batchText1 = "按批次";
          if(AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")){
            batchText1 = "按卷号";
          }
          mCategoryMenu.setText(batchText1);
          break;
      }
      onRefresh();
      mCategoryFilter.dismiss();
    }
  };
  /**
   * Bulk in/out from the bottom bar. With nothing selected only a toast appears. Otherwise every
   * selected row goes, with the config, to WarehouseActivity as type 2 when multi-warehouse is on,
   * or to SelectInoutActivity. A RESULT_OK return reloads the list.
   */
  private View.OnClickListener mInoutAllClick = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (mSelectItems.size() == 0) {
        ToastUtil.show(StockManageActivity.this, getString(R.string.pre_processing_toast));
      } else {
        if (mSystemConfig.getMulti_warehouse() == 1) {
          Intent intent = new Intent(StockManageActivity.this, WarehouseActivity.class);
          intent.putParcelableArrayListExtra("warehouseList", (ArrayList<? extends Parcelable>) mWarehouseList);
          intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) mSelectItems);
          intent.putExtra("type", 2);
          intent.putExtra("systemConfig", mSystemConfig);
          startActivityForResult(intent, INOUT_REQUEST);
        } else {
          Intent intent = new Intent(StockManageActivity.this, SelectInoutActivity.class);
          intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) mSelectItems);
          intent.putExtra("systemConfig", mSystemConfig);
          startActivityForResult(intent, INOUT_REQUEST);
        }
      }
    }
  };
  private CompoundButton.OnCheckedChangeListener mSelectAllCheck = new CompoundButton.OnCheckedChangeListener() {
    // Checking copies every loaded row into mSelectItems and sets mSelectAll, so pages loaded
    // later are added too. Unchecking empties the selection. Rows read their checkbox state from
    // mSelectItems during the rebind that follows.
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      mSelectItems.clear();
      if (isChecked) {
        if (mData != null) {
          for (Inventory inventory : mData) {
            mSelectItems.add(inventory);
          }
        }
        mSelectAll = true;
      } else {
        mSelectAll = false;
      }
      mAdapter.notifyDataSetChanged();
      mRecyclerView.postInvalidate();
    }
  };

  /**
   * Rebuilds the header tags from the applied filters: one tag per search key as name:text, and
   * one per attribute key as name:values joined by commas. The keys "_name" and "_category" are
   * shown with fixed labels. For example, an attribute "Color" with [Red, Blue] yields the tag
   * Color:Red,Blue.
   */
  private void updateFilterTag() {
    if (mSearchValues.size() > 0 || mAttrsValues.size() > 0) {
      mFilterView.filterAllProduct.setActivated(true);
      mFlowLayout.setVisibility(View.VISIBLE);
      // Old tag views and entries are cleared only when some filter exists. With none left, the
      // container is hidden instead of emptied.
      mFlowLayout.removeAllViews();
      mTagList.clear();
    } else {
      mFlowLayout.setVisibility(View.GONE);
      mFilterView.filterAllProduct.setActivated(false);
    }
    if (mSearchValues.size() > 0) {
      for (String key : mSearchValues.keySet()) {
        String name = key;
        if (key.equals("_name")) {
          name = "名称";
        }
        String tagText = name + ":" + mSearchValues.get(key);
        ItemFilterTag tag = new ItemFilterTag();
        tag.type = ItemFilterTag.TYPE_SEARCH;
        tag.text = tagText;
        tag.key = key;
        mTagList.add(tag);
      }
    }

    if (mAttrsValues.size() > 0) {
      for (String key : mAttrsValues.keySet()) {
        String name = key;
        if (key.equals("_category")) {
          name = "分类";
        }
        StringBuilder value = new StringBuilder();
        List<String> list = mAttrsValues.get(key);
        for (int i = 0; i < list.size(); i++) {
          value.append(list.get(i));
          if (i < list.size() - 1) {
            value.append(",");
          }
        }
        String tagText = name + ":" + value.toString();
        ItemFilterTag tag = new ItemFilterTag();
        tag.type = ItemFilterTag.TYPE_ATTRS;
        tag.text = tagText;
        tag.key = key;
        mTagList.add(tag);
      }
    }
    // The tag adapter redraws only when at least one tag was built. With none, the container was
    // already hidden above.
    if (mTagList.size() > 0) {
      mFilterTagAdapter.notifyDataChanged();
    }
    // The menu icon switches to its active form when any of warehouse, stock state, search or
    // attribute filters is applied.
    if (mWarehouseId == null && mItemType == null && mSearchValues.size() <= 0 && mAttrsValues.size() <= 0) {
      mFilterMenu.setIconRes(R.mipmap.ic_filter_n);
    } else {
      mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
    }
    // Recolors the popup's product tab to match the drafts, which OK has just made equal to the
    // applied filters.
    mFilterView.checkFilterProductStatus();
  }

  @Override public void onRefresh() {
    // Resets paging for both modes and advances mRequestGen before the config check, so in-flight
    // replies are discarded even when no new load starts. Without a config it only stops the
    // spinner, because loadSystemConfig starts the first loads itself.
    mProductPage = 0;
    mBatchPage = 0;
    mNoMoreData = false;
    mBatchNoMoreData = false;
    mRequestGen++;
    if (mSystemConfig == null) {
      mRefreshLayout.setRefreshing(false);
      return;
    }
    mRefreshLayout.setRefreshing(true);
    // Only the visible mode reloads. The other mode's page index is also back at zero, and
    // choosing that mode calls onRefresh again.
    if(mStockType == TYPE_PRODUCT){loadProductData();}else{loadBatchData();}
  }

  private static final int TYPE_PRODUCT = 1;
  private static final int TYPE_BATCH = 2;

  private void onLoadMore() {
    // Requests the next page of the visible mode unless that mode has hit its last page or already
    // has a request in flight, so repeated end-of-list events do not stack requests.
    boolean noMore = mStockType == TYPE_PRODUCT ? mNoMoreData : mBatchNoMoreData;
    boolean loading = mStockType == TYPE_PRODUCT ? mProductLoading : mBatchLoading;
    if(!noMore && !loading){
      mRefreshLayout.setRefreshing(true);
      if(mStockType == TYPE_PRODUCT){loadProductData();}else{loadBatchData();}
    }
  }

  private void loadWarehouses() {
    // Fetches warehouses for the filter tab and the warehouse picker screens. Replies after the
    // activity is finishing are ignored, and failures leave mWarehouseList as it was.
    RestAPI.getInstance(this).getWarehouseList(1, new OnApiResponse<List<Warehouse>>() {
      @Override public void success(List<Warehouse> response) {
        if (isFinishing()) {
          return;
        }
        mWarehouseList = response;
      }

      @Override public void failed(int errCode, String err) {

      }
    });
  }

  private void loadSystemConfig() {
    // Starts all loading. On success it stores the config, which onRefresh, quantity formatting
    // and the in/out paths read, applies its switches to the menu, and then starts the category,
    // product and batch loads together.
    ApiManager.INSTANCE.getApiService(this)
        .systemConfig()
        .compose(RxSchedulers.INSTANCE.io_main())
        .subscribe(new ResultObserver<SystemConfig>() {
          @Override protected void onSuccess(SystemConfig result) {
            mSystemConfig = result;
            if (mSystemConfig.getMulti_warehouse() == 1) {
              loadWarehouses();
            }
            // The stock-count entry is hidden when batch inventory is on, and the scan-move entry
            // when purchase QR is off.
            if (mSystemConfig.getUse_inventory_batch() == 1) {
              mInventoryMenu.setVisibility(View.GONE);
            }
            if(mSystemConfig.getUse_purchase_qr() == 0){
              mMoveWarehouseMenu.setVisibility(View.GONE);
            }
            loadCategory();
            loadProductData();
            loadBatchData();
          }

          @Override protected void onFailed(int errCode, String err) {
            // Failure turns the progress view into a retry that runs this whole chain again.
            mProgress.failed(err, new View.OnClickListener() {
              @Override public void onClick(View v) {
                mProgress.show();
                loadSystemConfig();
              }
            });
          }

          @Override public void onSubscribe(@NonNull Disposable d) {
            // The subscription is added to the base activity's mRequestDisposables collection.
            mRequestDisposables.add(d);
          }
        });
  }

  private void loadCategory() {
    // Appends category names to mCategoryList. That same list object is the "_category" value list
    // in mAttributesMap, so whichever reply arrives first, the key ends up pointing at the full
    // list: here it is set only if missing, and the product reply sets it on every page.
    RestAPI.getInstance(this).getProductsCategory(new OnApiResponse<List<ProductCategory>>() {
      @Override public void success(List<ProductCategory> response) {
        for (ProductCategory productCategory : response) {
          mCategoryList.add(productCategory.getName());
        }
        if (mAttributesMap != null) {
          if (mAttributesMap.get("_category") == null) {
            mAttributesMap.put("_category", mCategoryList);
          }
        }
      }

      @Override public void failed(int errCode, String err) {

      }
    });
  }

  private void loadProductData() {
    // Encodes mSearchValues as a JSON list of key/value objects and mAttrsValues as a list of
    // key/value-list objects. For example {"_name": "bolt"} becomes
    // [{"key":"_name","value":"bolt"}]. Empty maps send null instead.
    String searchJson = null;
    String attrsJson = null;
    if (mSearchValues.size() > 0) {
      List<KeyValueClass> searchList = new ArrayList<>();
      for (String key : mSearchValues.keySet()) {
        KeyValueClass keyValueClass = new KeyValueClass();
        keyValueClass.setKey(key);
        keyValueClass.setValue(mSearchValues.get(key));
        searchList.add(keyValueClass);
      }
      searchJson = new Gson().toJson(searchList, new TypeToken<List<KeyValueClass>>() {}.getType());
    }

    if (mAttrsValues.size() > 0) {
      List<KeyValuesClass> attrsList = new ArrayList<>();
      for (String key : mAttrsValues.keySet()) {
        KeyValuesClass keyValuesClass = new KeyValuesClass();
        keyValuesClass.setKey(key);
        keyValuesClass.setValue(mAttrsValues.get(key));
        attrsList.add(keyValuesClass);
      }
      attrsJson = new Gson().toJson(attrsList, new TypeToken<List<KeyValuesClass>>() {}.getType());
    }

    // Set before the call and cleared in both callbacks. onLoadMore reads it so the same page is
    // not requested twice.
    mProductLoading = true;
    final int gen = mRequestGen;
    RestAPI.getInstance(StockManageActivity.this)
        .getNewStockData(mWarehouseId, searchJson, attrsJson, mItemType, mSearch, mProductPage, new OnApiResponse<NewStockData>() {
          @Override public void success(NewStockData response) {
            // Drops replies that arrive after finish or that belong to a request older than the
            // last onRefresh. In the stale case the flag stays set until the newer request
            // answers.
            if (isFinishing() || gen != mRequestGen) {
              return;
            }
            mRefreshLayout.setRefreshing(false);
            mProgress.hide();
            mProductLoading = false;
            // A page-0 reply means a refresh: the old rows and the selection are dropped before
            // the new rows go in.
            if (mProductPage == 0) {
              mData.clear();
              mSelectItems.clear();
            }
            mData.addAll(response.getData());
            // While select-all is on, each new page joins the selection, skipping rows already in
            // it.
            if (mSelectAll) {
              for (Inventory inventory : response.getData()) {
                if (!mSelectItems.contains(inventory)) {
                  mSelectItems.add(inventory);
                }
              }
            }
            // A reply under 30 rows marks the last page, while a full 30 advances the index. For
            // example, 30 rows at page 0 make the next request page 1, and 12 rows stop further
            // loads until the next refresh.
            if (response.getData().size() < 30) {
              mNoMoreData = true;
            } else {
              mProductPage += 1;
            }
            mAdapter.notifyDataSetChanged();
            // Filter metadata is replaced with every page: the two fixed titles, then the
            // response's attribute names in the map's key order, with "_category" re-pointed at
            // mCategoryList.
            mAttributesMap = response.getAttributes_map();
            mFilterAttrs.clear();
            mFilterAttrs.add("产品名称");
            mFilterAttrs.add("产品分类");
            if (mAttributesMap != null) {
              mFilterAttrs.addAll(mAttributesMap.keySet());
            }
            if (mCategoryList != null) {
              if (mAttributesMap == null) {
                mAttributesMap = new HashMap<>();
              }
              mAttributesMap.put("_category", mCategoryList);
            }
          }

          @Override public void failed(int errCode, String err) {
            // Failure keeps the loaded rows and the page index. It shows a toast and a retry that
            // asks for the same page again.
            if (isFinishing()) {
              return;
            }
            mRefreshLayout.setRefreshing(false);
            mProductLoading = false;
            mProgress.failed(err, new View.OnClickListener() {
              @Override public void onClick(View v) {
                mProgress.show();
                loadProductData();
              }
            });
            ToastUtil.show(StockManageActivity.this, err);
          }
        });
  }

  private void loadBatchData() {
    // Warehouses go to the batch query as a JSON array: "[]" for all, or "[5]" when warehouse 5 is
    // applied. The expiry code and mBatchPage are sent too, while the search and attribute filters
    // are not.
    Gson gson = new Gson();
    String warehouseIds = "[]";
    List<Long> ids = new ArrayList<>();
    if(mWarehouseId != null){
      ids.add(mWarehouseId);
      warehouseIds = gson.toJson(ids,new TypeToken<List<Long>>(){}.getType());
    }
    mBatchLoading = true;
    final int gen = mRequestGen;
    RestAPI.getInstance(StockManageActivity.this)
        .getStockBatches(warehouseIds,mBatchFilterType,mBatchPage,
            new OnApiResponse<List<StockBatch>>() {
          @Override public void success(List<StockBatch> response) {
            if (isFinishing() || gen != mRequestGen) {
              return;
            }
            mRefreshLayout.setRefreshing(false);
            mProgress.hide();
            mBatchLoading = false;
            // A page-0 reply replaces the batch list. Later pages append to it, using the same
            // 30-row last-page rule as products.
            if (mBatchPage == 0) {
              mBatchData.clear();
            }
            mBatchData.addAll(response);
            if (response.size() < 30) {
              mBatchNoMoreData = true;
            } else {
              mBatchPage += 1;
            }
            mBatchAdapter.notifyDataSetChanged();
          }

          @Override public void failed(int errCode, String err) {
            // A batch failure keeps the loaded groups and retries the same page.
            if (isFinishing()) {
              return;
            }
            mRefreshLayout.setRefreshing(false);
            mBatchLoading = false;
            mProgress.failed(err, new View.OnClickListener() {
              @Override public void onClick(View v) {
                mProgress.show();
                loadBatchData();
              }
            });
            ToastUtil.show(StockManageActivity.this, err);
          }
        });
  }

  protected RecyclerView.ViewHolder getHolder(ViewGroup parent) {
    // Product rows are inflated from item_manage_stock. The header row uses its own layout in
    // StockAdapter.
    return new StockViewHolder(getLayoutInflater().inflate(R.layout.item_manage_stock, parent, false));
  }

  protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
    // position here is already an index into mData, shifted past the header. keepOne gets position
    // + 1, which is the row's adapter position.
    StockViewHolder stockViewHolder = (StockViewHolder) holder;
    stockViewHolder.update(mData.get(position));
    keepOne.bind(stockViewHolder, position + 1);
  }

  @Override protected boolean enableScan() {
    return true;
  }

  @Override public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
    // Scrolls the opened batch group so its children come into view. One child is taken as 160dp
    // tall, with 16dp kept above and below; on a density-2 screen the margins come to 32px each.
    adjustScrollPositionOnGroupExpanded(groupPosition);
  }

  @Override public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

  }

  private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
    int childItemHeight = DPUtil.dpToPx(160,this);
    int topMargin = (int) (getResources().getDisplayMetrics().density * 16);
    int bottomMargin = (int) (getResources().getDisplayMetrics().density * 16);
    mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
  }


  /**
   * Product list adapter. Adapter position 0 is always the filter-tag header (view type 0), and
   * each later position p shows mData[p - 1]. The count is therefore mData.size() + 1, so 30 rows
   * give 31 items.
   */
  class StockAdapter extends RecyclerView.Adapter {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 0) {
        return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.header_stock_manager, parent, false));
      }
      return getHolder(parent);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (getItemViewType(position) == 1) {
        onBindHolder(holder, position - 1);
      }
    }

    @Override public int getItemCount() {
      return mData != null ? mData.size() + 1 : 1;
    }

    @Override public int getItemViewType(int position) {
      if (position == 0) {
        return 0;
      }
      return 1;
    }
  }

  /**
   * Constructing the header publishes its TagFlowLayout as mFlowLayout and attaches the shared tag
   * adapter. A tapped tag removes its filter from the applied maps and from mTagList, updates the
   * menu icon and reloads from page 0.
   */
  class HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.flow_layout) TagFlowLayout flowLayout;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      mFlowLayout = flowLayout;
      mFlowLayout.setAdapter(mFilterTagAdapter);
      mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
        @Override public boolean onTagClick(View view, int position, FlowLayout parent) {
          ItemFilterTag tag = mTagList.get(position);
          // The tag's type says which applied map holds its key.
          if (tag.type == ItemFilterTag.TYPE_SEARCH) {
            mSearchValues.remove(tag.key);
          } else if (tag.type == ItemFilterTag.TYPE_ATTRS) {
            mAttrsValues.remove(tag.key);
          }
          // Rebinds the popup's lists and returns it to the product tab.
          mFilterView.update();
          mTagList.remove(position);
          mFilterTagAdapter.notifyDataChanged();

          if (mWarehouseId == null && mItemType == null && mSearchValues.size() <= 0 && mAttrsValues.size() <= 0) {
            mFilterMenu.setIconRes(R.mipmap.ic_filter_n);
          } else {
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
          }
          onRefresh();
          return false;
        }
      });
    }
  }

  /**
   * A product row whose expandable part is itemStockLayout. The inner location adapter and the
   * checkbox both follow the bound Inventory in mValue.
   */
  class StockViewHolder extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable {

    @BindView(R.id.item_title) TextView itemTitle;
    @BindView(R.id.item_no) TextView itemNo;
    @BindView(R.id.item_qualified) TextView itemQualified;
    @BindView(R.id.unit) TextView itemUnit;
    @BindView(R.id.item_unqualified) TextView itemUnqualified;
    @BindView(R.id.item_inventory_qualified) TextView itemInventoryQualified;
    @BindView(R.id.item_inventory_unqualified) TextView itemInventoryUnqualified;
    @BindView(2131298397) TextView itemUnit1;
    @BindView(R.id.unit3) TextView itemUnit3;
    @BindView(R.id.unit4) TextView itemUnit4;
    @BindView(R.id.attrs_container) LinearLayout itemAttrsContainer;
    @BindView(R.id.attrs_layout) View itemAttrLayout;
    @BindView(R.id.item_category) TextView itemCategory;
    @BindView(R.id.item_check) CheckBox itemCheck;
    @BindView(R.id.item_warn) ImageView itemWarn;
    @BindView(R.id.stock_layout) View itemStockLayout;
    @BindView(R.id.multi_unit_view) View multiUnitView;
    @BindView(R.id.flow_layout) TagFlowLayout itemFlowLayout;
    private Inventory mValue;
    /**
     * Location chips for the row currently bound, refilled on every update and drawn as small
     * rounded text views with secondary text color.
     */
    private List<WarehouseLocation> locations = new ArrayList<>();

    TagAdapter<WarehouseLocation> itemTagAdapter = new TagAdapter<WarehouseLocation>(locations) {
      @Override public View getView(final FlowLayout parent, int position, WarehouseLocation location) {
        TextView textView = new TextView(StockManageActivity.this);

        textView.setBackgroundResource(R.drawable.line_rect_corner);
        textView.setText(location.getName());
        int horizontal = DPUtil.dpToPx(6, StockManageActivity.this);
        int vertical = DPUtil.dpToPx(2, StockManageActivity.this);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(StockManageActivity.this, R.color.secondary_text));
        return textView;
      }
    };

    public StockViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemFlowLayout.setAdapter(itemTagAdapter);
      itemView.setOnClickListener(new View.OnClickListener() {
        // In select mode a tap flips the checkbox, which fires onCheckedChanged and updates
        // mSelectItems. Outside select mode it expands or collapses the stock detail through
        // keepOne.
        @Override public void onClick(View v) {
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
     * Rebinds every view from the given row, since holders are reused across rows and nothing may
     * carry over from the previous one.
     */
    public void update(Inventory value) {
      mValue = value;
      locations.clear();
      Item item = value.getItem();
      itemTitle.setText(item.getName());
      itemNo.setText(item.getCode());
      // The qualified quantity turns red below zero and green at zero or above. Both counts use
      // the config's decimal length.
      if (value.getQualified_quantity().doubleValue() < 0) {
        itemQualified.setTextColor(ContextCompat.getColor(StockManageActivity.this, R.color.text_red));
      } else {
        itemQualified.setTextColor(ContextCompat.getColor(StockManageActivity.this, R.color.text_green));
      }
      itemQualified.setText(DataFormatUtil.formatDecimal(value.getQualified_quantity(), mSystemConfig.getLength_of_quantity()));
      itemUnqualified.setText(DataFormatUtil.formatDecimal(value.getUnqualified_quantity(), mSystemConfig.getLength_of_quantity()));
      // Attributes are rebuilt from scratch: a 1px divider, then each attribute view followed by
      // another divider, so n attributes add 2n + 1 children (2 attributes give 5).
      if (item.getAttributes() != null) {
        itemAttrLayout.setVisibility(View.VISIBLE);
        itemAttrsContainer.removeAllViews();
        View line = new View(StockManageActivity.this);
        line.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        line.setBackgroundResource(R.color.line);
        itemAttrsContainer.addView(line);
        Set<String> keySet = item.getAttributes().keySet();
        for (String key : keySet) {
          AttrView itemView = new AttrView(StockManageActivity.this);
          String value1 = item.getAttributes().get(key);
          itemView.setData(key, value1);
          itemAttrsContainer.addView(itemView);
          View line1 = new View(StockManageActivity.this);
          line1.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
          line1.setBackgroundResource(R.color.line);
          itemAttrsContainer.addView(line1);
        }
      } else {
        itemAttrLayout.setVisibility(View.GONE);
      }
      itemUnit.setText(item.getUnit());
      itemUnit1.setText(item.getUnit());
      if (mSelectMode) {
        itemCheck.setVisibility(View.VISIBLE);
      } else {
        itemCheck.setVisibility(View.GONE);
      }
      // The checkbox state comes from mSelectItems, so a rebound row shows whether its Inventory
      // is selected.
      if (mSelectItems.contains(value)) {
        itemCheck.setChecked(true);
      } else {
        itemCheck.setChecked(false);
      }
      if (item.getCategory() != null) {
        itemCategory.setVisibility(View.VISIBLE);
        itemCategory.setText("[" + item.getCategory() + "]");
      } else {
        itemCategory.setVisibility(View.GONE);
      }
      // The warning icon shows when the alert level is at or above the qualified quantity. With
      // alert 10, 10 qualified shows it and 11 hides it.
      if (value.getAlert().compareTo(value.getQualified_quantity()) >= 0) {
        itemWarn.setVisibility(View.VISIBLE);
      } else {
        itemWarn.setVisibility(View.GONE);
      }
      // The second-unit block appears only when the inventory unit has a name that differs from
      // the item's unit. A missing name or the same unit hides it.
      if (value.getInventory_unit() != null) {
        if (value.getInventory_unit().getUnit_name() != null && !value.getInventory_unit().getUnit_name().equals(item.getUnit())) {
          multiUnitView.setVisibility(View.VISIBLE);
          itemInventoryQualified.setText(
              DataFormatUtil.formatDecimal(value.getInventory_unit().getQualified_quantity(), mSystemConfig.getLength_of_quantity()));
          itemInventoryUnqualified.setText(
              DataFormatUtil.formatDecimal(value.getInventory_unit().getUnqualified_quantity(), mSystemConfig.getLength_of_quantity()));
          itemUnit3.setText(value.getInventory_unit().getUnit_name());
          itemUnit4.setText(value.getInventory_unit().getUnit_name());
        } else {
          multiUnitView.setVisibility(View.GONE);
        }
      } else {
        multiUnitView.setVisibility(View.GONE);
      }
      // Chips are filled only when locations exist. notifyDataChanged runs either way, so a reused
      // holder drops the previous row's chips.
      if (value.getWarehouseLocations() != null && value.getWarehouseLocations().size() > 0) {
        locations.addAll(value.getWarehouseLocations());
        itemFlowLayout.setVisibility(View.VISIBLE);
      } else {
        itemFlowLayout.setVisibility(View.GONE);
      }
      itemTagAdapter.notifyDataChanged();
    }

    /**
     * Opens StockMoveActivity with this row's item, quantities and alert level. The third quantity
     * is zero, and attributes fall back to an empty map when the item has none.
     */
    @OnClick(R.id.item_move_stock) void onMoveStockClick() {
      Item item = mValue.getItem();
      startActivity(StockMoveActivity.Companion.newIntent(StockManageActivity.this, new ProductInventoryInfo(
          BigDecimal.valueOf(mValue.getQualified_quantity()), BigDecimal.valueOf(mValue.getUnqualified_quantity()),
          BigDecimal.ZERO, BigDecimal.valueOf(mValue.getAlert()),
          new com.jaltero.inventory.manage.model.Item(item.getId(), item.getCode(), item.getName(), item.getUnit(), item.getCategory(),
              item.getImageUrl(), null, null, item.getAttributes() != null ? item.getAttributes() : new LinkedHashMap<String, String>()),
          null, null, null, null, null, null, null, null, null, false, false, false)));
    }

    /**
     * Starts in/out for this row alone: the intent carries a one-element list, and the row is also
     * added to mSelectItems if missing. Routing matches the bottom-bar action.
     */
    @OnClick(R.id.inout_stock) void onInoutStockClick() {
      if (!mSelectItems.contains(mValue)) {
        mSelectItems.add(mValue);
      }
      List<Inventory> list = new ArrayList<>();
      list.add(mValue);
      if (mSystemConfig.getMulti_warehouse() == 1) {
        Intent intent = new Intent(StockManageActivity.this, WarehouseActivity.class);
        intent.putParcelableArrayListExtra("warehouseList", (ArrayList<? extends Parcelable>) mWarehouseList);
        intent.putExtra("type", 2);
        intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("systemConfig", mSystemConfig);
        startActivityForResult(intent, INOUT_REQUEST);
      } else {
        Intent intent = new Intent(StockManageActivity.this, SelectInoutActivity.class);
        intent.putParcelableArrayListExtra("values", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("systemConfig", mSystemConfig);
        startActivityForResult(intent, INOUT_REQUEST);
      }
    }

    /**
     * Keeps mSelectItems in step with the checkbox without duplicates. Unchecking also ends
     * select-all, so pages loaded later are not added automatically.
     */
    @OnCheckedChanged(R.id.item_check) void onCheckedChanged(boolean isChecked) {
      if (isChecked) {
        if (!mSelectItems.contains(mValue)) {
          mSelectItems.add(mValue);
        }
      } else {
        mSelectAll = false;
        if (mSelectItems.contains(mValue)) {
          mSelectItems.remove(mValue);
        }
      }
    }

    @Override public View getExpandView() {
      // The view keepOne shows and hides when this row is expanded or collapsed.
      return itemStockLayout;
    }
  }

  /**
   * Filter popup content with three tabs: tab 0 holds product filters (or the expiry filter in
   * batch mode), tab 1 warehouses, tab 2 stock state. Every choice goes into the draft fields
   * below and reaches the activity only in onOkClick.
   */
  class ProductFilterView extends FrameLayout {

    @BindView(R.id.filter_warehouse_text) TextView filterWarehouseText;
    @BindView(R.id.filter_stock_state_text) TextView filterStockStateText;
    @BindView(R.id.tab_product_text) TextView tabProductText;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.filter_all_warehouse) View filterAllWarehouse;
    @BindView(R.id.filter_all_stock_state) View filterAllStockState;
    @BindView(R.id.filter_all_product) View filterAllProduct;
    @BindView(R.id.attrs_view) View attrsView;
    @BindView(R.id.attrs_list) RecyclerView attrsList;

    private WarehouseAdapter warehouseAdapter;
    private StockStateAdapter stockStateAdapter;
    private ProductFilterAdapter productFilterAdapter;
    private BatchFilterAdapter batchFilterAdapter;
    private AttrsAdapter attrsAdapter;

    /**
     * Current tab: 0 product, 1 warehouse, 2 stock state. checkFilterProductStatus reads it to
     * style the product tab.
     */
    int tab = 0;
    /**
     * Drafts matching mWarehouseId, mItemType, mBatchFilterType, mSearchValues and mAttrsValues.
     * They are loaded when the popup opens and copied out on OK.
     */
    private Long itemWarehouseId;
    private String itemType;
    private Integer batchFilterType;
    private Map<String, String> itemSearchValues = new HashMap<>();
    private Map<String, List<String>> itemAttrsValues = new HashMap<>();
    /**
     * Key whose value panel is open. AttrsHolder adds and removes values under it, and
     * ProductFilterHolder highlights the row with this key.
     */
    private String itemSelectValue;
    /**
     * Keys whose search box is open, so the open state survives when holders are rebound or reused
     * for other rows.
     */
    private List<String> searchStatus = new ArrayList<String>();

    @OnClick(R.id.holder_view) void onHolderClick() {
      if (mFilterPop.isShowing()) {
        mFilterPop.dismiss();
      }
    }

    /**
     * Each tab handler gives its own tab a white background and marks the other two selected on a
     * dark background. The product tab text takes the primary color whenever any search or
     * attribute draft exists.
     */
    @OnClick(R.id.filter_all_warehouse) void onFilterAllWarehouseClick() {
      filterAllWarehouse.setBackgroundResource(android.R.color.white);
      filterAllStockState.setBackgroundResource(R.color.filter_dark);
      filterAllProduct.setBackgroundResource(R.color.filter_dark);
      filterAllWarehouse.setSelected(false);
      filterAllStockState.setSelected(true);
      filterAllProduct.setSelected(true);
      if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
        tabProductText.setTextColor(Color.WHITE);
      } else {
        tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
      }
      tab = 1;
      recyclerView.setAdapter(warehouseAdapter);
      attrsView.setVisibility(View.GONE);
      // Leaving the product tab closes the value panel and clears the open key, then rebinds the
      // product rows.
      itemSelectValue = null;
      productFilterAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.filter_all_stock_state) void onFilterAllStockState() {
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

    @OnClick(R.id.filter_all_product) void onFilterProductClick() {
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
      // The first tab lists product filters in product mode and the expiry choices in batch mode,
      // relabeled to match.
      if(mStockType == TYPE_PRODUCT){
        tabProductText.setText("产品");
        recyclerView.setAdapter(productFilterAdapter);
      }else if(mStockType == TYPE_BATCH){
        tabProductText.setText("保质期");
        recyclerView.setAdapter(batchFilterAdapter);
      }
    }

    /**
     * Reapplies the product tab's selected state and text color from the current tab and the
     * drafts. It is called from updateFilterTag after filters are applied.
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

    public ProductFilterView(Context context) {
      super(context);
      getLayoutInflater().inflate(R.layout.stock_filter_view, this);
      ButterKnife.bind(this, this);

      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).size(1).colorResId(R.color.line).showLastDivider().build());
      warehouseAdapter = new WarehouseAdapter();
      stockStateAdapter = new StockStateAdapter();
      productFilterAdapter = new ProductFilterAdapter();
      batchFilterAdapter = new BatchFilterAdapter();

      attrsList.setLayoutManager(new LinearLayoutManager(getContext()));
      attrsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).size(1).colorResId(R.color.line).showLastDivider().build());
      attrsAdapter = new AttrsAdapter();
      attrsList.setVerticalScrollBarEnabled(true);
      attrsList.setVerticalFadingEdgeEnabled(true);
      attrsList.setAdapter(attrsAdapter);
      // Starts on the product tab. The adapters it touches were created just above.
      onFilterProductClick();
    }

    public void update() {
      // Rebinds all lists from the drafts and returns to the product tab. It runs after the menu
      // loads drafts and after a header tag is removed.
      warehouseAdapter.notifyDataSetChanged();
      stockStateAdapter.notifyDataSetChanged();
      productFilterAdapter.notifyDataSetChanged();
      batchFilterAdapter.notifyDataSetChanged();
      onFilterProductClick();
    }

    class WarehouseAdapter extends RecyclerView.Adapter<WarehouseHolder> {

      @Override public WarehouseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WarehouseHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
      }

      @Override public void onBindViewHolder(WarehouseHolder holder, int position) {
        // Row 0 is the all-warehouses choice (null), and row p shows mWarehouseList[p - 1].
        if (position == 0) {
          holder.update(null);
        } else {
          holder.update(mWarehouseList.get(position - 1));
        }
      }

      @Override public int getItemCount() {
        if (mWarehouseList != null) {
          return mWarehouseList.size() + 1;
        } else {
          return 1;
        }
      }
    }

    class AttrsAdapter extends RecyclerView.Adapter<AttrsHolder> {
      /**
       * Values of the open key. setAttrs keeps the list from mAttributesMap itself, not a copy.
       */
      private List<String> itemAttrsList;

      public void setAttrs(List<String> itemAttrs) {
        this.itemAttrsList = itemAttrs;
        notifyDataSetChanged();
      }

      @Override public AttrsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttrsHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
      }

      @Override public void onBindViewHolder(AttrsHolder holder, int position) {
        holder.update(itemAttrsList.get(position));
      }

      @Override public int getItemCount() {
        return itemAttrsList == null ? 0 : itemAttrsList.size();
      }
    }

    class AttrsHolder extends RecyclerView.ViewHolder{

      @BindView(R.id.item_title) TextView itemTitle;
      private String mValue;
        public AttrsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this value under the open key. The draft list is created on first
                    // pick, and the key is removed once its last value is unpicked.
                    List<String> temp = itemAttrsValues.get(itemSelectValue);
                    if (temp == null) {
                        temp = new ArrayList<>();
                        itemAttrsValues.put(itemSelectValue, temp);
                    }
                    if (!itemView.isSelected()) {
                        itemView.setSelected(true);

                        if(!temp.contains(mValue)){
                          temp.add(mValue);
                        }
                    } else {
                        itemView.setSelected(false);
                        if (temp.contains(mValue)) {
                          temp.remove(mValue);
                        }
                        if(temp.size() == 0){
                          itemAttrsValues.remove(itemSelectValue);
                        }
                    }
                }
            });
        }
      public void update(String value) {
        // The selected mark comes from the drafts, so reopening a panel shows values picked
        // earlier.
        mValue = value;
        itemTitle.setText(value);
        List<String> temp = itemAttrsValues.get(itemSelectValue);
          if (temp != null && temp.contains(value)) {
              itemView.setSelected(true);
          } else {
              itemView.setSelected(false);
          }
      }
    }

    class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterHolder> {

      @Override
      public ProductFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductFilterHolder(getLayoutInflater().inflate(R.layout.item_stock_product_filter, parent, false));
      }

      @Override public void onBindViewHolder(ProductFilterHolder holder, int position) {
        // Row 0 is keyed "_name" and row 1 "_category", matching the two fixed titles in
        // mFilterAttrs. Later rows use the attribute name as both title and key.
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

      @Override public int getItemCount() {
        return mFilterAttrs.size();
      }
    }

    class BatchFilterAdapter extends RecyclerView.Adapter<BatchFilterHolder> {

      @Override public BatchFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchFilterHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
      }

      String[] filterStr = {"全部","未过期","即将过期","已过期"};

      @Override public void onBindViewHolder(BatchFilterHolder holder, int position) {
        // Each row maps to an expiry code: row 1 sends 2, row 2 sends 3, row 3 sends 1, and row 0
        // clears to null. These are the codes StockBatchChildHolder tags, where 3 and 1 carry the
        // labels of rows 2 and 3.
        holder.itemTile.setText(filterStr[position]);
        holder.itemView.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            switch (position){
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
        // Only the row whose code equals the draft is marked, or row 0 when the draft is null.
        if(batchFilterType == null && position == 0){
          holder.itemView.setSelected(true);
        }else if(batchFilterType != null && batchFilterType == 2 && position == 1){
          holder.itemView.setSelected(true);
        }else if(batchFilterType != null && batchFilterType == 3 && position == 2){
          holder.itemView.setSelected(true);
        }else if(batchFilterType != null && batchFilterType == 1 && position == 3){
          holder.itemView.setSelected(true);
        }else{
          holder.itemView.setSelected(false);
        }
      }

      @Override public int getItemCount() {
        return filterStr.length;
      }
    }

    class ProductFilterHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.unit_text) TextView itemTitle;
      @BindView(R.id.flow_layout) TagFlowLayout flowLayout;
      @BindView(R.id.search_input) EditText itemSearchEdit;
      @BindView(R.id.search_btn) View searchBtn;
      @BindView(R.id.slide_btn) View slideBtn;

      private String mValue;

      private List<String> itemTagList = new ArrayList<>();

      /**
       * Shows the key's current draft: its search text, or its picked values.
       */
      private TagAdapter<String> itemTagAdapter = new TagAdapter<String>(itemTagList) {
        @Override public View getView(final FlowLayout parent, int position, String text) {
          View view = getLayoutInflater().inflate(R.layout.filter_attr_tag_view, null);
          TextView textView = (TextView) view.findViewById(R.id.tag_text);
          textView.setText(text);
          return view;
        }
      };

      public ProductFilterHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        flowLayout.setAdapter(itemTagAdapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
          // A tag tap removes that filter from the drafts: the whole search text for this key, or
          // just this value from its list, dropping the key once the list is empty.
          @Override public boolean onTagClick(View view, int position, FlowLayout parent) {
            String text = itemTagList.get(position);
            itemSearchValues.remove(mValue);
            List<String> list = itemAttrsValues.get(mValue);
            if (list != null) {
              list.remove(text);
              if (list.size() == 0) {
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
     * Title tap closes this row's search box and the value panel, clears the open key, and rebinds
     * so every row restores its normal look.
     */
    @OnClick(R.id.unit_text) void onTitleClick() {
      itemSearchEdit.setVisibility(View.GONE);
      attrsView.setVisibility(View.GONE);
      if (searchStatus.contains(mValue)) {
        searchStatus.remove(mValue);
      }
      itemTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.primary_text));
      itemSelectValue = null;
      flowLayout.setVisibility(View.VISIBLE);
      productFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the value panel with this key's values from mAttributesMap and makes this row the open
     * one, so update highlights it.
     */
    @OnClick(R.id.slide_btn) void onSlideClick() {
      List<String> list = mAttributesMap.get(mValue);
      itemSelectValue = mValue;
      attrsAdapter.setAttrs(list);
      attrsView.setVisibility(View.VISIBLE);
      productFilterAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.search_btn) void onSearchClick() {
      // A second tap commits. Non-empty text becomes this key's search draft and removes any
      // picked values, so one key holds either text or values. Empty text leaves the drafts alone.
      // The first tap opens the box and hides the tags and slide button.
      if (itemSearchEdit.getVisibility() == View.VISIBLE) {
        if (searchStatus.contains(mValue)) {
          searchStatus.remove(mValue);
        }
        itemSearchEdit.setVisibility(View.GONE);
        itemTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.primary_text));
        flowLayout.setVisibility(View.VISIBLE);
        String inputText = itemSearchEdit.getText().toString();
        if (!inputText.isEmpty()) {
          itemSearchValues.put(mValue, inputText);
          itemTagList.clear();
          itemTagList.add(inputText);
          itemTagAdapter.notifyDataChanged();
          itemAttrsValues.remove(mValue);
        }
        showSlideBtn();
      } else {
        itemSearchEdit.setVisibility(View.VISIBLE);
        itemTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.primary));
        flowLayout.setVisibility(View.GONE);
        slideBtn.setVisibility(View.GONE);
        if (!searchStatus.contains(mValue)) {
          searchStatus.add(mValue);
        }
      }
    }

      /**
       * 是否显示分类详情按钮
       */
      private void showSlideBtn() {
        // Shown only when mAttributesMap has a non-empty value list for this row's key.
        if (mAttributesMap != null && mAttributesMap.get(mValue) != null && mAttributesMap.get(mValue).size() != 0) {
          slideBtn.setVisibility(View.VISIBLE);
        } else {
          slideBtn.setVisibility(View.GONE);
        }
      }

      /**
       * Rebinds from drafts and shared state because holders are reused. Tags come from the search
       * draft first, else from the picked values. An open search box, tracked in searchStatus,
       * overrides the tags and the slide button.
       */
      public void update(String title, String value) {
        itemTitle.setText(title);
        mValue = value;
        if (attrsView.getVisibility() == View.VISIBLE) {
          if (mValue.equals(itemSelectValue)) {
            itemView.setBackgroundResource(android.R.color.white);
          } else {
            itemView.setBackgroundResource(R.color.light_background);
          }
        } else {itemView.setBackgroundResource(android.R.color.white);itemTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));}
        if (itemSelectValue != null && itemSelectValue.equals(mValue)){itemTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));}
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
        if (itemSearchEdit.getVisibility() == View.VISIBLE) {
          flowLayout.setVisibility(View.GONE);
        }
        // Categories are picked from their list only, so the "_category" row gets no search
        // button.
        if (mValue.equals("_category")) {
          searchBtn.setVisibility(View.GONE);
        } else {
          searchBtn.setVisibility(View.VISIBLE);
        }
        if (searchStatus.contains(mValue)) {
          itemSearchEdit.setVisibility(View.VISIBLE);
          itemTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.primary));
          flowLayout.setVisibility(View.GONE);
          slideBtn.setVisibility(View.GONE);
        } else {
          itemSearchEdit.setVisibility(View.GONE);
        }
      }
    }

    class BatchFilterHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.item_title) TextView itemTile;

      public BatchFilterHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }
    class StockStateAdapter extends RecyclerView.Adapter<StockStateHolder> {
      /**
       * Four labels but three values: row 0 means all and sends null, and row p sends
       * filtersValue[p - 1], so row 3 gives "alert".
       */
      private final int[] filtersRes = { R.string.all_stock_state, R.string.have_inventory, R.string.need_inventory, R.string.warn_inventory };
      private final String[] filtersValue = { "valid", "invalid", "alert" };
      @Override
      public StockStateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StockStateHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
      }

      @Override public void onBindViewHolder(StockStateHolder holder, int position) {
        if (position == 0) {
          holder.update(filtersRes[position], null);
        } else {
          holder.update(filtersRes[position], filtersValue[position - 1]);
        }
      }

      @Override public int getItemCount() {
        return filtersRes.length;
      }
    }

    class StockStateHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.item_title) TextView itemTitle;
      private String mValue;
      private int mRes;

      public StockStateHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new OnClickListener() {
          // Sets the draft stock state (null for all) and its label. The rebind then leaves only
          // the matching row marked.
          @Override public void onClick(View v) {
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

      public void update(int text, String value) {
        mValue = value;
        mRes = text;
        itemTitle.setText(text);
        // A row is marked when the draft equals its value, with null matching the all row.
        if (itemType == null && value == null) {
          itemView.setSelected(true);
        } else if (itemType != null && value != null && itemType.equals(value)) {
          itemView.setSelected(true);
        } else {
          itemView.setSelected(false);
        }
      }
    }

    class WarehouseHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.item_title) TextView itemTitle;
      private Warehouse mValue;

      public WarehouseHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new OnClickListener() {
          // Sets the draft warehouse (null for all) and its label text. The rebind unmarks the
          // previous pick.
          @Override public void onClick(View v) {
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

      public void update(Warehouse value) {
        mValue = value;
        if (value == null) {
          itemTitle.setText(R.string.all_warehouse);
          if (itemWarehouseId == null) {
            itemView.setSelected(true);
          } else {
            itemView.setSelected(false);
          }
        } else {
          itemTitle.setText(value.getName());
          if (itemWarehouseId != null && itemWarehouseId.equals(value.getId())) {
            itemView.setSelected(true);
          } else {
            itemView.setSelected(false);
          }
        }
      }
    }

    /**
     * Clears only the drafts and their labels. The applied filters change only when OK is tapped.
     */
    @OnClick(R.id.reset_btn) void onResetClick() {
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
     * Applies the drafts: copies warehouse, stock state, search and attribute maps and the expiry
     * code into the activity. It then rebuilds the header tags, closes the popup and reloads from
     * page 0. putAll shares the value lists with the drafts until the next opening copies them
     * again.
     */
    @OnClick(R.id.ok_btn) void onOkClick() {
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
        updateFilterTag();
        productFilterAdapter.notifyDataSetChanged();
        mFilterPop.dismiss();
        mRefreshLayout.setRefreshing(true);
        onRefresh();
      }
    }
  }

  /**
   * Header tag record: type says which applied map holds key, and text is the label shown.
   */
  class ItemFilterTag {
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_ATTRS = 2;
    public int type;
    public String text;
    public String key;
  }

  class FilterTagView extends FrameLayout {
    @BindView(R.id.item_text) TextView itemText;

    public FilterTagView(Context context) {
      super(context);
      getLayoutInflater().inflate(R.layout.item_stock_tag, this);
      ButterKnife.bind(this, this);
    }

    public void setData(String text) {
      itemText.setText(text);
    }
  }

  class ItemSelection extends FrameLayout {
    @BindView(R.id.item_title) TextView itemTitle;
    @BindView(R.id.ripple) View itemView;

    public ItemSelection(Context context) {
      super(context);
      getLayoutInflater().inflate(R.layout.item_selection_info, this);
      ButterKnife.bind(this, this);
      itemView.setBackgroundResource(R.color.item_selected_color);
    }
  }
  
  /**
   * Serialized by Gson into the search JSON sent with queries and intents. The field names key and
   * value become the JSON names, so renaming them changes what is sent.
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

  /**
   * List form for attribute filters, serialized the same way, with value holding every picked
   * value for the key.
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
   * Header of one batch group, showing its number, order number, enterprise name and creation
   * time. The adapter sets the arrow's selected state from the group's expanded state.
   */
  class StockBatchGroupHolder extends AbstractExpandableItemViewHolder {

    @BindView(R.id.item_title) TextView itemTitle;
    @BindView(R.id.item_name) TextView itemName;
    @BindView(R.id.item_number) TextView itemNumber;
    @BindView(R.id.item_time) TextView itemTime;
    @BindView(R.id.item_expand_image) ImageView itemExpandImage;

    public StockBatchGroupHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this,itemView);
    }

    public void update(StockBatch value) {
      itemTitle.setText(value.getNumber());
      itemNumber.setText(value.getOrderNumber());
      itemName.setText(value.getEnterpriseName());
      itemTime.setText(value.getCreateTime());
    }
  }

  class StockBatchChildHolder extends AbstractExpandableItemViewHolder {

    @BindView(R.id.item_title) TextView itemTitle;
    @BindView(R.id.item_category) TextView itemCategory;
    @BindView(R.id.item_no) TextView itemCode;
    @BindView(R.id.item_text) TextView itemAttributes;
    @BindView(R.id.item_qualified) TextView itemQualified;
    @BindView(R.id.item_unqualified) TextView itemUnqualified;
    @BindView(R.id.item_unit1) TextView itemUnit1;
    @BindView(R.id.item_unit2) TextView itemUnit2;
    @BindView(R.id.item_left_day) TextView itemLeftDay;
    @BindView(R.id.item_tag) TextView itemTag;

    public StockBatchChildHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this,itemView);
    }

    /**
     * One record of a batch. The category is bracketed only when non-empty, quantities use the
     * config's decimal length, and the days-left text comes straight from getUntilExpiration.
     */
    public void update(StockBatchChild value) {
      itemTitle.setText(value.getItem().getName());
      if(value.getItem().getCategory() != null && !value.getItem().getCategory().isEmpty()){
        itemCategory.setText("[" + value.getItem().getCategory() + "]");
      }else{
        itemCategory.setText("");
      }
      itemCode.setText(value.getItem().getCode());
      itemAttributes.setText(AppConstants.formatAttributes(value.getItem().getAttributes()));
      itemQualified.setText(DataFormatUtil.formatDecimal(value.getQualified(),mSystemConfig.getLength_of_quantity()));
      itemUnqualified.setText(DataFormatUtil.formatDecimal(value.getUnqualified(),mSystemConfig.getLength_of_quantity()));
      itemUnit1.setText(value.getItem().getUnit());
      itemUnit2.setText(value.getItem().getUnit());
      itemLeftDay.setText("还剩"+value.getUntilExpiration()+"天");
      // Expiry type 3 shows a yellow tag, type 1 a red one, and 2 or any other value hides the
      // tag.
      switch (value.getExpirationType()){
        case 3:
          itemTag.setVisibility(View.VISIBLE);
          itemTag.setText("即将过期");
          itemTag.setBackgroundResource(R.color.tag_yellow);
          break;
        case 1:
          itemTag.setVisibility(View.VISIBLE);
          itemTag.setText("已过期");
          itemTag.setBackgroundResource(R.color.tag_red);
          break;
        case 2:
        default:
          itemTag.setVisibility(View.GONE);
          break;
      }
    }
  }

  /**
   * Groups are mBatchData entries and children are each group's records. Ids are declared stable,
   * and a group's id is its position.
   */
  class StockBatchAdapter extends AbstractExpandableItemAdapter<StockBatchGroupHolder, StockBatchChildHolder> {

    public StockBatchAdapter() {
      setHasStableIds(true);
    }

    @Override public int getGroupCount() {
      return mBatchData.size() == 0 ? 0 : mBatchData.size();
    }

    @Override public int getChildCount(int groupPosition) {
      return mBatchData.size() == 0 ? 0 : mBatchData.get(groupPosition).getRecords().size();
    }

    @Override public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
      return Long.valueOf(String.valueOf(groupPosition + childPosition));
    }

    @Override public int getGroupItemViewType(int groupPosition) {
      return 0;
    }

    @Override public int getChildItemViewType(int groupPosition, int childPosition) {
      return 0;
    }

    @Override public StockBatchGroupHolder onCreateGroupViewHolder(ViewGroup parent,
        int viewType) {
      return new StockBatchGroupHolder(getLayoutInflater().inflate(R.layout.item_stock_batch_group,parent,false));
    }

    @Override public StockBatchChildHolder onCreateChildViewHolder(ViewGroup parent,
        int viewType) {
      return new StockBatchChildHolder(getLayoutInflater().inflate(R.layout.item_stock_batch_child,parent,false));
    }

    /**
     * The arrow follows the manager's expanded state, so a recycled header shows the state of the
     * group it now holds.
     */
    @Override public void onBindGroupViewHolder(StockBatchGroupHolder holder, int groupPosition,
        int viewType) {
      holder.update(mBatchData.get(groupPosition));
      if(mRecyclerViewExpandableItemManager.isGroupExpanded(groupPosition)){
        holder.itemExpandImage.setSelected(true);
      }else{
        holder.itemExpandImage.setSelected(false);
      }
    }

    @Override public void onBindChildViewHolder(StockBatchChildHolder holder, int groupPosition,
        int childPosition, int viewType) {
      holder.update(mBatchData.get(groupPosition).getRecords().get(childPosition));
    }

    /**
     * Returning true lets every group header expand or collapse when tapped.
     */
    @Override public boolean onCheckCanExpandOrCollapseGroup(StockBatchGroupHolder holder,
        int groupPosition, int x, int y, boolean expand) {
      return true;
    }
  }
}
