/*
 * Screen for creating a new procurement order, built on AbsProcurementActivity. initView loads the
 * extended fields, the default review flow and the order address, then fills the matching rows,
 * storing what it picks in shared fields such as mReviewFlow and mAddressModel. When the user
 * confirms, menuComplete reads those fields and the on-screen widgets into makeParametermap and
 * hands it to MakeProcurementViewModel.createProcurement. Both view models are scoped to this
 * activity.
 */
package com.minovia.orderprocurement.procurement.ui

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.base.AbsProcurementActivity
import com.minovia.orderprocurement.comm.viewmodel.ReviewFlowViewModel
import com.minovia.orderprocurement.procurement.model.ExtendedFieldModel
import com.minovia.orderprocurement.procurement.viewmodel.MakeProcurementViewModel
import com.minovia.orderprocurement.view.CommentLayout
import com.minovia.orderprocurement.view.MaterialInfoLayout
import com.minovia.orderprocurement.view.ProcurementItemView
import com.minovia.orderprocurement.view.SpecialPriceLayout
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.base.NCSwitch
import com.jaltero.ncui.utils.showToast

class MakeProcurementActivity : AbsProcurementActivity() {


    /**
     * Gives the base class the product-level extended fields held by the view model, filled by the
     * type 2 request in getExtraField.
     */
    override fun getExtraFieldProduction(): ArrayList<ExtendedFieldModel> {
        return mViewModel.mExtraFieldProcurementProduction
    }

    /**
     * Lazy, so the view model is fetched on first use, after the activity exists, and the same
     * instance is kept for the rest of its life.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(MakeProcurementViewModel::class.java)
    }
    private val mReviewFlowViewModel by lazy {
        ViewModelProviders.of(this).get(ReviewFlowViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Gives the base class the order-level extended fields held by the view model.
     */
    override fun getExtraFieldC(): ArrayList<ExtendedFieldModel> {
        return mViewModel.mExtraFieldProcurement
    }

    override fun initView() {
        getExtraField()

        // The listener is registered before getFlowList runs so the result is not missed; each
        // flow with isDefault == 1 is stored and shown, so if several match, the last one wins.
        mReviewFlowViewModel.subscribeList { processes ->
            processes.data?.forEach {
                if (it.isDefault == 1) {//默认流程
                    mReviewFlow = it
                    findViewById<ProcurementItemView>(R.id.muAudit).setRightTextStyle(it.name)
                }
            }
        }
        mReviewFlowViewModel.getFlowList(2)

        // The address model is kept so menuComplete can send its id as customerAddressId.
        mViewModel.getOrderAddress { address, addressModel ->
            mAddressModel = addressModel
            findViewById<ProcurementItemView>(R.id.muReceivingInfo).setRightTextStyle(address)
        }
        setCurrencyText(mCurrency)
        // When custom purchase numbers are off, the number row is hidden, but menuComplete still
        // reads its text.
        if (!SystemConfigHelper.customPurchaseNumber) {
            findViewById<ProcurementItemView>(R.id.muProcureNumber).visibility = View.GONE
        }
    }

    private fun getExtraField() {
        // Type 1 fields get views built on screen; a null list is treated as empty.
        mViewModel.getExtraField(1, { data ->
            addExtraFieldView(data ?: arrayListOf())
        }, {
            showToast("获取拓展字段失败:$it")
        })
        // The type 2 success callback does nothing here; the fields are read back through
        // getExtraFieldProduction.
        mViewModel.getExtraField(2, { data ->

        }, {
            showToast("获取产品拓展字段失败：$it")
        })
    }

    override fun getToolbarTitle(): CharSequence? {
        return "新建采购单"
    }

    override fun menuComplete() {
        super.menuComplete()
        makeParametermap["customerId"] = mCustomer?.id
        makeParametermap["orderNumber"] = findViewById<ProcurementItemView>(R.id.muProcureNumber).rightEditText()
        // The special-price flag is sent as 1 or 0, and the price itself only when it is not
        // blank.
        makeParametermap["hasSpecialPrice"] = if (findViewById<SpecialPriceLayout>(R.id.specialLayout).hasSpecial) 1 else 0
        if (!findViewById<SpecialPriceLayout>(R.id.specialLayout).specialPrice.isNullOrBlank()) {
            makeParametermap["specialPrice"] = findViewById<SpecialPriceLayout>(R.id.specialLayout).specialPrice
        }
        makeParametermap["products"] = findViewById<MaterialInfoLayout>(R.id.materialInfo).parameterJson(
            mViewModel
        )
        makeParametermap["comment"] = findViewById<CommentLayout>(R.id.commentLayout).commentText
        // The dots in the displayed date become dashes, so a yyyy.MM.dd value is sent as
        // yyyy-MM-dd.
        makeParametermap["deadLine"] = findViewById<ProcurementItemView>(R.id.muDeliveryTime).rightValue.replace(".", "-")
        makeParametermap["attachFiles"] = attachFiles
        makeParametermap["extraPrice"] = extraPriceJson
        makeParametermap["customerAddressId"] = mAddressModel?.id
        makeParametermap["currency"] = mCurrency.id
        makeParametermap["exchange_rate"] = findViewById<ProcurementItemView>(R.id.muRate).rightEditText()
        makeParametermap["hasMoreDeadLine"] = if (findViewById<NCSwitch>(R.id.swTime).isChecked) 1 else 0
        // payConditionId is only added when a pay condition with an id is selected.
        if (mPayCondition?.id != null) {
            makeParametermap["payConditionId"] = mPayCondition?.id
        }
        makeParametermap["approvalProcessId"] = mReviewFlow?.id
        makeParametermap["extendedFieldList"] = extraFieldJson

        // On success the activity returns RESULT_OK and closes; on failure it stays open with the
        // error shown, so the user can retry.
        mViewModel.createProcurement(
            makeParametermap,
            {
                showToast("新建成功")
                setResult(Activity.RESULT_OK)
                finish()
            }, {
                showToast("新建失败：$it")
            }
        )
    }


    companion object {

        fun newIntent(context: Context): Intent =
            Intent(context, MakeProcurementActivity::class.java)

    }
}
