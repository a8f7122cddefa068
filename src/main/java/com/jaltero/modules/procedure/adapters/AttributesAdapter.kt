/*
 * Shows a list of attributes, each as a row with a name and a flow of selectable value tags, and
 * records what the user picks. The picks go into one map keyed by attribute name that all rows
 * share. setAll loads the rows. Binding a row refills its tags and restores its picks from the
 * map. The row's select listener writes picks back into the map, and getParams reads them out.
 * reset clears all picks and redraws the rows.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.bean.AttributeInfo
import com.jaltero.bean.AttributeValue
import com.jaltero.procedure.module.entities.ProcedureSpecParams
import com.jaltero.newcore.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.product_attribute_view.view.*

class AttributesAdapter(private val context: Context) : RecyclerView.Adapter<AttributesAdapter.AttributesViewHolder>() {

    private val listData = ArrayList<AttributeInfo>()
    // Only attributes with at least one selected value have an entry, because an empty selection
    // removes the entry.
    private val params = hashMapOf<String, ProcedureSpecParams>()

    fun setAll(list: List<AttributeInfo>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    fun getParams(): List<ProcedureSpecParams> {
        // The list is new, but the ProcedureSpecParams objects in it are still the ones in the
        // map, so later selections change them.
        return ArrayList(params.values);
    }

    fun reset() {
        params.clear()
        // Redrawing makes every row run update against the now empty map, which clears its
        // selected tags.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttributesViewHolder {
        return AttributesViewHolder(parent);
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: AttributesViewHolder, position: Int) {
        holder.update(position)
    }

    inner class AttributesViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_attribute_view, parent, false)) {

        private var itemAttrs: AttributeInfo? = null
        private val tags = arrayListOf<AttributeValue>()

        /**
         * Each holder has its own tag adapter, backed by the holder's tags list that update
         * refills.
         */
        private val tagsAdapter = object: TagAdapter<AttributeValue>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: AttributeValue?): View {
                val view = TextView(context)
                view.setBackgroundResource(R.drawable.bubble_selector)
                view.textSize = 14f
                view.setTextColor(ContextCompat.getColorStateList(context, R.color.bubble_state_color1))
                view.gravity = Gravity.CENTER
                view.text = t!!.value

                var i = context.resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
                var i1 = context.resources.getDimension(R.dimen.margin_6).toInt()
                view.setPadding(i, i1, i, i1)
                // This local params hides the map field: the right side reads the map, and it
                // holds this row's stored entry or null.
                val params = params[itemAttrs!!.name]

                // Reading itemAttrs.values by position lines up with tags, because update copied
                // that same list into tags.
                val value = itemAttrs!!.values!![position].value!!
                // A tag is selected only if its value is stored, e.g. with stored values [Red], a
                // Red tag is selected and a Blue tag is not.
                view.isSelected = params != null &&
                        (!params!!.values!!.isEmpty() &&
                                params!!.values!!.contains(value))

                return view;
            }
        }

        init {
            itemView.attrs_tags_flow.adapter = tagsAdapter
            itemView.attrs_tags_flow.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
                // The current selection replaces the stored values; an empty selection drops the attribute
                override fun onSelected(selectPosSet: MutableSet<Int>?) {
                    var findItem = params[itemAttrs!!.name];
                    if(selectPosSet!!.size>0) {
                        if (findItem == null) {
                            // The entry is created on the first selection with an empty list,
                            // which is filled just below.
                            findItem = ProcedureSpecParams(itemAttrs!!.name, arrayListOf())
                            params[itemAttrs!!.name!!] = findItem
                        }

                        findItem!!.values!!.clear()
                        // Positions map back through tags, e.g. positions {0, 2} over tags [S, M,
                        // L] store S and L.
                        val update = selectPosSet.map { tags[it] }
                        update.forEach {
                            findItem!!.values!!.add(it.value!!)
                        }
                    }else{
                        params.remove(itemAttrs!!.name)
                    }
                }
            })
        }

        fun update(position: Int) {
            // The listener and the tag views both read itemAttrs, so they act on whichever
            // attribute this holder last bound.
            itemAttrs = listData[position]
            itemView.name_text.text = itemAttrs!!.name
            tags.clear()
            tags.addAll(itemAttrs!!.values!!)
            val saved = params[itemAttrs!!.name]?.values
            // A recycled holder has to get its selection set again here, e.g. with stored [M] over
            // tags [S, M, L] the selected set is {1}.
            tagsAdapter.setSelectedList(tags.indices.filter { saved != null && saved.contains(tags[it].value!!) }.toHashSet())
            tagsAdapter.notifyDataChanged()
        }
    }
}
