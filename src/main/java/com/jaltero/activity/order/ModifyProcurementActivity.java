/*
 * Edits an existing procurement order. The starting order data arrives in the launching Intent.
 * The products and extra charges are shown as editable rows, and a modifyProcurement request sends
 * the result. Nothing is drawn until loadSystemConfig succeeds, because initUI, both row types and
 * updateTotalPrice read mSystemConfig. mProducts is the shared list changed by ProductView rows,
 * addProducts and the edit-screen results. Adds, removes, copies and edits rebuild every row
 * through initProductContainer, which ends in updateTotalPrice. Extra charges exist only as rows
 * in mExtraPriceViews and are read from their inputs at submit time. On commit, commitOrder checks
 * for repeated products before postData builds the JSON payloads.
 */
package com.jaltero.activity.order;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.AppConstants;
import com.jaltero.ConstantsKt;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.activity.customer.AddressManagerActivity;
import com.jaltero.activity.customer.OrderAddProductActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AuthUser;
import com.jaltero.bean.CartProduct;
import com.jaltero.bean.ExtraPrice;
import com.jaltero.ncoutsourcing.bean.ItemNameId;
import com.jaltero.bean.MultiCurrency;
import com.jaltero.bean.OrderAddress;
import com.jaltero.bean.OrderCustomerAddressInfo;
import com.jaltero.bean.ProcurementDetailProduct;
import com.jaltero.bean.SystemConfig;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.helper.SystemConfigHelper;
import com.jaltero.modules.procurement.entities.TaxRateAndPriceBean;
import com.jaltero.ncui.base.NCSwitch;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.EditUtil;
import com.jaltero.util.ImageUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.NumberLayout;
import com.squareup.picasso.Picasso;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ModifyProcurementActivity extends BaseViewActivity {
    /**
     * onActivityResult acts on these codes only when the result is RESULT_OK.
     */
    private static final int    SELECT_CUSTOMER_REQUEST = 1; // 选择客户的请求码
    private static final int    EDIT_PRODUCT_REQUEST = 2; // 编辑已添加的商品
    private static final int    COMMENT_REQUEST   = 3; // 备注的请求码
    private static final int    ADDRESS_REQUEST   = 4; // 地址的请求码
    private static final int    ADD_PRODUCT_REQUEST = 7; // 添加商品请求码
    private static final int    EDIT_NUMBER_REQUEST = 9; // 修改数量的请求码

    @BindView(R.id.item_multi_date)
    View          mMultiDateView;
    @BindView(R.id.add_product_layout)
    View          addProductLayout;
    @BindView(R.id.special_price_layout)
    View          mSpecialPriceLayout;
    @BindView(R.id.customer_name)
    TextView      mCustomerName; // 供应商名
    @BindView(R.id.deadline_text)
    TextView      mDeadLineText; // 交货日期
    @BindView(R.id.receive_contact)
    TextView      mReceiveContact;
    @BindView(R.id.receive_address_text)
    TextView      mReceiveAddressText;
    @BindView(R.id.add_product_btn)
    Button        mAddProductBtn;
    @BindView(R.id.scan_add_product_btn)
    Button        mScanAddProductBtn;
    @BindView(R.id.add_extra_price_btn)
    Button        mAddExtrapriceBtn;
    @BindView(R.id.shouldpay)
    TextView      mShouldPay;
    @BindView(R.id.item_currency_type)
    TextView      mCurrencyType;
    @BindView(R.id.item_currency_type1)
    TextView      mCurrencyType1;
    @BindView(R.id.item_dead_line)
    View          mItemDeadLine;
    @BindView(R.id.rel_shouldpay)
    View          mShouldPayView;; // 应付金额父布局
    @BindView(R.id.actual_price_edit)
    EditText      mSpecialPriceEdit;
    @BindView(R.id.special_price_switch)
    NCSwitch mSpecialPriceSwitch;
    @BindView(R.id.special_edit_layout)
    View          mSpecialEditLayout;
    @BindView(R.id.product_container)
    LinearLayout  mProductsContainer;
    @BindView(R.id.item_number_text)
    TextView      mNumberText;
    @BindView(R.id.item_receive)
    View          mItemReceive;
    /**
     * Shows the product and extra-charge total struck through while a special price is active;
     * onCreate sets the strike-through flag on its paint.
     */
    @BindView(R.id.scan_number)
    TextView      mOldShouldPay;
    @BindView(R.id.switch_multi_date)
    Switch        mMultiDateSwitch;
    @BindView(R.id.extra_price_view_container)
    LinearLayout  mExtraPriceContainer;
    @BindView(R.id.currency_layout)
    View          mCurrencyLayout;
    @BindView(R.id.rate_edit)
    EditText      mRateEdit;
    @BindView(R.id.rate_layout) View mRateLayout;
    @BindView(R.id.select_supplier) View iv_select_supplier;
    @BindView(R.id.select_customer) View select_customer;

    /**
     * Order lines in display order. Each ProductView keeps a reference to its element, so edits
     * made in a row change these objects directly.
     */
    private List<ProcurementDetailProduct> mProducts;
    /**
     * Used only by initUI to build the starting extra-charge rows; after that the charges are read
     * from mExtraPriceViews.
     */
    private List<ExtraPrice> mExtraPrices;
    private List<TaxRateAndPriceBean> taxrateAndPriceList;
    private boolean mbFromOutsourcing = false;

    private boolean      mHasSpecialPrice;
    /**
     * Starts as the order's special price from the Intent. postData overwrites it only while the
     * special-price switch is on, but always sends it, together with the switch flag.
     */
    private double       mSpecialPrice;
    /**
     * 1 when each line has its own deadline, 0 when the single order deadline applies;
     * onMultiDateSwitch keeps it in step with the switch, and ProductView.setData reads it.
     */
    private int            mHasMoreDeadLine;
    /**
     * -1 when the Intent carries no supplier; a supplier-picker result without the extra sets it
     * to 0.
     */
    private Long mCustomerId;
    /**
     * Null means no address was chosen on this screen; a negative id from the address picker is
     * turned into null.
     */
    private Long mAddressId;
    private Long mOrderId;
    private Long           mPayConditionId;
    private AuthUser       mUser;
    private String         mDeadLine; // 交货日期
    private int            mOrderStatus; // 订单状态
    /**
     * May be null; getMultiCurrencyMoney falls back when it is, but initUI and ProductView.setData
     * read its id and description whenever multi-currency is on.
     */
    private MultiCurrency mCurrency;

    private MenuItem  mMenuItem;
    private SystemConfig mSystemConfig; // 系统配置项

    private Map<String, String> mCommentMap       = new HashMap<>();
    /**
     * Kept in the same order as the rows in mExtraPriceContainer; the close listeners remove a row
     * from both places.
     */
    private List<ExtraPriceView>          mExtraPriceViews = new ArrayList<>();
    /**
     * Collects the subscriptions of both network requests so onDestroy can dispose of them.
     */
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();

    @OnCheckedChanged(R.id.switch_multi_date)
    void onMultiDateSwitch(boolean isChecked) {
        // With per-line deadlines the single order deadline row is hidden; the rows are then
        // rebuilt because setData shows or hides each line's deadline and fills in missing ones
        // from mDeadLine.
        if (isChecked) {
            mHasMoreDeadLine = 1;
            mItemDeadLine.setVisibility(View.GONE);
        } else {
            mHasMoreDeadLine = 0;
            mItemDeadLine.setVisibility(View.VISIBLE);
        }

        initProductContainer();
    }

    @OnClick(R.id.item_dead_line)
    void onDeadLineClick() {
        // The picker starts on today's date.
        final Calendar        cld = Calendar.getInstance();
        DatePickerDialog pickerDialog = new DatePickerDialog(mSelfActivity,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar instance = Calendar.getInstance();
                        // DatePicker and Calendar both count months from 0, so the picked month is
                        // passed through unchanged.
                        instance.set(year, month, dayOfMonth);
                        // Stored as yyyy-MM-dd text, which is the form postData sends as the order
                        // deadline.
                        mDeadLine = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
                        mDeadLineText.setText(mDeadLine);
                    }
                }, cld.get(Calendar.YEAR), cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();

    }

    // 收货点击事件
    @OnClick(R.id.item_receive)
    void onReceiveClick() {
        // The chosen address comes back in the ADDRESS_REQUEST branch of onActivityResult, which
        // updates mAddressId and both address labels.
        Intent intent = new Intent(this, AddressManagerActivity.class);
        intent.putExtra("addressId", mAddressId);
        startActivityForResult(intent, ADDRESS_REQUEST);
    }

    // 手动添加商品
    @OnClick(R.id.add_product_btn)
    void onAddProductClick() {
        // The picked products come back under ADD_PRODUCT_REQUEST and are merged into mProducts by
        // addProducts.
        Intent intent = new Intent(this, OrderAddProductActivity.class);
        intent.putExtra("customerId", mCustomerId);
        intent.putExtra("clientType", 0);
        intent.putExtra("from", "purchase");

        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    @OnClick(R.id.scan_add_product_btn)
    void onScanAddProductClick() {
        // Shares the ADD_PRODUCT_REQUEST code, so scanned products go through the same merge as
        // manually picked ones.
        Intent intent = new Intent(this, ScanAddProductActivity.class);
        intent.putExtra("customerId", mCustomerId);
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    // 选择供应商
    @OnClick(R.id.select_customer)
    void selectCustomer(){
        // The result sets mCustomerId and the supplier name shown on screen.
        Intent intent = new Intent(this, CustomersActivity.class);
        intent.putExtra("customerId", mCustomerId);
        intent.putExtra("clientType", ConstantsKt.CLIENT_SUPPLIER);

        startActivityForResult(intent, SELECT_CUSTOMER_REQUEST);
    }

    // 添加额外收费项目
    @OnClick(R.id.add_extra_price_btn)
    void onAddExtraPriceClick() {
        addExtraPrice();
    }

    private String getMultiCurrencyMoney(double price) {
        // The double overloads convert through BigDecimal.valueOf, and the overloads without a
        // digit count use 2 fraction digits.
        return getMultiCurrencyMoney(BigDecimal.valueOf(price));
    }

    private String getMultiCurrencyMoney(BigDecimal price) {
        return getMultiCurrencyMoney(price, 2);
    }

    private String getMultiCurrencyMoney(double price, int digit) {
        return getMultiCurrencyMoney(BigDecimal.valueOf(price), digit);
    }

    private String getMultiCurrencyMoney(BigDecimal price, int digit) {
        // A null price is shown as zero with the currency sign, or with a fixed sign prefix when
        // there is no currency.
        if (price == null) {
            if (mCurrency != null) {
                return mCurrency.getSign() + "0.00";
            } else {
                return "\uffe50.00";
            }
        }

        if (mCurrency != null) {
            // With a currency set, the sign is put in front of the number that DataFormatUtil
            // formats to the given number of digits.
            return mCurrency.getSign() + DataFormatUtil.formatMoneyText(price, digit);
        }
        // Without a currency, the number is formatted as China-locale currency, capped at the
        // given number of fraction digits.
        NumberFormat formenter = NumberFormat.getCurrencyInstance(Locale.CHINA);
        formenter.setMaximumFractionDigits(digit);
        return formenter.format(price);
    }


    @Override
    protected View onAppendView() {
        View baseView = getLayoutInflater().inflate(R.layout.view_modify_procurement, null);
        // Binds this activity's @BindView fields and click handlers against the inflated layout;
        // the fields can be used only after this has run.
        ButterKnife.bind(this, baseView);
        return baseView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("修改采购单");

        final String customerName = getIntent().getStringExtra("customerName");
        String numberText = getIntent().getStringExtra("numberText");
        // currency, products and extraPrices are read straight from the Intent and may be null if
        // the caller did not send them.
        mCurrency = getIntent().getParcelableExtra("currency");
        mProducts = getIntent().getParcelableArrayListExtra("products");
        mOrderId = getIntent().getLongExtra("orderId", 0L);
        mHasSpecialPrice = getIntent().getBooleanExtra("hasSpecialPrice", false);
        mSpecialPrice = getIntent().getDoubleExtra("specialPrice", 0);
        mExtraPrices = getIntent().getParcelableArrayListExtra("extraPrices");
        // -1 marks that no supplier was passed.
        mCustomerId = getIntent().getLongExtra("customerId", -1);
        mbFromOutsourcing = getIntent().getBooleanExtra("fromOutsourcing", false);
        mUser = AuthUserHelper.getAuthUser(this);

        ItemNameId payCondition = getIntent().getParcelableExtra("payCondition");
        if (payCondition != null) {
            mPayConditionId = payCondition.getId();
        }
        // Read before loadSystemConfig, because initUI sets the multi-date switch from this value.
        mHasMoreDeadLine = getIntent().getIntExtra("hasMoreDeadLine", 0);
        mOrderStatus = getIntent().getIntExtra("orderStatus", 0);
        mDeadLine = getIntent().getStringExtra("deadLine");
        mDeadLineText.setText(mDeadLine);

        // 地址信息
        OrderCustomerAddressInfo customerAddressInfo = getIntent().getParcelableExtra("orderAddressInfo");
        if (customerAddressInfo != null) {
            mReceiveAddressText.setText(customerAddressInfo.getAddress());
            mReceiveContact.setText(customerAddressInfo.getReceivePeople() + "  " + customerAddressInfo.getContact());
        }

        // Needs mOrderStatus and mbFromOutsourcing, which are both read above.
        checkStatus();

        mNumberText.setText(numberText);
        // The text is set before the watcher below is registered, so the watcher does not run now,
        // while mSystemConfig is still unset.
        mSpecialPriceEdit.setText(String.valueOf(mSpecialPrice));
        // Toggling the switch shows or hides the price input and recalculates the totals, which
        // switch between the special price and the computed sum.
        mSpecialPriceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSpecialEditLayout.setVisibility(View.VISIBLE);
                } else {
                    mSpecialEditLayout.setVisibility(View.GONE);
                }
                updateTotalPrice();
            }
        });
        if (customerName != null && !customerName.isEmpty()) {
            mCustomerName.setText(customerName);
        }
        mSpecialPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed special price as the amount due; an empty field counts as 0.
                // Extra charges are not added here.
                double specialPrice;

                if (!mSpecialPriceEdit.getText().toString().isEmpty()) {
                    specialPrice = Double.valueOf(mSpecialPriceEdit.getText().toString());
                } else {
                    specialPrice = 0;
                }

                if (mSystemConfig.getMulti_currency() == 1) {
                    mShouldPay.setText(getMultiCurrencyMoney(specialPrice));
                } else {
                    mShouldPay.setText(DataFormatUtil.formatMoney(specialPrice));
                }
            }
        });

        // Keeps anti-aliasing while adding the strike-through to the old total.
        mOldShouldPay.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        EditUtil.decimalLimit(mSpecialPriceEdit, R.id.actual_price_edit, 2);
        // Starts the config request; the rest of the screen is built in initUI once it succeeds,
        // and the screen closes if it fails.
        loadSystemConfig();

        if (mbFromOutsourcing) {
            // Products of an outsourcing order cannot be added here, so the add section is hidden.
            addProductLayout.setVisibility(View.GONE);
        } else {
            addProductLayout.setVisibility(View.VISIBLE);
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "修改采购单", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every pending subscription, so a late response cannot call
        // hideProgressDialog or finish on a destroyed activity.
        mRequestDisposables.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择客户
        if (requestCode == SELECT_CUSTOMER_REQUEST && resultCode == RESULT_OK) {
            // 更新客户信息
            mCustomerId = data.getLongExtra("customerId", 0);
            String customerName = data.getStringExtra("customerName");
            mCustomerName.setText(customerName);
            // 如果客户改变
            if(!getTaxRate()) {
                initProductContainer();
            }
        } else if (requestCode == ADD_PRODUCT_REQUEST && resultCode == RESULT_OK) {
            // New products are merged into mProducts: identical lines get their quantities added,
            // and the rest are appended.
            List<CartProduct> products = data.getParcelableArrayListExtra("products");
            addProducts(products);
            if(!getTaxRate()) {
                initProductContainer();
            }
        } else if (requestCode == EDIT_PRODUCT_REQUEST && resultCode == RESULT_OK) {
            // 编辑商品之后返回的逻辑
            CartProduct getProduct = data.getParcelableExtra("product");
            // 删除
            if (data.getBooleanExtra("isDelete", false)) {
                // The loop breaks right after remove, so the for-each iterator is never advanced
                // over the changed list.
                for (ProcurementDetailProduct product : mProducts) {
                    // The product id alone is not enough, since copied lines share it; copyId
                    // picks out the exact row that opened the edit screen.
                    if (product.getProductId().equals(getProduct.getItem_id()) && product.copyId.contentEquals(getProduct.copyId)) {
                        mProducts.remove(product);
                        break;
                    }
                }
            } else { // 不删除
                for (ProcurementDetailProduct product : mProducts) {
                    if (product.getProductId().equals(getProduct.getItem_id()) && product.copyId.contentEquals(getProduct.copyId)) {
                        product.setPrice(getProduct.getPrice());
                        product.setQuantity(getProduct.getNumber());
                        // The edit screen returns the tax rate as a BigDecimal, but the line
                        // stores it as a double.
                        product.setTaxRate(getProduct.getTax_rate().doubleValue());
                        product.setComment(getProduct.getComment());
                        break;
                    }
                }
            }

            // The rebuild also gives every line a new copyId.
            initProductContainer();
        } else if (requestCode == ADDRESS_REQUEST && resultCode == RESULT_OK) {
            mAddressId = data.getLongExtra("addressId", -1);
            // -1 is the default when the picker returns no id, so any negative value means no
            // address.
            if (mAddressId < 0) {
                mAddressId = null;
            }
            String fullAddress = data.getStringExtra("fullAddress");
            mReceiveAddressText.setText(fullAddress);
            OrderAddress orderAddress = data.getParcelableExtra("orderAddress");
            if (orderAddress != null) {
                // When orderAddress is missing, the contact label keeps its previous text.
                mReceiveContact.setText(orderAddress.getContacts() + " " + orderAddress.getMobile());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_order, menu);
        mMenuItem = menu.findItem(R.id.commit);
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        if (item.getItemId() == R.id.commit) {
            // The order cannot be submitted without at least one product.
            if (mProducts.size() == 0) {
                ToastUtil.show(this, "产品为空，请添加产品");
                return;
            }

            // 验证各种状态
            commitOrder();
        }
    }

    // 对各种状态进行验证
    private void commitOrder() {
        // Every ordered pair of lines with the same product id is visited twice, so a name is
        // added to a list only if it is not already there. Example: lines A1 and A2 are identical,
        // and B1 and B2 differ only in price. A's name goes to sameNameProducts and B's to
        // differentInfoProducts, and only the blocking dialog is shown.
        List<String> sameNameProducts = new ArrayList<>();
        List<String> differentInfoProducts = new ArrayList<>();
        for (ProcurementDetailProduct product : mProducts) {
            for (ProcurementDetailProduct product2 : mProducts) {
                if (product2 != product && product2.getProductId().equals(product.getProductId())) {
                    if (compareSameProduct(product2, product)) {
                        if (!sameNameProducts.contains(product2.getProductName())) {
                            sameNameProducts.add(product2.getProductName());
                        }
                    } else {
                        if (!differentInfoProducts.contains(product2.getProductName())) {
                            differentInfoProducts.add(product2.getProductName());
                        }
                    }
                }
            }
        }

        // Fully identical duplicates are checked first and block submission, even when other
        // repeated products differ.
        if (sameNameProducts.size() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder("您添加了");
            int start = builder.length();
            for (int i = 0; i < sameNameProducts.size(); i++) {
                builder.append(sameNameProducts.get(i));
                if (i < sameNameProducts.size() - 1) {
                    builder.append("、");
                }
            }
            int end = builder.length();
            // The span covers only the product names, from start to end, so only the names take
            // the primary color.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("信息相同的同一产品，请修改后提交");

            // The positive button has no listener, so it only closes the dialog and nothing is
            // submitted.
            new AlertDialog.Builder(this)
                    .setMessage(builder)
                    .setTitle("提示")
                    .setPositiveButton("确定", null)
                    .show();
        } else if (differentInfoProducts.size() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder("您添加了");
            int start = builder.length();
            for (int i = 0; i < differentInfoProducts.size(); i++) {
                builder.append(differentInfoProducts.get(i));
                if (i < differentInfoProducts.size() - 1) {
                    builder.append("、");
                }
            }
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("多个包含不同信息的同一产品，点击确定继续提交");
            // Repeats with different details can be submitted: confirming calls postData, and
            // cancelling leaves the order as it is.
            new AlertDialog.Builder(this)
                    .setMessage(builder)
                    .setTitle("提示")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postData();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            postData();
        }
    }

    private void postData(){
        // 点击提交
        List<ProductItem> products = new ArrayList<>();
        // Each line becomes a ProductItem whose fields Gson turns into the JSON sent as
        // productsJson.
        for (ProcurementDetailProduct product : mProducts) {
            ProductItem productItem = new ProductItem();
            productItem.setId(product.getId());
            productItem.setComment(product.getComment());
            productItem.setPrice(product.getPrice().doubleValue());
            productItem.setQuantity(product.getQuantity().doubleValue());
            productItem.setTaxRate(product.getTaxRate());
            productItem.setDeadLine(product.getDeadLine());
            productItem.setItemId(product.getProductId());

            // The purchase unit counts only when its id is positive; otherwise usePurchaseUnit is
            // 0 and the purchase-unit fields stay null.
            if (product.getPurchaseUnit() != null &&
                    product.getPurchaseUnit().getPurchase_unit_id() != null &&
                    product.getPurchaseUnit().getPurchase_unit_id() > 0) {
                productItem.setUsePurchaseUnit(1);
                productItem.setPurchaseUnitId(product.getPurchaseUnit().getPurchase_unit_id());
                productItem.setPurchaseUnitName(product.getPurchaseUnit().getPurchase_unit_name());

                productItem.setBaseUnitQuantity(product.getPurchaseUnit().getBase_to_purchase_quantity());
                productItem.setPurchaseUnitQuantity(product.getPurchaseUnit().getPurchase_to_base_quantity());
            } else {
                productItem.setUsePurchaseUnit(0);
            }

            products.add(productItem);
        }

        Gson gson = new Gson();
        String productsJson = null;
        // Left null when there are no lines.
        if (products.size() > 0) {
            productsJson = gson.toJson(products, new TypeToken<List<ProductItem>>() {
            }.getType());
        }

        // 额外的收费项目
        double otherPriceSum = 0;
        String extraPricesJson = null;
        if (mExtraPriceViews.size() > 0) {
            List<ExtraPrice> extraPrices = new ArrayList<>();
            for (ExtraPriceView extraPriceView : mExtraPriceViews) {
                String name = extraPriceView.getName();
                double price = extraPriceView.getPrice();
                // The charge is added to the sum before the row is checked, but an invalid row
                // stops submission anyway, so the sum is used only when every row is valid.
                otherPriceSum += price;
                // A row with an empty name or a zero price stops the whole submission with a toast
                // and sends nothing. Example: a row with a name but a price of 0 is rejected.
                if (!name.isEmpty() && price != 0) {
                    ExtraPrice extraPrice = new ExtraPrice();
                    extraPrice.setName(name);
                    extraPrice.setPrice(BigDecimal.valueOf(price));
                    extraPrices.add(extraPrice);
                } else {
                    ToastUtil.show(ModifyProcurementActivity.this, "请输入完整额外收费项信息");
                    return;
                }
            }

            extraPricesJson = gson.toJson(extraPrices, new TypeToken<List<ExtraPrice>>(){}.getType());
        }

        // 是否使用特价
        if (mSpecialPriceSwitch.isChecked()) {
            double specialPrice = DataFormatUtil.formatByString(mSpecialPriceEdit.getText().toString());

            // The special price must cover the extra charges. Example: charges of 5 and 3 sum to
            // 8, so a special price of 7.5 is refused, while 8 passes.
            if (specialPrice < otherPriceSum) {
                ToastUtil.show(this, "特价价格不能低于额外费用");
                return;
            }

            mSpecialPrice = specialPrice;
        }

        // 获取汇率
        Double conversionRate = null;
        // An empty rate field sends a null conversion rate; Double.valueOf parses any other text.
        if (!mRateEdit.getText().toString().isEmpty()) {
            conversionRate = Double.valueOf(mRateEdit.getText().toString());
        }

        showProgressDialog();

        // On success the screen closes with RESULT_OK; on failure the server's message is shown
        // and the user can edit and submit again.
        ApiManager.INSTANCE.getApiService(this).modifyProcurement(mOrderId, productsJson, mSpecialPrice, extraPricesJson,
                mSpecialPriceSwitch.isChecked() ? 1 : 0, mOrderId, mCustomerId, mAddressId,
                mPayConditionId, mMultiDateSwitch.isChecked() ? 1 : 0, mDeadLine, conversionRate)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver() {
                    @Override
                    protected void onSuccess(Object result) {
                        hideProgressDialog();

                        ToastUtil.show(getBaseContext(), "修改成功！");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        hideProgressDialog();
                        ToastUtil.show(getBaseContext(), message);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Tracked so onDestroy can dispose of a request that is still pending.
                        mRequestDisposables.add(d);
                    }
                });
    }

    private void checkStatus() {
        // Only status 0 allows editing. Any other status disables the switches and add buttons,
        // hides the special-price section and locks the supplier choice.
        if (mOrderStatus == 0) {
            mMultiDateSwitch.setEnabled(true);
            mAddProductBtn.setEnabled(true);
            mScanAddProductBtn.setEnabled(true);
            if (mbFromOutsourcing) {
                // Outsourcing orders cannot get new extra charges even while editable.
                mAddExtrapriceBtn.setEnabled(false);
            } else {
                mAddExtrapriceBtn.setEnabled(true);
            }
            mSpecialPriceLayout.setVisibility(View.VISIBLE);
            select_customer.setClickable(true);
            iv_select_supplier.setVisibility(View.VISIBLE);
        } else {
            mMultiDateSwitch.setEnabled(false);
            mAddProductBtn.setEnabled(false);
            mScanAddProductBtn.setEnabled(false);
            mAddExtrapriceBtn.setEnabled(false);
            mSpecialPriceSwitch.setEnabled(false);
            mSpecialPriceLayout.setVisibility(View.GONE);
            select_customer.setClickable(false);
            iv_select_supplier.setVisibility(View.GONE);
        }
    }


    /**
     * 添加商品
     *
     * @param addProducts 参数
     */
    private void addProducts(List<CartProduct> addProducts) {
        // Each new product is compared only with lines already in mProducts, and its quantity is
        // added to the first identical one. Two identical products in the same batch therefore
        // both become new lines. New lines go to the end, in batch order.
        if (mProducts.size() > 0) { // 如果已经有商品，先进行判断，看看是不是已经存在了，如果存在就相加，不存在就添加到新的listproducts集合
            List<ProcurementDetailProduct> newProducts = new ArrayList<>();
            for (CartProduct addProduct : addProducts) {
                boolean result = false;
                for (ProcurementDetailProduct product : mProducts) {
                    if (compareSameProduct(addProduct, product)) {
                        result = true;
                        // Example: an existing quantity of 2 and an added number of 3 leave one
                        // line with quantity 5.
                        product.setQuantity(product.getQuantity().add(addProduct.getNumber()));
                        break;
                    }
                }
                if (!result) {
                    newProducts.add(convertProduct(addProduct));
                }
            }
            mProducts.addAll(newProducts);
        } else {
            for (CartProduct product : addProducts) {
                mProducts.add(convertProduct(product));
            }
        }
    }

    /**
     * Copies the cart fields into a new order line. The line total is price times quantity without
     * tax, for example 2.50 × 4 = 10.00. The tax rate is read with doubleValue, so the cart
     * product must carry one.
     */
    @NonNull
    private ProcurementDetailProduct convertProduct(CartProduct product) {
        ProcurementDetailProduct productDetail = new ProcurementDetailProduct();
        productDetail.setProductId(product.getItem_id());
        productDetail.setAttributes(product.getAttributes());
        productDetail.setCode(product.getCode());
        productDetail.setUnit(product.getUnit());
        productDetail.setComment(product.getComment());
        productDetail.setQuantity(product.getNumber());
        productDetail.setProductName(product.getName());
        productDetail.setPrice(product.getPrice());
        productDetail.setTaxRate(product.getTax_rate().doubleValue());
        productDetail.setTotalTaxPrice(productDetail.getPrice().multiply(productDetail.getQuantity()));
        // The cart product's quantity field becomes the inventory quantity, while its number is
        // the ordered quantity.
        productDetail.setInventoryQuantity(product.getQuantity());
        // Lines without a product unit keep no purchase unit, and postData then sends
        // usePurchaseUnit 0.
        if (product.getProductUnit() != null)
            productDetail.setPurchaseUnit(product.getProductUnit().getPurchase_equivalent());

        return productDetail;
    }

    /**
     * 比较两个商品的信息是否相同，相同返回true，不同返回false
     *
     * @param product1 新添加的商品
     * @param product2 已经被选的商品
     * @return 是否是同一个对象
     */
    private boolean compareSameProduct(CartProduct product1, ProcurementDetailProduct product2) {
        // 首先item_id 必须相等
        if (!product1.getItem_id().equals(product2.getProductId())) {
            return false;
        }
        // 代码也必须相等
        if (!product1.getCode().equals(product2.getCode())) {
            return false;
        }
        // 属性也相等
        if (!product1.getAttributes().equals(product2.getAttributes())) {
            return false;
        }
        if (!product1.getName().equals(product2.getProductName())) {
            return false;
        }
        if (!product1.getPrice().equals(product2.getPrice())) {
            return false;
        }

        // Compared exactly as doubles, so tax rates must match exactly.
        if (product1.getTax_rate().doubleValue() != product2.getTaxRate()) {
            return false;
        }

        if (!product1.getComment().contentEquals(product2.getComment())) {
            return false;
        }

        if (mMultiDateSwitch.isChecked()) { // 多日期选择了
            String deadLine1 = product1.getDeadLine() == null ? "" : product1.getDeadLine();
            String deadLine2 = product2.getDeadLine() == null ? "" : product2.getDeadLine();
            return deadLine1.contentEquals(deadLine2);
        } else return true;
    }

    /**
     * The line-to-line version used by commitOrder, with the same checks in the same order.
     */
    private boolean compareSameProduct(ProcurementDetailProduct product1, ProcurementDetailProduct product2) {
        // 首先item_id 必须相等
        if (!product1.getProductId().equals(product2.getProductId())) {
            return false;
        }
        // 代码也必须相等
        if (!product1.getCode().equals(product2.getCode())) {
            return false;
        }
        // 属性也相等
        if (!product1.getAttributes().equals(product2.getAttributes())) {
            return false;
        }
        if (!product1.getProductName().equals(product2.getProductName())) {
            return false;
        }
        // BigDecimal.equals also compares scale, so prices of 2.5 and 2.50 count as different here
        // and make two lines "different info" repeats.
        if (!product1.getPrice().equals(product2.getPrice())) {
            return false;
        }

        if (product1.getTaxRate() != product2.getTaxRate()) {
            return false;
        }

        if (!product1.getComment().contentEquals(product2.getComment())) {
            return false;
        }

        // A deadline difference only separates two lines when each line has its own deadline;
        // otherwise only the order deadline is sent.
        if (mMultiDateSwitch.isChecked()) { // 多日期选择了
            String deadLine1 = product1.getDeadLine() == null ? "" : product1.getDeadLine();
            String deadLine2 = product2.getDeadLine() == null ? "" : product2.getDeadLine();
            return deadLine1.contentEquals(deadLine2);
        } else return true;
    }

    /**
     * On success initUI runs with the loaded config. On failure the screen closes, since it
     * cannot work without the config.
     */
    private void loadSystemConfig() {
        showProgressDialog();
        ApiManager.INSTANCE.getApiService(this).systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig systemConfig) {
                        // Stored before initUI runs, because initUI, the row constructors and
                        // updateTotalPrice all read it.
                        mSystemConfig = systemConfig;
                        hideProgressDialog();

                        initUI();
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        hideProgressDialog();
                        ToastUtil.show(getBaseContext(), message);
                        finish();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    private void initUI() {
        // setChecked notifies the switch handler only when the state changes, so
        // initProductContainer is also called directly below for the case where the switch already
        // matches.
        if (mHasMoreDeadLine == 0) {
            mMultiDateSwitch.setChecked(false);
        } else {
            mMultiDateSwitch.setChecked(true);
        }

        // In multi-currency mode mCurrency must be non-null, because its id, description and rate
        // are read without a check.
        if (mSystemConfig.getMulti_currency() == 1) {
            mCurrencyLayout.setVisibility(View.VISIBLE);
            // 货币 id 为 1 时隐藏汇率
            if (mCurrency.getId().intValue() == 1) {
                mRateLayout.setVisibility(View.GONE);
            } else {
                mRateLayout.setVisibility(View.VISIBLE);
            }
            mCurrencyType.setText(mCurrency.getEngDesc());
            mCurrencyType1.setText(mCurrency.getEngDesc());
            // Fills the rate field with the currency's stored rate; postData sends whatever the
            // field holds at submit time.
            mRateEdit.setText(DataFormatUtil.formatNumber(mCurrency.getRate().doubleValue()));
        } else {
            mCurrencyLayout.setVisibility(View.GONE);
        }

        if (mHasSpecialPrice) {
            // Turning the switch on runs its listener, which shows the price input and
            // recalculates the totals.
            mSpecialPriceSwitch.setChecked(true);
        }

        initProductContainer();

        if (mExtraPrices != null && mExtraPrices.size() > 0) {
            mExtraPriceContainer.setVisibility(View.VISIBLE);
            for (ExtraPrice extraPrice : mExtraPrices) {
                // A 1-pixel separator is added above each starting charge row.
                View line = new View(this);
                line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundResource(com.jaltero.ncui.R.color.button_grey);
                mExtraPriceContainer.addView(line);

                ExtraPriceView extraPriceView = new ExtraPriceView(this);
                extraPriceView.nameEdit.setText(extraPrice.getName());
                double priceValue = 0;
                if (extraPrice.getPrice() != null) {
                    priceValue = extraPrice.getPrice().doubleValue();
                }
                // Setting the text runs the row's price watcher, which recalculates the totals.
                extraPriceView.priceEdit.setText(String.valueOf(priceValue));
                extraPriceView.setOnCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExtraPriceContainer.removeView(v);
                        // v is the ExtraPriceView itself, because onCloseClick passes the row, so
                        // the same object is removed from the container and from the list.
                        mExtraPriceViews.remove(v);
                        if (mExtraPriceViews.size() == 0) {
                            mExtraPriceContainer.setVisibility(View.GONE);
                        }
                        // 更新价格
                        updateTotalPrice();
                    }
                });
                mExtraPriceContainer.addView(extraPriceView);
                mExtraPriceViews.add(extraPriceView);
            }
        }

        // Run at the end so the amount due includes the rebuilt charge rows.
        updateTotalPrice(); // 更新价格

    }



    /**
     * 更新总价
     */
    private void updateTotalPrice() {
        // Both sums start from the same line totals and extra charges. numberSum is the full
        // computed total, and actualSum becomes the amount due once a special price replaces it.
        double numberSum = 0.00d; // 价格
        double actualSum = 0.00d;
        for (ProcurementDetailProduct product : mProducts) {
            // Each line is rounded half-up to 2 decimals before it is added. Example: 1.005 × 3 =
            // 3.015 is rounded to 3.02, and an extra charge of 5 makes both sums 8.02.
            numberSum += product.getPrice().multiply(product.getQuantity()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            actualSum += product.getPrice().multiply(product.getQuantity()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        if (mExtraPriceViews.size() > 0) {
            for (ExtraPriceView extraPriceView : mExtraPriceViews) {
                // Extra charges are added as parsed, without rounding.
                numberSum += extraPriceView.getPrice();
                actualSum += extraPriceView.getPrice();
            }
        }

        if (mSpecialPriceSwitch.isChecked()) {
            mOldShouldPay.setVisibility(View.VISIBLE);
            double specialPrice;

            if (!mSpecialPriceEdit.getText().toString().isEmpty()) {
                specialPrice = Double.valueOf(mSpecialPriceEdit.getText().toString());
            } else {
                specialPrice = 0;
            }
            // With a special price, the amount due is just the typed price. The computed total is
            // shown struck through: in the example above, 8.02 is struck through and a special
            // price of 7 is shown as due.
            actualSum = specialPrice;

            if (mSystemConfig.getMulti_currency() == 1) {
                mOldShouldPay.setText(getMultiCurrencyMoney(numberSum));
            } else {
                mOldShouldPay.setText(DataFormatUtil.formatMoney(numberSum));
            }
        } else {
            mOldShouldPay.setVisibility(View.GONE);
        }

        if (mSystemConfig.getMulti_currency() == 1) {
            mShouldPay.setText(getMultiCurrencyMoney(actualSum));
        } else {
            mShouldPay.setText(DataFormatUtil.formatMoney(actualSum));
        }
    }

    private boolean getTaxRate() {
        return false;
    }

    /**
     * 初始化产品部分
     */
    private void initProductContainer() {
        // With no lines, both the product list and the amount-due section are hidden, but the
        // totals are still recalculated below.
        if (mProducts == null || mProducts.size() == 0) {
            mProductsContainer.setVisibility(View.GONE);
            mShouldPayView.setVisibility(View.GONE);
        } else {
            mProductsContainer.setVisibility(View.VISIBLE);
            mShouldPayView.setVisibility(View.VISIBLE);
            // Rows are always rebuilt from scratch, so no ProductView outlives a change to
            // mProducts.
            mProductsContainer.removeAllViews();

            if (taxrateAndPriceList != null && taxrateAndPriceList.size() > 0) {
                // Every line whose product id matches an entry gets that entry's cost price and
                // tax rate.
                for (int i = 0; i < taxrateAndPriceList.size(); i++) {
                    TaxRateAndPriceBean taxRateAndPriceBean = taxrateAndPriceList.get(i);
                    for (int j = 0; j < mProducts.size(); j++) {
                        ProcurementDetailProduct procurementDetailProduct = mProducts.get(j);
                        if (procurementDetailProduct.getProductId().equals(taxRateAndPriceBean.getId())) {
                            procurementDetailProduct.setPrice(taxRateAndPriceBean.getCost_price());
                            procurementDetailProduct.setTaxRate(taxRateAndPriceBean.getTax_rate());
                        }
                    }
                }
            }

            for (ProcurementDetailProduct product : mProducts) {
                ProductView productView = new ProductView(this);
                // Each rebuild gives every line a fresh copyId. Copies of the same product then
                // have distinct keys, which onModifyClick passes to the edit screen and
                // onActivityResult matches on.
                product.copyId = ConstantsKt.simpleUUID();
                productView.setData(product);
                mProductsContainer.addView(productView);

                // A 1-pixel separator is added after each product row.
                View line = new View(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(lp);
                line.setBackgroundResource(R.color.line);
                mProductsContainer.addView(line);
            }
        }

        updateTotalPrice();// 更新总价
    }

    private void addExtraPrice() {
        // A new row starts empty and adds nothing to the totals until a price is typed.
        mExtraPriceContainer.setVisibility(View.VISIBLE);

        ExtraPriceView extraPriceView = new ExtraPriceView(this);
        extraPriceView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExtraPriceContainer.removeView(v);
                mExtraPriceViews.remove(v);
                if (mExtraPriceViews.size() == 0) {
                    mExtraPriceContainer.setVisibility(View.GONE);
                }
                // 更新价格
                updateTotalPrice();
            }
        });
        mExtraPriceContainer.addView(extraPriceView);
        mExtraPriceViews.add(extraPriceView);
    }

    /**
     * One extra-charge row whose name and price are read on demand; it must be created after
     * mSystemConfig is loaded, because the constructor reads it.
     */
    class ExtraPriceView extends FrameLayout {

        @BindView(R.id.extra_price_name_edit)
        EditText nameEdit;
        @BindView(R.id.extra_price_price_edit)
        EditText priceEdit;
        @BindView(R.id.currency_label)
        TextView currencyLabel;

        private View.OnClickListener mCloseListener;

        public ExtraPriceView(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.item_add_extra_price, this);
            ButterKnife.bind(this, this);

            EditUtil.decimalLimit(priceEdit, R.id.extra_price_price_edit, 2);
            // The currency sign is shown beside the price only in multi-currency mode with a
            // currency set.
            if (mSystemConfig.getMulti_currency() == 1 && mCurrency != null ) {
                currencyLabel.setText(mCurrency.getSign());
            }
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 更新总价
                    updateTotalPrice();
                }
            });
        }

        public void setOnCloseListener(View.OnClickListener closeListener) {
            mCloseListener = closeListener;
        }

        public String getName() {
            return nameEdit.getText().toString();
        }

        public double getPrice() {
            return DataFormatUtil.formatByString(priceEdit.getText().toString());
        }

        @OnClick(R.id.extra_price_delete_btn)
        void onCloseClick() {
            if (mCloseListener != null) {
                // The row passes itself as the clicked view so the close listener can remove it
                // from the container and from mExtraPriceViews.
                mCloseListener.onClick(this);
            }
        }
    }

    /**
     * Request payload for one order line. Gson serializes it by field name, so renaming a field
     * changes the JSON key the server receives.
     */
    class ProductItem {
        /**
         * Lines created on this screen through convertProduct carry no order-line id of their own;
         * only id is copied from the line.
         */
        private Long  id;
        private String        itemId;
        private Double        quantity;
        private Double        price;
        private String        comment;
        private double        taxRate;
        private String deadLine;
        // 采购相关字段，
        private int           usePurchaseUnit;
        /**
         * This field and the next three are set only when usePurchaseUnit is 1; otherwise they
         * stay null, and Gson leaves null fields out by default.
         */
        private Long purchaseUnitId;
        private String        purchaseUnitName;
        private BigDecimal    baseUnitQuantity;
        private BigDecimal    purchaseUnitQuantity;

        public int getUsePurchaseUnit() {
            return usePurchaseUnit;
        }

        public void setUsePurchaseUnit(int usePurchaseUnit) {
            this.usePurchaseUnit = usePurchaseUnit;
        }

        public Long getPurchaseUnitId() {
            return purchaseUnitId;
        }

        public void setPurchaseUnitId(Long purchaseUnitId) {
            this.purchaseUnitId = purchaseUnitId;
        }

        public String getPurchaseUnitName() {
            return purchaseUnitName;
        }

        public void setPurchaseUnitName(String purchaseUnitName) {
            this.purchaseUnitName = purchaseUnitName;
        }

        public BigDecimal getBaseUnitQuantity() {
            return baseUnitQuantity;
        }

        public void setBaseUnitQuantity(BigDecimal baseUnitQuantity) {
            this.baseUnitQuantity = baseUnitQuantity;
        }

        public BigDecimal getPurchaseUnitQuantity() {
            return purchaseUnitQuantity;
        }

        public void setPurchaseUnitQuantity(BigDecimal purchaseUnitQuantity) {
            this.purchaseUnitQuantity = purchaseUnitQuantity;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Double getQuantity() {
            return quantity;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }

        public String getDeadLine() {
            return deadLine;
        }

        public void setDeadLine(String deadLine) {
            this.deadLine = deadLine;
        }
    }

    /**
     * One editable product row bound to an element of mProducts. Quantity, remark and deadline
     * edits write straight into that element; copy and delete change mProducts and rebuild every
     * row.
     */
    class ProductView extends FrameLayout {
        @BindView(R.id.item_name_text)
        TextView         itemNameText; // 商品名
        @BindView(R.id.item_attributes)
        TextView         itemAttributesText; // 商品属性
        @BindView(R.id.image_view)
        ImageView itemImageView; //商品图片
        @BindView(R.id.item_currency_type1)
        TextView         itemCurrencyType1; // 货币种类
        @BindView(R.id.item_currency)
        TextView         itemCurrency1; // 商品单价
        @BindView(R.id.item_rate)
        TextView         itemRate2; // 商品税率
        @BindView(R.id.item_number_layout)
        NumberLayout     itemNumberLayout;
        @BindView(R.id.item_number_text)
        TextView         itemNumberText;
        @BindView(R.id.item_total_currency_price)
        TextView         itemTotalRatePrice; // 商品总价加上税率
        @BindView(R.id.item_currency_type)
        TextView         itemCurrencyType; // 商品总价加上税率的单位
        @BindView(R.id.item_remark_edit)
        EditText         itemRemarkEdit; // 备注的输入框
        @BindView(R.id.item_deadline)
        View             itemDeadline;
        @BindView(R.id.item_deadline_text)
        TextView         deadLineText;
        @BindView(R.id.copy_btn)
        ImageButton      copyBtn;
        @BindView(R.id.edit_product_btn)
        ImageButton      editBtn;
        @BindView(R.id.delete_container)
        ImageButton      deleteBtn;

        /**
         * Set by setData; the listeners and click handlers all read it, so it must be set before
         * any of them can run.
         */
        ProcurementDetailProduct itemProduct;

        @OnClick(R.id.delete_container)
        void onDeleteClick() {
            // List.remove(Object) removes the first element equal to this line.
            mProducts.remove(itemProduct);
            initProductContainer();
        }

        @OnClick(R.id.copy_btn)
        void onCopyClick() {
            for (int i = 0; i < mProducts.size(); i++) {
                if (itemProduct.equals(mProducts.get(i))) {
                    // The copy is inserted at the index of the first equal line, so it appears
                    // above that line. Example: copying the line at index 2 puts the copy at 2 and
                    // moves the original to 3.
                    mProducts.add(i, itemProduct.copy());
                    break;
                }
            }
            initProductContainer();
        }

        @OnClick(R.id.item_deadline)
        void onDeadlineClick() {
            final Calendar        cld = Calendar.getInstance();
            DatePickerDialog pickerDialog = new DatePickerDialog(mSelfActivity,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Calendar instance = Calendar.getInstance();
                            instance.set(year, month, dayOfMonth);
                            String deadLine = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
                            // Only the line's deadline changes; the rows are not rebuilt and the
                            // totals stay the same.
                            itemProduct.setDeadLine(deadLine);
                            deadLineText.setText(deadLine);
                        }
                    }, cld.get(Calendar.YEAR), cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH));
            pickerDialog.show();
        }

        @OnClick(R.id.edit_product_btn)
        void onModifyClick() {
            Intent intent = new Intent(getBaseContext(), EditProcurementProductActivity.class);
            CartProduct product = new CartProduct();
            // copyId lets the EDIT_PRODUCT_REQUEST branch of onActivityResult find this exact line
            // even when copies share its product id.
            product.copyId = itemProduct.copyId;
            product.setName(itemProduct.getProductName());
            product.setCode(itemProduct.getCode());

            String unit = itemProduct.getUnit();
            // When a purchase unit is set, its name replaces the base unit shown on the edit
            // screen.
            if (itemProduct.getPurchaseUnit() != null &&
                    itemProduct.getPurchaseUnit().getPurchase_unit_id() != null) {
                unit = itemProduct.getPurchaseUnit().getPurchase_unit_name();
            }
            product.setUnit(unit);
            product.setPrice(itemProduct.getPrice());
            product.setTax_rate(BigDecimal.valueOf(itemProduct.getTaxRate()));
            product.setNumber(itemProduct.getQuantity());
            product.setItem_id(itemProduct.getProductId());

            intent.putExtra("product", product);
            intent.putExtra("fromSourcing", mbFromOutsourcing);

            if (mSystemConfig.getMulti_currency() == 1) {
                intent.putExtra("multiCurrency", mCurrency);
            }
            intent.putExtra("systemConfig", mSystemConfig);

            // Started through the activity, so the result reaches the activity's onActivityResult
            // under EDIT_PRODUCT_REQUEST.
            startActivityForResult(intent, EDIT_PRODUCT_REQUEST);
        }

        public ProductView(@NonNull Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.new_procurement_product, this);
            ButterKnife.bind(this, this);

            // The quantity input allows as many decimals as the config's quantity length.
            itemNumberLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            itemNumberLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    // The row total is a plain double product with no rounding, for example 2.5 ×
                    // 3 = 7.5. The overall total rounds each line to 2 decimals.
                    if (mSystemConfig.getMulti_currency() == 1) {
                        itemTotalRatePrice.setText(getMultiCurrencyMoney(itemProduct.getPrice().doubleValue() * number));
                    } else {
                        itemTotalRatePrice.setText(DataFormatUtil.formatMoney(itemProduct.getPrice().doubleValue() * number));
                    }
                    // The quantity is written back into the shared line before the totals are
                    // recalculated, so updateTotalPrice sees the new value.
                    itemProduct.setQuantity(BigDecimal.valueOf(number));
                    // 更新总价
                    updateTotalPrice();
                }
            });

            itemRemarkEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String remark = itemRemarkEdit.getText().toString();
                    if (remark.isEmpty()) {
                        mCommentMap.remove(itemProduct.getProductId());
                    } else {
                        mCommentMap.put(itemProduct.getProductId(), remark);
                    }
                    // The comment is one of the fields compareSameProduct checks, so editing a
                    // remark can turn identical repeats into differing ones or back.
                    itemProduct.setComment(remark);
                }
            });
        }

        public void setData(ProcurementDetailProduct product) {
            // Assigned first because setting the remark text below runs the remark watcher, which
            // writes into itemProduct.
            itemProduct = product;
            itemNameText.setText(product.getCode() + "  " + product.getProductName());
            itemAttributesText.setText(AppConstants.formatAttributes(product.getAttributes()));

            if (mSystemConfig.getShow_image_url() == 1) {
                itemImageView.setVisibility(View.VISIBLE);
                // Lines without an image URL get the placeholder; otherwise a thumbnail URL from
                // ImageUtil is loaded, with the same placeholder shown while it loads.
                if (product.getImageUrl() == null || product.getImageUrl().isEmpty()) {
                    itemImageView.setImageResource(com.jaltero.ncui.R.drawable.ic_placeholder_small);
                } else {
                    String url = ImageUtil.getQiniuThumbnail(product.getImageUrl());
                    Picasso.with(getContext()).load(url).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(itemImageView);
                }
            } else {
                itemImageView.setVisibility(View.GONE);
            }

            itemNumberLayout.setNumber(product.getQuantity().doubleValue());
            if (product.getComment() != null && !product.getComment().isEmpty()) {
                itemRemarkEdit.setText(product.getComment());
            } else {
                itemRemarkEdit.setText("");
            }

            itemRate2.setText(DataFormatUtil.formatNumber(product.getTaxRate()) + "%");
            // Price times quantity without rounding or tax; the formatter decides how it is shown.
            BigDecimal totalPrice = product.getPrice().multiply(product.getQuantity());

            if (mSystemConfig.getMulti_currency() == 1) {
                itemTotalRatePrice.setText(getMultiCurrencyMoney(totalPrice));
                itemCurrencyType.setVisibility(VISIBLE);
                itemCurrencyType1.setVisibility(VISIBLE);
                itemCurrencyType.setText(mCurrency.getEngDesc());
                itemCurrencyType1.setText(mCurrency.getEngDesc());
                // The unit price is shown with up to 6 fraction digits, while totals use 2.
                itemCurrency1.setText(getMultiCurrencyMoney(product.getPrice(), 6));
            } else {
                itemTotalRatePrice.setText(DataFormatUtil.formatMoney(totalPrice));
                itemCurrencyType.setVisibility(View.INVISIBLE);
                itemCurrencyType1.setVisibility(View.INVISIBLE);
                itemCurrency1.setText(DataFormatUtil.formatSpecialMoney(product.getPrice()));

            }

            if (mHasMoreDeadLine == 1) {
                itemDeadline.setVisibility(View.VISIBLE);
                // In per-line mode, a line without its own deadline takes the order deadline. The
                // value is also written into the line, so postData sends it.
                if (product.getDeadLine() == null && mDeadLine != null) {
                    deadLineText.setText(mDeadLine);
                    product.setDeadLine(mDeadLine);
                } else {
                    deadLineText.setText(product.getDeadLine());
                }
            } else {
                itemDeadline.setVisibility(View.GONE);
            }

            // When a purchase unit is set, its name replaces the base unit in the read-only
            // quantity text.
            String unit = product.getUnit();
            if (product.getPurchaseUnit() != null &&
                    product.getPurchaseUnit().getPurchase_unit_id() != null) {
                unit = product.getPurchaseUnit().getPurchase_unit_name();
            }

            if (mOrderStatus == 0) {
                // For outsourcing orders, lines cannot be copied, deleted or recounted here; the
                // quantity is shown as text, but the edit button stays.
                if (mbFromOutsourcing) {
                    copyBtn.setVisibility(GONE);
                    deleteBtn.setVisibility(GONE);
                    itemNumberLayout.setVisibility(GONE);
                    itemNumberText.setVisibility(VISIBLE);
                    itemNumberText.setText(ConstantsKt.formatDecimal(product.getQuantity(), SystemConfigHelper.INSTANCE.getLengthOfQuantity()) + unit);
                } else {
                    copyBtn.setVisibility(VISIBLE);
                    deleteBtn.setVisibility(VISIBLE);
                    itemNumberLayout.setVisibility(VISIBLE);
                    itemNumberText.setVisibility(GONE);
                }

                editBtn.setVisibility(VISIBLE);
            } else {
                // Any status other than 0 makes the row read-only and shows the quantity as text
                // with its unit.
                copyBtn.setVisibility(GONE);
                editBtn.setVisibility(GONE);
                deleteBtn.setVisibility(GONE);
                itemNumberLayout.setVisibility(GONE);
                itemNumberText.setVisibility(VISIBLE);
                itemNumberText.setText(ConstantsKt.formatDecimal(product.getQuantity(), SystemConfigHelper.INSTANCE.getLengthOfQuantity()) + unit);
            }
        }
    }
}
