/*
 * Paged list for choosing a process record. The list view asks for more data through mLoadData,
 * and the host hands each fetched page back through setAllProcess, which fills the adapter and
 * ends the list's refresh state. A separate full list can be stored with setOriginalData and shown
 * again with showOriginData, which replaces whatever pages are on screen. Item clicks are
 * forwarded through the adapter callback set by setClickItem.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jaltero.ncui.list.NCListView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.ProcedureBean
import com.jaltero.procedure.module.entities.SemiFinish2ProcessAdapter

class SelectWipProcessLayout: FrameLayout {

    private val mAdapter: SemiFinish2ProcessAdapter by lazy {
        SemiFinish2ProcessAdapter(context)
    }

    private var mOriginData: MutableList<ProcedureBean>

    /**
     * Must be assigned before the list requests data, because reading an unassigned lateinit
     * property throws. It receives the list view and the value passed by setOnLoadData.
     */
    lateinit var mLoadData: (NCListView, Int) -> Unit

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.layout_select_wip_p, this)
        findViewById<NCListView>(R.id.rcWipView).setAdapter(mAdapter)
        findViewById<NCListView>(R.id.rcWipView).isEnabled = false
        // Pull-to-refresh gets an empty handler, so only load-more requests reach mLoadData.
        findViewById<NCListView>(R.id.rcWipView).setOnRefresh {  }
        findViewById<NCListView>(R.id.rcWipView).setOnLoadData {
            mLoadData(findViewById<NCListView>(R.id.rcWipView), it)
        }
        // Starts empty, so calling showOriginData before setOriginalData clears the adapter
        // instead of failing.
        mOriginData = mutableListOf()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.layout_select_wip_p, this)
        findViewById<NCListView>(R.id.rcWipView).setAdapter(mAdapter)
        findViewById<NCListView>(R.id.rcWipView).isEnabled = false
        findViewById<NCListView>(R.id.rcWipView).setOnRefresh {  }
        findViewById<NCListView>(R.id.rcWipView).setOnLoadData {
            mLoadData(findViewById<NCListView>(R.id.rcWipView), it)
        }
        mOriginData = mutableListOf()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(getContext(), R.layout.layout_select_wip_p, this)
        findViewById<NCListView>(R.id.rcWipView).setAdapter(mAdapter)
        findViewById<NCListView>(R.id.rcWipView).isEnabled = false
        findViewById<NCListView>(R.id.rcWipView).setOnRefresh {  }
        findViewById<NCListView>(R.id.rcWipView).setOnLoadData {
            mLoadData(findViewById<NCListView>(R.id.rcWipView), it)
        }
        mOriginData = mutableListOf()
    }

    fun setClickItem(clickItemSemi: (ProcedureBean) -> Unit) {
        mAdapter.mClickItemSemi = clickItemSemi
    }

    /**
     * Page 0 replaces the adapter contents and any other page appends. For example, page 0 with 10
     * items replaces the list and leaves loading open. Page 1 with 4 items then appends and marks
     * that there is no more data.
     */
    fun setAllProcess(data: MutableList<ProcedureBean>, mPage: Int) {
        if (mPage == 0) {
            mAdapter.setData(data)
        } else {
            mAdapter.addData(data)
        }
        // fewer than 10 items means the last page was reached
        if (data.size < 10) {
            findViewById<NCListView>(R.id.rcWipView).endRefreshingWithNoMoreData()
        } else {
            findViewById<NCListView>(R.id.rcWipView).endRefreshing()
        }
    }

    fun setOriginalData(originData: MutableList<ProcedureBean>?) {
        // A null argument becomes an empty list, so a later showOriginData empties the adapter.
        mOriginData = originData ?: mutableListOf()
    }

    fun showOriginData() {
        mAdapter.setData(mOriginData)
    }

}
