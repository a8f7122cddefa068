/*
 * Shows one outer row's Material entries, collapsed to the first mMaxUseCount entries plus a
 * toggle row when there are more. getItemCount, getItemViewType and onBindViewHolder all use the
 * same rule built from isExpansion and the list size. Tapping the toggle row flips isExpansion and
 * rebinds everything. When the list was collapsed, onClickMoreItem first receives the outer row
 * index stored by setData.
 */
package com.jaltero.procedure.module.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.procedure.R
import com.jaltero.procedure.formatAttributeS
import com.jaltero.procedure.module.entities.Material
import com.jaltero.procedure.utils.DataFormatUtil
import kotlinx.android.synthetic.main.pd_item_materialx.view.*
import kotlinx.android.synthetic.main.pd_item_more_info.view.*

/**
 * @description 投料信息显示的adapter类
 */
class MaterialXAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // True shows every material followed by the toggle row; false shows at most mMaxUseCount
    // materials, and only expansion flips it.
    private var isExpansion = false
    // Prefix of each row's quantity label. setType does not notify, so a change shows only after
    // rows are rebound.
    var mTypeText: String? = null
    //展示的数量
    private var mMaxUseCount = 2
    //数据
    private val mListData = mutableListOf<Material>()
    //主item的索引，来自工序item的索引
    private var mPostion4Mian = -1

    // Receives mPostion4Mian (-1 until setData) only when the toggle row is tapped while
    // collapsed.
    var onClickMoreItem: ((Int) -> Unit)? = null

    companion object {
        const val ITEM_USE = 1000
        const val ITEM_BOTTOM = 2000
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_USE -> MaterialVH(parent)
            else -> MoreVH(parent)
        }
    }

    // Example with 5 materials and mMaxUseCount 2: collapsed gives 3 (two materials plus toggle),
    // expanded gives 6. With 2 or fewer materials, collapsed adds no toggle row, but expanded
    // still adds one.
    override fun getItemCount(): Int {
        return when {
            isExpansion -> mListData.size + 1
            mListData.size > mMaxUseCount -> mMaxUseCount + 1
            else -> mListData.size
        }
    }

    // The toggle row is always last, so every earlier position is a direct index into mListData.
    override fun getItemViewType(position: Int): Int {
        return when {
            isExpansion -> {
                if (position == mListData.size) ITEM_BOTTOM else ITEM_USE
            }
            mListData.size > mMaxUseCount -> {
                if (position == mMaxUseCount) ITEM_BOTTOM else ITEM_USE
            }
            else -> ITEM_USE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_USE -> {
                (holder as MaterialVH).update(position)
            }
            else -> {
                (holder as MoreVH).apply {
                    update(isExpansion)
                    itemView.setOnClickListener {
                        //以前是收起了
                        if (!isExpansion) {
                            //调用外部的点击事件
                            onClickMoreItem?.invoke(mPostion4Mian)
                        }
                        // Toggling after the callback lets the callback run while the adapter is
                        // still collapsed.
                        expansion()
                    }
                }
            }
        }
    }

    private fun expansion() {
        isExpansion = !isExpansion
        // A full refresh is needed because both the item count and the toggle row's position
        // change.
        notifyDataSetChanged()
    }

    // 显示数据
    fun setData(list: MutableList<Material>?, position4Main: Int) {
        // A null list leaves the current data and outer index untouched.
        if (list == null) return
        mPostion4Mian = position4Main
        mListData.clear()
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    //添加数据
    fun addData(list: MutableList<Material>) {
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    //清空数据
    fun clear() {
        // Does not notify, so visible rows change only on the next refresh.
        mListData.clear()
    }

    //设置类型文本
    fun setType(any: String) {
        mTypeText = any
    }

    //物料项
    inner class MaterialVH(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_item_materialx, parent, false)) {

        var parent: ViewGroup = parent
        lateinit var itemValue: Material

        @SuppressLint("SetTextI18n")
        fun update(position: Int) {
            itemValue = mListData[position]

            with(itemValue) {
                itemView.tv_title.text = "$itemCode|$itemName"

                val attrString = formatAttributeS(itemAttributes)
                if (TextUtils.isEmpty(attrString)) {
                    itemView.tv_attr.visibility = View.GONE
                } else {
                    itemView.tv_attr.visibility = View.VISIBLE
                    itemView.tv_attr.text = attrString
                }

                // -1 hides the type badge. 1 picks the first label and any other value the second,
                // and the text is set even while hidden.
                if (materialType == -1) {
                    itemView.tv_m_type.visibility = View.GONE
                } else {
                    itemView.tv_m_type.visibility = View.VISIBLE
                }
                itemView.tv_m_type.text = if (materialType == 1) {
                    "按单料"
                } else {
                    "调拨料"
                }

                // The quantity is formatted with SystemConfigHelper.lengthOfQuantity as the length
                // setting, and itemUnit follows it with no separator.
                itemView.tv_bottom.text = "${mTypeText}数量: ${DataFormatUtil.formatDecimal(quantity, SystemConfigHelper.lengthOfQuantity)}$itemUnit"
            }

        }
    }

    //更多
    inner class MoreVH(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_item_more_info, parent, false)) {
        var parent: ViewGroup = parent
        fun update(expansion: Boolean) {
            if (expansion) {
                itemView.tv_text.text = "收起"
                itemView.iv_down.setImageResource(R.mipmap.ic_arrow_up)
            } else {
                itemView.tv_text.text = "查看全部记录"
                itemView.iv_down.setImageResource(R.mipmap.ic_grey_arrow_down)
            }
        }
    }

}
