/*
 * Shows a list of items in a bottom sheet and reports the one the user taps. Tapping a row stores
 * it as the current selection, rebinds every row so only rows equal to it are highlighted, passes
 * it to the selection callback and closes the dialog. The nested Builder gathers the list, label
 * function, title and listener, then creates, configures and shows a new dialog in one call. The
 * label function is read only when rows are bound, so it only has to be set before the dialog
 * appears.
 */
package com.jaltero.ncui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.SimpleRecyclerAdapter
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration

class SelectorDialog<T>(context: Context) : BottomSheetDialog(context) {

  private val recyclerView: RecyclerView = RecyclerView(context)

  private var onGetItemLabel: ((T) -> String)? = null

  /**
   * The click listener is attached once per created row view; getValue returns whichever item that
   * view is bound to when it is tapped, so recycled views still report the right item.
   */
  private val adapter: SimpleRecyclerAdapter<T> = SimpleRecyclerAdapter.Builder<T>(R.layout.simple_select_item)
      .onInitView { adapter, view, getValue ->
        view.setOnClickListener {
          val item = getValue()
          selectText = item
          adapter.notifyDataSetChanged()
          selectCb?.invoke(item as T)
          dismiss()
        }
      }
      .onBindView { holder, position, item ->
        val injectString = onGetItemLabel
                ?.let { it(item) }

        holder.findViewById<TextView>(R.id.tvText)
                .text = injectString
        // Highlighting uses equality, so every row holding an item equal to the selection is shown
        // as selected.
        holder.isSelected = selectText == item
      }
      .build()

  init {
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.setBackgroundColor(Color.WHITE)
    recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
        .sizeResId(R.dimen.divider)
        .colorResId(R.color.divider)
        .build())
    recyclerView.adapter = adapter
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    // Runs after setContentView so the window spans the full screen width instead of the default
    // sheet width.
    window!!.attributes = window!!.attributes.also {
      it.width = ViewGroup.LayoutParams.MATCH_PARENT
      it.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
  }

  /**
   * A null list leaves the current rows untouched; a non-null list replaces them all, and an empty
   * list clears them.
   */
  fun setData(list: List<T>?) {
    if (list == null) {
      return
    }
    adapter.clear()
    adapter.addAll(list)
  }

  /**
   * Written by the row click handler and read during binding; it stays null until the first tap.
   */
  internal var selectText: T? = null

  internal var selectCb: ((T) -> Unit)? = null

  fun setOnSelectedListener(cb: (T) -> Unit) {
    this.selectCb = cb
  }

  class Builder<T>(val context: Context) {

    private var list: List<T>? = null

    private var onGetItemLabel: ((T) -> String)? = null

    private var title: String? = null

    private var listener: ((T) -> Unit)? = null

    fun setTitle(title: String?) = this.also { this.title = title }

    fun setData(l: List<T>) = this.also { this.list = l }

    fun setOnSelectListener(l: (T) -> Unit) = this.also { this.listener = l }

    fun setOnGetItemLabel(l: (T) -> String) = this.also {
      this.onGetItemLabel = l
    }

    fun show() {
      val dialog = SelectorDialog<T>(context)
      dialog.setData(list)
      dialog.onGetItemLabel = onGetItemLabel
      listener?.also { dialog.setOnSelectedListener(it) }
      // Null or blank titles are skipped, so the dialog keeps its default title.
      if (title != null && title!!.isNotBlank()) {
        dialog.setTitle(title)
      }
      dialog.show()
    }
  }
}
