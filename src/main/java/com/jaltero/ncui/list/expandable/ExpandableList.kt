/*
 * Pairs one section's item with its child items.
 */
package com.jaltero.ncui.list.expandable

class ExpandableList constructor(var sectionData: ExpandableItem, var childData: List<ExpandableItem>)
