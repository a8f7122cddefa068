/*
 * Lets the user edit one procurement line item passed in the launching intent under "product": its
 * unit price, quantity and tax rate. onCreate fills the views from that item and wires listeners
 * so that each price or quantity change reruns totalPrice. It also caps the tax rate at 100. The
 * live total is price times quantity, formatted through CurrencyHelper for the chosen currency or
 * with a yuan sign. Choosing the confirm menu item writes the edited values back into the same
 * CartProduct and returns it as the activity result.
 */
package com.jaltero.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.AppConstants;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.bean.CartProduct;
import com.jaltero.bean.MultiCurrency;
import com.jaltero.helper.CurrencyHelper;
import com.jaltero.ncbase.systemconfig.SystemConfigHelper;
import com.jaltero.ncbase.utils.FormatUtilKt;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.NumberLayout;

import java.math.BigDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EditProcurementProductActivity extends BaseViewActivity {

    @BindView(R.id.product_name) TextView mNameText;
    @BindView(R.id.currency_type1) TextView mCurrencyType1;
    @BindView(R.id.unit) TextView mUnit;
    @BindView(R.id.tax_price_edit) EditText mTaxPriceEdit;
    @BindView(R.id.number) NumberLayout mNumberLayout;
    @BindView(R.id.rate_number) NumberLayout mRateNumber;
    @BindView(R.id.total_price) TextView mTotalPriceText;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    /**
     * Set from the "fromSourcing" extra; when true, the quantity is shown as fixed text instead of
     * the editable NumberLayout, and the unit label is hidden.
     */
    private boolean mbFromSourcing;
    /**
     * Currency id passed to CurrencyHelper for the label and the total; stays 1 when the intent
     * has no "currency" extra.
     */
    private int mCurrency = 1;

    /**
     * Item being edited; it is read from the intent in onCreate and changed in place before being
     * sent back, so it must be set before the other methods use it.
     */
    private CartProduct mProduct;

    /**
     * Attached only at the end of onCreate, so setting the starting price text does not fire it;
     * after that, every edit of the price recomputes the total.
     */
    private TextWatcher mTaxPriceEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditProcurementProductActivity.this.totalPrice();
        }
    };

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.view_procurement_edit_product, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("编辑");
        mCurrency = getIntent().getIntExtra("currency", 1);
        mbFromSourcing = getIntent().getBooleanExtra("fromSourcing", false);

        mProduct = getIntent().getParcelableExtra("product");
        mNameText.setText(mProduct.getCode() + "  " + mProduct.getName());
        mUnit.setText("（" + mProduct.getUnit() + "）");
        mRateNumber.setDecimalLimit(2);
        mRateNumber.setNumber(mProduct.getTax_rate().doubleValue());
        mNumberLayout.setDecimalLimit(SystemConfigHelper.INSTANCE.getLengthOfQuantity());
        mNumberLayout.setNumber(mProduct.getNumber().doubleValue());
        // Read-only quantity for sourcing mode, built from the double and the unit; for example, 3
        // and "kg" give "3.0kg".
        tvNumber.setText(mProduct.getNumber().doubleValue() + mProduct.getUnit());
        if (mbFromSourcing) {
            mNumberLayout.setVisibility(View.GONE);
            tvNumber.setVisibility(View.VISIBLE);
            mUnit.setVisibility(View.GONE);
        } else {
            mNumberLayout.setVisibility(View.VISIBLE);
            tvNumber.setVisibility(View.GONE);
            mUnit.setVisibility(View.VISIBLE);
        }
        String price = String.valueOf(mProduct.getPrice().doubleValue());
        mTaxPriceEdit.setText(price);
        // Places the caret after the last character, so typing continues the existing price.
        mTaxPriceEdit.setSelection(price.length());
        mTaxPriceEdit.setFilters(AppConstants.priceInputFilters());

        mNumberLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
            @Override
            public void onNumberChanged(double number) {
                totalPrice();
            }
        });
        mRateNumber.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
            @Override
            public void onNumberChanged(double number) {
                // Values above 100 are reset to 100 with a warning. 100 itself passes the check,
                // so the reset cannot repeat even if setNumber reports back to this listener.
                if (number > 100) {
                    ToastUtil.show(getBaseContext(), "税率不能大于100");
                    mRateNumber.setNumber(100);
                }
            }
        });

        // With multi-currency on, the label is filled in a callback from the currency's English
        // description and sign, wrapped in parentheses.
        if (SystemConfigHelper.INSTANCE.getMultiCurrency()) {   //是否开启多币种
            mCurrencyType1.setVisibility(View.VISIBLE);
            CurrencyHelper.INSTANCE.getMultiCurrency(EditProcurementProductActivity.this, mCurrency, new Function1<MultiCurrency, Unit>() {
                @Override
                public Unit invoke(MultiCurrency multiCurrency) {
                    String currencyStr = "(" + multiCurrency.getEngDesc() + " " + multiCurrency.getSign() + ")";
                    mCurrencyType1.setText(currencyStr);
                    return null;
                }
            });
        } else {
            mCurrencyType1.setVisibility(View.GONE);
        }
        // The first total is computed here explicitly because the price watcher is attached only
        // on the next line.
        totalPrice();
        mTaxPriceEdit.addTextChangedListener(mTaxPriceEditWatcher);
    }

    /**
     * Multiplies the parsed price text by the current quantity; the tax rate takes no part. For
     * example, a price of 12.5 and a quantity of 4 give 50.0. That is shown through the currency
     * callback when multi-currency is on, otherwise as "￥" followed by ncFormatMoney(50.0, -1). In
     * the multi-currency case the text is set only inside the callback.
     */
    private void totalPrice() {
        double currentTaxPrice = DataFormatUtil.formatByString(mTaxPriceEdit.getText().toString());
        double total = currentTaxPrice * mNumberLayout.getNumber();
        if (SystemConfigHelper.INSTANCE.getMultiCurrency()) {
            CurrencyHelper.INSTANCE.getCurrencyMoneyText(EditProcurementProductActivity.this, mCurrency, BigDecimal.valueOf(total), 2, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String moneyStr) {
                    mTotalPriceText.setText(moneyStr);
                    return null;
                }
            });
        } else {
            mTotalPriceText.setText("￥" + FormatUtilKt.ncFormatMoney(total, -1));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        menu.findItem(com.jaltero.procedure.R.id.confirm).setTitle("保存");
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        if (item.getItemId() == com.jaltero.procedure.R.id.confirm) {
            // An empty price field is saved as 0; otherwise the text is parsed as a double.
            double taxPrice = 0;
            if (!mTaxPriceEdit.getText().toString().isEmpty()) {
                taxPrice = Double.valueOf(mTaxPriceEdit.getText().toString());
            }
            double rate = mRateNumber.getNumber();
            mProduct.setPrice(BigDecimal.valueOf(taxPrice));
            mProduct.setNumber(BigDecimal.valueOf(mNumberLayout.getNumber()));
            mProduct.setTax_rate(BigDecimal.valueOf(rate));

            Intent intent = new Intent();
            intent.putExtra("product", mProduct);
            // -1 is Activity.RESULT_OK; the caller reads the updated item from the "product"
            // extra.
            setResult(-1, intent);
            finish();
        }
    }
}
