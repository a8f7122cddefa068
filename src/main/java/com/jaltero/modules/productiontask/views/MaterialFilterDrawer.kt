/*
 * Inflates the drawer, asks SupplierProductWorker for the filter groups when setup is called, and
 * draws one title and one tag flow per group. The drawing is redone whenever the groups or the
 * choices change. Choices are kept in chosen, keyed by group position, and read back by finish;
 * reset clears them and redraws. The worker callback is bound in init and unbound when the view
 * leaves the window.
 */
package com.jaltero.modules.productiontask.views

import android.app.FragmentManager
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.bean.MaterialFilterAttributes
import com.jaltero.bean.MaterialFilterAttributesItem
import com.jaltero.modules.comm.workers.SupplierProductWorker
import com.jaltero.newcore.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Filter drawer of the material picker: one choice each of material type (group -2), category
 * (group -1) and a spec value (the other groups). 确定 reports the type id, the category id and the
 * spec value; a group left unchosen reports null.
 */
class MaterialFilterDrawer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var listener: ((Int?, Long?, String?) -> Unit)? = null
    private var fragmentManager: FragmentManager? = null
    private val groups = mutableListOf<MaterialFilterAttributes>()
    /**
     * Chosen value of each group, by group position.
     */
    private val chosen = HashMap<Int, MaterialFilterAttributesItem>()
    private val worker = SupplierProductWorker(context)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.material_filter_drawer, this)
        findViewById<View>(R.id.btReset).setOnClickListener {
            chosen.clear()
            showGroups()
        }
        findViewById<View>(R.id.btFinish).setOnClickListener { finish() }
        // Only a successful load replaces the groups; a failed one keeps the groups and choices
        // already shown.
        worker.bind { success, _, product ->
            if (success) {
                groups.clear()
                product?.attrs?.let { groups.addAll(it) }
                showGroups()
            }
        }
    }

    fun setup(fm: FragmentManager, listener: (Int?, Long?, String?) -> Unit) {
        fragmentManager = fm
        this.listener = listener
        // Loading starts here, with argument 0, rather than in init, so nothing loads until setup
        // runs.
        worker.loadData(0)
    }

    override fun onDetachedFromWindow() {
        worker.unBind()
        super.onDetachedFromWindow()
    }

    private fun showGroups() {
        val container = findViewById<LinearLayout>(R.id.groupContainer)
        // Every redraw rebuilds all titles and flows from scratch.
        container.removeAllViews()
        groups.forEachIndexed { index, group ->
            val title = TextView(context)
            title.text = group.name
            title.setPadding(0, 24, 0, 12)
            container.addView(title)
            val values = group.values ?: emptyList()
            val flow = TagFlowLayout(context)
            flow.adapter = object : TagAdapter<MaterialFilterAttributesItem>(values) {
                override fun getView(parent: FlowLayout?, position: Int, t: MaterialFilterAttributesItem?): View {
                    val tv = TextView(context)
                    tv.setBackgroundResource(R.drawable.production_filter_tag_bg)
                    tv.gravity = Gravity.CENTER
                    tv.text = t?.name
                    val h = resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
                    val v = resources.getDimension(R.dimen.padding_tag_vertical).toInt()
                    tv.setPadding(h, v, h, v)
                    // Comparison is by identity, so a value is highlighted only when chosen holds
                    // that very object from the current group.
                    tv.isSelected = chosen[index] === t
                    return tv
                }
            }
            flow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                    // Tapping the chosen value again clears that group's choice.
                    if (chosen[index] === values[position]) chosen.remove(index) else {
                        val isSpec = group.id != -2L && group.id != -1L
                        // Choosing a spec value drops the choices in every other spec group but
                        // keeps type and category, so at most one spec value is held. With chosen
                        // {0: a type, 2: a spec value}, tapping a value in spec group 3 removes
                        // key 2 and leaves {0, 3}.
                        val cleared = isSpec && chosen.keys.removeAll { it != index && groups[it].id != -2L && groups[it].id != -1L }
                        chosen[index] = values[position]
                        // When another group lost its choice, all groups are redrawn; otherwise
                        // only this flow is refreshed.
                        if (cleared) {
                            showGroups()
                            return true
                        }
                    }
                    (flow.adapter as TagAdapter<*>).notifyDataChanged()
                    return true
                }
            })
            container.addView(flow)
        }
    }

    private fun finish() {
        var type: Int? = null
        var categoryId: Long? = null
        var attr: String? = null
        // Each chosen entry fills the output slot for its group's kind; the type id is narrowed to
        // Int, and a spec choice reports its name, not its id.
        chosen.forEach { (index, item) ->
            when (groups[index].id) {
                -2L -> type = item.id?.toInt()
                -1L -> categoryId = item.id
                else -> attr = item.name
            }
        }
        listener?.invoke(type, categoryId, attr)
    }
}
