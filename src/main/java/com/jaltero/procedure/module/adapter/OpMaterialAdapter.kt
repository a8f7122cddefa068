/*
 * Drives a mixed-type RecyclerView for picking and returning materials and WIPs against one
 * procedure task. lists is a flat sequence of rows whose runtime class picks one of eight view
 * types. A MaterialItemInfo row counts as transferred when allocate is set and as by-order
 * otherwise. Holders write user input back into the row objects and mSelectIds, and reach the host
 * through the function-typed fields. Callers therefore read results from lists and mSelectIds.
 * isReturn must be set before rows bind, since it picks the number listeners and enables the
 * over-quantity tips.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jaltero.ncui.attrbubbleview.AttrBubbleView
import com.jaltero.procedure.R
import com.jaltero.procedure.formatAttributeS
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.AllocateGroupInfo
import com.jaltero.procedure.module.entities.BaseMaterialInfo
import com.jaltero.procedure.module.entities.ByOrderGroupInfo
import com.jaltero.procedure.module.entities.MaterialItemInfo
import com.jaltero.procedure.module.entities.OpMaterialInfo
import com.jaltero.procedure.module.entities.ProductQtyInfo
import com.jaltero.procedure.module.entities.WipInfo
import com.jaltero.procedure.module.entities.WipProcessInfo
import com.jaltero.procedure.module.widgets.NumberLayout

/**
 * The rows of the material operation panel of a procedure task: the operation menu (pick, return,
 * pick WIP, return WIP), the quantity it is planned for, the by-order and transferred material
 * groups with their materials, the procedure a WIP goes to, and the WIPs. Ticked rows are kept in
 * mSelectIds: a material as item code + "byOrder" / "allocate", a WIP as its item id.
 */
class OpMaterialAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row order here is display order. Item holders find their group with firstOrNull and redraw
     * it through indexOf, so only the first AllocateGroupInfo and the first ByOrderGroupInfo get
     * refreshed by item ticks.
     */
    val lists = ArrayList<BaseMaterialInfo>()
    /**
     * The key suffix lets one item code be ticked in each group on its own. For example, code A1
     * becomes "A1allocate" and "A1byOrder". WIP keys are the bare itemId.
     */
    val mSelectIds = ArrayList<String>()
    /** The material rows of the transferred group, taken out while it is shut. */
    val mMaterialInfo2Allocate = ArrayList<MaterialItemInfo>()
    /** The material rows of the by-order group, taken out while it is shut. */
    val mMaterialInfo2ByOrders = ArrayList<MaterialItemInfo>()

    /**
     * Each default is an empty lambda, so invoking one the host never set does nothing.
     */
    var onClickMainOpMenu: () -> Unit = {}
    var onClickSubOpMenu: (String) -> Unit = {}
    var mOnCheckAllocateGroup: (Boolean) -> Unit = {}
    var mOnClickAllocateItem: (Boolean) -> Unit = {}
    var mOnCheckByorderGroup: (Boolean) -> Unit = {}
    var mOnClickByOrderItem: (Boolean) -> Unit = {}
    var mOnCheckWipListener: (Boolean) -> Unit = {}
    var mSelectWipProcess: (WipProcessInfo, View, TextView, Int) -> Unit = { _, _, _, _ -> }
    var mSearchText: (String) -> Unit = {}
    /** True while returning: material and WIP quantities are then checked against what is held. */
    var isReturn = false

    /**
     * Rebuilds both group copies from the same input. A row with both allocate and byOrder set
     * lands in both copies, while getItemViewType treats it as transferred. mSelectIds is not
     * cleared, so ticks survive a reload as long as their keys still match.
     */
    fun setData(list: List<BaseMaterialInfo>) {
        lists.clear()
        lists.addAll(list)
        mMaterialInfo2Allocate.clear()
        mMaterialInfo2Allocate.addAll(list.filterIsInstance<MaterialItemInfo>().filter { it.allocate != null })
        mMaterialInfo2ByOrders.clear()
        mMaterialInfo2ByOrders.addAll(list.filterIsInstance<MaterialItemInfo>().filter { it.byOrder != null })
        notifyDataSetChanged()
    }

    /**
     * Null or empty attributes show nothing; otherwise each call creates a new bubble.
     */
    fun showAttrMore(anchor: View, attributes: LinkedHashMap<String, String>?) {
        if (!attributes.isNullOrEmpty()) AttrBubbleView(context).show(anchor, attributes)
    }

    /**
     * The checks run top to bottom and the first matching class wins. Anything unmatched is cast
     * to MaterialItemInfo.
     */
    override fun getItemViewType(position: Int): Int = when (lists[position]) {
        is OpMaterialInfo -> TYPE_OP
        is ProductQtyInfo -> TYPE_PRODUCT_QTY
        is AllocateGroupInfo -> TYPE_ALLOCATE_GROUP
        is ByOrderGroupInfo -> TYPE_BY_ORDER_GROUP
        is WipProcessInfo -> TYPE_SELECT_PROCESS
        is WipInfo -> TYPE_WIP
        else -> if ((lists[position] as MaterialItemInfo).allocate != null) TYPE_ALLOCATE_ITEM else TYPE_BY_ORDER_ITEM
    }

    /**
     * Both group types share one layout, and both item types share another, so the holder class
     * decides behaviour. The local inflate passes parent with attachToRoot false, which gives the
     * view layout params without adding it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        fun inflate(layout: Int) = LayoutInflater.from(context).inflate(layout, parent, false)
        return when (viewType) {
            TYPE_OP -> OpMaterialVH(inflate(R.layout.pd_item_op_material))
            TYPE_PRODUCT_QTY -> ProductQtyVH(inflate(R.layout.pd_item_op_product_qty))
            TYPE_ALLOCATE_GROUP -> AllocateGroupVH(inflate(R.layout.pd_item_op_material_group))
            TYPE_BY_ORDER_GROUP -> ByOrderGroupVH(inflate(R.layout.pd_item_op_material_group))
            TYPE_SELECT_PROCESS -> SelectProcessSelect(inflate(R.layout.pd_item_op_select_process))
            TYPE_WIP -> WipVH(inflate(R.layout.pd_item_op_wip))
            TYPE_ALLOCATE_ITEM -> AllocateItemVH(inflate(R.layout.pd_item_op_material_item))
            else -> ByOrderItemVH(inflate(R.layout.pd_item_op_material_item))
        }
    }

    override fun getItemCount(): Int = lists.size

    /**
     * Dispatch goes by holder class, which follows getItemViewType for the same position, so each
     * cast fits its row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = lists[position]
        when (holder) {
            is OpMaterialVH -> holder.update(info as OpMaterialInfo)
            is ProductQtyVH -> holder.update(info as ProductQtyInfo)
            is AllocateGroupVH -> holder.update(info as AllocateGroupInfo)
            is ByOrderGroupVH -> holder.update(info as ByOrderGroupInfo)
            is SelectProcessSelect -> holder.update(info as WipProcessInfo, position)
            is WipVH -> holder.update(info as WipInfo)
            is AllocateItemVH -> holder.update(info as MaterialItemInfo)
            is ByOrderItemVH -> holder.update(info as MaterialItemInfo)
        }
    }

    inner class OpMaterialVH(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: OpMaterialAdapter get() = this@OpMaterialAdapter

        init {
            // These listeners are attached once, at creation. They carry only the holder, so they
            // stay valid when it is rebound.
            itemView.findViewById<TextView>(R.id.tvOpMain).setOnClickListener(OpMaterialVhMainOpClickListener(this))
            itemView.findViewById<TextView>(R.id.tvPick).setOnClickListener(OpMaterialVhPickClickListener(this))
            itemView.findViewById<TextView>(R.id.tvReturn).setOnClickListener(OpMaterialVhReturnClickListener(this))
            itemView.findViewById<TextView>(R.id.tvPickWip).setOnClickListener(OpMaterialVhPickWipClickListener(this))
            itemView.findViewById<TextView>(R.id.tvReturnWip).setOnClickListener(OpMaterialVhReturnWipClickListener(this))
        }

        fun update(info: OpMaterialInfo) {
            itemView.findViewById<TextView>(R.id.tvOpMain).text = info.opMaterialText
        }

        /** Folds the sub-menu back into the main entry showing the chosen operation. */
        fun clickSubOpMenu(view: TextView, text: String) {
            (lists.firstOrNull { it is OpMaterialInfo } as OpMaterialInfo?)?.opMaterialText = text
            // The label is saved in the row first, so a later rebind through update shows it. Then
            // the sub-menu fades out, and tvOpMain shows view's text while the row keeps text.
            val animation = AnimationUtils.loadAnimation(context, R.anim.alpha_menu_out)
            animation.setAnimationListener(OpMaterialVhSubOpMenuAnimationListener(this, text))
            // Setting the animation before GONE lets the fade play while the menu is hidden.
            itemView.findViewById<ConstraintLayout>(R.id.cnMaterOp).animation = animation
            itemView.findViewById<ConstraintLayout>(R.id.cnMaterOp).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvOpMain).apply {
                this.text = view.text
                visibility = View.VISIBLE
            }
        }
    }

    inner class ProductQtyVH(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: OpMaterialAdapter get() = this@OpMaterialAdapter

        fun update(info: ProductQtyInfo) {
            itemView.findViewById<TextView>(R.id.tvProductPlan).text =
                    "${info.productPlanText} 需领：${formatDecimal(info.planNumber)} 余差：${formatDecimal(info.yuqi)} 可用：${formatDecimal(info.owmNumber)}"
            itemView.findViewById<NumberLayout>(R.id.numberView).apply {
                // The listener is cleared before setNumber and reattached after it, so filling in
                // the bound quantity is not reported as an edit.
                onNumberChangeListener = null
                setNumber(info.productQty.toDouble())
                onNumberChangeListener = ProductQtyVhUpdateLambda(this@ProductQtyVH, info)
            }
        }
    }

    inner class AllocateGroupVH(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: OpMaterialAdapter get() = this@OpMaterialAdapter

        fun update(info: AllocateGroupInfo) {
            itemView.findViewById<TextView>(R.id.tvGroupName).text = "${info.groupText}（${formatDecimal(info.amountQty)}）"
            // The expand listener is rebuilt on each bind because it captures this row's group
            // object.
            itemView.findViewById<ImageView>(R.id.ivExp).setOnClickListener(AllocateGroupExpandListener(this, info))
            itemView.findViewById<CheckBox>(R.id.cbGroup).apply {
                // Clear, set, reattach: restoring allSelect is not taken as a user tick. Only the
                // transferred group's listener also receives the sub list.
                setOnCheckedChangeListener(null)
                isChecked = info.allSelect
                setOnCheckedChangeListener(AllocateGroupCheckListener(this@AllocateGroupVH, info, info.subAllocate))
            }
        }
    }

    inner class ByOrderGroupVH(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: OpMaterialAdapter get() = this@OpMaterialAdapter

        fun update(info: ByOrderGroupInfo) {
            itemView.findViewById<TextView>(R.id.tvGroupName).text = "${info.groupText}（${formatDecimal(info.amountQty)}）"
            itemView.findViewById<ImageView>(R.id.ivExp).setOnClickListener(ByOrderGroupExpandListener(this, info))
            itemView.findViewById<CheckBox>(R.id.cbGroup).apply {
                setOnCheckedChangeListener(null)
                isChecked = info.allSelect
                // Same order as the transferred group, but this check listener is built without
                // the sub list.
                setOnCheckedChangeListener(ByOrderGroupCheckListener(this@ByOrderGroupVH, info))
            }
        }
    }

    /** Shared rows of a material: code, name, attributes, what is left and the quantity typed. */
    private fun bindMaterial(itemView: View, info: MaterialItemInfo, code: String?, name: String?, attrs: LinkedHashMap<String, String>?,
                             residual: java.math.BigDecimal?, consume: Double, selectId: String) {
        // Callers pass either the allocate or the byOrder fields with a selectId carrying the
        // matching suffix. They attach their own listeners afterwards, since both are left null
        // here.
        itemView.findViewById<TextView>(R.id.tvName).text = "$code | $name"
        itemView.findViewById<TextView>(R.id.tvAttr).text = attrs.formatAttributeS()
        itemView.findViewById<TextView>(R.id.tvResidual).text = "剩余：${formatDecimal(residual)}${info.unit}"
        // Clearing first stops a recycled row's old listener from firing for the previous material
        // when isChecked is restored.
        itemView.findViewById<CheckBox>(R.id.cbItem).setOnCheckedChangeListener(null)
        itemView.findViewById<CheckBox>(R.id.cbItem).isChecked = mSelectIds.contains(selectId)
        itemView.findViewById<NumberLayout>(R.id.numberView).apply {
            onNumberChangeListener = null
            setNumber(consume)
        }
        showExceed(itemView, consume, residual)
    }

    /** Shows the over-return tip when more is returned than is left. */
    private fun showExceed(itemView: View, consume: Double, residual: java.math.BigDecimal?) {
        // A missing residual counts as zero, and outside return mode the tip never shows. For
        // example, with residual 3, typing 5 shows the tip and typing exactly 3 does not.
        val exceed = isReturn && consume > (residual?.toDouble() ?: 0.0)
        itemView.findViewById<TextView>(R.id.tvExceed).visibility = if (exceed) View.VISIBLE else View.GONE
    }

    inner class AllocateItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: OpMaterialAdapter get() = this@OpMaterialAdapter
        /**
         * Refreshed on every update. It is null when lists has no transferred group, and then
         * showAllocateGroupCheck does nothing.
         */
        private var group: AllocateGroupInfo? = null

        fun update(info: MaterialItemInfo) {
            // The !! relies on getItemViewType sending only rows with allocate set to this holder.
            val allocate = info.allocate!!
            group = lists.firstOrNull { it is AllocateGroupInfo } as AllocateGroupInfo?
            bindMaterial(itemView, info, allocate.itemCode, allocate.itemName, allocate.itemAttributes, allocate.residualQty,
                    allocate.consume, allocate.itemCode + "allocate")
            // Attached after bindMaterial, so bindMaterial's isChecked write happens with no
            // listener set.
            itemView.findViewById<CheckBox>(R.id.cbItem).setOnCheckedChangeListener(AllocateItemCheckListener(info, this, info))
            itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener(AllocateItemMoreListener(this, info))
            // Chosen at bind time, so switching isReturn takes effect only after a rebind.
            itemView.findViewById<NumberLayout>(R.id.numberView).onNumberChangeListener =
                    if (isReturn) AllocateItemReturnMaterial(this, info) else AllocateItemPickMaterial(info)
        }

        /** Ticks the group when every material of it is ticked. */
        fun showAllocateGroupCheck() {
            val g = group ?: return
            // all() over an empty subAllocate is true, so a group with no materials shows as
            // ticked. Only the group row is redrawn.
            g.allSelect = g.subAllocate.all { mSelectIds.contains(it.itemCode + "allocate") }
            notifyItemChanged(lists.indexOf(g))
        }

        /**
         * Re-reads consume and residual from the row, so the tip reflects the latest value written
         * into allocate.
         */
        fun showExceeTip(info: MaterialItemInfo) {
            showExceed(itemView, info.allocate?.consume ?: 0.0, info.allocate?.residualQty)
        }
    }

    /**
     * Follows the same flow as AllocateItemVH, but over the byOrder fields, subByorder and the
     * "byOrder" key suffix.
     */
    inner class ByOrderItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: OpMaterialAdapter get() = this@OpMaterialAdapter
        private var group: ByOrderGroupInfo? = null

        fun update(info: MaterialItemInfo) {
            val byOrder = info.byOrder!!
            group = lists.firstOrNull { it is ByOrderGroupInfo } as ByOrderGroupInfo?
            bindMaterial(itemView, info, byOrder.itemCode, byOrder.itemName, byOrder.itemAttributes, byOrder.residualQty,
                    byOrder.consume, byOrder.itemCode + "byOrder")
            itemView.findViewById<CheckBox>(R.id.cbItem).setOnCheckedChangeListener(ByOrderItemVhCheckedChangeListener(info, this, info))
            itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener(ByOrderItemMoreListener(this, info))
            itemView.findViewById<NumberLayout>(R.id.numberView).onNumberChangeListener =
                    if (isReturn) ByOrderItemReturnMaterial(this, info) else ByOrderItemPickOrder(info)
        }

        /** Ticks the group when every material of it is ticked. */
        fun showByOrderGroupCheck() {
            val g = group ?: return
            g.allSelect = g.subByorder.all { mSelectIds.contains(it.itemCode + "byOrder") }
            notifyItemChanged(lists.indexOf(g))
        }

        fun showExceeTip(info: MaterialItemInfo) {
            showExceed(itemView, info.byOrder?.consume ?: 0.0, info.byOrder?.residualQty)
        }
    }

    inner class SelectProcessSelect(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: OpMaterialAdapter get() = this@OpMaterialAdapter

        init {
            // Wired once per holder; the listener receives only the holder.
            itemView.findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(SelectProcessSelectEditorActionListener(this))
        }

        fun update(info: WipProcessInfo, position: Int) {
            itemView.findViewById<TextView>(R.id.tvProcessName).apply {
                text = info.Wip2Process
                // The listener keeps the position from this bind. That position goes stale if rows
                // above are added or removed without a rebind.
                setOnClickListener(SelectProcessSelectClickListener(this@SelectProcessSelect, info, position))
            }
            // The row's showEditText decides whether the search box shows, so changing it needs a
            // rebind of this row.
            itemView.findViewById<EditText>(R.id.etSearch).visibility = if (info.showEditText) View.VISIBLE else View.GONE
        }
    }

    inner class WipVH(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: OpMaterialAdapter get() = this@OpMaterialAdapter

        fun update(info: WipInfo) {
            // Rows whose wip is null return before any view is touched.
            val wip = info.wip ?: return
            // Picking is limited by the WIP stock, returning by what was picked and not yet returned.
            val maxQua = if (isReturn) wip.distributingQualifiedQty.subtract(wip.returningQualifiedQty).toDouble() else wip.wipQualifiedQty.toDouble()
            // For example, 10 distributed and 4 returned unqualified leave 6 returnable. Picking
            // instead caps at wipUnQualifiedQty.
            val maxUnqua = if (isReturn) wip.distributingUnqualifiedQty.subtract(wip.returningUnqualifiedQty).toDouble() else wip.wipUnQualifiedQty.toDouble()
            itemView.findViewById<TextView>(R.id.tvName).text = wip.name
            itemView.findViewById<TextView>(R.id.tvResidual).text = "良品：${formatDecimal(maxQua.toBigDecimal())}${wip.unit}  不良品：${formatDecimal(maxUnqua.toBigDecimal())}${wip.unit}"
            itemView.findViewById<CheckBox>(R.id.cbItem).apply {
                setOnCheckedChangeListener(null)
                // WIP ticks use the bare itemId, without a suffix.
                isChecked = mSelectIds.contains(wip.itemId)
                setOnCheckedChangeListener(WipVhCheckListener(wip, this@WipVH, info))
            }
            // Shown straight from quaExcess and unQuaExcess; nothing here compares against maxQua.
            itemView.findViewById<TextView>(R.id.tv_tip_1).visibility = if (wip.quaExcess) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_tip_2).visibility = if (wip.unQuaExcess) View.VISIBLE else View.GONE
            // Each number listener gets the cap computed above, fixed at bind time.
            itemView.findViewById<NumberLayout>(R.id.numberQua).onNumberChangeListener =
                    if (isReturn) WipVhReturnQuaLambda(this, wip, maxQua) else WipVhPickQuaLambda(this, wip, maxQua)
            itemView.findViewById<NumberLayout>(R.id.numberUnQua).onNumberChangeListener =
                    if (isReturn) WipVhReturnUnQuaLambda(this, wip, maxUnqua) else WipVhPickUnQuaLambda(this, wip, maxUnqua)
        }
    }

    /**
     * getItemViewType and onCreateViewHolder both match on these values, so they must stay
     * distinct.
     */
    companion object {
        const val TYPE_OP = 0
        const val TYPE_PRODUCT_QTY = 1
        const val TYPE_ALLOCATE_GROUP = 2
        const val TYPE_ALLOCATE_ITEM = 3
        const val TYPE_BY_ORDER_GROUP = 4
        const val TYPE_BY_ORDER_ITEM = 5
        const val TYPE_SELECT_PROCESS = 6
        const val TYPE_WIP = 7
    }
}
