/*
 * Covers content with a loading state driven by three public methods. startProgress shows the
 * progress wheel, fail swaps the wheel for a message and a retry button, and dismiss fades the
 * page out. All three work on the children that setupView inflates from loading_page in every
 * constructor. fail only acts while the page is visible, so it is normally called after
 * startProgress and before dismiss.
 */
package com.jaltero.ncui.holderpage

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.jaltero.ncui.R
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.base.NCProgressWheel

// 使用示例：
//      findViewById(R.id.loadingPage).startProgress();
//      findViewById(R.id.loadingPage).fail("加载失败", {Toast("retry").show()});
//      findViewById(R.id.loadingPage).dismiss();
class LoadingPage : FrameLayout {

  /*
  * Initialize
  * */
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
    // Passing this as the root attaches the layout, so its views become children that findViewById
    // can reach.
    LayoutInflater.from(context).inflate(R.layout.loading_page, this)
  }

  /**
   * 开始加载动画
   */
  fun startProgress() {
    visibility = View.VISIBLE
    // Resets the alpha that dismiss animates to 0, so the page shows again after an earlier
    // dismiss.
    alpha = 1f
    findViewById<NCProgressWheel>(R.id.progress).visibility = View.VISIBLE
    findViewById<TextView>(R.id.infoText).visibility = View.GONE
    findViewById<NCButton>(R.id.retryBtn).visibility = View.GONE
  }

  /**
   * 取消加载动画
   */
  fun dismiss() {
    if (visibility == View.VISIBLE) {
      // Fades alpha from its current value to 0 over 300 ms and sets GONE only when the animation
      // ends; until then the page is still VISIBLE, so fail called mid-fade still applies.
      val animator = ObjectAnimator.ofFloat(this, "alpha", 0f)
      animator.duration = 300
      animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
        }
        override fun onAnimationEnd(animation: Animator?) {
          visibility = View.GONE
        }
        override fun onAnimationCancel(animation: Animator?) {
        }
        override fun onAnimationRepeat(animation: Animator?) {
        }
      })
      animator.start()
    }
  }

  /**
   * 显示加载失败提示
   */
  fun fail(msg: String?, onRetry:  () -> Unit) {
    // Does nothing once the page is hidden, e.g. after a dismiss has finished.
    if (visibility != View.VISIBLE) return
    findViewById<NCProgressWheel>(R.id.progress).visibility = View.GONE
    findViewById<TextView>(R.id.infoText).apply {
      visibility = View.VISIBLE
      text = msg
    }

    findViewById<NCButton>(R.id.retryBtn).apply {
      visibility = View.VISIBLE
    }

    // Each call replaces the previous listener; a click returns to the progress state before
    // running onRetry, so the retry can later call fail or dismiss again.
    findViewById<NCButton>(R.id.retryBtn).setOnClickListener { startProgress(); onRetry() }
  }
}
