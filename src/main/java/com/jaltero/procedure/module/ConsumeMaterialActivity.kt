/*
 * Lets the user choose which consumable material items to use and hands the choice back to the
 * caller as the activity result. onCreate sets up the toolbar, reads the launch extras, builds the
 * row list and then wires the list, the select-all box and the confirm button. Material comes from
 * the JSON held in MaterialJson and is split into by-order and allocation items, each group under
 * its own header row. The selection is one shared list of item ids: it is handed to the adapter
 * and rewritten by the select-all box, and confirmMaterial turns it back into items.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.jaltero.ncbase.utils.StatusBarUtil
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDouble
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.ConsumeMaterialAdapter
import com.jaltero.procedure.module.entities.Allocate
import com.jaltero.procedure.module.entities.ByOrder
import com.jaltero.procedure.module.entities.ConMaterialBean
import com.jaltero.procedure.module.entities.MaterialJson
import com.jaltero.procedure.module.entities.MaterialX
import kotlinx.android.synthetic.main.pd_activity_consume_material.*
import kotlinx.android.synthetic.main.pd_layou_con_material_head.view.*

class ConsumeMaterialActivity : BaseActivity() {
    // Report count shown in the header only when methodType is 1; it falls back to 1.0 when the
    // extra is absent.
    private var head: Double = 0.0

    private var mMaterial: MaterialX? = null
    private var mNeedQc: Boolean = false
    private var mQuaNumber: Double = 0.0
    private var mUnQuaNumber: Double = 0.0
    private var mUpdataNumber: Double = 0.0
    // Holds ids with a "b" suffix for by-order items and an "a" suffix for allocations, so equal
    // itemIds from the two groups stay distinct.
    private var mSelectId: ArrayList<String> = arrayListOf()

    // Being lazy, the adapter is only built on first use in initView, after initIntent may have
    // replaced mSelectId, so it shares the list actually in use.
    private val mAdapter: ConsumeMaterialAdapter by lazy {
        ConsumeMaterialAdapter(this, mSelectId)
    }

    private val mAllData: ArrayList<ConMaterialBean> = ArrayList()
    private val mAllocate = ArrayList<Allocate>()
    private val mByOrder = ArrayList<ByOrder>()
    private val mSelectAllocate = ArrayList<Allocate>()
    private val mSelectByOrder = ArrayList<ByOrder>()
    // Passed to every item row and to the adapter.
    private var mUnitToBaseRatio = 1.0
    protected var methodType = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.statusBarDarkMode(this, true)
        setContentView(R.layout.pd_activity_consume_material)
        initToolBar()
        initIntent()
        initView()
    }

    private fun initIntent() {
        methodType = intent.getIntExtra("methodType", -1)
        head = intent.getDoubleExtra("head", 1.0)
        // The material is read from the shared MaterialJson string, not from the intent extras.
        mMaterial = Gson().fromJson<MaterialX>(MaterialJson.materialJson, MaterialX::class.java)
        mNeedQc = intent.getBooleanExtra("needQc", false)
        mUpdataNumber = intent.getDoubleExtra("updatenumber", 0.0)
        mQuaNumber = intent.getDoubleExtra("qua", 0.0)
        mUnQuaNumber = intent.getDoubleExtra("unqua", 0.0)
        mUnitToBaseRatio = intent.getDoubleExtra("unitToBaseRatio", 1.0)
        val reset = intent.getBooleanExtra("reset", true)
        // A reset launch starts with an empty selection; otherwise the ids from the earlier pick
        // are restored.
        if (!reset) {
            mSelectId = intent.getStringArrayListExtra("selectIdS")
        }
        combData()
    }

    // Builds mAllData as a header bean (code 1000, title only), followed by its by-order beans
    // (2000) and then a second header with its allocation beans (3000). Items whose residualQty is
    // exactly 0 are skipped from both the rows and mByOrder or mAllocate.
    private fun combData() {

        mMaterial?.let {
            var bean = ConMaterialBean(1000, "按单料", null, null)
            mAllData.add(bean)

            mMaterial?.let { material ->
                material.byOrder.forEach {

                    // A null residualQty compares as not 0.0, so such items are kept.
                    if (it.residualQty?.toDouble() == 0.0) {
                        return@forEach
                    }
                    mByOrder.add(it)
                    bean = ConMaterialBean(2000, null, it, null)
                    bean.unitToBaseRatio = mUnitToBaseRatio
                    mAllData.add(bean)
                }
                // When nothing was added, bean still points at the header just added, so this
                // drops the empty group's header.
                if (mByOrder.isEmpty()) {
                    mAllData.remove(bean)
                }
            }

            bean = ConMaterialBean(1000, "调拨料", null, null)
            mAllData.add(bean)

            mMaterial?.let { material ->
                material.allocate.forEach {
                    if (it.residualQty?.toDouble() == 0.0) {
                        return@forEach
                    }
                    mAllocate.add(it)
                    bean = ConMaterialBean(3000, null, null, it)
                    bean.unitToBaseRatio = mUnitToBaseRatio
                    mAllData.add(bean)
                }
                if (mAllocate.isEmpty()) {
                    mAllData.remove(bean)
                }
            }
        }

    }

    // Must run after initIntent, because the header text, the amount and the rows all depend on
    // the extras read there.
    private fun initView() {

        val headView = View.inflate(this, R.layout.pd_layou_con_material_head, null)
        // methodType 1 shows head; otherwise needQc shows the update count, else the qualified and
        // defective counts, each followed by the unit extra.
        headView.tv_head_.text = if (methodType == 1) {
            "报工数${formatDouble(head)}${intent.getStringExtra("unit")}"

        } else if (mNeedQc) {
            "报工数${formatDouble(mUpdataNumber)}${intent.getStringExtra("unit")}"
        } else {
            "合格/次品：${formatDouble(mQuaNumber)}/${formatDouble(mUnQuaNumber)}${intent.getStringExtra("unit")}"

        }

        this.ncListView_consume_material.addHeaderView(headView)

        this.ncListView_consume_material.isEnabled = false
        this.ncListView_consume_material.setAdapter(mAdapter)
        // The amount handed to the adapter: for qua 8 and unqua 2 without QC it is 8 + 2 = 10.
        mAdapter.setAmount(if (mNeedQc) mUpdataNumber else (mQuaNumber + mUnQuaNumber))
        mAdapter.reset = intent.getBooleanExtra("reset", false)
        mAdapter.setUnitToBaseRatio(mUnitToBaseRatio)
        mAdapter.setData(mAllData)

        // This tests the raw lists, so a material whose items all have zero residual still hides
        // the empty view. The early return leaves the confirm and select-all listeners unset.
        mMaterial?.let {
            if (it.allocate.isNullOrEmpty() && it.byOrder.isNullOrEmpty()) {
                empty_layout.visibility = View.VISIBLE
                empty_layout.setEmptyText("暂无消耗料")
                return
            } else {
                empty_layout.visibility = View.GONE
            }
        }
        // Confirm stays usable only while at least one id is selected.
        mAdapter.onCheckListener = {
            bt_confirm.isEnabled = mSelectId.isNotEmpty()
        }

        bt_confirm.setOnClickListener {
            confirmMaterial()
        }

        // Selection ids carry an "a" suffix for allocations and "b" for by-order items
        check_box.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) mSelectId.clear() else {
                // Selecting all rebuilds the id list from the filtered items, so zero-residual
                // items are never selected.
                mSelectId.clear()
                mAllocate.forEach {
                    mSelectId.add(it.itemId + "a")
                }
                mByOrder.forEach {
                    mSelectId.add(it.itemId + "b")
                }
            }

            // The adapter is notified so that row check states follow mSelectId.
            bt_confirm.isEnabled = isChecked

            mAdapter.notifyDataSetChanged()
        }

        // Toggling the box routes through the listener above.
        tv_all_select.setOnClickListener {
            check_box.isChecked = !check_box.isChecked

        }

    }

    // Refuses the whole confirmation if any selected item is flagged excess; otherwise it copies
    // the selected items into result lists and finishes.
    private fun confirmMaterial() {
        var isExcess = false

        // Named runs let the first excess hit leave the loop at once.
        run out@{
            mByOrder.forEach {
                if (it.excess && mSelectId.contains(it.itemId + "b")) {
                    isExcess = true
                    return@out
                }
            }
        }
        run out@{
            mAllocate.forEach {
                mAllocate.forEach opt@{
                    if (it.excess && mSelectId.contains(it.itemId + "a")) {
                        isExcess = true
                        return@out
                    }
                }
            }
        }
        // Nothing is returned and the activity stays open, so the user can change the selection.
        if (isExcess) {
            showToast(this, "超过库存")
            return
        }
        // Items are matched by suffixed id, so each group only picks up its own selections.
        mAllocate.forEach {
            if (mSelectId.contains(it.itemId + "a")
            ) {
                mSelectAllocate.add(it)
            }
        }
        mByOrder.forEach {
            if (mSelectId.contains(it.itemId + "b")
            ) {
                mSelectByOrder.add(it)
            }
        }
        val intent = Intent()
        intent.putParcelableArrayListExtra("selectAllocate", mSelectAllocate)
        intent.putParcelableArrayListExtra("selectByOrder", mSelectByOrder)
        // Writes the material back into the shared JSON string for later launches.
        MaterialJson.materialJson = Gson().toJson(mMaterial)
        // The ids are returned so a later non-reset launch can restore this selection.
        intent.putStringArrayListExtra("selectIdS", mSelectId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    private fun initToolBar() {
        setSupportActionBar(toolbar_consume_material)
        toolbar_consume_material.setNavigationOnClickListener { finish() }
    }

    companion object {
        /**
         * Bundles the launch extras under the keys initIntent reads; the material string goes
         * under "material", which initIntent does not read.
         */
        fun newIntent(
            context: Context,
            methodType: Int?,
            head: Double?,
            materials: String?,
            needQc: Boolean,
            updatenumber: Double,
            qua: Double,
            unqua: Double,
            unit: String?,
            unitToBaseRatio: Double,
            reset: Boolean,
            selectIds: ArrayList<String>
        ): Intent {
            val intent = Intent(context, ConsumeMaterialActivity::class.java)
            intent.putExtra("methodType", methodType)
            intent.putExtra("head", head)
            intent.putExtra("material", materials)
            intent.putExtra("needQc", needQc)
            intent.putExtra("updatenumber", updatenumber)
            intent.putExtra("qua", qua)
            intent.putExtra("unqua", unqua)
            intent.putExtra("unit", unit)
            intent.putExtra("unitToBaseRatio", unitToBaseRatio)
            intent.putExtra("reset", reset)
            intent.putStringArrayListExtra("selectIdS", selectIds)
            return intent
        }
    }
}
