package com.jaltero.ncui.list.expandable

/**
 * 分组
 */
class ExpandableItem constructor(
	
	/**
	 * 真实数据
	 */
	var data: Any?,
	
	/**
	 * 展开/折叠  true：展开  false：折叠
	 */
	var expand: Boolean = false,
	
	/**
	 * 类型 true表示为 分组 false表示为 组内数据
	 */
	var isSection: Boolean = true,
	
	/**
	 * 父位置(组位置)
	 */
	var sectionPosition: Int = 0,    //在父节点的位置
	
	/**
	 * 位置
	 */
	var position: Int = 0,
	
	/**
	 * 数据id
	 */
	var id: Int = 0)
