/*
 * Overlay that shows a progress wheel while content loads, then either fades out or switches to an
 * error message with a retry button. All three constructors inflate the same layout into the view
 * and tint the retry button, which needs a non-null context. startProgress resets the view to the
 * loading state, dismiss hides it, and fail swaps in the error state. dismiss and fail do nothing
 * unless the view is currently visible.
 */
package com.jaltero.widgets

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltero.newcore.R
import com.pnikosis.materialishprogress.ProgressWheel
import kotlinx.android.synthetic.main.loading_view.view.*

class LoadingView : FrameLayout {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupView(context)
    }

    constructor(context: Context?) : super(context) {
        setupView(context)
    }

    private fun setupView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.loading_view,this)
        ViewCompat.setBackgroundTintList(retry_btn, ContextCompat.getColorStateList(context!!,R.color.blue_btn_color_state))
    }

    fun startProgress() {
        progress.visibility = View.VISIBLE
        err_text.visibility = View.GONE
        retry_btn.visibility = View.GONE
    }

    // Fades alpha to 0 over 300 ms and sets the view to GONE only when the animation ends; alpha
    // stays at 0 afterwards.
    fun dismiss() {
        if(this.visibility == View.VISIBLE) {
            val anim = ObjectAnimator.ofFloat(this,"alpha",0f)
            anim.duration = 300
            anim.addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    this@LoadingView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
            anim.start()
        }
    }

    fun fail(msg: String,onRetry: ()->Unit){
        if(this.visibility == View.VISIBLE) {
            progress.visibility = View.GONE

            err_text.visibility = View.VISIBLE
            err_text.text = msg

            retry_btn.visibility = View.VISIBLE
            // Each call replaces the previous listener. A click first returns the view to the
            // loading state, then runs onRetry.
            retry_btn.setOnClickListener {
                startProgress()
                onRetry.invoke()
            }
        }
    }

}
