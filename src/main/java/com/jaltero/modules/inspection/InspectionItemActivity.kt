/*
 * Shows one quality-check standard, passed in by newIntent, as a single-row list with a count of
 * 1.0, and labels it with the quantity that can be inspected. onCreate calls initData first, which
 * reads the extras, attaches the adapter and fills it, and then initView, which sets up the
 * toolbar and the label. In the options menu the clear item goes to clearMenu and every other item
 * goes to completeMenu.
 */
package com.jaltero.modules.inspection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.jaltero.BaseActivity
import com.jaltero.bean.QcStandard
import com.jaltero.modules.inspection.adapters.InspectionItemAdapter
import com.jaltero.modules.inspection.entities.QcStandardWrap
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_inspection_item.*

class InspectionItemActivity : BaseActivity()  {
    // Quantity passed by the caller; a null value given to newIntent reads back here as 0.0, the
    // default passed to getDoubleExtra.
    private var needQCQuantity: Double? = null
    private var qcStandard: QcStandard? = null
    // Created on first use in initRecycleView, so the RecyclerView and initData's setData call
    // share one instance.
    private val mInspectionAdapter by lazy {
        InspectionItemAdapter(this@InspectionItemActivity)
    }
    // Backing list handed to the adapter; initData puts one wrapper in it per onCreate.
    private var qcStandards = ArrayList<QcStandardWrap>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_item)
        // needQCQuantity is read in initData and shown by initView
        initData()
        initView()
    }

    private fun initData() {
        qcStandard = intent.getParcelableExtra("QcStandard")
        needQCQuantity = intent.getDoubleExtra("needQCQuantity",0.0)
        // Attaches the adapter to the RecyclerView before setData fills it.
        initRecycleView()
        val qcStandardWrap = QcStandardWrap()
        qcStandardWrap.qcStandard = qcStandard
        // Each standard starts with a count of 1.0.
        qcStandardWrap.qcCount = 1.0
        qcStandards.add(qcStandardWrap)
        mInspectionAdapter.setData(qcStandards)
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        toolbar.title = "检验项"
        toolbar.setNavigationOnClickListener {
            finish()
        }
        tv_inspection_number.text = "可检验数${needQCQuantity}台"
    }

    private fun initRecycleView() {
        rc_device_.layoutManager = LinearLayoutManager(this)
        rc_device_.adapter = mInspectionAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_inspection_item,menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item is nullable; a null item gives a null itemId, which falls to the else branch along
        // with every item other than action_clear.
        when(item?.itemId){
            R.id.action_clear -> {
                clearMenu()
            }
            else -> {
                completeMenu()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun completeMenu() {

    }

    private fun clearMenu() {

    }

    companion object {
        /**
         * Keys must match the ones initData reads; the nullable quantity is stored boxed, and a
         * missing or null value is read as 0.0.
         */
        fun newIntent(context: Context,qcStandard : QcStandard?,needQCQuantity: Double?): Intent {
            return Intent(context, InspectionItemActivity::class.java).also {
                it.putExtra("QcStandard",qcStandard)
                it.putExtra("needQCQuantity",needQCQuantity)
            }

        }
    }

}
