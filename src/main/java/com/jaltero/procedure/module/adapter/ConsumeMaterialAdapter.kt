/*
 * A RecyclerView adapter that shows consumable-material rows in three forms, chosen by each bean's
 * type: a plain text header, a row backed by the bean's byOrder data, and a row backed by its
 * allocate data. Both material rows bind the same layout, and each fills in a default consume
 * quantity once from mAmount, bomNum and mUnitToBaseRatio. Ticking a row adds or removes its
 * itemId plus a suffix ("b" or "a") in the caller's mSelectIDs list, then calls onCheckListener.
 * For the defaults to use them, setAmount and setUnitToBaseRatio must be called before rows are
 * bound.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.procedure.R
import com.jaltero.procedure.formatAttributeS
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.ConMaterialBean

import kotlinx.android.synthetic.main.item_type_text_.view.tv_type
import kotlinx.android.synthetic.main.pd_item_consume_material.view.*

import java.math.BigDecimal

/**
 * mSelectIDs is changed in place, so the caller's list always reflects the current ticks.
 */
class ConsumeMaterialAdapter(val context: Context, var mSelectIDs: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mListData = mutableListOf<ConMaterialBean>()
    var reset = true//是否需要初始化
    var mAmount = 0.0//用于计算默认消耗数量

    /**
     * The default of 1.0 leaves default quantities unscaled.
     */
    private var mUnitToBaseRatio = 1.0//单位比和BOM基本单位的比率

    fun setAmount(amount: Double) {
        mAmount = amount
    }

    fun setUnitToBaseRatio(mUnitToBaseRatio: Double) {
        this.mUnitToBaseRatio = mUnitToBaseRatio
    }

    /**
     * This must be assigned before any checkbox is toggled, or the invoke throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onCheckListener:()->Unit
    companion object {
        /**
         * These are the values that ConMaterialBean.type must hold; onCreateViewHolder treats any
         * value other than 1000 and 2000 as an allocate row.
         */
        const val ITEM_TYPE_1 = 1000
        const val ITEM_TYPE_B = 2000
        const val ITEM_TYPE_A = 3000
    }

    /**
     * A null list leaves the current rows untouched; otherwise the rows are replaced.
     */
    fun setData(list: List<ConMaterialBean>?) {
        if (list == null) {
            return
        }
        mListData.clear()
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ConMaterialBean>) {
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * This does not notify the adapter, so the view keeps showing the old rows until a later
     * notify.
     */
    fun clear() = mListData.clear()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                ITEM_TYPE_1 -> TextViewHolder(parent)
                ITEM_TYPE_B -> ByViewHolder(parent)
                else -> AllocteViewHolder(parent)
            }

    override fun getItemCount(): Int = mListData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_1 -> {
                (holder as TextViewHolder).update(position)
            }
            ITEM_TYPE_A -> {
                (holder as AllocteViewHolder).update(position)
            }
            else -> {
                (holder as ByViewHolder).update(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return mListData[position].type
    }

    inner class ByViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_item_consume_material, parent, false)) {
        private lateinit var itemValue: ConMaterialBean

        /**
         * When byOrder is null, nothing in the row is rebound.
         */
        fun update(position: Int) {

            itemValue = mListData[position]

            itemValue.byOrder?.apply {

                // compareTo == 1 means strictly greater. For example, with residualQty 5 an input
                // of 5.5 shows the tip and sets excess, while 5 hides it.
                itemView.nb_number.onNumberChangeListener = { i ->
                    consume = i
                    itemView.tv_tip.visibility = if (BigDecimal.valueOf(i).compareTo(residualQty) == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    this.excess = BigDecimal.valueOf(i).compareTo(residualQty) == 1
                }

                // 复用的视图仍挂着上一项的监听，先移除，避免设置选中状态时误改上一项
                itemView.cb_select.setOnCheckedChangeListener(null)
                itemView.cb_select.isChecked = mSelectIDs.contains(this.itemId + "b")
                // ownEdit makes this run once per bean, so a user's edit survives rebinding and
                // scrolling. Example: mAmount 3, bomNum 0.3333, ratio 1, lengthOfQuantity 2 gives
                // 0.9999, which rounds half-up to 1.00 and strips to 1.0.
                if (!ownEdit && reset) {
                    consume = BigDecimal.valueOf(mAmount * bomNum * mUnitToBaseRatio).setScale(SystemConfigHelper.lengthOfQuantity, 4).stripTrailingZeros().toDouble()
                    ownEdit = true
                }
                itemView.nb_number.setNumber(consume)
                itemView.tv_name.text = itemCode + "|" + itemName
                itemView.tv_attr.text = itemAttributes.formatAttributeS()
                itemView.tv_consumed_number.text = consumedQty.formatDecimal() + unitName
                itemView.tv_residualQty.text = "剩余物料：" + residualQty.formatDecimal() + unitName

                // Because this is attached only after isChecked is set, the programmatic check
                // above does not fire it.
                itemView.cb_select.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        // The contains check keeps each key in the list at most once.
                        if (!mSelectIDs.contains("${itemId}b"))
                            mSelectIDs.add("${itemId}b")
                    } else {
                        if (mSelectIDs.contains("${itemId}b")) {
                            mSelectIDs.remove("${itemId}b")
                        }
                    }
                    onCheckListener.invoke()
                }
            }
        }


    }

    /**
     * This binds like ByViewHolder, but reads the allocate data and uses the "a" key suffix. It
     * also limits decimals, sets the background colour and hides the attribute line when it is
     * empty.
     */
    inner class AllocteViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_item_consume_material, parent, false)) {

        private lateinit var itemValue: ConMaterialBean

        fun update(position: Int) {
            itemValue = mListData[position]
            itemValue.allocate?.apply {
                itemView.nb_number.onNumberChangeListener = { i ->
                    consume = i
                    itemView.tv_tip.visibility = if (BigDecimal.valueOf(i).compareTo(residualQty) == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    this.excess = BigDecimal.valueOf(i).compareTo(residualQty) == 1
                }

                // 复用的视图仍挂着上一项的监听，先移除，避免设置选中状态时误改上一项
                itemView.cb_select.setOnCheckedChangeListener(null)
                itemView.cb_select.isChecked = mSelectIDs.contains(this.itemId + "a")
                if (!ownEdit && reset) {
                    consume = BigDecimal.valueOf(mAmount * bomNum * mUnitToBaseRatio).setScale(SystemConfigHelper.lengthOfQuantity, 4).stripTrailingZeros().toDouble()
                    ownEdit = true
                }

                // The decimal limit matches the scale used for the default quantity, so defaults
                // and typed values share one precision.
                itemView.nb_number.setDecimalLimit(SystemConfigHelper.lengthOfQuantity)
                itemView.nb_number.setNumberBackground(Color.parseColor("#f7f7f7"))
                itemView.nb_number.setNumber(consume)
                itemView.tv_name.text = itemCode + "|" + itemName
                // formatAttributeS is called twice, once for visibility and once for the text.
                itemView.tv_attr.visibility = if (itemAttributes.formatAttributeS().isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                itemView.tv_attr.text = itemAttributes.formatAttributeS()
                itemView.tv_consumed_number.text = consumedQty.formatDecimal() + unitName
                itemView.tv_residualQty.text = "剩余物料：" + residualQty.formatDecimal() + unitName
                itemView.cb_select.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        if (!mSelectIDs.contains("${itemId}a"))
                            mSelectIDs.add("${itemId}a")
                    } else {
                        if (mSelectIDs.contains("${itemId}a")) {
                            mSelectIDs.remove("${itemId}a")
                        }
                    }
                    onCheckListener.invoke()
                }
            }


        }
    }

    /**
     * A header row that shows only the bean's tipText in the item_type_text_ layout.
     */
    inner class TextViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_type_text_, parent, false)) {
        private lateinit var itemValue: ConMaterialBean
        fun update(position: Int) {
            itemValue = mListData[position]
            itemView.tv_type.text = itemValue.tipText
        }
    }
}
