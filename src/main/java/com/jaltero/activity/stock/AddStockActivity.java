/*
 * Lets the user pick inventory records from a paged, filterable list and returns the checked ones
 * to the caller as a parcelable list under "values" with RESULT_OK. Startup fetches the system
 * config first, and its success starts the warehouse, category and first product-page loads;
 * refresh does nothing until the config exists. A popup ProductFilterView edits working copies of
 * the warehouse, stock-state, search and attribute filters. Those copies reach the activity's
 * fields only through the popup's OK button, which turns them into removable tags in the list
 * header, and every page request sends them. Each refresh bumps a generation counter so late
 * responses from an older query are dropped, and reloading page 0 clears both the list and the
 * selection.
 */
package com.jaltero.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.activity.BaseRefreshAppBarActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.Inventory;
import com.jaltero.bean.Item;
import com.jaltero.bean.NewStockData;
import com.jaltero.inventory.manage.model.ProductCategory;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.rey.material.widget.CheckBox;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStockActivity extends BaseRefreshAppBarActivity {

    private static final int QRCODE_REQUEST = 1;

    /**
     * Free text from the toolbar search box, set by doSearch and sent as its own request parameter
     * alongside the structured filters.
     */
    private String mSearch;
    private StockAdapter mAdapter;

    private TagFlowLayout mFlowLayout;

    private PopupWindow mFilterWindow;

    /**
     * Attribute names mapped to their selectable values, replaced by each product response; the
     * category list is merged in under KEY_CATEGORY so the category row can offer choices. Null
     * until the first response or category list arrives.
     */
    private Map<String, List<String>> mAttributesMap;

    /**
     * Null until the config request succeeds; onRefresh checks it, and StockViewHolder reads the
     * quantity decimal length from it.
     */
    private SystemConfig mSystemConfig;

    /**
     * Warehouses listed after the "all" row in the warehouse tab; stays null when multi_warehouse
     * is not 1 or the request fails, which leaves only that row.
     */
    private List<Warehouse> mWarehouseList;

    /**
     * Applied warehouse and stock-state filters, with null meaning no restriction; they change
     * only through the popup's OK button or a header tag click.
     */
    private Long mWarehouseId;
    private String mItemType;

    /**
     * Tag view for one applied filter in the list header, inflated from item_stock_tag.
     */
    class FilterTagView extends FrameLayout {
        @BindView(R.id.item_text)
        TextView itemText;

        public FilterTagView(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.item_stock_tag, this);
            ButterKnife.bind(this, this);
        }

        public void setData(String title) {
            itemText.setText(title);
        }
    }

    /**
     * One applied filter shown as a header tag: type decides whether key is removed from
     * mSearchValues or mAttrsValues when the tag is tapped, and text is the label built by
     * updateFilterTag.
     */
    class ItemFilterTag {
        public static final int TYPE_SEARCH = 1;
        public static final int TYPE_ATTRS = 2;
        public int type;
        public String key;
        public String text;
    }

    /**
     * Backing list of mFilterTagAdapter; rebuilt by updateFilterTag and shrunk by header tag
     * clicks, so its order matches the tag positions passed to the click listener.
     */
    private List<ItemFilterTag> mTagList = new ArrayList<>();

    private TagAdapter<ItemFilterTag> mFilterTagAdapter = new TagAdapter<ItemFilterTag>(mTagList) {
        @Override
        public View getView(FlowLayout parent, int position, ItemFilterTag value) {
            FilterTagView tagView = new FilterTagView(AddStockActivity.this);
            tagView.setData(value.text);
            return tagView;
        }
    };

    /**
     * Category names appended by loadCategory; this same list object, not a copy, is what gets
     * stored in mAttributesMap under KEY_CATEGORY.
     */
    private List<String> mCategoryList = new ArrayList<>();

    /**
     * An empty selection only shows a toast and keeps the screen open. The cast holds because
     * mSelectItems is created as an ArrayList.
     */
    private View.OnClickListener mOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mSelectItems.size() == 0){
                ToastUtil.show(AddStockActivity.this, getString(R.string
                        .pre_processing_toast));
                return;
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra("values", (ArrayList<Inventory>)mSelectItems);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Holder for row 0 of the list. Its constructor publishes the header's TagFlowLayout to
     * mFlowLayout, so updateFilterTag depends on the header holder having been created first.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.flow_layout)
        TagFlowLayout flowLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mFlowLayout = flowLayout;
            mFlowLayout.setAdapter(mFilterTagAdapter);
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The tag's key is dropped from the applied map and the popup is rebound so it
                    // stops showing that filter; then the tag itself is removed, the icon
                    // recomputed and page 0 reloaded.
                    ItemFilterTag filter = mTagList.get(position);

                    if (filter.type == ItemFilterTag.TYPE_SEARCH) {
                        mSearchValues.remove(filter.key);
                    } else if (filter.type == ItemFilterTag.TYPE_ATTRS) {
                        mAttrsValues.remove(filter.key);
                    }
                    mFilterView.update();

                    mTagList.remove(position);
                    mFilterTagAdapter.notifyDataChanged();

                    // The filled icon stays while any warehouse, stock-state, search or attribute
                    // filter remains applied.
                    if (mWarehouseId == null && mItemType == null && mSearchValues.size
                        () <= 0 && mAttrsValues.size() <= 0) {
                        mMoreMenu.setIcon(R.mipmap.ic_filter_n);
                    } else {
                        mMoreMenu.setIcon(R.mipmap.ic_filter_f);
                    }

                    onRefresh();

                    return false;
                }
            });
        }
    }

    /**
     * Counts the header row too, so the result is at least 1 even with no data.
     */
    @Override
    protected int getItemCount() {
        return mAdapter.getItemCount();
    }

    /**
     * Stores the toolbar query and reloads from the first page with a new request generation.
     */
    @Override
    protected void doSearch(String search) {
        mSearch = search;
        onRefresh();
    }

    /**
     * Row for one inventory record: name, code, category, qualified and unqualified quantities,
     * attributes, warehouse location chips and a checkbox tied to mSelectItems.
     */
    class StockViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.unit_text)
        TextView itemTitle;
        @BindView(R.id.stock_no)
        TextView itemNo;
        @BindView(R.id.stock_category)
        TextView itemCategory;
        @BindView(R.id.stock_qualified)
        TextView itemQualified;
        @BindView(R.id.stock_unqualified)
        TextView itemUnqualified;
        @BindView(R.id.stock_unit)
        TextView itemUnit;
        @BindView(R.id.stock_unit1)
        TextView itemUnit1;
        @BindView(R.id.stock_check)
        CheckBox itemCheck;
        @BindView(R.id.stock_warn)
        ImageView itemWarn;
        @BindView(R.id.flow_layout)
        TagFlowLayout itemFlowLayout;
        @BindView(R.id.stock_attr_container)
        LinearLayout itemAttrsContainer;
        @BindView(R.id.stock_attr)
        View itemAttrLayout;

        private Inventory mValue;

        /**
         * Locations of the bound record; cleared and refilled on each update, after which the chip
         * adapter is notified.
         */
        private List<WarehouseLocation> locations = new ArrayList<>();

        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>
                (locations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation value) {
                TextView textView = new TextView(AddStockActivity.this);
                textView.setBackgroundResource(R.drawable.line_rect_corner);
                textView.setText(value.getName());
                // Each location chip gets 6dp of horizontal and 2dp of vertical padding.
                int lr = DPUtil.dpToPx(6, AddStockActivity.this);
                int tb = DPUtil.dpToPx(2, AddStockActivity.this);
                textView.setPadding(lr, tb, lr, tb);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setTextColor(ContextCompat.getColor(AddStockActivity.this, R.color
                        .secondary_text));
                return textView;
            }
        };

        /**
         * Keeps mSelectItems in step with the checkbox without duplicates; contains and remove
         * find the record through Inventory.equals.
         */
        @OnCheckedChanged(R.id.stock_check)
        void onCheckedChanged(boolean checked) {
            if (checked) {
                if (!mSelectItems.contains(mValue)) {
                    mSelectItems.add(mValue);
                }
            } else {
                if(mSelectItems.contains(mValue)) {
                    mSelectItems.remove(mValue);
                }
            }
        }

        public StockViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemFlowLayout.setAdapter(locationsAdapter);


            // Tapping anywhere on the row flips the checkbox, and the checked-change handler then
            // updates the selection.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemCheck.isChecked()){
                        itemCheck.setChecked(false);
                    } else {
                        itemCheck.setChecked(true);
                    }
                }
            });
        }

        public void update(Inventory inventory) {
            // mValue is set before the setChecked calls below because those calls can fire
            // onCheckedChanged, which adds or removes mValue; a recycled holder would otherwise
            // act on its previous record.
            mValue = inventory;

            locations.clear();

            Item item = inventory.getItem();

            itemTitle.setText(item.getName());

            itemNo.setText(item.getCode());

            // Negative qualified stock is shown in red, while zero or more is shown in green.
            if (inventory.getQualified_quantity().doubleValue() < 0) {
                itemQualified.setTextColor(ContextCompat.getColor(AddStockActivity.this, R
                        .color.text_red));
            } else {
                itemQualified.setTextColor(ContextCompat.getColor(AddStockActivity.this, R
                        .color.text_green));
            }

            // Formatting reads mSystemConfig, which the config load sets before it requests the
            // first page.
            itemQualified.setText(DataFormatUtil.formatDecimal(inventory.getQualified_quantity
                    (), mSystemConfig.getLength_of_quantity()));

            itemUnqualified.setText(DataFormatUtil.formatDecimal(inventory
                    .getUnqualified_quantity(), mSystemConfig.getLength_of_quantity()));

            if (item.getAttributes() != null) {
                itemAttrLayout.setVisibility(View.VISIBLE);

                // The container is rebuilt on every bind. It starts with a 1px divider, and each
                // attribute adds its AttrView plus a trailing divider, so two attributes give 2
                // views and 3 dividers.
                itemAttrsContainer.removeAllViews();

                View divider2 = new View(AddStockActivity.this);
                LinearLayout.LayoutParams params2 = new LinearLayout
                        .LayoutParams(1,
                        ViewGroup.LayoutParams
                                .MATCH_PARENT);
                divider2.setLayoutParams(params2);
                divider2.setBackgroundResource(R.color.line);
                itemAttrsContainer.addView(divider2);

                for (String attr : item.getAttributes().keySet()) {
                    AttrView itemAttr = new AttrView(AddStockActivity.this);
                    itemAttr.setData(attr, item.getAttributes().get(attr));
                    itemAttrsContainer.addView(itemAttr);

                    View divider = new View(AddStockActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout
                            .LayoutParams(1,
                            ViewGroup.LayoutParams
                                    .MATCH_PARENT);
                    divider.setLayoutParams(params);
                    divider.setBackgroundResource(R.color.line);
                    itemAttrsContainer.addView(divider);
                }
            } else {
                itemAttrLayout.setVisibility(View.GONE);
            }

            itemUnit.setText(item.getUnit());

            itemUnit1.setText(item.getUnit());

            itemCheck.setVisibility(View.VISIBLE);

            // Restores the check state of a recycled row from mSelectItems.
            if (mSelectItems.contains(inventory)) {
                itemCheck.setChecked(true);
            } else {
                itemCheck.setChecked(false);
            }

            if (item.getCategory() != null) {
                itemCategory.setVisibility(View.VISIBLE);
                itemCategory.setText("["+item.getCategory()+"]");
            } else {
                itemCategory.setVisibility(View.GONE);
            }

            // The warning icon shows when the alert level is at or above the qualified quantity:
            // with alert 10, a quantity of 10 or 3 shows it and 11 hides it.
            if (inventory.getAlert().compareTo(inventory.getQualified_quantity()) >= 0) {
                itemWarn.setVisibility(View.VISIBLE);
            } else {
                itemWarn.setVisibility(View.GONE);
            }

            // Chips are hidden when the record has no locations; notifyDataChanged runs either way
            // so chips left from a reused row are cleared.
            if (inventory.getWarehouseLocations() != null && inventory.getWarehouseLocations
                    ().size() > 0) {
                locations.addAll(inventory.getWarehouseLocations());
                itemFlowLayout.setVisibility(View.VISIBLE);
            } else {
                itemFlowLayout.setVisibility(View.GONE);
            }
            locationsAdapter.notifyDataChanged();
        }
    }

    /**
     * Row 0 is always the filter-tag header and data row n shows mData.get(n - 1), so the count is
     * the size of mData plus one.
     */
    class StockAdapter extends RecyclerView.Adapter {

        public static final int VIEW_TYPE_HEADER = 0;
        public static final int VIEW_TYPE_DATA = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_HEADER) {
                return new HeaderViewHolder(getLayoutInflater().inflate(R.layout
                        .header_stock_manager, parent, false));
            } else {
                return new StockViewHolder(getLayoutInflater().inflate(R.layout
                        .item_stock, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == VIEW_TYPE_DATA) {
                ((StockViewHolder) holder).update(mData.get(position - 1));
            }
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_HEADER;
            }

            return VIEW_TYPE_DATA;
        }
    }

    /**
     * Popup content, created once in initFilter and reused each time the filter menu opens.
     */
    private ProductFilterView mFilterView;

    /**
     * The adapter and bottom OK button are set up before anything loads; loadSystemConfig runs
     * last and starts the request chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.add_product);
        mSearchView.setHint("搜索产品编号、名称");
        // A transparent 8dp gap separates the stock cards, including after the last one.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(DPUtil.dpToPx(8,
                        this)).color(0).showLastDivider().build());
        mAdapter = new StockAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Full-width confirm button whose height comes from the button_height dimension; it is
        // added to mBottomBar, which is then made visible.
        Button okButton=new Button(this);
        okButton.setBackgroundResource(R.drawable.primary_selector);
        okButton.setTextColor(0xffffffff);
        okButton.setText("确定");
        okButton.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams
                        .MATCH_PARENT,(int) getResources().getDimension(R.dimen
                        .button_height)));
        mBottomBar.addView(okButton);
        mBottomBar.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(mOkListener);

        initFilter();

        loadSystemConfig();

    }

    private void initFilter() {
        // The popup is focusable and fills the screen, so closing is handled by the holder view
        // click and the OK button inside ProductFilterView.
        mFilterView = new ProductFilterView(this);
        mFilterWindow = new PopupWindow(mFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, true);

        mFilterWindow.setBackgroundDrawable(new ColorDrawable(0));
        mFilterWindow.setOutsideTouchable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Turns the inherited more item into the filter toggle, starting with the unfiltered icon.
        mMoreMenu.setIcon(R.mipmap.ic_filter_n).setTitle("筛选");

        mMoreMenu.setChecked(false);

        return true;
    }

    /**
     * The filter item toggles the popup. Opening copies the applied filters into the view's
     * working fields, with a fresh list per attribute key, so edits in the popup leave the applied
     * lists untouched until OK is pressed.
     */
    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);

        if (item.getItemId() == R.id.action_more) {
            if (mFilterWindow.isShowing()) {
                mFilterWindow.dismiss();
            } else {
                mFilterView.itemWarehouseId = mWarehouseId;
                mFilterView.itemType = mItemType;
                mFilterView.itemSearchValues.clear();
                mFilterView.itemSearchValues.putAll(mSearchValues);
                mFilterView.itemAttrsValues.clear();
                for (String key : mAttrsValues.keySet()) {
                    mFilterView.itemAttrsValues.put(key, new ArrayList<>(mAttrsValues.get(key)));
                }
                // update runs after showing, so every adapter rebinds against the copied state and
                // the product tab is selected.
                mFilterWindow.showAsDropDown(mToolbar);
                mFilterView.update();
            }
        }

    }


    /**
     * Applied filters: search text per key and chosen values per attribute key, with KEY_NAME and
     * KEY_CATEGORY as the keys for the name and category rows. Both maps are serialized into each
     * product request.
     */
    private Map<String, String> mSearchValues = new HashMap<>();
    private Map<String, List<String>> mAttrsValues = new HashMap<>();
    /**
     * Row labels of the product tab: two fixed labels for name and category, then every attribute
     * name from the latest response.
     */
    private List<String> mFilterAttrs = new ArrayList<>();

    /**
     * Fetches the system config that everything else waits for. On success it loads warehouses
     * only when multi_warehouse equals 1, then starts the category and first-page loads without
     * waiting for either.
     */
    private void loadSystemConfig() {
        ApiManager.INSTANCE.getApiService(this)
                .systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig body) {
                        mSystemConfig = body;
                        if(mSystemConfig.getMulti_warehouse() == 1){
                            loadWarehouses();
                        }
                        loadCategory();
                        loadProductData();
                    }

                    // A failure shows the progress view's retry.
                    @Override
                    protected void onFailed(int err, String msg) {
                        mProgress.failed(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgress.show();
                                // the item list needs the config, so fetch it again first
                                loadSystemConfig();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is handed to the inherited mRequestDisposables.
                        mRequestDisposables.add(d);
                    }
                });
    }

    private void loadCategory() {
        // Appends every category name. If a product response has already built an attribute map
        // without a category entry, the list is inserted here; otherwise loadProductData inserts
        // it. Either arrival order ends with the category row filled, while a failure leaves it
        // empty.
        RestAPI.getInstance(this).getProductsCategory(new OnApiResponse<List<ProductCategory>>() {
            @Override
            public void success(List<ProductCategory> categories) {
                for (ProductCategory c : categories) {
                    mCategoryList.add(c.getName());
                }

                if (mAttributesMap != null) {
                    if (mAttributesMap.get(KEY_CATEGORY) == null) {
                        mAttributesMap.put(KEY_CATEGORY, mCategoryList);
                    }
                }
            }

            @Override
            public void failed(int err, String msg) {
            }
        });
    }

    private void loadWarehouses() {
        // A failure is ignored, which leaves only the "all warehouses" row. The finishing check
        // keeps a late response from changing state on a closing screen.
        RestAPI.getInstance(this).getWarehouseList(1,
                new OnApiResponse<List<Warehouse>>() {
                    @Override
                    public void success(List<Warehouse> warehouses) {
                        if (isFinishing()) {
                            return;
                        }
                        mWarehouseList = warehouses;
                    }

                    @Override
                    public void failed(int err, String msg) {

                    }
                });
    }

    /**
     * Content of the filter popup, with a product tab (tab 0), a warehouse tab (tab 1) and a
     * stock-state tab (tab 2) sharing recyclerView. It edits working copies of the activity's
     * filters: onOkClick copies them back and reloads, and closing any other way leaves them to be
     * overwritten on the next open.
     */
    class ProductFilterView extends FrameLayout {
        @BindView(R.id.filter_all_warehouse)
        View filterAllWarehouse;
        @BindView(R.id.filter_all_stock_state)
        View filterAllStockState;
        @BindView(R.id.filter_all_product)
        View filterAllProduct;
        @BindView(R.id.filter_warehouse_text)
        TextView filterWarehouseText;
        @BindView(R.id.filter_stock_state_text)
        TextView filterStockStateText;
        @BindView(R.id.tab_product_text)
        TextView tabProductText;
        @BindView(R.id.attrs_list)
        RecyclerView attrsList;
        @BindView(R.id.attrs_view)
        View attrsView;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        /**
         * Working copies of the filters, loaded from the activity each time the popup opens.
         */
        private Long itemWarehouseId;
        private String itemType;
        int tab = 0;

        private Map<String, String> itemSearchValues = new HashMap<>();
        private Map<String, List<String>> itemAttrsValues = new HashMap<>();

        /**
         * Keys of product rows whose search input is open, so that rebinding a recycled row
         * restores the input.
         */
        private List<String> searchStatus = new ArrayList<>();
        /**
         * Choice of BatchFilterAdapter, null for its first row.
         */
        private Integer batchFilterType;
        /**
         * Key of the product row whose value list is open in attrsView. AttrsHolder adds and
         * removes values under this key, and it is null when the list is closed or another tab is
         * selected.
         */
        private String itemSelectValue;

        private WarehouseAdapter warehouseAdapter;
        private StockStateAdapter stockStateAdapter;
        private ProductFilterAdapter productFilterAdapter;
        private BatchFilterAdapter batchFilterAdapter;
        private AttrsAdapter attrsAdapter;

        /**
         * Tapping the area around the panel closes the popup without applying the edits.
         */
        @OnClick(R.id.holder_view)
        void onHolderClick() {
            if (mFilterWindow.isShowing()) {
                mFilterWindow.dismiss();
            }
        }

        /**
         * Clears only the working copies and redraws the lists; the applied filters and the stock
         * list stay as they were until OK is pressed.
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
         * Copies the warehouse and stock state, replaces both maps' entries, rebuilds the header
         * tags and reloads page 0. The icon chosen here reads mSearchValues and mAttrsValues
         * before they are replaced, and updateFilterTag sets it again from the new values.
         */
        @OnClick(R.id.ok_btn)
        void onOkClick() {
            if (mFilterWindow.isShowing()) {
                mWarehouseId = itemWarehouseId;
                mItemType = itemType;
                if (mWarehouseId == null && mItemType == null && mSearchValues.size() <= 0 &&
                        mAttrsValues.size() <= 0) {
                    mMoreMenu.setIcon(R.mipmap.ic_filter_n);
                } else {
                    mMoreMenu.setIcon(R.mipmap.ic_filter_f);
                }

                mSearchValues.clear();
                mSearchValues.putAll(itemSearchValues);

                mAttrsValues.clear();
                // putAll shares the working lists with mAttrsValues; the next open puts fresh
                // copies into itemAttrsValues, so later popup edits do not reach the applied
                // lists.
                mAttrsValues.putAll(itemAttrsValues);
                updateFilterTag();

                productFilterAdapter.notifyDataSetChanged();
                mFilterWindow.dismiss();

                onRefresh();
            }
        }

        /**
         * Sets up both lists and all tab adapters, then ends by selecting the product tab.
         */
        public ProductFilterView(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.stock_filter_view, this);
            ButterKnife.bind(this, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .size(1).colorResId(R.color.line).showLastDivider().build());

            warehouseAdapter = new WarehouseAdapter();
            stockStateAdapter = new StockStateAdapter();
            productFilterAdapter = new ProductFilterAdapter();
            batchFilterAdapter = new BatchFilterAdapter();

            attrsList.setLayoutManager(new LinearLayoutManager(getContext()));
            attrsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).size
                    (1).colorResId(R.color.line).showLastDivider().build());

            attrsAdapter = new AttrsAdapter();

            attrsList.setVerticalScrollBarEnabled(true);
            attrsList.setVerticalFadingEdgeEnabled(true);

            attrsList.setAdapter(attrsAdapter);

            onFilterProductClick();
        }

        /**
         * Each tab click makes its own header white and unselected and the other two dark and
         * selected. The product label turns the primary color while any search or attribute filter
         * is pending and white otherwise. Leaving the product tab also closes the value panel and
         * clears itemSelectValue.
         */
        @OnClick(R.id.filter_all_warehouse)
        void onFilterAllWarehouseClick() {
            filterAllWarehouse.setBackgroundResource(android.R.color.white);
            filterAllStockState.setBackgroundResource(R.color.filter_dark);
            filterAllProduct.setBackgroundResource(R.color.filter_dark);
            filterAllWarehouse.setSelected(false);
            filterAllStockState.setSelected(true);
            filterAllProduct.setSelected(true);

            if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), android.R.color
                        .white));
            } else {
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }

            tab = 1;

            recyclerView.setAdapter(warehouseAdapter);
            attrsView.setVisibility(View.GONE);
            itemSelectValue = null;
            productFilterAdapter.notifyDataSetChanged();
        }

        /**
         * Same pattern as the warehouse tab, with the stock-state list shown.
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
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), android.R.color
                        .white));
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
         * When no product filters are pending, the product label uses primary_text instead of
         * white; attrsView keeps its current visibility.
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
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color
                        .primary_text));
            } else {
                tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            }
            tab = 0;
            recyclerView.setAdapter(productFilterAdapter);
        }

        /**
         * Recomputes the product tab's selection and label color from the current tab and the
         * working maps, following the same rules as the tab click handlers.
         */
        public void checkFilterProductStatus() {
            if (tab == 0) {
                filterAllProduct.setSelected(false);
                if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
                    tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color
                            .primary_text));
                } else {
                    tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                }
            } else {
                filterAllProduct.setSelected(true);
                if (itemSearchValues.size() == 0 && itemAttrsValues.size() == 0) {
                    tabProductText.setTextColor(ContextCompat.getColor(getContext(), android.R.color
                            .white));
                } else {
                    tabProductText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                }
            }
        }

        /**
         * Rebinds every list to the current working copies and switches to the product tab; called
         * on open and after a header tag is removed.
         */
        public void update() {
            warehouseAdapter.notifyDataSetChanged();
            stockStateAdapter.notifyDataSetChanged();
            productFilterAdapter.notifyDataSetChanged();
            batchFilterAdapter.notifyDataSetChanged();
            tabProductText.setText("产品");
            onFilterProductClick();
        }

        class BatchFilterHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.unit_text)
            TextView itemTile;

            public BatchFilterHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Four expiry choices. Rows map to batchFilterType as 0 to null, 1 to 2, 2 to 3 and 3 to
         * 1, and the selection check below applies the reverse mapping, so type 1 highlights row
         * 3.
         */
        class BatchFilterAdapter extends RecyclerView.Adapter<BatchFilterHolder> {

            @Override
            public BatchFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BatchFilterHolder(getLayoutInflater().inflate(R.layout
                        .item_selection_info, parent, false));
            }

            String[] filterStr = {"全部", "未过期", "即将过期", "已过期"};


            @Override
            public void onBindViewHolder(BatchFilterHolder holder, final int position) {
                holder.itemTile.setText(filterStr[position]);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (position) {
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
                        ProductFilterView.this.batchFilterAdapter.notifyDataSetChanged();
                    }
                });

                if(batchFilterType == null && position == 0) {
                    holder.itemView.setSelected(true);
                } else if(batchFilterType != null && batchFilterType == 2 && position == 1) {
                    holder.itemView.setSelected(true);
                } else if(batchFilterType != null && batchFilterType == 3 && position == 2) {
                    holder.itemView.setSelected(true);
                } else if(batchFilterType != null && batchFilterType == 1 && position == 3) {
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
         * One selectable value of the attribute opened in attrsView.
         */
        class AttrsHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.unit_text)
            TextView itemTitle;

            private String mValue;

            public AttrsHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles this value in the working list for itemSelectValue. The list is
                        // created on first use, and the key is removed once its last value is
                        // deselected, so no empty list is left behind after a click.
                        List<String> values = itemAttrsValues.get(itemSelectValue);
                        if(values == null) {
                            values = new ArrayList<>();
                            itemAttrsValues.put(itemSelectValue, values);
                        }

                        if (!itemView.isSelected()) {
                            itemView.setSelected(true);
                            if(!values.contains(mValue)) {
                                values.add(mValue);
                            }
                        } else {
                            itemView.setSelected(false);
                            if(values.contains(mValue)){
                               values.remove(mValue);
                            }
                            if(values.size() == 0) {
                                itemAttrsValues.remove(itemSelectValue);
                            }
                        }
                    }
                });
            }

            /**
             * Highlights the value when it is already in the working list for the open key.
             */
            public void update(String value) {
                mValue = value;

                itemTitle.setText(value);

                List<String> values = itemAttrsValues.get(itemSelectValue);
                if(values == null || !values.contains(value)) {
                    itemView.setSelected(false);
                } else {
                    itemView.setSelected(true);
                }
            }
        }

        class AttrsAdapter extends RecyclerView.Adapter<AttrsHolder> {
            /**
             * Values of the open attribute, taken straight from mAttributesMap; null gives an
             * empty list.
             */
            private List<String> itemAttrsList;

            public void setAttrs(List<String> attrs) {
                itemAttrsList = attrs;

                notifyDataSetChanged();
            }

            @Override
            public AttrsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AttrsHolder(getLayoutInflater().inflate(R.layout
                        .item_selection_info, parent, false));
            }

            @Override
            public void onBindViewHolder(AttrsHolder holder, int position) {
                holder.update(itemAttrsList.get(position));
            }

            @Override
            public int getItemCount() {
                return itemAttrsList == null ? 0 : itemAttrsList.size();
            }
        }

        /**
         * One product filter row: a title that can open a search input, a value-list button, and
         * tags showing the row's pending search text or chosen values. mValue is the row's key,
         * for example KEY_NAME on row 0.
         */
        class ProductFilterHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.search_input)
            EditText itemSearchEdit;
            @BindView(R.id.search_btn)
            View searchBtn;
            @BindView(R.id.flow_layout)
            TagFlowLayout flowLayout;
            @BindView(R.id.unit_text)
            TextView itemTitle;
            @BindView(R.id.slide_btn)
            View slideBtn;

            private String mValue;

            /**
             * Tags for this row; holds either the single search text or the chosen values.
             */
            private List<String> itemTagList = new ArrayList<>();
            private TagAdapter<String> itemTagAdapter = new TagAdapter<String>(itemTagList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View attrView = getLayoutInflater().inflate(R.layout.filter_attr_tag_view, null);
                    TextView textView = (TextView) attrView.findViewById(R.id.tag_text);
                    textView.setText(s);
                    return attrView;
                }
            };

            /**
             * Toggles the search input. On closing, non-empty text becomes the row's search value
             * and drops any chosen values for the same key, so a row filters by text or by values
             * but not both; empty text keeps whatever was set before. searchStatus records open
             * inputs for rebinding.
             */
            @OnClick(R.id.search_btn)
            void onSearchClick() {
                if (itemSearchEdit.getVisibility() == View.VISIBLE) {
                    if(searchStatus.contains(mValue)) {
                        searchStatus.remove(mValue);
                    }
                    itemSearchEdit.setVisibility(View.GONE);
                    itemTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color
                            .primary_text));
                    flowLayout.setVisibility(View.VISIBLE);
                    String search = itemSearchEdit.getText().toString();
                    if (!search.isEmpty()) {
                        itemSearchValues.put(mValue, search);
                        itemTagList.clear();
                        itemTagList.add(search);
                        itemTagAdapter.notifyDataChanged();
                        itemAttrsValues.remove(mValue);
                    }
                    showSlideBtn();
                } else {
                    itemSearchEdit.setVisibility(View.VISIBLE);
                    itemTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color
                            .primary));
                    flowLayout.setVisibility(View.GONE);
                    slideBtn.setVisibility(View.GONE);
                    if(!searchStatus.contains(mValue)) {
                        searchStatus.add(mValue);
                    }

                }
            }

            /**
             * Opens the value panel for this row. The button is shown only when mAttributesMap has
             * a non-empty list for the key, and rebinding all rows highlights this one.
             */
            @OnClick(R.id.slide_btn)
            void onSlideClick() {
                List<String> attrs = mAttributesMap.get(mValue);

                itemSelectValue = mValue;
                attrsAdapter.setAttrs(attrs);
                attrsView.setVisibility(View.VISIBLE);
                productFilterAdapter.notifyDataSetChanged();
            }

            /**
             * Closes this row's search input and the value panel, clears the open key and rebinds
             * so every row drops the panel highlight.
             */
            @OnClick(R.id.unit_text)
            void onTitleClick() {
                itemSearchEdit.setVisibility(View.GONE);
                attrsView.setVisibility(View.GONE);
                if(searchStatus.contains(mValue)) {
                    searchStatus.remove(mValue);
                }
                itemTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.primary_text));
                itemSelectValue = null;
                flowLayout.setVisibility(View.VISIBLE);

                productFilterAdapter.notifyDataSetChanged();
            }

            public ProductFilterHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                flowLayout.setAdapter(itemTagAdapter);

                // Tapping a tag clears this row's search value and removes the tapped text from
                // its chosen values, dropping the key when none remain. Only the working copies
                // change, not the applied filters.
                flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        String value = itemTagList.get(position);

                        itemSearchValues.remove(mValue);
                        List<String> values = itemAttrsValues.get(mValue);
                        if(values != null) {
                            values.remove(value);
                            if(values.size() == 0) {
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
             * The value-list button shows only when the attribute map holds at least one value for
             * this key.
             */
            private void showSlideBtn() {
                if (mAttributesMap != null && mAttributesMap.get(mValue) != null && mAttributesMap.get
                        (mValue).size() != 0) {
                    slideBtn.setVisibility(View.VISIBLE);
                } else {
                    slideBtn.setVisibility(View.GONE);
                }
            }

            public void update(String title, String value) {
                // Every view state is set from the working state, because holders are recycled
                // between rows.
                itemTitle.setText(title);
                mValue = value;
                // While the value panel is open, only the row that owns it stays white and the
                // others are dimmed.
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

                // A search value takes precedence over chosen values for the tags, so a key with
                // search text "M8" shows only M8, and the input is prefilled with that text.
                if (itemSearchValues.get(value) != null) {
                    itemTagList.clear();
                    itemTagList.add(itemSearchValues.get(value));
                    itemTagAdapter.notifyDataChanged();
                    flowLayout.setVisibility(View.VISIBLE);
                    itemSearchEdit.setText(itemSearchValues.get(value));
                } else if (itemAttrsValues.get(value) != null && itemAttrsValues.get(value)
                        .size() > 0) {
                    itemTagList.clear();
                    itemTagList.addAll(itemAttrsValues.get(value));
                    itemTagAdapter.notifyDataChanged();
                    flowLayout.setVisibility(View.VISIBLE);
                } else {
                    flowLayout.setVisibility(View.GONE);
                }

                showSlideBtn();

                // This check uses the input visibility left over from the previous binding; the
                // searchStatus block below then decides the input visibility for this row.
                if (itemSearchEdit.getVisibility() == View.VISIBLE) {
                    flowLayout.setVisibility(View.GONE);
                }
                // The category row has no search input, so categories can only be picked from the
                // list.
                if (mValue.equals(KEY_CATEGORY)) {
                    searchBtn.setVisibility(View.GONE);
                } else {
                    searchBtn.setVisibility(View.VISIBLE);
                }

                if(searchStatus.contains(mValue)) {
                    itemSearchEdit.setVisibility(View.VISIBLE);
                    itemTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color
                            .primary));
                    flowLayout.setVisibility(View.GONE);
                    slideBtn.setVisibility(View.GONE);
                } else {
                    itemSearchEdit.setVisibility(View.GONE);
                }
            }
        }

        class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterHolder> {

            @Override
            public ProductFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ProductFilterHolder(getLayoutInflater().inflate(R.layout
                        .item_stock_product_filter, parent, false));
            }

            /**
             * Rows 0 and 1 use the reserved keys KEY_NAME and KEY_CATEGORY, with their titles
             * taken from the fixed labels. Attribute rows use their label as the key, which
             * matches the keys of mAttributesMap.
             */
            @Override
            public void onBindViewHolder(ProductFilterHolder holder, int position) {
                switch (position) {
                    case 0:
                        holder.update(mFilterAttrs.get(position), KEY_NAME);
                        break;
                    case 1:
                        holder.update(mFilterAttrs.get(position), KEY_CATEGORY);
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

        class StockStateHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.unit_text)
            TextView itemTitle;

            private String mValue;
            private int mRes;

            public StockStateHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Picks this stock state, with null for the "all" row, then rebinds so that only
                // the matching row stays selected.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

                // A row is selected when both values are null (the "all" row with no filter) or
                // when the strings are equal.
                if (itemType == null && value == null) {
                    itemView.setSelected(true);
                } else if(itemType != null && value != null && itemType.equals(value)) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
        }

        class StockStateAdapter extends RecyclerView.Adapter<StockStateHolder> {
            /**
             * Labels for the four rows. Row 0 means no filter, and rows 1 to 3 send
             * filtersValue[pos - 1] as the item type, so row 3 sends "alert".
             */
            private final int[] filtersRes = {R.string.all_stock_state,
                    R.string.have_inventory,
                    R.string.need_inventory,
                    R.string.warn_inventory
            };

            private final String[] filtersValue = {"valid",
                    "invalid",
                    "alert"
            };

            @Override
            public StockStateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StockStateHolder(getLayoutInflater().inflate(R.layout
                        .item_selection_info, parent, false));
            }

            @Override
            public void onBindViewHolder(StockStateHolder holder, int pos) {
                if (pos == 0) {
                    holder.update(filtersRes[pos], null);
                } else {
                    holder.update(filtersRes[pos], filtersValue[pos - 1]);
                }
            }

            @Override
            public int getItemCount() {
                return filtersRes.length;
            }
        }

        class WarehouseHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.unit_text)
            TextView itemTitle;

            private Warehouse mValue;

            public WarehouseHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Picking the "all" row clears the warehouse filter; any other row stores its id
                // and shows its name in the tab header.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                    // Ids are compared with equals because they are Long objects.
                    if (itemWarehouseId != null && itemWarehouseId.equals(warehouse.getId())) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }
                }
            }
        }

        /**
         * Row 0 is the "all" row, and row n shows mWarehouseList.get(n - 1).
         */
        class WarehouseAdapter extends RecyclerView.Adapter<WarehouseHolder> {

            @Override
            public WarehouseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new WarehouseHolder(getLayoutInflater().inflate(R.layout
                        .item_selection_info, parent, false));
            }

            @Override
            public void onBindViewHolder(WarehouseHolder holder, int pos) {
                if (pos == 0) {
                    holder.update(null);
                } else {
                    holder.update(mWarehouseList.get(pos - 1));
                }
            }

            @Override
            public int getItemCount() {
                return mWarehouseList != null ? mWarehouseList.size() + 1 : 1;
            }
        }
    }

    /**
     * Reserved keys for the name and category rows; they are sent as keys in the request filters
     * and shown as fixed labels in the header tags.
     */
    private static final String KEY_NAME = "_name";
    private static final String KEY_CATEGORY = "_category";

    /**
     * Checked records returned by the OK button; cleared whenever page 0 is reloaded, so a refresh
     * or filter change drops earlier picks.
     */
    private List<Inventory> mSelectItems =  new ArrayList<>();
    
    /**
     * Next page to request; onRefresh resets it to 0 and each full page advances it.
     */
    private int mPage = 0;

    /**
     * Bumped by each onRefresh. A success whose captured value differs is ignored, so results of
     * an older query cannot mix with a newer one, while load-more requests keep the current value.
     */
    private int mRequestGen = 0;

    /**
     * Loaded records in display order; list row n shows entry n - 1.
     */
    protected List<Inventory> mData = new ArrayList<>();

    private void loadProductData() {
        // Each filter map becomes a JSON array of objects with key and value fields, or null when
        // the map is empty; for example, mAttrsValues {"color": ["red"]} gives
        // [{"key":"color","value":["red"]}].
        String searchValues = null;
        String attrsValues = null;
        if (mSearchValues.size() > 0) {
            List<KeyValueClass> arrayObjs = new ArrayList<>();
            for (String key : mSearchValues.keySet()) {
                KeyValueClass keyValue = new KeyValueClass();
                keyValue.setKey(key);
                keyValue.setValue(mSearchValues.get(key));
                arrayObjs.add(keyValue);
            }
            searchValues = new Gson().toJson(arrayObjs, new TypeToken<List<KeyValueClass>>() {
            }
                    .getType());
        }

        if (mAttrsValues.size() > 0) {
            List<KeyValuesClass> arrayObjs = new ArrayList<>();
            for (String key : mAttrsValues.keySet()) {
                KeyValuesClass keyValues = new KeyValuesClass();
                keyValues.setKey(key);
                keyValues.setValue(mAttrsValues.get(key));
                arrayObjs.add(keyValues);
            }
            attrsValues = new Gson().toJson(arrayObjs, new TypeToken<List<KeyValuesClass>>() {
            }
                    .getType());
        }


        // Captured so that the response can tell whether a newer refresh has started since this
        // request.
        final int gen = mRequestGen;
        RestAPI.getInstance(this).getNewStockData(mWarehouseId, searchValues, attrsValues,
                mItemType, mSearch, mPage, new OnApiResponse<NewStockData>() {
                    @Override
                    public void success(NewStockData body) {
                        // A late response for a closing screen or an older query is dropped before
                        // any state changes.
                        if (isFinishing() || gen != mRequestGen) {
                            return;
                        }

                        mProgress.hide();

                        // Page 0 replaces the list and clears the selection, while later pages
                        // append.
                        if (mPage == 0) {
                            mData.clear();
                            mSelectItems.clear();
                        }

                        mData.addAll(body.getData());


                        // A page of fewer than 30 records ends paging, and a full page advances
                        // mPage: 30 rows on page 0 make the next load ask for page 1, while 12
                        // rows stop further loads.
                        if (body.getData().size() < 30) {
                            endRefreshingWithNoMoreData();
                        } else {
                            endRefreshing();
                            mPage++;
                        }

                        mAdapter.notifyDataSetChanged();
                        // The attribute map and row labels are rebuilt from every response, so
                        // they follow the latest query.
                        mAttributesMap = body.getAttributes_map();
                        mFilterAttrs.clear();
                        mFilterAttrs.add("产品名称");
                        mFilterAttrs.add("产品分类");
                        if (mAttributesMap != null) {
                            mFilterAttrs.addAll(mAttributesMap.keySet());
                        }

                        // The category values are put back after each replacement of the map,
                        // because the response's map does not carry them.
                        if (mCategoryList.size() > 0) {
                            if (mAttributesMap == null) {
                                mAttributesMap = new HashMap<>();
                            }

                            mAttributesMap.put(KEY_CATEGORY, mCategoryList);
                        }
                    }

                    // The failure path does not check the generation; its retry reloads with the
                    // current page and filters.
                    @Override
                    public void failed(int err, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        endRefreshing();
                        mProgress.failed(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgress.show();
                                loadProductData();
                            }
                        });

                        ToastUtil.show(AddStockActivity.this, msg);
                    }
                });
    }

    /**
     * Serialized by Gson as one element of the search array.
     */
    class KeyValueClass {
        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        private String key;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        private String value;
    }

    /**
     * Like KeyValueClass but with a list of values; used for the attribute array.
     */
    class KeyValuesClass {
        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        private String key;

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }

        private List<String> value;
    }

    /**
     * Restarts from page 0 with a new generation. Before the config has loaded it only stops the
     * refresh indicator, since the config load requests the first page itself.
     */
    @Override
    public void onRefresh() {
        mPage = 0;
        mRequestGen++;
        if (mSystemConfig == null) {
            endRefreshing();
            return;
        }
        beginRefreshing();
        loadProductData();
    }

    /**
     * Requests mPage, which the last full page already advanced.
     */
    @Override
    protected void onLoadMore() {
        loadProductData();
    }


    /**
     * Rebuilds the header tags from the applied maps: one tag per search key as label:text and one
     * per attribute key as label:values joined by commas, with the reserved keys shown as fixed
     * labels. For example, color with red and blue gives color:red,blue. Uses mFlowLayout from the
     * header holder.
     */
    private void updateFilterTag() {
        if (mSearchValues.size() > 0 || mAttrsValues.size() > 0) {
            mFilterView.filterAllProduct.setActivated(true);
            mFlowLayout.setVisibility(View.VISIBLE);
            mFlowLayout.removeAllViews();
            mTagList.clear();
        } else {
            mFlowLayout.setVisibility(View.GONE);
            mFilterView.filterAllProduct.setActivated(false);
        }


        if (mSearchValues.size() > 0) {
            for (String key : mSearchValues.keySet()) {
                String k = key;
                if (k.equals(KEY_NAME)) {
                    k = "名称";
                }
                String value = k + ":" + mSearchValues.get(key);
                ItemFilterTag itemFilterTag = new ItemFilterTag();
                itemFilterTag.type = ItemFilterTag.TYPE_SEARCH;
                itemFilterTag.text = value;
                itemFilterTag.key = key;
                mTagList.add(itemFilterTag);
            }
        }

        if (mAttrsValues.size() > 0) {
            for (String key : mAttrsValues.keySet()) {
                String k = key;
                if (k.equals(KEY_CATEGORY)) {
                    k = "分类";
                }
                StringBuilder value = new StringBuilder();
                List<String> values = mAttrsValues.get(key);
                for (int i = 0; i < values.size(); i++) {
                    value.append(values.get(i));
                    if (i < values.size() - 1) {
                        value.append(",");
                    }
                }
                String str = k + ":" + value.toString();
                ItemFilterTag itemFilterTag = new ItemFilterTag();
                itemFilterTag.type = ItemFilterTag.TYPE_ATTRS;
                itemFilterTag.text = str;
                itemFilterTag.key = key;
                mTagList.add(itemFilterTag);
            }
        }

        if (mTagList.size() > 0) {
            mFilterTagAdapter.notifyDataChanged();
        }

        // Finally refreshes the filter icon and the popup's product tab label for the new state.
        if (mWarehouseId == null && mItemType == null && mSearchValues.size() <= 0 &&
                mAttrsValues.size() <= 0) {
            mMoreMenu.setIcon(R.mipmap.ic_filter_n);
        } else {
            mMoreMenu.setIcon(R.mipmap.ic_filter_f);
        }

        mFilterView.checkFilterProductStatus();
    }
}
