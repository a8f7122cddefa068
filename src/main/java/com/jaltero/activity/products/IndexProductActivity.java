/*
 * Shows the details behind a scanned product code and lets the user print a label for it over
 * Bluetooth. Startup is chained: onCreate reads the code identifiers from the launching intent,
 * loadSystemConfig fetches the system configuration, and only its success triggers loadData. When
 * loadData succeeds it stores the product info and calls initUI, which fills the bound views and
 * builds rows for attributes, procedures, warehouses, batch and procurement QC. The print action
 * checks Bluetooth, then doPrint either opens BTDevicesActivity to pick a printer, resuming in
 * onActivityResult, or opens PrintPreviewActivity directly. The nested FrameLayout row classes
 * read the shared mProductInfo, so they are built only after it is loaded.
 */
package com.jaltero.activity.products;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.activity.BaseViewActivity;
import com.jaltero.activity.my.BTDevicesActivity;
import com.jaltero.activity.my.PrintPreviewActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.IndexProcurementQc;
import com.jaltero.ncoutsourcing.bean.ItemNameId;
import com.jaltero.bean.ProductQrcodeInfo;
import com.jaltero.bean.StockAddress;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Warehouse;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.preferences.BtPreferences;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DPUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class IndexProductActivity extends BaseViewActivity {
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell the Bluetooth
     * enable prompt apart from the printer picker.
     */
    public static final int OPEN_BLUETOOTH_REQUEST = 1;
    public static final int BIND_DEVICE_REQUEST = 2;
    /**
     * Some views bind ids from the com.jaltero.procedure and com.rey.material R classes instead of
     * this module's R; all of them must exist in view_index_product or its includes.
     */
    @BindView(com.jaltero.procedure.R.id.item_title)
    TextView mProductName;
    @BindView(R.id.product_category)
    TextView mProductCategory;
    @BindView(com.jaltero.procedure.R.id.item_code)
    TextView mProductCodeText;
    @BindView(com.jaltero.procedure.R.id.sn_text)
    TextView mSnText;
    @BindView(R.id.attributes_container)
    LinearLayout mAttributesContainer;
    @BindView(R.id.process_layout)
    LinearLayout mProcessLayout;
    @BindView(R.id.order_layout)
    View mOrderLayout;
    @BindView(R.id.bill_layout)
    View mBillLayout;
    @BindView(R.id.locations_layout)
    LinearLayout mLocationsLayout;
    @BindView(R.id.purchase_layout)
    View mPurchaseLayout;
    @BindView(R.id.order_no)
    TextView mOrderNo;
    @BindView(R.id.order_date)
    TextView mOrderDate;
    @BindView(R.id.order_customer_name)
    TextView mOrderCustomerName;
    @BindView(R.id.order_people)
    TextView mOrderPeople;
    @BindView(R.id.order_deadline)
    TextView mOrderDeadline;
    @BindView(R.id.order_receive)
    TextView mOrderReceive;
    @BindView(R.id.bill_no)
    TextView mBillNo;
    @BindView(R.id.bill_date)
    TextView mBillDate;
    @BindView(R.id.dispatch_people)
    TextView mDispatchPeople;
    @BindView(R.id.bill_deadline)
    TextView mBillDeadline;
    @BindView(R.id.bill_comment)
    TextView mBillComment;
    @BindView(R.id.purchase_no)
    TextView mPurchaseNo;
    @BindView(R.id.purchase_date)
    TextView mPurchaseDate;
    @BindView(R.id.purchase_customer_name)
    TextView mPurchaseCustomerName;
    @BindView(R.id.purchase_deadline)
    TextView mPurchaseDeadline;
    @BindView(R.id.purchase_receive)
    TextView mPurchaseReceive;
    @BindView(R.id.bill_number)
    TextView mBillNumber;

    /**
     * Read from the launching intent in onCreate. mCodeId and mProductCode go into the product
     * request, and mCodeId, mCodeType and mQuantity are passed on to the print preview.
     */
    private String mCodeId;
    private String mProductCode;
    private String mCodeName;
    private String mCodeType;
    private String mQuantity;

    /**
     * Null until loadData succeeds. The print menu item stays hidden while it is null, and
     * doPrint, initUI and the row views all dereference it, so none of them may run before the
     * load finishes.
     */
    private ProductQrcodeInfo mProductInfo;
    private List<ProcessPlanItem> mPlanItems = new ArrayList<>();
    /**
     * Set in onCreateOptionsMenu. It can still be null when the product load succeeds if the menu
     * has not been created yet, which is why loadData checks it before use.
     */
    private MenuItem mPrintMenuItem;
    @BindView(R.id.ic_batch)
    ImageView mIcBatch;
    @BindView(R.id.batch_number)
    TextView mBatchNumber;
    @BindView(R.id.batch_tag)
    TextView mBatchTag;
    @BindView(R.id.batch_left_day)
    TextView mBatchLeftDay;
    @BindView(R.id.batch_layout)
    View mBatchLayout;
    /**
     * Loaded before the product data because initUI reads its inventory batch flag; it must be set
     * before initUI runs.
     */
    private SystemConfig mSystemConfig;

    @Override
    protected View onAppendView() {
        // The @BindView fields resolve against this inflated view, so they can be used only after
        // the bind on the next line.
        View contentView = getLayoutInflater().inflate(R.layout.view_index_product, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.product_info);
        mCodeId = getIntent().getStringExtra("codeId");
        mProductCode = getIntent().getStringExtra("productCode");
        mCodeType = getIntent().getStringExtra("codeType");
        mQuantity = getIntent().getStringExtra("quantity");
        // The progress view stays up across both chained requests and is hidden only when the
        // product data arrives.
        mProgress.show();
        loadSystemConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        mPrintMenuItem = menu.findItem(R.id.confirm);
        mPrintMenuItem.setIcon(R.mipmap.ic_print_white_24dp);
        // The menu may be created before or after the data loads. This branch covers the case
        // where the data is already there, and the success handler in loadData covers the other.
        if (mProductInfo == null) {
            mPrintMenuItem.setVisible(false);
        } else {
            mPrintMenuItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.confirm) {
            // No default adapter means the device has no Bluetooth, and the tap is consumed
            // without any feedback.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                return true;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                // With Bluetooth off, the user is offered the system enable prompt. Its outcome
                // comes back through onActivityResult under OPEN_BLUETOOTH_REQUEST.
                new AlertDialog.Builder(this).setMessage(R.string.open_bt_message).setPositiveButton(R.string.setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(intent, OPEN_BLUETOOTH_REQUEST);
                            }
                        }).setNegativeButton(com.jaltero.ncui.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                doPrint();
            }
        }
        // Any menu item, not only the print one, is reported as handled.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_BLUETOOTH_REQUEST) {
            // The result code is ignored and the adapter state is checked directly, so printing
            // continues only if Bluetooth is actually on now.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                doPrint();
            }
        } else if (requestCode == BIND_DEVICE_REQUEST) {
            // When a device was chosen, a printer-type device is saved and bound for the current
            // user so the next doPrint finds it. The preview launch that follows matches the one
            // in doPrint, including the attribute string built the same way.
            if (resultCode == Activity.RESULT_OK) {
                String name = data.getStringExtra(BTDevicesActivity.EXTRA_DEVICE_NAME);
                String address = data.getStringExtra(BTDevicesActivity.EXTRA_DEVICE_ADDRESS);
                int type = data.getIntExtra(BTDevicesActivity.EXTRA_DEVICE_TYPE, 0);
                // type 2 is the printer device type
                if (type == 2) {
                    BtPreferences.savePrinterDevice(this, AuthUserHelper.getAuthUser(this).getId(), name, address);
                    BtPreferences.bindPrinterDevice(this, AuthUserHelper.getAuthUser(this).getId(), name, address);
                }
                Intent intent = new Intent(IndexProductActivity.this, PrintPreviewActivity.class);
                intent.putExtra("productItem", (Parcelable) mProductInfo.getItem());
                intent.putExtra("codeType", mCodeType);
                intent.putExtra("codeId", mCodeId);
                intent.putExtra("quantity", mQuantity);
                StringBuilder attrs = new StringBuilder();
                for (String value: mProductInfo.getItem().getAttributes().values()) {
                    attrs.append(value).append(" ");
                }
                intent.putExtra("attrs", attrs.toString());
                startActivity(intent);
            }
        }
    }

    private void loadSystemConfig() {
        // The request runs on the io scheduler and reports on the main thread through io_main.
        // Success stores the config and moves on to loadData. Failure shows the message with a
        // retry that restarts from the config request.
        ApiManager.INSTANCE.getApiService(this).systemConfig()
                          .compose(RxSchedulers.INSTANCE.io_main())
                          .subscribe(new ResultObserver<SystemConfig>() {
                              @Override
                              protected void onSuccess(SystemConfig data) {
                                  mSystemConfig = data;
                                  loadData();
                              }

                              @Override
                              protected void onFailed(int status, String failMessage) {
                                  mProgress.failed(failMessage, new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          mProgress.show();
                                          loadSystemConfig();
                                      }
                                  });
                              }

                              @Override
                              public void onSubscribe(@NonNull Disposable disposable) {
                                  // The subscription is kept in mRequestDisposables, which is
                                  // shared with the base activity.
                                  mRequestDisposables.add(disposable);
                              }
                          });
    }

    private void doPrint() {
        // A null result means no printer is bound for the logged-in user. The device picker is
        // then opened filtered to the printer type, and printing resumes in onActivityResult under
        // BIND_DEVICE_REQUEST.
        String[] printDevice = BtPreferences.getBindPrinterDeviceInfo(this, AuthUserHelper.getAuthUser(
                this).getId());
        if (printDevice == null) {
            Intent intent = new Intent(this, BTDevicesActivity.class);
            intent.putExtra(BTDevicesActivity.EXTRA_DEVICE_TYPE, 2);
            startActivityForResult(intent, IndexProductActivity.BIND_DEVICE_REQUEST);
        } else {
            Intent intent = new Intent(IndexProductActivity.this, PrintPreviewActivity.class);
            intent.putExtra("productItem", (Parcelable) mProductInfo.getItem());
            intent.putExtra("codeId", mCodeId);
            intent.putExtra("codeType", mCodeType);
            intent.putExtra("quantity", mQuantity);
            // Attribute values are each followed by a space, in the map's iteration order; values
            // red and L give "red L " with the trailing space kept.
            StringBuilder attrs = new StringBuilder();
            for (String value: mProductInfo.getItem().getAttributes().values()) {
                attrs.append(value).append(" ");
            }
            intent.putExtra("attrs", attrs.toString());
            startActivity(intent);
        }
    }

    private void loadData() {
        // Fetches the product behind mCodeId and mProductCode. Both callbacks return early once
        // the activity is finishing, so no views are touched after it starts closing.
        RestAPI.getInstance(this).getProductsQrcode(mCodeId, mProductCode, new OnApiResponse<ProductQrcodeInfo>() {
            @Override
            public void success(ProductQrcodeInfo data) {
                if (isFinishing()) return;
                mProgress.hide();
                mProductInfo = data;
                mPlanItems.clear();
                // initUI appends rows to its containers and is called only from this success path.
                initUI();
                if (mPrintMenuItem != null) {
                    mPrintMenuItem.setVisible(true);
                }
            }

            @Override
            public void failed(int status, String msg) {
                if (isFinishing()) return;
                // Retry reloads only the product; the config loaded earlier is kept.
                mProgress.failed(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgress.show();
                        loadData();
                    }
                });
            }
        });
    }

    private void initUI() {
        // Category, bill number and serial number are optional and are shown only when non-null,
        // otherwise hidden.
        mProductName.setText(mProductInfo.getItem().getName());
        if (mProductInfo.getItem().getCategory() != null) {
            mProductCategory.setVisibility(View.VISIBLE);
            mProductCategory.setText(mProductInfo.getItem().getCategory());
        } else {
            mProductCategory.setVisibility(View.GONE);
        }
        if (mProductInfo.getBillNumber() != null) {
            mBillNumber.setVisibility(View.VISIBLE);
            mBillNumber.setText(mProductInfo.getBillNumber());
        } else {
            mBillNumber.setVisibility(View.GONE);
        }
        if (mProductInfo.getSn() != null) {
            mSnText.setVisibility(View.VISIBLE);
            mSnText.setText(mProductInfo.getSn());
        } else {
            mSnText.setVisibility(View.GONE);
        }
        mProductCodeText.setText(mProductInfo.getItem().getCode());
        // Attribute keys containing an underscore are skipped. Every other key becomes a row
        // "key：value" with a full-width colon, so key color with value red shows as "color：red".
        // Rows are appended without clearing the container first.
        for (String attrName : mProductInfo.getItem().getAttributes().keySet()) {
            if (attrName.contains("_")) {
                continue;
            }
            String txt = attrName + "：" + mProductInfo.getItem().getAttributes().get(attrName);
            TextView txtView = new TextView(this);
            txtView.setText(txt);
            txtView.setTextColor(ContextCompat.getColor(this, com.jaltero.ncui.R.color.secondary_text));
            txtView.setTextSize(16);
            txtView.setPadding(0, DPUtil.dpToPx(3, this), 0, DPUtil.dpToPx(3, this));
            mAttributesContainer.addView(txtView);
        }
        // The purchase, bill and order sections switch themselves to visible only when their data
        // is present. They are never hidden here, so their starting visibility comes from the
        // layout.
        if (mProductInfo.getProcurement_order() != null) {
            mPurchaseLayout.setVisibility(View.VISIBLE);
            mPurchaseNo.setText(mProductInfo.getProcurement_order().getNumber());
            mPurchaseDate.setText(mProductInfo.getProcurement_order().getCreate_time());
            mPurchaseCustomerName.setText(mProductInfo.getProcurement_order().getCustomer_name());
            mPurchaseDeadline.setText(mProductInfo.getProcurement_order().getDead_line());
            mPurchaseReceive.setText(formatAddress(mProductInfo.getProcurement_order().getDelivery_address()));
        }
        if (mProductInfo.getBill() != null) {
            mBillLayout.setVisibility(View.VISIBLE);
            mBillNo.setText(mProductInfo.getBill().getNumber());
            mBillDate.setText(mProductInfo.getBill().getCreateTime());
            // A null distributer shows as an empty string instead of a name. The sales person in
            // the order section is handled the same way.
            mDispatchPeople.setText(mProductInfo.getBill().getDistributer() == null ? "" : mProductInfo.getBill().getDistributer().getName());
            mBillDeadline.setText(mProductInfo.getBill().getDueDate());
            mBillComment.setText(mProductInfo.getBill().getComments());
        }
        if (mProductInfo.getOrder() != null) {
            mOrderLayout.setVisibility(View.VISIBLE);
            mOrderNo.setText(mProductInfo.getOrder().getNumber());
            mOrderDate.setText(mProductInfo.getOrder().getCreate_time());
            mOrderCustomerName.setText(mProductInfo.getOrder().getCustomer_name());
            mOrderPeople.setText(mProductInfo.getOrder().getSales() == null ? "" : mProductInfo.getOrder().getSales().getName());
            mOrderDeadline.setText(mProductInfo.getOrder().getDead_line());
            mOrderReceive.setText(formatAddress(mProductInfo.getOrder().getDelivery_address()));
        }
        // The section appears only when the processings map is non-empty, but its rows come from
        // getProcedures. Each procedure gets a ProcessPlanItemView followed by a 1px divider in
        // the line color.
        if (mProductInfo.getProcessingsMap() != null && mProductInfo.getProcessingsMap().size() > 0) {
            mProcessLayout.setVisibility(View.VISIBLE);
            List<ItemNameId> procedures = mProductInfo.getProcedures();
            for (ItemNameId nameId: procedures) {
                ProcessPlanItemView planItemView = new ProcessPlanItemView(this);
                planItemView.setData(nameId);
                mProcessLayout.addView(planItemView);
                View lineView = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineView.setLayoutParams(params);
                lineView.setBackgroundResource(R.color.line);
                mProcessLayout.addView(lineView);
            }
        }
        if (mProductInfo.getWarehouses() != null && mProductInfo.getWarehouses().size() > 0) {
            mLocationsLayout.setVisibility(View.VISIBLE);
            // Cleared before rebuilding so the header and warehouse rows are not added twice.
            mLocationsLayout.removeAllViews();
            TextView headerView = new TextView(this);
            headerView.setText("仓库库位信息");
            headerView.setTextSize(18);
            headerView.setTextColor(ContextCompat.getColor(this, com.jaltero.ncui.R.color.primary_text));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DPUtil.dpToPx(16, this);
            params.topMargin = DPUtil.dpToPx(10, this);
            headerView.setLayoutParams(params);
            mLocationsLayout.addView(headerView);
            for (Warehouse warehouse : mProductInfo.getWarehouses()) {
                ItemTextView itemTextView = new ItemTextView(this);
                itemTextView.text1.setText(warehouse.getName());
                // Location names are joined with commas and no trailing separator, so locations
                // A1, A2 and B3 give "A1,A2,B3". With no locations, text2 keeps whatever the
                // layout gives it.
                StringBuilder locations = new StringBuilder("");
                if (warehouse.getWarehouseLocations() != null && warehouse.getWarehouseLocations().size() > 0) {
                    for (int i = 0; i < warehouse.getWarehouseLocations().size(); i++) {
                        locations.append(warehouse.getWarehouseLocations().get(i).getName());
                        if (i < warehouse.getWarehouseLocations().size() - 1) {
                            locations.append(",");
                        }
                    }
                    itemTextView.text2.setText(locations.toString());
                }
                mLocationsLayout.addView(itemTextView);
            }
        }
        // The batch block needs a batch with a non-null, positive id and the config's
        // use_inventory_batch equal to 1. The left-days label embeds getUntilExpire, so 5 gives
        // "还剩5天".
        if (mProductInfo.getStockBatch() != null && mProductInfo.getStockBatch().getId() != null && mProductInfo.getStockBatch().getId() > 0 && mSystemConfig.getUse_inventory_batch() == 1) {
            mBatchLayout.setVisibility(View.VISIBLE);
            AppUtil.setImageViewTint(this, mIcBatch, R.mipmap.ic_move_to_inbox_black_24dp, R.color.blue_text_color);
            mBatchNumber.setText(mProductInfo.getStockBatch().getNumber());
            mBatchLeftDay.setText("还剩" + mProductInfo.getStockBatch().getUntilExpire() + "天");
            // default is written first, but a switch still matches case 3 and case 1 before
            // falling back to it, and every branch ends in break. Type 3 shows the yellow tag,
            // type 1 the red tag, and any other type hides the tag.
            switch (mProductInfo.getStockBatch().getExpirationType()) {
                default: {
                    mBatchTag.setVisibility(View.GONE);
                }
                break;
                case 3: {
                    mBatchTag.setVisibility(View.VISIBLE);
                    mBatchTag.setBackgroundResource(R.color.tag_yellow);
                    mBatchTag.setText("即将过期");
                }
                break;
                case 1: {
                    mBatchTag.setVisibility(View.VISIBLE);
                    mBatchTag.setBackgroundResource(R.color.tag_red);
                    mBatchTag.setText("已过期");
                }
                break;
            }
        }
        // Each procurement QC record becomes a ProcurementQcView followed by a 1px divider; the
        // container is cleared first so rows are not duplicated.
        if (mProductInfo.getProcurementQCExecution() != null && mProductInfo.getProcurementQCExecution().size() > 0) {
            mProcurementQc.setVisibility(View.VISIBLE);
            mProcurementQc.removeAllViews();
            for (IndexProcurementQc indexProcurementQc : mProductInfo.getProcurementQCExecution()) {
                ProcurementQcView procurementQcView = new ProcurementQcView(this);
                procurementQcView.setData(indexProcurementQc);
                mProcurementQc.addView(procurementQcView);
                View lineView = new View(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineView.setLayoutParams(params);
                lineView.setBackgroundResource(R.color.line);
                mProcurementQc.addView(lineView);
            }
        }
    }

    /**
     * Concatenates province, city, district and street address with no separators, skipping null
     * parts. An address whose parts are all null gives an empty string.
     */
    private String formatAddress(StockAddress address) {
        StringBuilder sb = new StringBuilder("");
        if (address.getProvince() != null) {
            sb.append(address.getProvince());
        }
        if (address.getCity() != null) {
            sb.append(address.getCity());
        }
        if (address.getDistrict() != null) {
            sb.append(address.getDistrict());
        }
        if (address.getAddress() != null) {
            sb.append(address.getAddress());
        }
        return sb.toString();
    }

    /**
     * Bound by ButterKnife like the fields above, and used only by the procurement QC section of
     * initUI.
     */
    @BindView(R.id.procurementqc)
    LinearLayout mProcurementQc;

    /**
     * Two-text row used for warehouses: text1 holds the warehouse name and text2 its location
     * list. It inflates into itself and binds to itself, so its fields are ready once the
     * constructor returns.
     */
    class ItemTextView extends FrameLayout {
        @BindView(R.id.text1)
        TextView text1;
        @BindView(com.rey.material.R.id.text2)
        TextView text2;

        public ItemTextView(@android.support.annotation.NonNull Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.item_text_layout, this);
            ButterKnife.bind(this, this);
        }
    }

    /**
     * Row for one procurement QC record. Its icon is tinted blue once in the constructor, so
     * setData only fills the text.
     */
    class ProcurementQcView extends FrameLayout {
        @BindView(R.id.ic_procurementqc)
        ImageView icProcurementQc;
        @BindView(R.id.procurementqc_staff)
        TextView procurementQcStaff;
        @BindView(R.id.procurementqc_type)
        TextView procurementQcType;
        @BindView(R.id.procurementqc_time)
        TextView procurementQcTime;

        public ProcurementQcView(@android.support.annotation.NonNull Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.index_procurement_qc, this);
            ButterKnife.bind(this, this);
            AppUtil.setImageViewTint(context, icProcurementQc, R.mipmap.ic_colorize_black_24dp, R.color.blue_text_color);
        }

        public void setData(IndexProcurementQc indexProcurementQc) {
            // Types 0, 1 and 2 set the tag text on a green, red and red background. Any other type
            // leaves the tag as the layout defines it.
            switch (indexProcurementQc.getType()) {
                case 0:
                    procurementQcType.setText("合格");
                    procurementQcType.setBackgroundResource(R.color.tag_green);
                    break;
                case 1:
                    procurementQcType.setText("不合格");
                    procurementQcType.setBackgroundResource(R.color.tag_red);
                    break;
                case 2:
                    procurementQcType.setText("退货");
                    procurementQcType.setBackgroundResource(R.color.tag_red);
                    break;
            }
            // The staff object is read without a null check, so each QC record must carry one.
            procurementQcStaff.setText(indexProcurementQc.getStaff().getName());
            procurementQcTime.setText(indexProcurementQc.getCreate_time());
        }
    }


    /**
     * Block for one procedure: a title plus its processing records, each followed directly by the
     * QC record for that processing when one exists.
     */
    class ProcessPlanItemView extends FrameLayout {
        @BindView(R.id.title)
        TextView titleText;
        @BindView(R.id.sn_items_container)
        LinearLayout itemSnContainer;

        public ProcessPlanItemView(@android.support.annotation.NonNull Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.product_procedure_item, this);
            ButterKnife.bind(this, this);
        }

        public void setData(ItemNameId nameId) {
            itemSnContainer.removeAllViews();
            titleText.setText(nameId.getName());
            // One params object, with a bottom margin taken from the margin_8 dimension, is shared
            // by every child added to the container.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_8);
            // Both maps are keyed by id strings: records are looked up by the procedure id, QC
            // entries by each record's processing id. For processings 11 and 12 where only 11 has
            // QC, the container gets processing 11, QC 11, then processing 12.
            List<ProductQrcodeInfo.ProcessingItem> processingItems = mProductInfo.getProcessingsMap().get(nameId.getId().toString());
            if(processingItems != null && processingItems.size() > 0) {
                for (ProductQrcodeInfo.ProcessingItem processingItem: processingItems) {
                    ProcedureRecordItemView procedureRecordItemView = new ProcedureRecordItemView(getContext());
                    procedureRecordItemView.setData(processingItem);
                    procedureRecordItemView.setLayoutParams(params);
                    itemSnContainer.addView(procedureRecordItemView);
                    if (mProductInfo.getQcPlansMap() != null && mProductInfo.getQcPlansMap().size() > 0) {
                        ProductQrcodeInfo.QcItem qcItem = mProductInfo.getQcPlansMap().get(processingItem.getProcessingId().toString());
                        if (qcItem != null) {
                            ProcedureRecordItemView procedureRecordItemView1 = new ProcedureRecordItemView(getContext());
                            procedureRecordItemView1.setData(qcItem);
                            procedureRecordItemView1.setLayoutParams(params);
                            itemSnContainer.addView(procedureRecordItemView1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Single timeline row that shows either a processing record or a QC record, depending on which
     * setData overload is called.
     */
    class ProcedureRecordItemView extends FrameLayout {
        @BindView(R.id.detail_tag)
        LinearLayout detailTag;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.remark_label)
        TextView remarkLabel;
        @BindView(R.id.remark_text)
        TextView remarkText;
        @BindView(R.id.remark_layout)
        LinearLayout remarkLayout;

        public ProcedureRecordItemView(@android.support.annotation.NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.procedure_record_item, this);
            ButterKnife.bind(this, this);
        }

        public void setData(final ProductQrcodeInfo.ProcessingItem item) {
            // Remarks show only for non-null, non-empty comments; otherwise the remark area is
            // hidden.
            if (item.getComments() != null && !item.getComments().isEmpty()) {
                remarkLayout.setVisibility(VISIBLE);
                remarkText.setText(item.getComments());
            } else {
                remarkLayout.setVisibility(GONE);
            }
            // getIsRepair equal to 1 selects the ic_fan_tag icon and its label prefix. Any other
            // value selects ic_bao_tag and the other prefix; staff and create time follow,
            // separated by two spaces.
            if (item.getIsRepair() == 1) {
                icon.setImageResource(R.mipmap.ic_fan_tag);
                name.setText("返修人：" + item.getStaff() + "  " + item.getCreateTime());
            } else {
                icon.setImageResource(R.mipmap.ic_bao_tag);
                name.setText("报工人：" + item.getStaff() + "  " + item.getCreateTime());
            }
        }

        public void setData(final ProductQrcodeInfo.QcItem value) {
            if (value.getComments() != null && !value.getComments().isEmpty()) {
                remarkLayout.setVisibility(VISIBLE);
                remarkText.setText(value.getComments());
            } else {
                remarkLayout.setVisibility(GONE);
            }
            // Only a QC record with failed items gets the detail tag and a click that opens
            // QcDetailActivity with the record as the qcItem extra. Without failed items, no click
            // listener is set here.
            if (value.getFailedQCItems() != null && value.getFailedQCItems().size() > 0) {
                detailTag.setVisibility(VISIBLE);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mSelfActivity, QcDetailActivity.class);
                        intent.putExtra("qcItem", value);
                        startActivity(intent);
                    }
                });
            } else {
                detailTag.setVisibility(GONE);
            }
            // QC rows always use the ic_jian_tag icon, whatever the result.
            icon.setImageResource(R.mipmap.ic_jian_tag);
            name.setText("检验人：" + value.getStaff() + "  " + value.getCreateTime());
        }
    }

    /**
     * Plain field holder for one procedure with its processing and QC details; it has no methods.
     */
    class ProcessPlanItem {
        public Long procedureId;
        public String procedureName;
        public String machine;
        public String processStaff;
        public String processCreateTime;
        public String qcStaff;
        public String qcCreateTime;
        public String qcName;
    }
}
