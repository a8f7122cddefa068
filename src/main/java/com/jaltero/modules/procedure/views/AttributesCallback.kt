/*
 * Applies the result of a filter-attribute load to the drawer. On success it replaces the drawer's
 * tags, fills the attribute list and shows or hides the assignee row; on failure it shows the
 * message with a retry that reloads.
 */
package com.jaltero.modules.procedure.views

import android.view.View
import com.jaltero.bean.FilterAttributes
import com.jaltero.newcore.R
import com.jaltero.widgets.LoadingView

internal class AttributesCallback(private val drawer: ProcedureTaskFilterDrawer)  : Function3<Boolean, String?, FilterAttributes?, Unit> {

  override fun invoke(success: Boolean, msg: String?, attributes: FilterAttributes?) {
    if (success) {
      (drawer.findViewById(R.id.loading_view) as LoadingView).dismiss()
      drawer.tags.clear()
      val attributes2 = attributes!!
      drawer.tags.addAll(attributes2.tagsInfo!!)
      drawer.tagsAdapter.notifyDataChanged()

      if (attributes2.specInfoList != null) {
        drawer.attrsAdapter!!.setAll(attributes2.specInfoList!!)
      }
      // Only a value of exactly 1 shows the assignee row.
      val ifShow = attributes2.hasShareAssignee == 1
      val showVis = if (ifShow) View.VISIBLE else View.GONE
      drawer.setAssignItemShow(showVis)
    } else {
      (drawer.findViewById(R.id.loading_view) as LoadingView).fail(msg!!) { drawer.loadAttributes() }
    }
  }
}
