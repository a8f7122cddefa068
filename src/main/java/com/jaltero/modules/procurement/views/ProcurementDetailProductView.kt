/*
 * Fills one purchased-product row of a procurement detail screen. Every constructor inflates the
 * same layout into this view, and setData then writes a ProcurementProductData into the inflated
 * children. The image, multi-currency and deadline sections depend on the currency argument, the
 * hasMoreDeadline flag and global switches in SystemConfigHelper. Every optional section is given
 * an explicit VISIBLE or GONE in both branches of its check.
 */
package com.jaltero.modules.procurement.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jaltero.formatAttributes
import com.jaltero.helper.CurrencyHelper
import com.jaltero.modules.procurement.entities.ProcurementProductData
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.newcore.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.procurement_detail_product.view.*

/**
 * ## 采购明细中, 采购商品Item
 *
 */
public class ProcurementDetailProductView : FrameLayout {

    // Each constructor inflates with this view as the root, so the synthetic child references used
    // in setData exist whichever constructor creates the view.
    public constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.procurement_detail_product, this)
    }

    public constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.procurement_detail_product, this)
    }

    public constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.procurement_detail_product, this)
    }

    public constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(this.context).inflate(R.layout.procurement_detail_product, this)
    }


    /**
     * ## 设置数据
     *
     * @param currency 币种
     * @param hasMoreDeadline 是否处理多期到货
     * @param productData 采购的商品数据
     */
    public fun setData(currency: Int, hasMoreDeadline: Boolean, productData: ProcurementProductData) {
        val product = productData.product

        if (SystemConfigHelper.showImageUrl) {
            val imageView = this.image_view
            imageView.visibility = View.VISIBLE
            // A null, empty or whitespace-only URL shows the static placeholder at once and skips
            // loading. Otherwise Picasso shows that placeholder until the remote image arrives.
            val imageUrlEmpty = product.imageUrl.isNullOrBlank()

            if (imageUrlEmpty) {
                this.image_view.setImageResource(com.jaltero.ncui.R.drawable.ic_placeholder_small)
            } else {
                Picasso.with(this.context)
                    .load(product.imageUrl)
                    .placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small)
                    .into(this.image_view)
            }

        } else {
            this.image_view.visibility = View.GONE
        }

        // The product code and name are joined by two spaces on one line.
        this.name_text.text = "${product.code}  ${product.productName}"
        this.attributes_text.text = product.attributes.formatAttributes()
        this.rate2.text = "${product.taxRate}%"

        // The stock flag is shown only when the product reports isOverStock.
        if (product.isOverStock) {
            this.stock_flag.visibility = View.VISIBLE
        } else {
            this.stock_flag.visibility = View.GONE
        }

        // 本位币价格
        if (productData.hasCurrencyPrice) {
            this.local_currency1.visibility = View.VISIBLE
            this.local_currency2.visibility = View.VISIBLE
            this.local_total_tax_price_layout.visibility = View.VISIBLE

            this.local_currency1.text = productData.basePrice
            this.local_currency2.text = productData.baseTaxMoney
            this.local_rate_price.text = productData.baseTotalPrice
        } else {
            this.local_currency1.visibility = View.GONE
            this.local_currency2.visibility = View.GONE
            this.local_total_tax_price_layout.visibility = View.GONE
        }

        // 变更记录有值才显示
        if (productData.hasShouldPrice) {
            this.old_currency1.visibility = View.VISIBLE
            this.old_currency2.visibility = View.VISIBLE
            this.old_total_rate_price.visibility = View.VISIBLE

            // 第一行的删除线
            this.old_currency1.paint.flags = this.old_currency1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // 第2行的删除线
            this.old_currency2.paint.flags = this.old_currency2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // 第3行的删除线
            this.old_total_rate_price.paint.flags = this.old_total_rate_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            this.old_currency1.text = productData.price
            this.old_currency2.text = productData.taxMoney
            this.old_total_rate_price.text = productData.totalPrice
        } else {
            this.old_currency1.visibility = View.GONE
            this.old_currency2.visibility = View.GONE
            this.old_total_rate_price.visibility = View.GONE
        }

        // The current price row is always filled, whether or not an old price is displayed above
        // it.
        this.currency1.text = productData.shouldPrice
        this.currency2.text = productData.shouldTaxMoney
        this.total_rate_price.text = productData.shouldTotalPrice

        // 单据币种
        if (SystemConfigHelper.multiCurrency) {
            this.currency_type.visibility = View.VISIBLE
            this.currency_type1.visibility = View.VISIBLE
            this.currency_type2.visibility = View.VISIBLE

            // The currency description comes through a callback, and all three currency labels get
            // the same text when it runs.
            CurrencyHelper.getCurrencyDescText(this.context, currency) {
                this.currency_type.text = it
                this.currency_type1.text = it
                this.currency_type2.text = it
            }
        } else {
            this.currency_type.visibility = View.GONE
            this.currency_type1.visibility = View.GONE
            this.currency_type2.visibility = View.GONE
        }

        // A null or blank comment clears the remark text, so no whitespace is displayed.
        if (product.comment.isNullOrBlank()) {
            this.remark_text.text = ""
        } else {
            this.remark_text.text = product.comment
        }

        // The unit defaults to the product's own unit. It is replaced by the purchase unit name
        // only when a purchase unit exists and its id is positive. A null id is treated as 0, so
        // the default unit is kept.
        var unit: String? = product.unit

        // 查看采购信息
        if (product.purchaseUnit != null) {
            val purchaseUnitName = product.purchaseUnit?.purchase_unit_id ?: 0L

            if (purchaseUnitName > 0) {
                unit = product.purchaseUnit?.purchase_unit_name
            }
        }

        // 订货数量
        this.number_text.text = "x${product.quantity.ncFormatDecimal()}${unit}"
        // 到货数量
        this.delivery_text.text = "x${product.receiveQuantity.ncFormatDecimal()}${unit}"


        // The deadline row appears only when the caller handles arrival in several deliveries.
        if (hasMoreDeadline) {
            this.dead_line.visibility = View.VISIBLE
            this.dead_line_text.text = product.deadLine
        } else {
            this.dead_line.visibility = View.GONE
        }
    }
}
