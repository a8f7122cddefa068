package com.jaltero.activity.worktask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.Item;
import com.jaltero.bean.ProcurementQcDetail;
import com.jaltero.bean.ProductionStaff;
import com.jaltero.bean.SystemConfig;
import com.jaltero.ncbase.auth.User;
import com.jaltero.ncbase.auth.UserModel;
import com.jaltero.ncoutsourcing.utils.CommUtilKtKt;
import com.jaltero.ncui.photoView.PhotosGalleryActivity;
import com.jaltero.ncui.photoView.entitity.ImageItem;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.CheckItemIndicator;
import com.jaltero.widgets.ItemDataView;
import com.jaltero.widgets.NumberLayoutBig;
import com.minovia.nccomponents.scanqr.CPScanActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The incoming QC of one procurement record ("id" extra; "systemConfig" gives the quantity
 * precision). A QC is sent as qualified (type 0), unqualified (1) or returned (2) from the menu,
 * for a quantity typed in or counted from scanned codes, with the QC items it failed (not for
 * qualified) and a comment. Together with what was checked before it may not exceed the ordered
 * quantity.
 */
public class ProcurementQcDetailActivity extends BaseViewActivity {
    private static final int HISTORY_REQUEST = 1;
    private static final int SCAN_REQUEST = 2;

    @BindView(R.id.supplier_name) TextView mSupplierName;
    @BindView(R.id.purchase_number) TextView mPurchaseNumber;
    @BindView(com.jaltero.procedure.R.id.item_title) TextView mProductName;
    @BindView(com.jaltero.procedure.R.id.item_code) TextView mProductCode;
    @BindView(R.id.item_image) ImageView mProductImage;
    @BindView(com.jaltero.procedure.R.id.item_attributes) TextView mProductAttributes;
    @BindView(R.id.item_comment) View mProductCommentView;
    @BindView(R.id.item_comment_icon) ImageView mProductCommentIcon;
    @BindView(R.id.item_comment_text) TextView mProductCommentText;
    @BindView(R.id.item_data_view) ItemDataView mDataView;
    @BindView(R.id.ic_stock_man) ImageView mStockManIcon;
    @BindView(R.id.stock_man_text) TextView mStockManText;
    @BindView(R.id.stock_time) TextView mStockTimeText;
    @BindView(R.id.swap_input) ImageButton mSwapInputBtn;
    @BindView(R.id.number_input) NumberLayoutBig mNumber;
    @BindView(R.id.scan_input) View mScanInputView;
    @BindView(R.id.scanned_num) TextView mScannedNumber;
    @BindView(R.id.check_item_indicator) CheckItemIndicator mCheckIndicator;
    @BindView(R.id.test_select_all) CheckBox mSelectAll;
    @BindView(R.id.test_expand_collapse) ImageButton mExpandCollapseBtn;
    @BindView(R.id.test_container) LinearLayout mQcContainer;
    @BindView(R.id.check_layout) View mCheckItemLayout;
    @BindView(R.id.ic_comment_icon) ImageView mCommentIcon;
    @BindView(R.id.ic_image_icon) ImageView mImageIcon;
    @BindView(R.id.image_nums) TextView mImageNums;
    @BindView(R.id.ic_test_man) ImageView mTestManIcon;
    @BindView(R.id.ic_test_icon) ImageView mTestIcon;
    @BindView(R.id.ic_history_icon) ImageView mHistoryIcon;
    @BindView(R.id.test_man_text) TextView mTestManText;
    @BindView(R.id.comment_edit) EditText mCommentEdit;
    @BindView(R.id.comment_clear_btn) ImageButton mCommentClearBtn;
    @BindView(R.id.batch_tv) TextView mBatchTv;

    private Long mRecordId;
    private SystemConfig mSystemConfig;
    private ProcurementQcDetail mDetail;
    private Long mStaffId;
    private boolean mScanMode = false;
    private final ArrayList<String> mScannedCodes = new ArrayList<>();

    @Override
    protected View onAppendView() {
        return getLayoutInflater().inflate(R.layout.activity_procurement_qc_detail, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("采购检验");
        mRecordId = getIntent().getLongExtra("id", 0);
        mSystemConfig = getIntent().getParcelableExtra("systemConfig");

        UserModel user = User.Companion.current(this);
        if (user != null) {
            mStaffId = user.getStaffId();
            mTestManText.setText(user.getStaffName());
        }
        // Attachments and stock batches are not picked on this screen.
        findViewById(R.id.item_images).setVisibility(View.GONE);
        findViewById(R.id.item_batch).setVisibility(View.GONE);
        showInput();
        mProgress.show();
        loadDetail();
    }

    private void loadDetail() {
        RestAPI.getInstance(this).getProcurementQcDetail(mRecordId, new OnApiResponse<ProcurementQcDetail>() {
            @Override
            public void success(ProcurementQcDetail data) {
                if (isFinishing()) return;
                mProgress.hide();
                mDetail = data;
                showDetail();
            }

            @Override
            public void failed(int code, String message) {
                if (isFinishing()) return;
                mProgress.failed(message, v -> {
                    mProgress.show();
                    loadDetail();
                });
            }
        });
    }

    private int lengthOfQuantity() {
        return mSystemConfig != null ? mSystemConfig.getLength_of_quantity() : 0;
    }

    private String format(BigDecimal value) {
        return DataFormatUtil.formatDecimal(value, lengthOfQuantity());
    }

    private void showDetail() {
        mSupplierName.setText(mDetail.getSupplierName());
        mPurchaseNumber.setText(mDetail.getOrderNumber());
        Item item = mDetail.getItem();
        if (item != null) {
            mProductName.setText(item.getName());
            mProductCode.setText(item.getCode());
            mProductAttributes.setText(CommUtilKtKt.formatAttributes(item.getAttributes()));
        }
        String comments = mDetail.getComments();
        mProductCommentView.setVisibility(comments == null || comments.trim().isEmpty() ? View.GONE : View.VISIBLE);
        mProductCommentText.setText(comments);
        mDataView.setData(new String[]{"采购数", "合格", "不合格", "退货"}, new String[]{
                format(mDetail.getQuantity()), format(mDetail.getQualified()),
                format(mDetail.getUnqualified()), format(mDetail.getReturning())});
        mStockManText.setText(mDetail.getStockStaffName());
        mStockTimeText.setText(mDetail.getStockTime());

        mQcContainer.removeAllViews();
        List<String> qcItems = mDetail.getQcItems();
        if (qcItems == null || qcItems.isEmpty()) {
            mCheckItemLayout.setVisibility(View.GONE);
        } else {
            mCheckItemLayout.setVisibility(View.VISIBLE);
            for (String name : qcItems) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(name);
                checkBox.setOnCheckedChangeListener((button, checked) -> updateCheckIndicator());
                mQcContainer.addView(checkBox);
            }
        }
        updateCheckIndicator();
    }

    private List<String> checkedQcItems() {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < mQcContainer.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) mQcContainer.getChildAt(i);
            if (checkBox.isChecked()) checked.add(checkBox.getText().toString());
        }
        return checked;
    }

    private void updateCheckIndicator() {
        mCheckIndicator.setCount(checkedQcItems().size(), mQcContainer.getChildCount());
    }

    /**
     * What is still to check: the ordered quantity less what was qualified, unqualified or returned.
     */
    private BigDecimal remaining() {
        BigDecimal done = zeroIfNull(mDetail.getQualified()).add(zeroIfNull(mDetail.getUnqualified()))
                .add(zeroIfNull(mDetail.getReturning()));
        return zeroIfNull(mDetail.getQuantity()).subtract(done);
    }

    private static BigDecimal zeroIfNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    private void submit(int type) {
        if (mDetail == null) return;
        double quantity = mScanMode ? mScannedCodes.size() : mNumber.getNumber();
        if (quantity <= 0) {
            ToastUtil.show(this, "请输入检验数量");
            return;
        }
        if (BigDecimal.valueOf(quantity).compareTo(remaining()) > 0) {
            ToastUtil.show(this, "检验数量不能超过待检数量");
            return;
        }
        Gson gson = new Gson();
        String failedItems = type == 0 ? null : gson.toJson(checkedQcItems());
        String qrcodes = mScanMode ? gson.toJson(mScannedCodes) : null;
        showProgressDialog();
        RestAPI.getInstance(this).updateProcurementQc(mRecordId, mStaffId, type, quantity, failedItems,
                mCommentEdit.getText().toString(), null, qrcodes, null, new OnApiResponse<Object>() {
                    @Override
                    public void success(Object data) {
                        if (isFinishing()) return;
                        hideProgressDialog();
                        ToastUtil.show(mSelfActivity, "检验成功");
                        mResult = Activity.RESULT_OK;
                        mNumber.setNumber(0.0);
                        mScannedCodes.clear();
                        mScannedNumber.setText("0");
                        mCommentEdit.setText("");
                        loadDetail();
                    }

                    @Override
                    public void failed(int code, String message) {
                        if (isFinishing()) return;
                        hideProgressDialog();
                        ToastUtil.show(mSelfActivity, message);
                    }
                });
    }

    private void showInput() {
        mNumber.setVisibility(mScanMode ? View.GONE : View.VISIBLE);
        mScanInputView.setVisibility(mScanMode ? View.VISIBLE : View.GONE);
        mScannedNumber.setText(String.valueOf(mScannedCodes.size()));
    }

    private void addScannedCode(String code) {
        if (code == null || code.trim().isEmpty()) return;
        if (mScannedCodes.contains(code)) {
            ToastUtil.show(this, "该码已扫描");
            return;
        }
        mScannedCodes.add(code);
        mScannedNumber.setText(String.valueOf(mScannedCodes.size()));
    }

    @Override
    protected void onDecodeResult(String result) {
        super.onDecodeResult(result);
        if (mScanMode) addScannedCode(result);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_procurement_qc_detail, menu);
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        int id = item.getItemId();
        if (id == R.id.qualified) {
            submit(0);
        } else if (id == R.id.unqualified) {
            submit(1);
        } else if (id == R.id.returned) {
            submit(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HISTORY_REQUEST && resultCode == Activity.RESULT_OK) {
            mResult = Activity.RESULT_OK;
            loadDetail();
        } else if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
            CPScanActivity.Companion.onResult(data, (sn, partNo) -> {
                addScannedCode(sn);
                return Unit.INSTANCE;
            });
        }
    }

    void onImageClick() {
        if (mDetail == null || mDetail.getItem() == null) return;
        String url = mDetail.getItem().getImageUrl();
        if (url == null || url.trim().isEmpty()) return;
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(new ImageItem("image", mDetail.getItem().getName(), url));
        startActivity(PhotosGalleryActivity.Companion.newIntent(this, images, 0));
    }

    void onSwapInputClick() {
        mScanMode = !mScanMode;
        showInput();
    }

    void onSelectChanged(boolean checked) {
        for (int i = 0; i < mQcContainer.getChildCount(); i++) {
            ((CheckBox) mQcContainer.getChildAt(i)).setChecked(checked);
        }
    }

    void onExpandCollapseClick() {
        mQcContainer.setVisibility(mQcContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void onCommentClearClick() {
        mCommentEdit.setText("");
    }

    void onScanClick() {
        startActivityForResult(CPScanActivity.Companion.newIntent(this), SCAN_REQUEST);
    }

    void onImagesClick() {
        // The attachment row is hidden on this screen.
    }

    void onQcStaffClick() {
        RestAPI.getInstance(this).getProcurementQcStaffs(new OnApiResponse<List<ProductionStaff>>() {
            @Override
            public void success(List<ProductionStaff> staffs) {
                if (isFinishing() || staffs == null || staffs.isEmpty()) return;
                String[] names = new String[staffs.size()];
                for (int i = 0; i < names.length; i++) names[i] = staffs.get(i).getName();
                new AlertDialog.Builder(mSelfActivity)
                        .setTitle("选择检验人")
                        .setItems(names, (dialog, which) -> {
                            mStaffId = staffs.get(which).getId();
                            mTestManText.setText(names[which]);
                        })
                        .show();
            }

            @Override
            public void failed(int code, String message) {
                if (!isFinishing()) ToastUtil.show(mSelfActivity, message);
            }
        });
    }

    void onHistoryClick() {
        Intent intent = new Intent(this, ProcurementQcHistoryActivity.class);
        intent.putExtra("recordId", mRecordId);
        intent.putExtra("unit", mDetail != null && mDetail.getItem() != null ? mDetail.getItem().getUnit() : "");
        startActivityForResult(intent, HISTORY_REQUEST);
    }

    void onBatchClick() {
        // The batch row is hidden on this screen.
    }
}
