/*
 * Builds a new order screen. The user fills six product categories, and each category is kept as a
 * list in mProductsMap under its key; the order can also carry a remark, a deadline, a delivery
 * address, attachments and an invoice flag. Each category's add button opens a product picker for
 * a result. The returned list replaces that category's entry, and the matching init method redraws
 * the section as ProductView rows and recomputes the total. Each category has an edit flag that
 * decides whether its rows show quantity editors and delete buttons or a fixed price line; leaving
 * edit mode writes the edited quantities back into the products. The commit menu item first
 * fetches an order number, then serializes all products and attachments to JSON and submits the
 * order, and on success it finishes with RESULT_OK.
 */
package com.jaltero.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.ApiConstants;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AttachInfo;
import com.jaltero.bean.AttachItem;
import com.jaltero.bean.CartProduct;
import com.jaltero.bean.OrderAddress;
import com.jaltero.bean.SystemConfig;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.NumberLayout;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.CheckBox;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are bound in onAppendView, and the form's state lives only in the fields below. Request
 * subscriptions are collected in mRequestDisposables, which comes from the base class.
 */
public class NewOrderHoxonActivity extends BaseViewActivity {
    /**
     * Request codes that onActivityResult uses to tell apart the four child screens' results, so
     * each code must stay distinct.
     */
    private static final int COMMENT_REQUEST = 3;
    private static final int ADDRESS_REQUEST = 6;
    private static final int ADD_PRODUCT_REQUEST = 7;
    private static final int ATTACH_INFO_REQUEST = 8;
    @BindView(R.id.biankuang_container)
    LinearLayout mBiankuangContainer;
    @BindView(R.id.biankuang_action)
    TextView mBiankuangAction;
    @BindView(R.id.dijiao_container)
    LinearLayout mDijiaoContainer;
    @BindView(R.id.dijiao_action)
    TextView mDijiaoAction;
    @BindView(R.id.majiangpai_container)
    LinearLayout mMajiangpaiContainer;
    @BindView(R.id.majiangpai_action)
    TextView mMajiangpaiAction;
    @BindView(R.id.fujian_container)
    LinearLayout mFujianContainer;
    @BindView(R.id.fujian_action)
    TextView mFujianAction;
    @BindView(R.id.peijian_container)
    LinearLayout mPeijianContainer;
    @BindView(R.id.peijian_action)
    TextView mPeijianAction;
    @BindView(R.id.zhuji_container)
    LinearLayout mZhujiContainer;
    @BindView(R.id.zhuji_action)
    TextView mZhujiAction;
    @BindView(R.id.invoice_check)
    CheckBox mInvoiceCheck;
    /**
     * The deadline sent with the order, in the form "yyyy-MM-dd 00:00:00", or null when it was
     * never set or was cleared in the date dialog.
     */
    private String mDeadLine;
    /**
     * The remark returned by CustomerCommentActivity, sent as the order comment; it stays null
     * until the user enters one.
     */
    private String mComment;
    /**
     * The attachments last returned by AttachInfoActivity. They are kept so they can be passed
     * back when that screen is reopened, and mAttachList is rebuilt from them.
     */
    private List<AttachItem> mAttachItems;
    @BindView(R.id.customer_name)
    TextView mCustomerName;
    @BindView(R.id.receive_address_text)
    TextView mReceiveAddressText;
    @BindView(R.id.deadline_text)
    TextView mDeadLineText;
    @BindView(R.id.remark_text)
    TextView mRemarkText;
    /**
     * Category keys. They serve as mProductsMap keys, go to HoxonProductsActivity as the
     * "category" extra, and must come back unchanged in the result so that the right section is
     * redrawn.
     */
    public static final String CATEGORY_ZHUJI = "zhuji";
    public static final String CATEGORY_BIANKUANG = "biankuang";
    public static final String CATEGORY_DIJIAO = "dijiao";
    public static final String CATEGORY_MAJIANGPAI = "majiangpai";
    public static final String CATEGORY_FUJIAN = "fujian";
    public static final String CATEGORY_PEIJIAN = "peijian";
    /**
     * One product list per category key. A key appears only after the picker has returned for it,
     * and its list can be empty after deletions, so the commit step checks both the map size and
     * the flattened item count.
     */
    private Map<String, List<CartProduct>> mProductsMap = new HashMap<>();
    /**
     * Per-category edit flags: true shows quantity editors and delete buttons in that section.
     * Each flag is forced back to false whenever its section has no products.
     */
    private boolean mZhujiEditMode;
    private boolean mBiankuangEditMode;
    private boolean mDijiaoEditMode;
    private boolean mMajiangpaiEditMode;
    private boolean mFujianEditMode;
    private boolean mPeijianEditMode;
    /**
     * Name and URL pairs that are serialized into the order. The list is cleared and rebuilt on
     * every attachment result.
     */
    private List<AttachInfo> mAttachList = new ArrayList<>();
    /**
     * The chosen address id. It is null when no default address was found or when the address
     * screen returns a negative id.
     */
    private Long mAddressId;
    /**
     * Loaded once in loadInfo. It supplies the quantity decimal limit for ProductView, which falls
     * back to 4 while this is still null.
     */
    private SystemConfig mSystemConfig;

    /**
     * Opens the product picker for the zhuji category and passes the current list, which is null
     * until the picker has returned once for this category. The result arrives under
     * ADD_PRODUCT_REQUEST. The five add handlers below differ only in the category key.
     */
    @OnClick(R.id.zhuji_add)
    void onZhujiAddClick() {
        Intent intent = new Intent(this, HoxonProductsActivity.class);
        intent.putExtra("category", CATEGORY_ZHUJI);
        // The cast holds because every list stored in mProductsMap comes from
        // getParcelableArrayListExtra, which returns an ArrayList.
        intent.putParcelableArrayListExtra("products", (ArrayList<CartProduct>) mProductsMap.get(CATEGORY_ZHUJI));
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    @OnClick(R.id.biankuang_add)
    void onBiankuangAddClick() {
        Intent intent = new Intent(this, HoxonProductsActivity.class);
        intent.putExtra("category", CATEGORY_BIANKUANG);
        intent.putParcelableArrayListExtra("products", (ArrayList<CartProduct>) mProductsMap.get(CATEGORY_BIANKUANG));
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    @OnClick(R.id.dijiao_add)
    void onDijiaoAddClick() {
        Intent intent = new Intent(this, HoxonProductsActivity.class);
        intent.putExtra("category", CATEGORY_DIJIAO);
        intent.putParcelableArrayListExtra("products", (ArrayList<CartProduct>) mProductsMap.get(CATEGORY_DIJIAO));
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    @OnClick(R.id.majiangpai_add)
    void onMajiangpaiAddClick() {
        Intent intent = new Intent(this, HoxonProductsActivity.class);
        intent.putExtra("category", CATEGORY_MAJIANGPAI);
        intent.putParcelableArrayListExtra("products", (ArrayList<CartProduct>) mProductsMap.get(CATEGORY_MAJIANGPAI));
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    @OnClick(R.id.fujian_add)
    void onFujianAddClick() {
        Intent intent = new Intent(this, HoxonProductsActivity.class);
        intent.putExtra("category", CATEGORY_FUJIAN);
        intent.putParcelableArrayListExtra("products", (ArrayList<CartProduct>) mProductsMap.get(CATEGORY_FUJIAN));
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    @OnClick(R.id.peijian_add)
    void onPeijianAddClick() {
        Intent intent = new Intent(this, HoxonProductsActivity.class);
        intent.putExtra("category", CATEGORY_PEIJIAN);
        intent.putParcelableArrayListExtra("products", (ArrayList<CartProduct>) mProductsMap.get(CATEGORY_PEIJIAN));
        startActivityForResult(intent, ADD_PRODUCT_REQUEST);
    }

    /**
     * Flips the zhuji edit flag and redraws the section. Redrawing in the non-edit state calls
     * doFinish on each new row, which copies the displayed quantity into its product. The five
     * action handlers below work the same way for their own categories.
     */
    @OnClick(R.id.zhuji_action)
    void onZhujiActionClick() {
        if (mZhujiEditMode) {
            mZhujiEditMode = false;
        } else {
            mZhujiEditMode = true;
        }
        initZhujiProducts();
    }

    @OnClick(R.id.biankuang_action)
    void onBiankuangActionClick() {
        if (mBiankuangEditMode) {
            mBiankuangEditMode = false;
        } else {
            mBiankuangEditMode = true;
        }
        initBiankuangProducts();
    }

    @OnClick(R.id.dijiao_action)
    void onDijiaoActionClick() {
        if (mDijiaoEditMode) {
            mDijiaoEditMode = false;
        } else {
            mDijiaoEditMode = true;
        }
        initDijiaoProducts();
    }

    @OnClick(R.id.majiangpai_action)
    void onMajiangpaiActionClick() {
        if (mMajiangpaiEditMode) {
            mMajiangpaiEditMode = false;
        } else {
            mMajiangpaiEditMode = true;
        }
        initMajiangpaiProducts();
    }

    @OnClick(R.id.fujian_action)
    void onFujianActionClick() {
        if (mFujianEditMode) {
            mFujianEditMode = false;
        } else {
            mFujianEditMode = true;
        }
        initFujianProducts();
    }

    @OnClick(R.id.peijian_action)
    void onPeijianActionClick() {
        if (mPeijianEditMode) {
            mPeijianEditMode = false;
        } else {
            mPeijianEditMode = true;
        }
        initPeijianProducts();
    }

    @OnClick(R.id.remark_layout)
    void onRemarkClick() {
        // The remark screen starts empty each time; its result under COMMENT_REQUEST replaces the
        // stored comment.
        Intent intent = new Intent(this, CustomerCommentActivity.class);
        startActivityForResult(intent, COMMENT_REQUEST);
    }

    @OnClick(R.id.deadline_layout)
    void onDeadLineClick() {
        // Builds a date picker with three actions. Confirm stores the chosen day, clear resets the
        // deadline, and cancel only closes the dialog.
        DialogFragment.Builder builder = new DatePickerDialog.Builder(R.style.DatePickerDialog) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                String date = dialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
                // The order field gets a midnight time part, while the screen shows only the day:
                // for a picked day D, mDeadLine becomes "D 00:00:00" and the text shows D.
                mDeadLine = date + " 00:00:00";
                mDeadLineText.setText(date);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onNeutralActionClicked(DialogFragment fragment) {
                super.onNeutralActionClicked(fragment);
                // The deadline is cleared after the base handler has run, so a cleared deadline is
                // sent to the server as null.
                mDeadLine = null;
                mDeadLineText.setText("");
            }
        }.positiveAction(getString(R.string.ensure)).
                negativeAction(getString(R.string.cancel)).neutralAction(getString(R.string.clear));
        DialogFragment dialogFragment = DialogFragment.newInstance(builder);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.receive_layout)
    void onReceiveClick() {
        Intent intent = new Intent(this, AddressManagerActivity.class);
        // Passes the current address id, which may be null, to the address screen; the reply
        // arrives under ADDRESS_REQUEST.
        intent.putExtra("addressId", mAddressId);
        startActivityForResult(intent, ADDRESS_REQUEST);
    }

    @OnClick(R.id.attach_layout)
    void onAttachClick() {
        Intent intent = new Intent(this, AttachInfoActivity.class);
        // Existing attachments are passed only when there is at least one, so the attachment
        // screen otherwise starts with no items.
        if (mAttachItems != null && mAttachItems.size() > 0) {
            intent.putParcelableArrayListExtra("attachItems", (ArrayList<AttachItem>) mAttachItems);
        }
        startActivityForResult(intent, ATTACH_INFO_REQUEST);
    }

    @Override
    protected View onAppendView() {
        // Inflates the order form and binds the annotated fields and click handlers to it. Bound
        // fields stay null until this runs, and onCreate uses them right after super.onCreate.
        View view = getLayoutInflater().inflate(R.layout.view_new_order_hoxon, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The title comes from the launching intent's "title" extra. The action bar is used
        // without a null check, so the activity's theme must provide one.
        String title = intent.getStringExtra("title");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);

        // Shows the company name of the logged-in user as the customer.
        mCustomerName.setText(AuthUserHelper.getAuthUser(this).getCompanyName());
        loadInfo();
    }

    /**
     * Starts two requests at once: the address list and the system config. Only the config
     * callbacks hide the progress dialog, so the dialog's lifetime follows that request alone.
     */
    private void loadInfo() {
        showProgressDialog();
        ApiManager.INSTANCE.getApiService(this).orderAddress(null).compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<List<OrderAddress>>() {
                    @Override
                    protected void onSuccess(List<OrderAddress> data) {
                        // Uses the address whose default_address equals 1; if several are flagged,
                        // the last one wins. The line joins country, province, city, district and
                        // street with no separators and skips null parts, so parts A, B, null, D,
                        // E give "ABDE".
                        for (OrderAddress orderAddress : data) {
                            if (orderAddress.getDefault_address() == 1) {
                                mAddressId = orderAddress.getId();
                                StringBuilder addressBuilder = new StringBuilder();
                                if (orderAddress.getCountry() != null) {
                                    addressBuilder.append(orderAddress.getCountry().getName());
                                }
                                if (orderAddress.getProvince() != null) {
                                    addressBuilder.append(orderAddress.getProvince().getName());
                                }
                                if (orderAddress.getCity() != null) {
                                    addressBuilder.append(orderAddress.getCity().getName());
                                }
                                if (orderAddress.getDistrict() != null) {
                                    addressBuilder.append(orderAddress.getDistrict().getName());
                                }
                                if (orderAddress.getAddress() != null) {
                                    addressBuilder.append(orderAddress.getAddress());
                                }
                                mReceiveAddressText.setText(addressBuilder.toString());
                            }
                        }
                    }

                    @Override
                    protected void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Collected with the config subscription in the base class's disposable
                        // list.
                        mRequestDisposables.add(d);
                    }
                });
        ApiManager.INSTANCE.getApiService(this).systemConfig().compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig data) {
                        hideProgressDialog();
                        // Rows built after this point use the configured quantity precision; rows
                        // built before it keep the default of 4.
                        mSystemConfig = data;
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_order, menu);
        return true;
    }

    /**
     * Only the commit item does any work, and every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.commit) {
            // Stops when no category has ever returned from the picker. A category whose list was
            // emptied still counts toward the map size, so the flattened check further down is
            // also needed.
            if (mProductsMap.size() == 0) {
                ToastUtil.show(this, getString(R.string.add_product_toast1));
                return true;
            }
            showProgressDialog();
            // The order number is fetched first, and the order is created only inside that success
            // callback, so the two requests run strictly in sequence under one progress dialog.
            RestAPI.getInstance(this).getNumber(new OnApiResponse<String>() {
                @Override
                public void success(String number) {
                    // If the activity is already finishing, the result is dropped without touching
                    // any views; each callback below has the same guard.
                    if (isFinishing()) {
                        return;
                    }
                    // Flattens all categories into ProductItem rows, turning price and quantity
                    // from BigDecimal into double. HashMap iteration order is unspecified, so the
                    // item order in the JSON need not match the order of the sections on screen.
                    List<ProductItem> productItems = new ArrayList<>();
                    for (List<CartProduct> productList : mProductsMap.values()) {
                        for (CartProduct product : productList) {
                            ProductItem productItem = new ProductItem();
                            productItem.setId(product.getItem_id());
                            productItem.setPrice(product.getPrice().doubleValue());
                            productItem.setQuantity(product.getNumber().doubleValue());
                            productItem.setComment(product.getComment());
                            productItems.add(productItem);
                        }
                    }
                    // Covers the case where categories exist but every list is empty, for example
                    // after deleting every row.
                    if (productItems.size() == 0) {
                        hideProgressDialog();
                        ToastUtil.show(NewOrderHoxonActivity.this, getString(R.string.add_product_toast1));
                        return;
                    }
                    Gson gson = new Gson();
                    // Gson serializes ProductItem's fields, so each element becomes an object with
                    // id, quantity, price and comment; a null comment is left out under Gson's
                    // default settings.
                    String productsJson = gson.toJson(productItems, new TypeToken<List<ProductItem>>() {
                    }.getType());
                    String attachInfo = null;
                    // With no attachments, attachInfo stays null rather than becoming an empty
                    // JSON array.
                    if (mAttachList.size() > 0) {
                        attachInfo = gson.toJson(mAttachList, new TypeToken<List<AttachInfo>>(){}.getType());
                    }
                    // The invoice flag goes out as 1 when checked and 0 otherwise. The comment,
                    // deadline and address id may each be null.
                    RestAPI.getInstance(NewOrderHoxonActivity.this).createOrder(null, number, null,
                            0, null, mInvoiceCheck.isChecked() ? 1 : 0,
                            productsJson,
                            mComment, mDeadLine, attachInfo, null, mAddressId, new OnApiResponse() {
                                @Override
                                public void success(Object o) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    hideProgressDialog();
                                    Toast.makeText(NewOrderHoxonActivity.this, R.string.order_commit_success, Toast.LENGTH_SHORT).show();
                                    // RESULT_OK tells the launching screen that an order was
                                    // created.
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void failed(int code, String msg) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    hideProgressDialog();
                                    // Shows the server's message and keeps the form as it was, so
                                    // the user can submit again.
                                    ToastUtil.show(NewOrderHoxonActivity.this, msg);
                                }
                            });

                }

                @Override
                public void failed(int code, String msg) {
                    // Handles failure to fetch the order number; no order request has been sent at
                    // this point.
                    if (isFinishing()) {
                        return;
                    }
                    hideProgressDialog();
                    ToastUtil.show(NewOrderHoxonActivity.this, msg);
                }
            });
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code. Each branch acts only on RESULT_OK, so a cancelled child
        // screen leaves the form unchanged.
        if (requestCode == COMMENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                mComment = data.getStringExtra("comment");
                mRemarkText.setText(mComment);
            }
        } else if (requestCode == ADDRESS_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The default of -1 marks a missing extra, and any negative id becomes null so
                // that no address id is sent.
                mAddressId = data.getLongExtra("addressId", -1);
                if (mAddressId < 0) {
                    mAddressId = null;
                }
                // The displayed address comes from the result, not from the address list loaded at
                // startup.
                String fullAddress = data.getStringExtra("fullAddress");
                mReceiveAddressText.setText(fullAddress);
            }
        } else if (requestCode == ATTACH_INFO_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Rebuilds mAttachList from the returned items, so a null or empty result clears
                // all attachments.
                mAttachItems = data.getParcelableArrayListExtra("attachItems");
                mAttachList.clear();
                if (mAttachItems != null && mAttachItems.size() > 0) {
                    for (AttachItem attachItem : mAttachItems) {
                        // Each URL is the static base URL followed by the image name, and the same
                        // name is used as the file name.
                        String url = ApiConstants.getStaticUrl(this) + attachItem.getImageInfo().getName();
                        String fileName = attachItem.getImageInfo().getName();

                        AttachInfo attachInfo = new AttachInfo();
                        attachInfo.setName(fileName);
                        attachInfo.setUrl(url);
                        mAttachList.add(attachInfo);
                    }
                }
            }
        } else if (requestCode == ADD_PRODUCT_REQUEST) {
            if (resultCode == RESULT_OK) {
                List<CartProduct> cartProducts = data.getParcelableArrayListExtra("products");
                String category = data.getStringExtra("category");
                // The returned list replaces the whole category entry, and then only that section
                // is redrawn. A key that matches none of the six categories is stored and still
                // goes into the order, but no section is redrawn for it.
                mProductsMap.put(category, cartProducts);
                if (category.equals(CATEGORY_ZHUJI)) {
                    initZhujiProducts();
                } else if (category.equals(CATEGORY_BIANKUANG)) {
                    initBiankuangProducts();
                } else if (category.equals(CATEGORY_DIJIAO)) {
                    initDijiaoProducts();
                } else if (category.equals(CATEGORY_MAJIANGPAI)) {
                    initMajiangpaiProducts();
                } else if (category.equals(CATEGORY_FUJIAN)) {
                    initFujianProducts();
                } else if (category.equals(CATEGORY_PEIJIAN)) {
                    initPeijianProducts();
                }
            }
        }
    }

    @BindView(R.id.total_price)
    TextView mTotalPrice;
    /**
     * Recomputes the total over every category and skips null lists.
     */
    private void updateTotalPrice() {
        double totalPrice = 0;
        for (List<CartProduct> cartProducts : mProductsMap.values()) {
            if (cartProducts == null) {
                continue;
            }
            for (CartProduct product : cartProducts) {
                // Each line is rounded to 2 decimals half-up before it is added as a double: for
                // example 1.005 × 3 = 3.015 adds 3.02.
                totalPrice += product.getPrice().multiply(product.getNumber()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }
        mTotalPrice.setText(DataFormatUtil.formatMoney(totalPrice));
    }

    /**
     * Rebuilds the zhuji section from scratch: one ProductView per product, each followed by a 1px
     * grey divider, then a 10dp spacer after the last row. The action label reads finish in edit
     * mode and edit otherwise. A missing or empty list hides the label and resets the edit flag.
     * The total is recomputed at the end of every redraw.
     */
    private void initZhujiProducts() {
        mZhujiContainer.removeAllViews();
        List<CartProduct> cartProducts = mProductsMap.get(CATEGORY_ZHUJI);
        if (cartProducts != null && cartProducts.size() > 0) {
            for (CartProduct product : cartProducts) {
                ProductView view = new ProductView(this);
                // setData must run before doEdit or doFinish, because both of them read the
                // product that setData stores.
                view.setData(CATEGORY_ZHUJI, product);
                if (mZhujiEditMode) {
                    view.doEdit();
                } else {
                    // doFinish writes the row's displayed quantity into the product, so the total
                    // computed below sees it.
                    view.doFinish();
                }
                mZhujiContainer.addView(view);

                // A 1px divider follows every row, including the last one, just before the spacer.
                View spaceView = new View(this);
                spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                spaceView.setBackgroundResource(R.color.button_grey);
                mZhujiContainer.addView(spaceView);
            }
            View spaceView = new View(this);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(10, this)));
            spaceView.setBackgroundResource(R.color.light_background);
            mZhujiContainer.addView(spaceView);
            mZhujiAction.setVisibility(View.VISIBLE);
            if (mZhujiEditMode) {
                mZhujiAction.setText(R.string.finish);
            } else {
                mZhujiAction.setText(R.string.edit);
            }
        } else {
            mZhujiEditMode = false;
            mZhujiAction.setVisibility(View.GONE);
        }
        updateTotalPrice();
    }

    /**
     * The same rebuild as the zhuji section, using the biankuang list, container, edit flag and
     * action label.
     */
    private void initBiankuangProducts() {
        mBiankuangContainer.removeAllViews();
        List<CartProduct> cartProducts = mProductsMap.get(CATEGORY_BIANKUANG);
        if (cartProducts != null && cartProducts.size() > 0) {
            for (CartProduct product : cartProducts) {
                ProductView view = new ProductView(this);
                view.setData(CATEGORY_BIANKUANG, product);
                if (mBiankuangEditMode) {
                    view.doEdit();
                } else {
                    view.doFinish();
                }
                mBiankuangContainer.addView(view);

                View spaceView = new View(this);
                spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                spaceView.setBackgroundResource(R.color.button_grey);
                mBiankuangContainer.addView(spaceView);
            }
            View spaceView = new View(this);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(10, this)));
            spaceView.setBackgroundResource(R.color.light_background);
            mBiankuangContainer.addView(spaceView);
            mBiankuangAction.setVisibility(View.VISIBLE);
            if (mBiankuangEditMode) {
                mBiankuangAction.setText(R.string.finish);
            } else {
                mBiankuangAction.setText(R.string.edit);
            }
        } else {
            mBiankuangEditMode = false;
            mBiankuangAction.setVisibility(View.GONE);
        }
        updateTotalPrice();
    }

    /**
     * The same rebuild for the dijiao category; an empty list here turns dijiao edit mode off.
     */
    private void initDijiaoProducts() {
        mDijiaoContainer.removeAllViews();
        List<CartProduct> cartProducts = mProductsMap.get(CATEGORY_DIJIAO);
        if (cartProducts != null && cartProducts.size() > 0) {
            for (CartProduct product : cartProducts) {
                ProductView view = new ProductView(this);
                view.setData(CATEGORY_DIJIAO, product);
                if (mDijiaoEditMode) {
                    view.doEdit();
                } else {
                    view.doFinish();
                }
                mDijiaoContainer.addView(view);

                View spaceView = new View(this);
                spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                spaceView.setBackgroundResource(R.color.button_grey);
                mDijiaoContainer.addView(spaceView);
            }
            View spaceView = new View(this);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(10, this)));
            spaceView.setBackgroundResource(R.color.light_background);
            mDijiaoContainer.addView(spaceView);
            mDijiaoAction.setVisibility(View.VISIBLE);
            if (mDijiaoEditMode) {
                mDijiaoAction.setText(R.string.finish);
            } else {
                mDijiaoAction.setText(R.string.edit);
            }
        } else {
            mDijiaoEditMode = false;
            mDijiaoAction.setVisibility(View.GONE);
        }
        updateTotalPrice();
    }

    /**
     * The same rebuild for the majiangpai category, ending with a total recompute like the others.
     */
    private void initMajiangpaiProducts() {
        mMajiangpaiContainer.removeAllViews();
        List<CartProduct> cartProducts = mProductsMap.get(CATEGORY_MAJIANGPAI);
        if (cartProducts != null && cartProducts.size() > 0) {
            for (CartProduct product : cartProducts) {
                ProductView view = new ProductView(this);
                view.setData(CATEGORY_MAJIANGPAI, product);
                if (mMajiangpaiEditMode) {
                    view.doEdit();
                } else {
                    view.doFinish();
                }
                mMajiangpaiContainer.addView(view);
                View spaceView = new View(this);
                spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                spaceView.setBackgroundResource(R.color.button_grey);
                mMajiangpaiContainer.addView(spaceView);
            }
            View spaceView = new View(this);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(10, this)));
            spaceView.setBackgroundResource(R.color.light_background);
            mMajiangpaiContainer.addView(spaceView);
            mMajiangpaiAction.setVisibility(View.VISIBLE);
            if (mMajiangpaiEditMode) {
                mMajiangpaiAction.setText(R.string.finish);
            } else {
                mMajiangpaiAction.setText(R.string.edit);
            }
        } else {
            mMajiangpaiEditMode = false;
            mMajiangpaiAction.setVisibility(View.GONE);
        }

        updateTotalPrice();
    }

    /**
     * The same rebuild for the fujian category, with its own container and action label.
     */
    private void initFujianProducts() {
        mFujianContainer.removeAllViews();
        List<CartProduct> cartProducts = mProductsMap.get(CATEGORY_FUJIAN);
        if (cartProducts != null && cartProducts.size() > 0) {
            for (CartProduct product : cartProducts) {
                ProductView view = new ProductView(this);
                view.setData(CATEGORY_FUJIAN, product);
                if (mFujianEditMode) {
                    view.doEdit();
                } else {
                    view.doFinish();
                }
                mFujianContainer.addView(view);

                View spaceView = new View(this);
                spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                spaceView.setBackgroundResource(R.color.button_grey);
                mFujianContainer.addView(spaceView);
            }
            View spaceView = new View(this);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(10, this)));
            spaceView.setBackgroundResource(R.color.light_background);
            mFujianContainer.addView(spaceView);
            mFujianAction.setVisibility(View.VISIBLE);
            if (mFujianEditMode) {
                mFujianAction.setText(R.string.finish);
            } else {
                mFujianAction.setText(R.string.edit);
            }
        } else {
            mFujianEditMode = false;
            mFujianAction.setVisibility(View.GONE);
        }
        updateTotalPrice();
    }

    /**
     * The same rebuild for the peijian category, the last of the six sections.
     */
    private void initPeijianProducts() {
        mPeijianContainer.removeAllViews();
        List<CartProduct> cartProducts = mProductsMap.get(CATEGORY_PEIJIAN);
        if (cartProducts != null && cartProducts.size() > 0) {
            for (CartProduct product : cartProducts) {
                ProductView view = new ProductView(this);
                view.setData(CATEGORY_PEIJIAN, product);
                if (mPeijianEditMode) {
                    view.doEdit();
                } else {
                    view.doFinish();
                }
                mPeijianContainer.addView(view);

                View spaceView = new View(this);
                spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                spaceView.setBackgroundResource(R.color.button_grey);
                mPeijianContainer.addView(spaceView);
            }
            View spaceView = new View(this);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(10, this)));
            spaceView.setBackgroundResource(R.color.light_background);
            mPeijianContainer.addView(spaceView);
            mPeijianAction.setVisibility(View.VISIBLE);
            if (mPeijianEditMode) {
                mPeijianAction.setText(R.string.finish);
            } else {
                mPeijianAction.setText(R.string.edit);
            }
        } else {
            mPeijianEditMode = false;
            mPeijianAction.setVisibility(View.GONE);
        }
        updateTotalPrice();
    }

    /**
     * Redraws all six sections in a fixed order, and each call recomputes the total.
     */
    private void initProducts() {
        initZhujiProducts();
        initBiankuangProducts();
        initDijiaoProducts();
        initMajiangpaiProducts();
        initFujianProducts();
        initPeijianProducts();
    }

    /**
     * The wire format for one order line in the products JSON: the product's item id, its quantity
     * and unit price as doubles, and its comment.
     */
    class ProductItem {
        private String id;
        private Double quantity;
        private Double price;
        private String comment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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
    }

    /**
     * One product row. It shows the name, an optional category tag, attributes, and either a price
     * line or a quantity editor with a delete button. As an inner class it reads and changes the
     * activity's mProductsMap and mSystemConfig directly, and its edits modify the CartProduct
     * held in that map.
     */
    class ProductView extends FrameLayout {

        @BindView(R.id.num_layout)
        NumberLayout mNumberLayout;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_category)
        TextView itemCategory;
        @BindView(R.id.item_attributes)
        TextView itemAttributes;
        @BindView(R.id.item_price)
        TextView itemPrice;
        @BindView(R.id.item_delete)
        View itemDelete;

        private CartProduct mProduct;
        private String mCategory;

        public ProductView(Context context) {
            super(context);
            // Inflates the row layout into this FrameLayout and binds its fields before the editor
            // is set up.
            getLayoutInflater().inflate(R.layout.item_hongxun_product, this);
            ButterKnife.bind(this, this);
            // Sets how many decimal places the quantity editor allows: the configured length once
            // the config has loaded, otherwise 4.
            mNumberLayout.setDecimalLimit(mSystemConfig == null ? 4 : mSystemConfig.getLength_of_quantity());
        }

        /**
         * Stores the product and category for later delete and finish calls, then fills in the
         * views.
         */
        public void setData(String category, CartProduct product) {
            mProduct = product;
            mCategory = category;
            itemTitle.setText(product.getName());
            if (product.getCategory() != null) {
                itemCategory.setVisibility(VISIBLE);
                // The category appears in brackets, so X shows as "[X]"; the tag is hidden when
                // the category is null.
                itemCategory.setText("[" + product.getCategory() + "]");
            } else {
                itemCategory.setVisibility(GONE);
            }
            // Joins attribute values with " | " between them, so A, B, C give "A | B | C". The
            // counter advances only when a separator is added, which keeps the last value free of
            // one.
            StringBuilder attrBuilder = new StringBuilder();
            if (product.getAttributes() != null) {
                int i = 0;
                for (String attr : product.getAttributes().values()) {
                    attrBuilder.append(attr);
                    if (i < product.getAttributes().values().size() - 1) {
                        attrBuilder.append(" | ");
                        i ++;
                    }
                }
            }

            // The attributes view is made visible here only when there is text to show.
            if (attrBuilder.length() > 0) {
                itemAttributes.setVisibility(VISIBLE);
                itemAttributes.setText(attrBuilder.toString());
            }
            mNumberLayout.setNumber(mProduct.getNumber().doubleValue());
            mNumberLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double value) {
                    // Every change in the editor goes straight into the product, so an edited
                    // quantity survives redraws and is included in the order.
                    mProduct.setNumber(BigDecimal.valueOf(value));
                }
            });
        }

        @OnClick(R.id.item_delete)
        void onDeleteClick() {
            // Removes the product from its category's list in place, using equals, then redraws
            // that category. The redraw refreshes the total and hides the action label if the list
            // is now empty.
            List<CartProduct> products = mProductsMap.get(mCategory);
            products.remove(mProduct);
            if (mCategory.equals(CATEGORY_ZHUJI)) {
                initZhujiProducts();
            } else if (mCategory.equals(CATEGORY_BIANKUANG)) {
                initBiankuangProducts();
            } else if (mCategory.equals(CATEGORY_DIJIAO)) {
                initDijiaoProducts();
            } else if (mCategory.equals(CATEGORY_MAJIANGPAI)) {
                initMajiangpaiProducts();
            } else if (mCategory.equals(CATEGORY_FUJIAN)) {
                initFujianProducts();
            } else if (mCategory.equals(CATEGORY_PEIJIAN)) {
                initPeijianProducts();
            }
        }

        /**
         * Edit state: the quantity editor and delete button are shown, and the price line is
         * hidden.
         */
        public void doEdit() {
            mNumberLayout.setVisibility(VISIBLE);
            itemDelete.setVisibility(VISIBLE);
            itemPrice.setVisibility(GONE);
            // Resets the editor to the product's stored quantity.
            mNumberLayout.setNumber(mProduct.getNumber().doubleValue());
        }

        /**
         * Reads the editor's quantity and copies it into the product as a BigDecimal. It then
         * shows the formatted price, " x ", the quantity as a double (for example 2.0), and the
         * unit text appended with no space. Finally it hides the editor and delete button.
         */
        public void doFinish() {
            double number = mNumberLayout.getNumber();
            String price = DataFormatUtil.formatMoney(mProduct.getPrice()) + " x " + mNumberLayout.getNumber() + mProduct.getUnit();
            mProduct.setNumber(BigDecimal.valueOf(number));
            itemPrice.setText(price);
            mNumberLayout.setVisibility(GONE);
            itemPrice.setVisibility(VISIBLE);
            itemDelete.setVisibility(GONE);
        }
    }
}
