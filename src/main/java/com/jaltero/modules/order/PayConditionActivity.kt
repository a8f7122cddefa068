/*
 * Shows a list of payment conditions loaded through a view model and lets the user pick one, which
 * goes back to the caller as an activity result. A caller builds the launch intent with newIntent,
 * passing the id of the current choice, and reads the picked model back with onResult. onCreate
 * connects the list's pull-to-refresh to the same fetch that initData starts. Each successful
 * fetch refills the adapter and checks the item whose id matches the passed id, and tapping a row
 * sets the result and closes the screen.
 */
package com.jaltero.modules.order

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.comm.model.PayConditionModel
import com.minovia.orderprocurement.comm.viewmodel.PayConditionViewModel
import com.jaltero.ncui.adapters.SimpleCheckableAdapter
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.utils.showToast

class PayConditionActivity : AppCompatActivity() {

    private val mViewModel by lazy {
        ViewModelProviders.of(this)[PayConditionViewModel::class.java]
    }

    private val mAdapter by lazy {
        // Single-select adapter whose rows show a check icon only for the checked item.
        SimpleCheckableAdapter.Builder<PayConditionModel>(R.layout.opt_selection_item)
                .setSingleSelect(true)
                .onInitView { _, itemView, getItemValue ->
                    itemView.setOnClickListener { _ ->
                        val intent = Intent()
                        // The whole model goes under "PayCondition", the key onResult reads;
                        // getItemValue is called at click time, not when the row is created.
                        intent.putExtra("PayCondition", getItemValue()?.data)
                        // The order and procurement detail screens read the choice as id and name.
                        intent.putExtra("id", getItemValue()?.data?.id)
                        intent.putExtra("name", getItemValue()?.data?.name)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
                .onBindView { itemView, _, itemValue ->
                    val itemName = itemView.findViewById<TextView>(R.id.itemName)
                    itemName.text = itemValue.data.name
                    // Both branches set the selected state and the icon, so a row's look always
                    // follows its item's isChecked, whatever it showed before.
                    if (itemValue.isChecked) {
                        itemView.isSelected = true
                        val icDone = itemView.findViewById<ImageView>(R.id.icDone)
                        icDone.visibility = View.VISIBLE
                    } else {
                        itemView.isSelected = false
                        val icDone = itemView.findViewById<ImageView>(R.id.icDone)
                        icDone.visibility = View.GONE
                    }
                }
                .build()
    }
    /**
     * Replaced in onCreate by the id passed through newIntent.
     */
    private var mSelectId = -1L

    companion object {
        @JvmStatic
        fun newIntent(context: Context, selectId: Long?): Intent {
            val intent = Intent(context, PayConditionActivity::class.java)
            intent.putExtra("selectId", selectId)
            return intent
        }

        /**
         * Expects the data intent delivered with this screen's result and hands the parcelable
         * stored under "PayCondition" to the callback.
         */
        fun onResult(data: Intent, result: ((PayConditionModel) -> Unit)) {
            val resultValue = data.getParcelableExtra<PayConditionModel>("PayCondition")
            result(resultValue)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opt_activity_pay_condition)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // A missing extra gives 0, which initData treats as no preselection because it only
        // searches for ids above zero.
        mSelectId = intent.getLongExtra("selectId", 0)
        findViewById<NCListView>(R.id.ncListView).setOnRefresh {
            mViewModel.getPayCondition()
        }
        findViewById<NCListView>(R.id.ncListView).adapter = mAdapter
        initData()
    }

    private fun initData() {
        mViewModel.subscribe {
            findViewById<NCListView>(R.id.ncListView).endRefreshing()
            if (it.success) {
                findViewById<LoadingPage>(R.id.loadingPage).dismiss()
                var selectIndex = -1
                if (mSelectId > 0) {
                    // For example, with mSelectId 7 and ids [3, 7, 9], selectIndex becomes 1; the
                    // return only ends the current iteration, so the last matching index is the
                    // one kept.
                    it.data?.forEachIndexed { index, payConditionModel ->
                        if (payConditionModel.id == mSelectId) {
                            selectIndex = index
                            return@forEachIndexed
                        }
                    }

                }
                // Clearing first makes a refresh replace the rows instead of appending to them.
                mAdapter.clear()
                mAdapter.addAll(it.data)
                if (selectIndex >= 0)
                    mAdapter.setSelectIndex(arrayListOf(selectIndex))
            } else {
                // The loading page shows the message with a retry action that runs initData again.
                findViewById<LoadingPage>(R.id.loadingPage).fail(it.msg) {
                    initData()
                }
                showToast(this, it.msg)
            }
        }
        // Starts the first fetch, whose outcome reaches the subscribe callback above.
        mViewModel.getPayCondition()
    }


}
