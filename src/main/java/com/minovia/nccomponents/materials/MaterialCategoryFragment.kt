/*
 * The view model loads the category levels, and each successful result replaces mLevels and
 * redraws every level from scratch. A chip tap stores the pick on its level object and asks the
 * view model to rebuild from that level. The screen redraws only when the subscription delivers
 * another result. The buttons read the picks straight from mLevels and pass the answer to the
 * observer set by subscribe.
 */
package com.minovia.nccomponents.materials

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncui.utils.showToast
import com.minovia.nccomponents.R
import com.minovia.nccomponents.materials.model.CPMaterialCategoryItem
import com.minovia.nccomponents.materials.model.CPMaterialCategoryModel
import com.minovia.nccomponents.materials.viewModel.CPAddMaterialViewModel
import com.nex3z.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.cp_fragment_material_category.*

/**
 * Category picker of the add-material screen: one row of categories per level, each pick opening
 * the level below it. 确定 hands on the deepest picked category, 重置 hands on null.
 */
class MaterialCategoryFragment : DialogFragment() {

    // Set by subscribe; while it is null, both buttons just close the dialog.
    private var mObserver: ((CPMaterialCategoryModel?) -> Unit)? = null
    // One entry per level, top level first; empty until the first successful load.
    private var mLevels: List<CPMaterialCategoryItem> = emptyList()
    // Scoped to this fragment, so one instance serves the whole dialog.
    private val mViewModel: CPAddMaterialViewModel by lazy {
        ViewModelProviders.of(this)[CPAddMaterialViewModel::class.java]
    }

    companion object {
        fun newInstance() = MaterialCategoryFragment()
    }

    fun subscribe(observer: (CPMaterialCategoryModel?) -> Unit): MaterialCategoryFragment {
        mObserver = observer
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.cp_fragment_material_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.subscribeCategories {
            // On failure mLevels keeps its previous levels.
            if (it.success) {
                mLevels = it.data ?: emptyList()
                showLevels()
            } else {
                context?.showToast(it.msg)
            }
        }
        btnReset.setOnClickListener {
            mObserver?.invoke(null)
            dismiss()
        }
        btnConfirm.setOnClickListener {
            // Takes the deepest level that has a pick. For example, with A picked, B picked and C
            // not, it passes B's pick; with no picks it passes null.
            mObserver?.invoke(mLevels.lastOrNull { it.selectChild != null }?.selectChild)
            dismiss()
        }
        // The load is requested only after the subscription and the buttons are in place.
        mViewModel.getMaterialCategories()
    }

    private fun showLevels() {
        // Redraws every level, so a tapped chip is highlighted only once a new result arrives.
        llLevels.removeAllViews()
        mLevels.forEach { level ->
            val title = TextView(context)
            title.text = level.name
            // The paddings and spacings here are raw pixels.
            title.setPadding(0, 16, 0, 8)
            llLevels.addView(title)
            val flow = FlowLayout(context)
            flow.setChildSpacing(16)
            flow.setRowSpacing(16f)
            level.children?.forEach { child ->
                val chip = TextView(context)
                chip.text = child.name
                chip.setPadding(16, 8, 16, 8)
                chip.setTextColor(ContextCompat.getColor(context!!,
                        if (child == level.selectChild) R.color.colorPrimary else R.color.primary_text))
                chip.setOnClickListener {
                    // Writes the pick onto the level object shared with mLevels, which the confirm
                    // button reads later.
                    level.selectChild = child
                    mViewModel.buildMaterialCategoryList(level)
                }
                flow.addView(chip)
            }
            llLevels.addView(flow)
        }
    }
}
