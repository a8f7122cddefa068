/*
 * Shows a paged, searchable list of customer products with a search row at the top and a popup
 * that filters by product attributes. loadData sends the current filter JSON (mAttrs), search text
 * (mSearch) and page (mPage) to RestAPI.getCustomerProducts; on success it replaces or extends
 * mProductList, rebuilds the attribute entries from the response and refreshes both the list and
 * the filter popup. onRefresh restarts from page 0 and bumps mLoadGeneration so callbacks from
 * older requests are dropped, while scrolling to the last row pages further. The filter popup
 * edits mSelectAttributes, and its OK button turns the chosen entries into mAttrs and reloads.
 * onCreate must build mFilterView before its first loadData, because every successful load calls
 * mFilterView.updateData.
 */
package com.jaltero.activity.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.ConstantsKt;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.AuthUser;
import com.jaltero.bean.CustomerProduct;
import com.jaltero.bean.ProductListItem;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ImageUtil;
import com.jaltero.util.ToastUtil;
import com.rey.material.widget.PopupWindow;
import com.squareup.picasso.Picasso;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品品列表界面
 */
public class CustomerProductsActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stores the search term and reloads from the first page; loadData reads mSearch when it
     * builds the request.
     */
    @Override
    protected void doSearch(String search) {
        this.mSearch = search;
        this.onRefresh();
    }

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.view_refresh_recyclerview, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * The latest response, kept for its attribute map, which the filter lists read when they show
     * the values of a key.
     */
    private CustomerProduct mCustomerProduct;
    /**
     * Null until the first successful load, and also after a first page whose items are null; the
     * adapter then shows only the header row.
     */
    private List<ProductListItem> mProductList;
    private ProductionAdapter mAdapter;
    /**
     * One entry per attribute key of the latest response, in the map's key order; both filter
     * adapters index into this list.
     */
    private List<AttributeItem> mAttributes = new ArrayList<>();
    private String mSearch;

    /**
     * Zero-based page sent to the API; it advances only after a full page arrives, so it always
     * names the next page to fetch.
     */
    private int mPage = 0;
    /**
     * Set when a page comes back short or without items, and cleared by onRefresh; onLoadMore does
     * nothing while it is set.
     */
    private boolean mNoMoreData = false;
    /**
     * Keeps onLoadMore from starting a second request while one is pending; onRefresh ignores it
     * and relies on the generation counter instead.
     */
    private boolean mLoading = false;
    /**
     * Incremented by each refresh; every request captures the value it started with, and a reply
     * whose value no longer matches is discarded.
     */
    private int mLoadGeneration = 0;
    private AuthUser mUser;

    /**
     * Read from the launching intent and passed on unchanged to the detail screen.
     */
    private boolean mCustomApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.production);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mRefreshLayout.setOnRefreshListener(this);
        mCustomApp = getIntent().getBooleanExtra("customapp", false);
        mUser = AuthUserHelper.getAuthUser(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.button_grey)
                .size(1)
                .showLastDivider()
                .build());
        // Pages further when a scroll settles or changes state with the adapter's last position
        // fully visible; with 30 products the count is 31 (header included), so the check looks
        // for position 30.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastPosition == mAdapter.getItemCount() - 1) {
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mAdapter = new ProductionAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The filter popup fills the screen with a transparent background; dismissing it unchecks
        // the filter menu item, so the next tap on that item opens it again.
        mFilterWindow = new PopupWindow(this, null, 0);
        mFilterView = new CustomerFilterView(this);
        mFilterWindow.setContentView(mFilterView);
        mFilterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mFilterWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mFilterWindow.setBackgroundDrawable(new ColorDrawable(0));
        mFilterWindow.setOutsideTouchable(false);
        mFilterWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mFilterMenuItem.setChecked(false);
            }
        });
        // The first request uses generation 0 and page 0.
        loadData();
    }

    /**
     * Resetting page and end flag and bumping the generation lets a new search or filter start
     * cleanly; a load-more still in flight, for example for page 2, returns into a callback whose
     * captured generation no longer matches, so its items are not appended to the new list.
     */
    @Override
    public void onRefresh() {
        mPage = 0;
        mNoMoreData = false;
        mLoadGeneration++;
        mRefreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * No page reset here, since a successful load already advanced mPage to the next page.
     */
    private void onLoadMore() {
        if (!mNoMoreData && !mLoading) {
            mRefreshLayout.setRefreshing(true);
            loadData();
        }
    }

    private void loadData() {
        mLoading = true;
        // Captured once per request so both callbacks can tell whether a refresh has happened
        // since this request started.
        final int generation = mLoadGeneration;
        RestAPI.getInstance(this).getCustomerProducts(null,
                null,
                null,
                mAttrs,
                mSearch,
                mPage,
                0,
                new OnApiResponse<CustomerProduct>() {
                    @Override
                    public void success(CustomerProduct customerProduct) {
                        // Skips all view work once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        // A stale reply leaves mLoading as it is; the newer request that replaced
                        // it clears the flag when it completes.
                        if (generation != mLoadGeneration) {
                            return;
                        }
                        mLoading = false;
                        mProgress.hide();
                        mRefreshLayout.setRefreshing(false);
                        mCustomerProduct = customerProduct;
                        // Attribute items are rebuilt on every successful load, including
                        // load-more pages, and take their chosen value from mSelectAttributes,
                        // which keeps what the filter lists show by key.
                        mAttributes.clear();
                        if (mCustomerProduct.getAttributes() != null && mCustomerProduct.getAttributes().size() > 0) {
                            for (String key : mCustomerProduct.getAttributes().keySet()) {
                                AttributeItem item = new AttributeItem();
                                item.setKey(key);
                                item.setValue(mSelectAttributes.get(key));
                                mAttributes.add(item);
                            }
                        }
                        // Page 0 replaces the list outright, and later pages append, so 30 items
                        // from page 0 followed by 30 from page 1 give 60 rows below the header.
                        if (mPage == 0) {
                            mProductList = customerProduct.getItems();
                        } else if (customerProduct.getItems() != null) {
                            mProductList.addAll(customerProduct.getItems());
                        }
                        // 30 is the page size the paging relies on: a page of 30 moves mPage from
                        // 0 to 1, while 12 items or none mark the end, and later scroll events
                        // then stop loading.
                        if (customerProduct.getItems() != null && customerProduct.getItems().size() < 30) {
                            mNoMoreData = true;
                        } else if (customerProduct.getItems() == null) {
                            mNoMoreData = true;
                        } else {
                            mPage++;
                        }
                        // updateData moves the filter popup back to its first key and shows that
                        // key's values from this response.
                        mAdapter.notifyDataSetChanged();
                        mFilterView.updateData();
                    }

                    @Override
                    public void failed(int code, String errorMessage) {
                        if (isFinishing()) {
                            return;
                        }
                        if (generation != mLoadGeneration) {
                            return;
                        }
                        mLoading = false;
                        // The retry calls loadData directly, which captures whatever generation is
                        // current at the moment of the retry.
                        mProgress.failed(errorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mProgress.show();
                                loadData();
                            }
                        });
                        mRefreshLayout.setRefreshing(false);
                        ToastUtil.show(mSelfActivity, errorMessage);
                    }
                });
    }

    /**
     * Adapter position 0 is the search header (view type 0); product rows are shifted by one, so
     * position 3 shows mProductList.get(2).
     */
    class ProductionAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.header_search, parent, false));
            }
            return new ProductionHolder(getLayoutInflater().inflate(R.layout.item_production, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header binds nothing here, because its holder wires its own listeners when it is
            // constructed.
            if (position > 0) {
                ((ProductionHolder) holder).update(mProductList.get(position - 1));
            }
        }

        @Override
        public int getItemCount() {
            // Counts one header row plus the products.
            return mProductList == null ? 1 : mProductList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Holder for the search box in the list header; a search action stores the text (null when the
     * box is empty), hides the keyboard and reloads from page 0.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_et)
        EditText mSearchEdit;

        @BindView(R.id.clear)
        ImageView mClear;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mSearchEdit.setHint(R.string.search_product);

            mSearchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon is visible only while the box holds text; clearing the text
                    // through onClearClick hides it through this same watcher.
                    if (mSearchEdit.getText().length() > 0) {
                        mClear.setVisibility(View.VISIBLE);
                    } else {
                        mClear.setVisibility(View.GONE);
                    }
                }
            });

            mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action is handled; returning false for any other
                    // action lets the view handle it as usual.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (mSearchEdit.getText().length() == 0) {
                            mSearch = null;
                        } else {
                            mSearch = mSearchEdit.getText().toString();
                        }
                        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(mSelfActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        onRefresh();

                        return true;
                    }
                    return false;
                }
            });
        }

        @OnClick(R.id.input)
        void onInputClick() {
            mSearchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
        }

        @OnClick(R.id.clear)
        void onClearClick() {
            mSearchEdit.setText("");
            mSearch = null;
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Holder for one product row; mValue holds the item last bound, which is the one the click
     * handler opens.
     */
    class ProductionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image)
        ImageView itemImage;

        @BindView(R.id.item_title)
        TextView itemTitle;

        @BindView(R.id.item_category)
        TextView itemCategory;

        @BindView(R.id.item_price)
        TextView itemPrice;

        private ProductListItem mValue;

        public ProductionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accounts whose paid type equals FREE_ACCOUNT get a dialog offering a phone
                    // call instead of the detail screen.
                    if (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
                        new AlertDialog.Builder(mSelfActivity).setMessage("产品详情目前只向付费用户开放，请联系示例公司咨询更多")
                                .setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01000000000"));
                                        startActivity(call);

                                    }
                                })
                                .setNegativeButton("下次再说", null)
                                .show();
                    } else {
                        // The detail screen receives the product id and the customapp flag this
                        // screen was started with.
                        Intent intent = new Intent(mSelfActivity, CustomerProductDetailActivity.class);
                        intent.putExtra("id", mValue.getId());
                        intent.putExtra("customapp", mCustomApp);
                        startActivity(intent);
                    }


                }
            });
        }

        /**
         * Called on every bind, so a recycled holder gets a new mValue, image, title, price and
         * category each time.
         */
        public void update(ProductListItem production) {
            mValue = production;
            // Requests a 700 by 700 thumbnail URL from ImageUtil; when there is no image URL, the
            // pending Picasso request is cancelled first so an earlier load for a recycled view
            // cannot replace the placeholder afterwards.
            if (production.getImageUrl() != null && !production.getImageUrl().isEmpty()) {
                String url = ImageUtil.formatQiniuThumbnail(production.getImageUrl(), 700, 700);
                Picasso.with(mSelfActivity).load(url).placeholder(R.drawable.ic_placeholder_small).into(itemImage);
            } else {
                Picasso.with(mSelfActivity).cancelRequest(itemImage);
                itemImage.setImageResource(R.drawable.ic_placeholder_small);
            }

            itemTitle.setText(production.getName());

            // A null price hides the price view, -1 shows a dash placeholder, and any other value
            // goes through DataFormatUtil.formatSpecialMoney.
            if (production.getPrice() != null) {
                itemPrice.setVisibility(View.VISIBLE);
                if (production.getPrice() == -1) {
                    itemPrice.setText("￥--");
                } else {
                    itemPrice.setText(DataFormatUtil.formatSpecialMoney(production.getPrice()));
                }
            } else {
                itemPrice.setVisibility(View.GONE);
            }

            itemCategory.setText(production.getCategory());
        }

    }

    /**
     * A key with its chosen value; a null value means no choice for that key, and onOkClick
     * serializes only entries with a value.
     */
    class AttributeItem {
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

    private PopupWindow mFilterWindow;
    private CustomerFilterView mFilterView;
    private MenuItem mFilterMenuItem;

    /**
     * JSON list of the chosen attribute entries sent with every request, or null when nothing is
     * chosen.
     */
    private String mAttrs;
    /**
     * Chosen value per attribute key; it outlives reloads, so rebuilt attribute entries and both
     * filter lists take their selection from it.
     */
    private Map<String, String> mSelectAttributes = new HashMap<>();

    /**
     * The filter popup: a left list of attribute keys and a right list of the values of the
     * highlighted key, where tapping a value records it in mSelectAttributes.
     */
    class CustomerFilterView extends FrameLayout {

        private CategoryAdapter mCategoryAdapter;
        private ValueAdapater mValueAdapter;

        public CustomerFilterView(Context context) {
            super(context);
            init();
        }

        private void init() {
            getLayoutInflater().inflate(R.layout.customer_product_filter, this);
            ButterKnife.bind(this, this);
            // A tap on the root view, outside its child views, closes the popup.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFilterWindow.dismiss();
                }
            });
            mCategoryAdapter = new CategoryAdapter();
            mValueAdapter = new ValueAdapater();
            mRecyclerCategory.setLayoutManager(new LinearLayoutManager(mSelfActivity));
            mRecyclerCategory.setAdapter(mCategoryAdapter);
            mRecyclerValue.setLayoutManager(new LinearLayoutManager(mSelfActivity));
            mRecyclerValue.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mSelfActivity)
                    .colorResId(R.color.button_grey)
                    .size(1)
                    .margin(DPUtil.dpToPx(8, mSelfActivity), 0)
                    .build());
            mRecyclerValue.setAdapter(mValueAdapter);
        }

        /**
         * One row per entry of mAttributes, showing the key's label and its current choice.
         */
        class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {

            @Override
            public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CategoryHolder(getLayoutInflater().inflate(R.layout.item_category_label, parent, false));
            }

            @Override
            public void onBindViewHolder(CategoryHolder holder, final int position) {
                final AttributeItem item = CustomerProductsActivity.this.mAttributes.get(position);
                // The keys _category and _type get fixed labels, and every other key is shown as
                // it is.
                if (item.getKey().equals("_category")) {
                    holder.itemTitle.setText(R.string.category);
                } else if (item.getKey().equals("_type")) {
                    holder.itemTitle.setText("类型");
                } else {
                    holder.itemTitle.setText(item.getKey());
                }
                // A key with no entry in mSelectAttributes shows the "all" text.
                String value = mSelectAttributes.get(item.getKey());
                if (value == null) {
                    holder.itemText.setText(R.string.all);
                } else {
                    holder.itemText.setText(value);
                }
                // The highlighted key gets a white background, and the rest use the light
                // background.
                if (position == mSelectPosition) {
                    holder.itemView.setBackgroundResource(android.R.color.white);
                } else {
                    holder.itemView.setBackgroundResource(R.color.light_background);
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Highlights the tapped key and loads its values from the latest response
                        // into the right list.
                        mSelectPosition = position;
                        mCategoryAdapter.notifyDataSetChanged();
                        mValueAdapter.setData(mCustomerProduct.getAttributes().get(item.getKey()),
                                CustomerProductsActivity.this.mAttributes.get(position));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return CustomerProductsActivity.this.mAttributes.size();
            }
        }

        class CategoryHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_title)
            TextView itemTitle;

            @BindView(R.id.item_text)
            TextView itemText;

            public CategoryHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Row 0 means no choice and rows 1 to n map to mData[0..n-1]; with values red and blue
         * there are three rows, and tapping row 2 chooses blue.
         */
        class ValueAdapater extends RecyclerView.Adapter<ValueHolder> {
            private List<String> mData;
            private AttributeItem mAttributeItem;

            @Override
            public ValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ValueHolder(new TextView(mSelfActivity));
            }

            @Override
            public void onBindViewHolder(ValueHolder holder, final int position) {
                // Cleared on every bind because holders are recycled and may carry an earlier
                // selection.
                holder.itemText.setSelected(false);
                String value = mSelectAttributes.get(mAttributeItem.getKey());
                if (position == 0) {
                    holder.itemText.setText(R.string.all);
                    if (value == null) {
                        holder.itemText.setSelected(true);
                    }
                } else {
                    if (value != null) {
                        if (value.equals(mData.get(position - 1))) {
                            holder.itemText.setSelected(true);
                        }
                    }
                    holder.itemText.setText(mData.get(position - 1));
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Row 0 removes the key's choice, and any other row records its value both
                        // in the map and in the attribute entry that onOkClick serializes.
                        if (position == 0) {
                            mSelectAttributes.remove(mAttributeItem.getKey());
                            mAttributeItem.setValue(null);
                        } else {
                            mSelectAttributes.put(mAttributeItem.getKey(), mData.get(position - 1));
                            mAttributeItem.setValue(mData.get(position - 1));
                        }
                        // Both lists refresh so the left side shows the new choice under the key.
                        notifyDataSetChanged();
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Returns zero while there are no attributes, which also covers setData(null,
                // null), so onBindViewHolder never reads a null attribute entry; with null values
                // only the "all" row appears.
                if (CustomerProductsActivity.this.mAttributes.size() == 0) {
                    return 0;
                }
                return mData == null ? 1 : 1 + mData.size();
            }

            /**
             * Replaces the values and the entry they belong to, then redraws the right list.
             */
            public void setData(List<String> data, AttributeItem item) {
                mData = data;
                mAttributeItem = item;
                notifyDataSetChanged();
            }
        }

        /**
         * A plain TextView built in code whose selected state picks its color from the
         * title_state_color state list.
         */
        class ValueHolder extends RecyclerView.ViewHolder {
            public TextView itemText;

            public ValueHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView;
                itemText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                int dp16 = DPUtil.dpToPx(16, mSelfActivity);
                itemText.setPadding(dp16, dp16, dp16, dp16);
                itemText.setTextSize(18);
                itemText.setTextColor(ContextCompat.getColorStateList(mSelfActivity, R.color.title_state_color));
            }
        }

        /**
         * Index into mAttributes of the highlighted key; updateData resets it to the first key.
         */
        private int mSelectPosition = 0;

        @BindView(R.id.recycler_category)
        RecyclerView mRecyclerCategory;

        @BindView(R.id.recycler_value)
        RecyclerView mRecyclerValue;

        @OnClick(R.id.holder)
        void onHolderClick() {
            mFilterWindow.dismiss();
        }

        /**
         * Clears every choice and redraws the popup; the product list itself reloads only when OK
         * is pressed.
         */
        @OnClick(R.id.clear_btn)
        void onClearClick() {
            for (AttributeItem item : CustomerProductsActivity.this.mAttributes) {
                item.setValue(null);
            }
            mSelectAttributes.clear();
            updateData();
        }

        /**
         * Closes the popup, serializes the entries that have a value and reloads from page 0; with
         * _category unset and color set to red, mAttrs becomes a one-element JSON array holding
         * the key color and the value red, and the filter icon switches to its active form.
         */
        @OnClick(R.id.ok)
        void onOkClick() {
            mFilterWindow.dismiss();
            if (CustomerProductsActivity.this.mAttributes.size() > 0) {
                Gson gson = new Gson();
                List<AttributeItem> attrList = new ArrayList<>();
                for (AttributeItem item : CustomerProductsActivity.this.mAttributes) {
                    if (item.getValue() != null) {
                        attrList.add(item);
                    }
                }
                if (attrList.size() > 0) {
                    mFilterMenuItem.setIcon(R.mipmap.ic_filter_f);
                    mAttrs = gson.toJson(attrList, new TypeToken<List<AttributeItem>>() {
                    }.getType());
                } else {
                    mFilterMenuItem.setIcon(R.mipmap.ic_filter_n);
                    mAttrs = null;
                }
            } else {
                mFilterMenuItem.setIcon(R.mipmap.ic_filter_n);
                mAttrs = null;
            }
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        /**
         * Highlights the first key again and shows its values; because mAttributes is built from
         * the same attribute map, index 0 exists whenever that map is not empty.
         */
        public void updateData() {
            mSelectPosition = 0;
            mCategoryAdapter.notifyDataSetChanged();
            if (mCustomerProduct.getAttributes() != null && mCustomerProduct.getAttributes().size() > 0) {
                mValueAdapter.setData(mCustomerProduct.getAttributes().get(CustomerProductsActivity.this.mAttributes.get(0).getKey()), CustomerProductsActivity.this.mAttributes.get(0));
            } else {
                mValueAdapter.setData(null, null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_product, menu);
        mFilterMenuItem = menu.findItem(R.id.filter).setIcon(R.mipmap.ic_filter_n);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            if (!item.isChecked()) {
                item.setChecked(true);
                AppUtil.hideKeyboard(this, getWindow().getDecorView());
                mFilterWindow.showAsDropDown(mToolbar);
            } else {
                mFilterWindow.dismiss();
            }
        }
        return true;
    }
}
