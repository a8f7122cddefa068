/*
 * Supplies the tabs of a procedure-list filter bar: a procedure picker, a report-status picker, an
 * optional assignment-status picker and a date chooser. Each tab's content writes the user's
 * choice into the shared filterResult, calls notifyDataSetChanged so titles refresh, then passes
 * filterResult to the observer registered through subscribe. update sets the initial selections of
 * the status and date tabs and whether the assignment tab exists. setProcedureId must come before
 * mProductionList is assigned, because only the list setter reads the stored id.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import com.jaltero.ncui.tabfilter.DateChooseFilterNew
import com.jaltero.ncui.tabfilter.SimpleSingleSelectFilter
import com.jaltero.ncui.tabfilter.TabFilterAdapter
import com.jaltero.ncui.tabfilter.TabFilterContent
import com.jaltero.procedure.formatTime
import com.jaltero.procedure.module.entities.ProcedureEntity

class ProcedureTabFilterAdapter(val context: Context) : TabFilterAdapter() {


    /**
     * 状态为null表示不限制
     */
    class ProcedureFilterResult(
            var processStatus: Int? = null,
            var assignStatus: Int? = null,
            var datePair: Pair<String, String>? = null,
            var dateStatus: Int? = null,
            var production: ProcedureEntity? = null
    )

    /**
     * One instance, changed in place by every tab callback and handed to the observer each time,
     * so a kept reference sees later changes; update does not write to it.
     */
    var filterResult = ProcedureFilterResult()

    private var mDatePair: Pair<String, String>? = null
    private var mDateStatus: Int = 0
    /**
     * Read only by the mProductionList setter.
     */
    private var mProcureId:Long = 0 //默认的工序
    /**
     * Preselects the first entity whose id equals mProcureId, otherwise index 0; with ids [5, 9]
     * and mProcureId 9 the index is 1. Assigning null stores null and leaves the picker's data as
     * it was.
     */
    var mProductionList: ArrayList<ProcedureEntity>? = null
        set(value) {
            field = value
            if (value != null) {
                var selectIndex = 0
                for (data in value) {
                    if (data.id != null && data.id == mProcureId){
                        selectIndex = value.indexOf(data)
                        break
                    }
                }
                mProductionListFilter.setData(value, selectIndex)
            }

        }

    //是否显示分工状态筛选
    private var mCanAssign = true

    /**
     * status and shareStatus are used directly as the selected index of their three-label lists,
     * so 1 and 2 pick the second and third label. A null datePair reaches the date chooser as a
     * pair of empty strings, while mDatePair stays null.
     */
    fun update(canAssign: Boolean, datePair: Pair<String, String>?, dateStatus: Int, procedureId: Long, status: Int, shareStatus: Int) {
        mCanAssign = canAssign
        if (shareStatus == 0) {
            mAssignStatusFilter.setData(mutableListOf("全部", "未分工", "已分工"), 0)
        } else {
            mAssignStatusFilter.setData(mutableListOf("全部", "未分工", "已分工"), shareStatus)
        }
//status
        if (status == 0) {
            mProcessStatusFilter.setData(mutableListOf("全部", "可报工", "不可报工"), 0)
        } else {
            mProcessStatusFilter.setData(mutableListOf("全部", "可报工", "不可报工"), status)
        }
//date
        mDatePair = datePair
        mDateStatus = dateStatus
        mDateFilter.setDate(datePair ?: Pair("", ""), dateStatus)
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        // The assignment tab sits at position 2, so hiding it moves the date tab from position 3
        // to 2.
        return if (mCanAssign) 4 else 3
    }

    private fun initProduction(procedureId: Long) {
        var selectIndex = 0
        if (mProductionList != null) {
            for (data in mProductionList!!) {
                if (data.id == procedureId) {
                    selectIndex = mProductionList?.indexOf(data) ?: 0
                }
            }
            mProductionListFilter.setData(mProductionList
                    ?: ArrayList<ProcedureEntity>(), selectIndex)
        }

    }


    /**
     * Picking an entity stores it in filterResult.production whatever its index; only the title
     * treats index 0 as unfiltered.
     */
    private val mProductionListFilter: SimpleSingleSelectFilter<ProcedureEntity> by lazy {
        SimpleSingleSelectFilter.Builder<ProcedureEntity>(context)
                .setOnGetItemLabel {
                    it.name ?: ""
                }
                .data(ArrayList<ProcedureEntity>())
                .subscribe { procedureEntity, _ -> filterResult.production = procedureEntity;notifyDataSetChanged();mObserver?.invoke(filterResult) }
                .build()
    }

    private val mProcessStatusFilter: SimpleSingleSelectFilter<String> by lazy {
        SimpleSingleSelectFilter.Builder<String>(context)
                .setOnGetItemLabel { it }
                .data(mutableListOf("全部", "可报工", "不可报工"))
                .subscribe { _, i ->
                    when (i) {
                        0 -> filterResult.processStatus = null
                        1 -> filterResult.processStatus = 1
                        2 -> filterResult.processStatus = 2
                    }
                    notifyDataSetChanged()
                    mObserver?.invoke(filterResult)
                }.build()
    }
    private val mAssignStatusFilter: SimpleSingleSelectFilter<String> by lazy {
        SimpleSingleSelectFilter.Builder<String>(context)
                .setOnGetItemLabel { it }
                .data(mutableListOf("全部", "未分工", "已分工"))
                .subscribe { _, i ->
                    when (i) {
                        0 -> filterResult.assignStatus = null
                        1 -> filterResult.assignStatus = 1
                        2 -> filterResult.assignStatus = 2
                    }
                    notifyDataSetChanged()
                    mObserver?.invoke(filterResult)
                }.build()
    }

    /**
     * The callback also copies the pair into mDatePair so formatDateText shows the latest choice
     * rather than the one from update.
     */
    private val mDateFilter = DateChooseFilterNew(context).apply {
        onFilterResult = { datePair, dateStatus ->
            filterResult.datePair = datePair
            this@ProcedureTabFilterAdapter.mDatePair = datePair
            filterResult.dateStatus = dateStatus
            notifyDataSetChanged()
            mObserver?.invoke(filterResult)
        }
    }

    private var mObserver: ((ProcedureFilterResult) -> Unit)? = null

    fun subscribe(observer: (ProcedureFilterResult) -> Unit): ProcedureTabFilterAdapter {
        mObserver = observer
        return this
    }

    /**
     * Any position not matched above falls through to the date chooser.
     */
    override fun getFilterContent(position: Int): TabFilterContent {
        if (position == 0) {
            return mProductionListFilter
        }
        if (position == 1) {
            return mProcessStatusFilter
        }
        if (mCanAssign) {
            if (position == 2) {
                return mAssignStatusFilter
            } else if (position == 3) {
                return mDateFilter
            }
        } else {
            if (position == 2) {
                return mDateFilter
            }
        }
        return mDateFilter

    }

    override fun getTitle(position: Int): String {
        if (position == 0) {
            // Index 0 is the default entry, so the tab keeps its plain name.
            if (mProductionListFilter.currentIndex != 0) {
                val data = mProductionListFilter.currentSelect
                return data?.name ?: "工序筛选"
            } else {
                return "工序筛选"
            }
        }
        if (position == 1) {
            if (mProcessStatusFilter.currentIndex != 0) {
                return mProcessStatusFilter.currentSelect ?: "报工状态"
            } else {
                return "报工状态"
            }
        }
        if (mCanAssign) {
            if (position == 2) {
                if (mAssignStatusFilter.currentIndex != 0) {
                    return mAssignStatusFilter.currentSelect ?: "分工状态"
                } else {
                    return "分工状态"
                }
            } else if (position == 3) {
                // dateStatus 0 shows "日期" and 1 shows "今天"; null, which holds until the date
                // chooser first reports, or any other value shows the formatted range.
                return if (filterResult.dateStatus != null && (filterResult.dateStatus == 0)) "日期" else if (filterResult.dateStatus != null && (filterResult.dateStatus == 1)) "今天" else formatDateText()
            }
        } else {
            if (position == 2) {
                return if (filterResult.dateStatus != null && (filterResult.dateStatus == 0)) "日期" else if (filterResult.dateStatus != null && (filterResult.dateStatus == 1)) "今天" else formatDateText()
            }
        }

        return ""
    }

    /**
     * The pair holds second-based timestamps as strings, multiplied by 1000 for formatTime; a pair
     * of ("86400", "") renders as the formatted start date followed by "-今天".
     */
    private fun formatDateText(): String {
        return if (mDatePair != null) {
            val startDate = formatTime((mDatePair?.first!!.toLong()) * 1000, "MM.dd") ?: ""
            // 结束日期为空时显示“今天”
            val currentDate = if (mDatePair?.second!!.isEmpty()) "今天" else formatTime((mDatePair?.second!!.toLong()) * 1000, "MM.dd") ?: ""
            "$startDate-$currentDate"
        } else {
            "日期"
        }
    }

    /**
     * Only stores the id; it takes effect the next time mProductionList is assigned.
     */
    fun setProcedureId(mLastProcedureId: Long) { //设置默认的工序
        this.mProcureId = mLastProcedureId
    }

}
