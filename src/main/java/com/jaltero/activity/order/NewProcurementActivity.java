/*
 * Collects a new procurement order from the user and posts it with one createProcurementOrder
 * call. The product rows live in mProducts and the extra charges in mExtraPriceViews.
 * initProductContainer rebuilds the product views from that list, and every edit to quantity,
 * extra charges or the special price calls updateTotalPrice to recompute the amount shown.
 * Supplier, address, pay condition, approval process, remark and products come back from child
 * screens through onActivityResult, keyed by the request codes. commitOrder checks the products,
 * then the extra charges, then the special price, and only then shows progress and sends the
 * JSON-encoded items and charges.
 */
package com.jaltero.activity.order;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.AppConstants;
import com.jaltero.ConstantsKt;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.activity.customer.AddressManagerActivity;
import com.jaltero.activity.customer.CustomerCommentActivity;
import com.jaltero.activity.customer.OrderAddProductActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.CartProduct;
import com.jaltero.bean.ExtraPrice;
import com.jaltero.helper.SystemConfigHelper;
import com.jaltero.modules.order.PayConditionActivity;
import com.jaltero.modules.order.ReviewFlowListActivity;
import com.jaltero.modules.order.entities.ReviewFlowBean;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.EditUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.NumberLayout;
import com.jaltero.widgets.ProgressView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Writes a new procurement order: supplier, products, extra charges, special price, deadline (one
 * for the order or one per product), receiving address, pay condition, approval process and
 * remark, sent in one createProcurementOrder call. RESULT_OK tells the list to reload.
 */
public class NewProcurementActivity extends BaseViewActivity {
    /**
     * Request codes tell onActivityResult which child screen answered, so they must stay distinct;
     * both product screens share ADD_PRODUCT_REQUEST so their results merge the same way.
     */
    private static final int SELECT_CUSTOMER_REQUEST = 1;
    private static final int COMMENT_REQUEST = 3;
    private static final int ADDRESS_REQUEST = 4;
    private static final int ADD_PRODUCT_REQUEST = 7;
    private static final int PAY_CONDITION_REQUEST = 8;
    private static final int REVIEW_FLOW_REQUEST = 10;

    View mSelectCustomer;
    TextView mCustomerName;
    ImageView mCustomerArrow;
    View mItemNumber;
    TextView mNumberText;
    TextView mEmptyText;
    LinearLayout mProductsContainer;
    LinearLayout mExtraPriceContainer;
    View mShouldPayView;
    TextView mShouldTotalPrice;
    Switch mSpecialPriceSwitch;
    View mSpecialEditLayout;
    EditText mSpecialPriceEdit;
    TextView mRemarkText;
    TextView mDeadLineText;
    TextView mReceiveAddressText;
    TextView mReceiveContact;
    Button mAddProductBtn;
    Button mScanAddProductBtn;
    Button mAddExtraPriceBtn;
    View mSpecialPriceLayout;
    View mMultiCurrencyLayout;
    TextView mCurrencyType;
    TextView mCurrencyType1;
    View mRateEditLayout;
    NumberLayout mMultiRateNumber;
    ProgressView mProgress;
    TextView mOldShouldPay;
    TextView mPayConditionText;
    View mItemDeadLine;
    Switch mMultiDateSwitch;
    TextView mAuditText;

    /**
     * The order's product rows; ProductView writes quantity, remark and deadline straight into
     * these objects, so this list feeds both the total and the committed items.
     */
    private final List<CartProduct> mProducts = new ArrayList<>();
    /**
     * Mirrors the children of mExtraPriceContainer one to one; the delete handler removes a row
     * from both, and totals and commit read only this list.
     */
    private final List<ExtraPriceView> mExtraPriceViews = new ArrayList<>();
    /**
     * Null until a supplier is picked; commit sends whatever is here, null included.
     */
    private Long mCustomerId;
    /**
     * Null means no address; onReceiveClick sends -1 in its place and onActivityResult maps a
     * negative id back to null.
     */
    private Long mAddressId;
    private Long mPayConditionId;
    private Long mApprovalProcessId;
    /**
     * Order-level deadline as "yyyy-MM-dd", empty until picked; it is sent as the order deadline
     * and copied into every item unless per-product dates are on.
     */
    private String mDeadLine = "";
    private String mComment = "";

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.activity_new_procurement, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("新建采购单");
        // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
        // strike-through or the old amount would draw without it.
        mOldShouldPay.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The special price accepts at most two decimals, matching the cents the totals are
        // rounded to.
        EditUtil.decimalLimit(mSpecialPriceEdit, R.id.special_price_edit, 2);
        mMultiCurrencyLayout.setVisibility(View.GONE);
        // shouldPay depends on the switch, so toggling it recomputes the total as well as showing
        // or hiding the input.
        mSpecialPriceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mSpecialEditLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            updateTotalPrice();
        });
        mSpecialPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotalPrice();
            }
        });
        // With no products yet this shows the empty text, hides the payable row and sets the total
        // to zero.
        initProductContainer();
        loadNumber();
    }

    /**
     * The server proposes the next order number; the order is numbered by it when none is typed.
     */
    private void loadNumber() {
        // The request is asynchronous; its disposable joins mRequestDisposables with the commit
        // request.
        ApiManager.INSTANCE.getApiService(this).procurementNumber()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<String>() {
                    @Override
                    protected void onSuccess(String number) {
                        // A null number or a failure leaves the field as it is, so the user may
                        // still type a number in onItemNumberClick.
                        if (number != null) mNumberText.setText(number);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    void onSelectCustomerClick() {
        Intent intent = new Intent(this, CustomersActivity.class);
        // mCustomerId is a Long, so it goes in as a Serializable extra and may be null when
        // nothing is picked yet.
        intent.putExtra("customerId", mCustomerId);
        intent.putExtra("clientType", ConstantsKt.CLIENT_SUPPLIER);
        startActivityForResult(intent, SELECT_CUSTOMER_REQUEST);
    }

    void onItemNumberClick() {
        final EditText edit = new EditText(this);
        // The dialog starts from the current number; the trimmed text replaces it on confirm, an
        // empty string included.
        edit.setText(mNumberText.getText());
        new AlertDialog.Builder(this)
                .setTitle("采购单号")
                .setView(edit)
                .setPositiveButton("确定", (dialog, which) -> mNumberText.setText(edit.getText().toString().trim()))
                .setNegativeButton("取消", null)
                .show();
    }

    void onAddProductClick() {
        Intent intent = new Intent(this, OrderAddProductActivity.class);
        intent.putExtra("customerId", mCustomerId);
        intent.putExtra("clientType", 0);
        intent.putExtra("from", "purchase");
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    void onScanAddProductClick() {
        Intent intent = new Intent(this, ScanAddProductActivity.class);
        intent.putExtra("customerId", mCustomerId);
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    void onAddExtraPrice() {
        mExtraPriceContainer.setVisibility(View.VISIBLE);
        // A new row starts blank, so it adds nothing to the total until an amount is typed; its
        // delete button removes it from both container and list, hides the container after the
        // last row and recomputes the total.
        final ExtraPriceView view = new ExtraPriceView(this);
        view.findViewById(R.id.extra_price_delete_btn).setOnClickListener(v -> {
            mExtraPriceContainer.removeView(view);
            mExtraPriceViews.remove(view);
            if (mExtraPriceViews.isEmpty()) mExtraPriceContainer.setVisibility(View.GONE);
            updateTotalPrice();
        });
        mExtraPriceContainer.addView(view);
        mExtraPriceViews.add(view);
    }

    void onDeadLineClick() {
        // A null product makes pickDate store the date as the order deadline.
        pickDate(mDeadLineText, null);
    }

    /**
     * Per-product deadlines replace the order deadline; each product row then shows its own.
     */
    void onMultiDateChanged(boolean checked) {
        // The order deadline row hides while per-product dates are on, but mDeadLine keeps its
        // value and is still sent; the rows are rebuilt because setData reads the switch to show
        // each row's own deadline.
        mItemDeadLine.setVisibility(checked ? View.GONE : View.VISIBLE);
        initProductContainer();
    }

    void onAuditClick() {
        startActivityForResult(ReviewFlowListActivity.Companion.newIntent(this, mApprovalProcessId, 2), REVIEW_FLOW_REQUEST);
    }

    void onPayConditionClick() {
        startActivityForResult(PayConditionActivity.newIntent(this, mPayConditionId), PAY_CONDITION_REQUEST);
    }

    /**
     * Orders are written in the base currency; the currency row only shows when the system works
     * with several currencies, and then states that currency.
     */
    void onCurrencyClick() {
        ToastUtil.show(this, "采购单使用本位币");
    }

    void onRemarkClick() {
        Intent intent = new Intent(this, CustomerCommentActivity.class);
        intent.putExtra("comment", mComment);
        startActivityForResult(intent, COMMENT_REQUEST);
    }

    void onReceiveClick() {
        Intent intent = new Intent(this, AddressManagerActivity.class);
        // Sends -1 when no address is set, the same marker onActivityResult treats as none.
        intent.putExtra("addressId", mAddressId == null ? -1L : mAddressId);
        startActivityForResult(intent, ADDRESS_REQUEST);
    }

    void onAttachInfoClick() {
        ToastUtil.show(this, "附件请在网页端上传");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or an empty result leaves every stored value unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case SELECT_CUSTOMER_REQUEST:
                // A missing id extra gives 0 rather than null.
                mCustomerId = data.getLongExtra("customerId", 0L);
                mCustomerName.setText(data.getStringExtra("customerName"));
                break;
            case ADD_PRODUCT_REQUEST:
                List<CartProduct> products = data.getParcelableArrayListExtra("products");
                // Rows are rebuilt even when no list came back, which only redraws the current
                // products.
                if (products != null) addProducts(products);
                initProductContainer();
                break;
            case COMMENT_REQUEST:
                mComment = data.getStringExtra("comment");
                mRemarkText.setText(mComment);
                break;
            case ADDRESS_REQUEST:
                long addressId = data.getLongExtra("addressId", -1L);
                // A negative id, including the -1 default, clears the address to null.
                mAddressId = addressId < 0 ? null : addressId;
                mReceiveAddressText.setText(data.getStringExtra("fullAddress"));
                break;
            case PAY_CONDITION_REQUEST:
                // A missing id extra gives 0.
                mPayConditionId = data.getLongExtra("id", 0L);
                mPayConditionText.setText(data.getStringExtra("name"));
                break;
            case REVIEW_FLOW_REQUEST:
                ReviewFlowBean flow = data.getParcelableExtra("reviewFlowBean");
                if (flow != null) {
                    mApprovalProcessId = flow.getSourceData().getId();
                    mAuditText.setText(flow.getSourceData().getName());
                }
                break;
            default:
        }
    }

    /**
     * A picked product equal to a row already on the order adds its quantity to that row.
     */
    private void addProducts(List<CartProduct> products) {
        // A picked product merges into a row with the same item id, price and tax rate, compared
        // with compareTo so 5.0 and 5.00 match; e.g. a row of qty 2 at 5 plus a pick of qty 3 at
        // 5.00 becomes qty 5, while a pick at 5.10 adds a new row. Picks in one batch also merge
        // with each other, since new rows join mProducts as they are added.
        for (CartProduct product : products) {
            CartProduct same = null;
            for (CartProduct row : mProducts) {
                if (row.getItem_id().equals(product.getItem_id()) && row.getPrice().compareTo(product.getPrice()) == 0
                        && row.getTax_rate().compareTo(product.getTax_rate()) == 0) {
                    same = row;
                    break;
                }
            }
            if (same != null) {
                // The existing row's quantity is changed in place; the picked object is dropped.
                same.setNumber(same.getNumber().add(product.getNumber()));
            } else {
                mProducts.add(product);
            }
        }
    }

    private void initProductContainer() {
        // Every row view is thrown away and rebuilt from mProducts, so the list, not the views, is
        // what must be kept right after any add, delete or date-mode change.
        mProductsContainer.removeAllViews();
        mEmptyText.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
        mShouldPayView.setVisibility(mProducts.isEmpty() ? View.GONE : View.VISIBLE);
        for (CartProduct product : mProducts) {
            ProductView view = new ProductView(this);
            view.setData(product);
            mProductsContainer.addView(view);
        }
        updateTotalPrice();
    }

    /**
     * Products and extra charges make the total, each product line rounded half up to cents. A
     * special price replaces what is to be paid; the full total then shows struck through.
     */
    private BigDecimal updateTotalPrice() {
        BigDecimal total = BigDecimal.ZERO;
        for (CartProduct product : mProducts) {
            // Rounding per line means the total is the sum of rounded lines, which can differ by
            // cents from rounding the raw sum; half up turns 2.345 into 2.35.
            total = total.add(product.getPrice().multiply(product.getNumber()).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        for (ExtraPriceView view : mExtraPriceViews) {
            // Extra amounts are doubles turned into BigDecimal through valueOf, which uses their
            // decimal string form.
            total = total.add(BigDecimal.valueOf(view.getPrice()));
        }
        BigDecimal shouldPay = total;
        // With the special price on, what is to be paid is the typed price and the full total
        // moves to the struck-through text.
        if (mSpecialPriceSwitch.isChecked()) {
            shouldPay = BigDecimal.valueOf(DataFormatUtil.formatByString(mSpecialPriceEdit.getText().toString()));
            mOldShouldPay.setVisibility(View.VISIBLE);
            mOldShouldPay.setText(DataFormatUtil.formatMoney(total));
        } else {
            mOldShouldPay.setVisibility(View.GONE);
        }
        mShouldTotalPrice.setText(DataFormatUtil.formatMoney(shouldPay));
        return total;
    }

    private void pickDate(final TextView target, final CartProduct product) {
        // The dialog always opens on today, not on the date already chosen.
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so the month passes straight
                // through; the formatter prints it from 1, so a picked month 0 day 5 becomes
                // "yyyy-01-05".
                picked.set(year, month, dayOfMonth);
                String date = new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime());
                target.setText(date);
                // The text is updated either way; only the stored deadline differs, the order's
                // for a null product, the product's own otherwise.
                if (product == null) mDeadLine = date;
                else product.setDeadLine(date);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_order, menu);
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        // Only the commit item sends; other items are left to the base class.
        if (item.getItemId() == R.id.commit) commitOrder();
    }

    private void commitOrder() {
        // Checks run in order (products, extra charges, special price) and each failure returns
        // before the progress dialog is shown.
        if (mProducts.isEmpty()) {
            ToastUtil.show(this, "产品为空，请添加产品");
            return;
        }
        boolean multiDate = mMultiDateSwitch.isChecked();
        List<ProductItem> items = new ArrayList<>();
        for (CartProduct product : mProducts) {
            ProductItem item = new ProductItem();
            item.itemId = product.getItem_id();
            item.quantity = product.getNumber();
            item.price = product.getPrice();
            item.taxRate = product.getTax_rate();
            item.comment = product.getComment();
            // With per-product dates each item carries its own deadline, possibly unset; otherwise
            // every item gets the order deadline, e.g. three products all carry the one picked
            // date.
            item.deadLine = multiDate ? product.getDeadLine() : mDeadLine;
            items.add(item);
        }
        BigDecimal extraSum = BigDecimal.ZERO;
        List<ExtraPrice> extraPrices = new ArrayList<>();
        for (ExtraPriceView view : mExtraPriceViews) {
            // Each extra charge needs a name and a nonzero amount.
            if (view.getName().isEmpty() || view.getPrice() == 0) {
                ToastUtil.show(this, "请输入完整额外收费项信息");
                return;
            }
            ExtraPrice extraPrice = new ExtraPrice();
            extraPrice.setName(view.getName());
            extraPrice.setPrice(BigDecimal.valueOf(view.getPrice()));
            extraPrices.add(extraPrice);
            // The sum of the checked charges is the floor the special price must meet.
            extraSum = extraSum.add(extraPrice.getPrice());
        }
        String specialPrice = "";
        if (mSpecialPriceSwitch.isChecked()) {
            // E.g. extra charges of 20 and 10 make 30, so a special price of 25 is refused and 30
            // is accepted.
            BigDecimal special = BigDecimal.valueOf(DataFormatUtil.formatByString(mSpecialPriceEdit.getText().toString()));
            // The special price has to cover the extra charges.
            if (special.compareTo(extraSum) < 0) {
                ToastUtil.show(this, "特价价格不能低于额外费用");
                return;
            }
            // toPlainString keeps the value out of exponent notation in the request.
            specialPrice = special.toPlainString();
        }
        // The TypeToken gives Gson the list's element type; extra charges go as an empty string
        // when there are none, while an empty "[]" is sent in another slot.
        Gson gson = new Gson();
        showProgressDialog();
        // Arguments are positional and must match the API's parameter order; the special price
        // flag, per-product date flag and ids are sent next to the JSON strings.
        ApiManager.INSTANCE.getApiService(this).createProcurementOrder(mCustomerId, mNumberText.getText().toString(),
                mSpecialPriceSwitch.isChecked() ? 1 : 0, specialPrice, null,
                gson.toJson(items, new TypeToken<List<ProductItem>>() {
                }.getType()),
                mComment, mDeadLine, "[]",
                extraPrices.isEmpty() ? "" : gson.toJson(extraPrices, new TypeToken<List<ExtraPrice>>() {
                }.getType()),
                mAddressId, 1, null, multiDate ? 1 : 0, mPayConditionId, mApprovalProcessId)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        hideProgressDialog();
                        ToastUtil.show(getBaseContext(), "新建成功");
                        // RESULT_OK is set only on success, just before the screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        // On failure the progress hides and the server's message shows; all input
                        // stays for another try.
                        hideProgressDialog();
                        ToastUtil.show(getBaseContext(), message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    /**
     * One product of the request; Gson sends the fields by these names.
     */
    static class ProductItem {
        String itemId;
        BigDecimal quantity;
        BigDecimal price;
        BigDecimal taxRate;
        String comment;
        String deadLine;
    }

    /**
     * Inner, not static, so its text watcher can call the activity's updateTotalPrice; one
     * editable name and amount for an extra charge.
     */
    class ExtraPriceView extends FrameLayout {
        private final EditText nameEdit;
        private final EditText priceEdit;

        ExtraPriceView(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.item_add_extra_price, this);
            nameEdit = findViewById(R.id.extra_price_name_edit);
            priceEdit = findViewById(R.id.extra_price_price_edit);
            // Amounts keep two decimals, and each edit recomputes the total.
            EditUtil.decimalLimit(priceEdit, R.id.extra_price_price_edit, 2);
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateTotalPrice();
                }
            });
        }

        String getName() {
            return nameEdit.getText().toString();
        }

        /**
         * Parsed from the text on each call; nothing is cached, so the total and the checks always
         * see the current input.
         */
        double getPrice() {
            return DataFormatUtil.formatByString(priceEdit.getText().toString());
        }
    }

    /**
     * One product row bound to a CartProduct through setData; every edit in it writes back into
     * that object and recomputes the total.
     */
    class ProductView extends FrameLayout {
        private CartProduct mProduct;

        ProductView(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.new_procurement_product, this);
            // Copy and edit are hidden on this screen; only quantity, remark, deadline and delete
            // remain.
            findViewById(R.id.copy_btn).setVisibility(GONE);
            findViewById(R.id.edit_product_btn).setVisibility(GONE);
            findViewById(R.id.delete_container).setOnClickListener(v -> {
                // Removal is by object identity, then all rows are rebuilt, which also recomputes
                // the total.
                mProducts.remove(mProduct);
                initProductContainer();
            });
            findViewById(R.id.item_deadline).setOnClickListener(v ->
                    pickDate((TextView) findViewById(R.id.item_deadline_text), mProduct));
            NumberLayout numberLayout = findViewById(R.id.item_number_layout);
            // Quantity decimals come from the system configuration.
            numberLayout.setDecimalLimit(SystemConfigHelper.INSTANCE.getLengthOfQuantity());
            numberLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    // The row total is price times quantity without rounding here, while
                    // updateTotalPrice rounds each line to cents.
                    mProduct.setNumber(BigDecimal.valueOf(number));
                    ((TextView) findViewById(R.id.item_total_currency_price)).setText(
                            DataFormatUtil.formatMoney(mProduct.getPrice().multiply(mProduct.getNumber())));
                    updateTotalPrice();
                }
            });
            ((EditText) findViewById(R.id.item_remark_edit)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher is attached in the constructor, before setData sets mProduct,
                    // hence the null check.
                    if (mProduct != null) mProduct.setComment(s.toString());
                }
            });
        }

        void setData(CartProduct product) {
            // Set first: filling the number and remark below runs their listeners on this product.
            mProduct = product;
            ((TextView) findViewById(R.id.item_name_text)).setText(product.getCode() + "  " + product.getName());
            ((TextView) findViewById(R.id.item_attributes)).setText(AppConstants.formatAttributes(product.getAttributes()));
            // The product image is always hidden on this screen.
            findViewById(R.id.image_view).setVisibility(GONE);
            ((TextView) findViewById(R.id.item_currency)).setText(DataFormatUtil.formatSpecialMoney(product.getPrice()));
            ((TextView) findViewById(R.id.item_rate)).setText(product.getTax_rate().stripTrailingZeros().toPlainString() + "%");
            ((TextView) findViewById(R.id.item_total_currency_price)).setText(
                    DataFormatUtil.formatMoney(product.getPrice().multiply(product.getNumber())));
            ((EditText) findViewById(R.id.item_remark_edit)).setText(product.getComment());
            // The deadline row follows the switch only when the row is bound, which is why
            // toggling the switch rebuilds all rows.
            findViewById(R.id.item_deadline).setVisibility(mMultiDateSwitch.isChecked() ? VISIBLE : GONE);
            ((TextView) findViewById(R.id.item_deadline_text)).setText(product.getDeadLine());
            ((NumberLayout) findViewById(R.id.item_number_layout)).setNumber(product.getNumber().doubleValue());
        }
    }
}
