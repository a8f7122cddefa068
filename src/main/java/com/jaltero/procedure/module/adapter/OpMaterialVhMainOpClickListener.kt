/*
 * Handles a tap on the main operation entry by fading in cnMaterOp and fading out tvOpMain. It
 * calls onClickMainOpMenu at once. Only later, when the fade-in finishes, does it drop every list
 * entry that is not an OpMaterialInfo.
 */
package com.jaltero.procedure.module.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.OpMaterialInfo

internal class OpMaterialVhMainOpClickListener(private val vh: OpMaterialAdapter.OpMaterialVH) : View.OnClickListener {
    override fun onClick(view: View?) {
        val animation = AnimationUtils.loadAnimation(vh.adapter.context, R.anim.alpha_meu_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) = Unit

            override fun onAnimationRepeat(animation: Animation?) = Unit

            override fun onAnimationEnd(animation: Animation?) {
                // Keep only the operation menu entries in the list
                val toList = vh.adapter.lists.filterNot { it is OpMaterialInfo }.toList()
                vh.adapter.lists.removeAll(toList)
                // The start position is the list size after removal. It matches the old positions
                // only when all kept entries came first: 1 OpMaterialInfo followed by 4 other rows
                // leaves size 1, giving range (1, 4).
                vh.adapter.notifyItemRangeRemoved(vh.adapter.lists.size, toList.size)
            }
        })
        vh.itemView.findViewById<ConstraintLayout>(R.id.cnMaterOp).animation = animation
        vh.itemView.findViewById<ConstraintLayout>(R.id.cnMaterOp).visibility = View.VISIBLE
        vh.itemView.findViewById<TextView>(R.id.tvOpMain).animation = AnimationUtils.loadAnimation(vh.adapter.context, R.anim.alpha_menu_out)
        vh.itemView.findViewById<TextView>(R.id.tvOpMain).visibility = View.GONE
        // Fires at click time, before the animation ends and the list is trimmed.
        vh.adapter.onClickMainOpMenu.invoke()
    }
}
