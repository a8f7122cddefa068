/*
 * Delays the sub-operation callback until an animation finishes. Only onAnimationEnd acts, handing
 * the stored text to the adapter's onClickSubOpMenu; start and repeat do nothing.
 */
package com.jaltero.procedure.module.adapter

import android.view.animation.Animation

class OpMaterialVhSubOpMenuAnimationListener(private val vh: OpMaterialAdapter.OpMaterialVH, private val text: String) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        vh.adapter.onClickSubOpMenu.invoke(text)
    }

    override fun onAnimationStart(animation: Animation?) = Unit
}
