package com.jaltero.modules.productiontask

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.bean.BillDetail
import com.jaltero.modules.productiontask.adapter.ProcedureAdapter
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.product_process_fragment.*

/**
 * 工序 page of the production-order detail: the bill's procedure tasks with their people, plan
 * time and progress. A bill in production offers re-dispatch per procedure.
 */
class ProductProcessFragment : Fragment() {
    private var detail: BillDetail? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.product_process_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        show()
    }

    /**
     * Kept until the page has its view, then shown.
     */
    fun setData(data: BillDetail?) {
        detail = data
        if (view != null) show()
    }

    private fun show() {
        val bill = detail?.bill ?: return
        val adapter = ProcedureAdapter(activity as AppCompatActivity, bill.state ?: 0, bill.id ?: 0L, bill.number ?: "")
        adapter.setData(detail?.processing_task ?: emptyList(), mStaffGroupMap = HashMap(), procedureSetId = null)
        recyclerView.adapter = adapter
        tvEmpty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
