/*
 * Turns a list of sections, each with its own children, into one flat list for a RecyclerView
 * ListAdapter, where a collapsed section hides its children. submitSectionList wraps each section
 * and child in an ExpandableItem and stores them in mExpandableList. Each expand or collapse call
 * changes a section's flag and then rebuilds and resubmits the flat list, so DiffUtil works out
 * the row changes. Tapping a section row toggles it, and subclasses only create and bind the two
 * kinds of holder.
 */
package com.jaltero.ncui.list.expandable

import android.view.View
import android.view.ViewGroup

/**
 * SH and CH are cast without checks in onBindViewHolder, so the create methods must return holders
 * of those types.
 */
abstract class ExpandableAdapter<S, C, SH : android.support.v7.widget.RecyclerView.ViewHolder, CH : android.support.v7.widget.RecyclerView.ViewHolder>() :
	android.support.v7.recyclerview.extensions.ListAdapter<ExpandableItem, android.support.v7.widget.RecyclerView.ViewHolder>(DIFF_CALLBACK)
{
	// 一级列表
	// [LEVEL 1]
	// [LEVEL 2]
	// [LEVEL 2]
	// [LEVEL 2]
	private val mExpandableList = ArrayList<ExpandableList>()
	
	//根据分组来设置列表数据
	fun submitSectionList(sections: List<S>, childSelector: (S) -> List<C>) {
		// Clearing drops every earlier expand flag, and new sections start collapsed because
		// expand defaults to false.
		mExpandableList.clear()
		sections.forEachIndexed { sectionPosition, section ->
			val childList = childSelector(section)
			
			// For a section, position and sectionPosition are both its index in mExpandableList.
			val groupData = ExpandableItem(section, isSection = true, sectionPosition = sectionPosition, position = sectionPosition)
			val childData = ArrayList<ExpandableItem>()
			// Each child keeps its section index and its own index. For example, the third child
			// of section 1 gets sectionPosition 1 and position 2.
			childList.forEachIndexed { childPosition, child ->
				childData.add(ExpandableItem(child, isSection = false, sectionPosition = sectionPosition, position = childPosition))
			}
			val data = ExpandableList(groupData, childData)
			mExpandableList.add(data)
		}
		//生成最终要展示的分组列表
		buildList()
	}
	
	/**
	 * realPosition is an index into the flat list, not a section index.
	 */
	fun isSection(realPosition: Int): Boolean {
		return getItem(realPosition).isSection
	}
	
	fun isExpand(sectionPosition: Int): Boolean {
		return mExpandableList[sectionPosition].sectionData.expand
	}
	
	fun expandAll() {
		mExpandableList.forEach { item ->
			item.sectionData.expand = true
		}
		buildList()
	}
	
	fun collapseAll() {
		mExpandableList.forEach { item ->
			item.sectionData.expand = false
		}
		buildList()
	}
	
	/**
	 * If the section is already expanded, it returns early and skips a needless rebuild and
	 * submitList.
	 */
	fun expand(sectionPosition: Int) {
		val item = mExpandableList[sectionPosition]
		if (item.sectionData.expand) {
			//已经展开就忽略
			return
		}
		item.sectionData.expand = true
		buildList()
	}
	
	fun collapse(sectionPosition: Int) {
		val item = mExpandableList[sectionPosition]
		if (!item.sectionData.expand) {
			//已经折叠就忽略
			return
		}
		item.sectionData.expand = false
		buildList()
	}
	
	/**
	 *  根据 mExpandableList 生成最终要显示的列表，并提交给 ListAdapter
	 */
	private fun buildList() {
		// For example, section A (expanded, 2 children) and section B (collapsed) give [A, a0, a1,
		// B].
		val list = ArrayList<ExpandableItem>()
		mExpandableList.forEach { expandableList ->
			list.add(expandableList.sectionData)
			if (expandableList.sectionData.expand) {
				expandableList.childData.forEach { child ->
					list.add(child)
				}
			}
		}
		submitList(list)
	}
	
	//获取实际数据
	@Suppress("UNCHECKED_CAST")
	fun getSectionItem(sectionPosition: Int): S {
		// The cast is unchecked, so a wrong type only fails where the result is used as S.
		return mExpandableList[sectionPosition].sectionData.data as S
	}
	
	//获取实际数据
	@Suppress("UNCHECKED_CAST")
	fun getChildItem(sectionPosition: Int, childPosition: Int): C {
		return mExpandableList[sectionPosition].childData[childPosition].data as C
	}
	
	companion object {
		/**
		 * Rows count as the same item when their wrapped data compare equal.
		 */
		private val DIFF_CALLBACK = object : android.support.v7.util.DiffUtil.ItemCallback<ExpandableItem>() {
			override fun areItemsTheSame(oldItem: ExpandableItem, newItem: ExpandableItem): Boolean {
				return oldItem?.data == newItem?.data
			}
			
			override fun areContentsTheSame(oldItem: ExpandableItem, newItem: ExpandableItem): Boolean {
				return oldItem == newItem
			}
		}
	}
	
	/**
	 * getChildViewType must not return 0, because onCreateViewHolder treats 0 as a section.
	 */
	override fun getItemViewType(position: Int): Int {
		val item = getItem(position)
		return if (item.isSection) getSectionViewType(item.position) else getChildViewType(item.sectionPosition, item.position)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): android.support.v7.widget.RecyclerView.ViewHolder {
		return if (isSectionViewType(viewType)) onCreateSectionViewHolder(parent, viewType) else onCreateChildViewHolder(parent, viewType)
	}
	
	@Suppress("UNCHECKED_CAST")
	override fun onBindViewHolder(holder: android.support.v7.widget.RecyclerView.ViewHolder, position: Int) {
		val item = getItem(position)
		if (item.isSection) {
			// The listener is set again on each bind because holders are recycled. It captures
			// this bind's item.
			holder.itemView.setOnClickListener(object : View.OnClickListener {
				override fun onClick(view: View?) {
					// item is the same object as the stored sectionData, so after expand or
					// collapse, item.expand already holds the new state.
					if (item.expand) {
						collapse(item.position)
					}else{
						expand(item.position)
					}
					holder.itemView.isSelected = item.expand
				}
			})
			holder.itemView.isSelected = item.expand
			// For section items, sectionPosition is equal to position.
			onBindSectionViewHolder(holder as SH, item.sectionPosition)
		} else {
			onBindChildViewHolder(holder as CH, item.sectionPosition, item.position)
		}
	}
	
	protected fun getSectionViewType(sectionPosition: Int): Int {
		return 0
	}
	
	protected open fun getChildViewType(sectionPosition: Int, childPosition: Int): Int {
		return 1
	}
	
	protected fun isSectionViewType(viewType: Int): Boolean {
		return viewType == 0
	}
	
	abstract fun onCreateSectionViewHolder(parent: ViewGroup, sectionViewType: Int): SH
	abstract fun onCreateChildViewHolder(parent: ViewGroup, childViewType: Int): CH
	abstract fun onBindSectionViewHolder(holder: SH, sectionPosition: Int)
	abstract fun onBindChildViewHolder(holder: CH, sectionPosition: Int, childPosition: Int)
}
