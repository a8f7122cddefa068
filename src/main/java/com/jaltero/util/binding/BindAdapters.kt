/*
 * Data binding adapters for custom layout attributes. They cover number text that follows system
 * formatting, spacing between RecyclerView rows, images gated by SystemConfigHelper.showImageUrl,
 * scroll flags on AppBarLayout children, product attribute text, and larger touch targets. Each
 * adapter keeps no state and acts only on the view it is given. Both image adapters read the same
 * config flag, so changing it affects visibility and what setImageUrl loads.
 */
package com.jaltero.util.binding

import android.databinding.BindingAdapter
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.minovia.nccomponents.image.setImage
import com.jaltero.inventory.R
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncbase.utils.ncFormatDouble
import com.jaltero.ncui.extensions.expandTouchArea
import java.math.BigDecimal
import kotlin.jvm.JvmStatic

object BindAdapters {

    /**
     * Overloaded with the BigDecimal version below under the same attribute, so data binding picks
     * one by the type of the bound expression.
     */
    @BindingAdapter(value = ["app:numberSystemFormat"])
    @JvmStatic
    fun setNumberFormatFollowSystem(textView: TextView, value: Double?) {
        textView.text = value.ncFormatDouble()
    }

    @BindingAdapter(value = ["app:numberSystemFormat"])
    @JvmStatic
    fun setNumberFormatFollowSystem(textView: TextView, value: BigDecimal?) {
        textView.text = value.ncFormatDecimal()
    }

    @BindingAdapter(value = ["app:verticalGap"])
    @JvmStatic
    fun setVerticalGapForRecyclerView(rv: RecyclerView, gap: Int) {
        // The divider drawable's intrinsic height sets the spacing between rows, and the
        // ColorDrawable has no color set, so the gap stays empty instead of drawing a line.
        val decoration = DividerItemDecoration(rv.context, DividerItemDecoration.VERTICAL)


        decoration.setDrawable(object : ColorDrawable() {
            override fun getIntrinsicHeight(): Int {
                return gap
            }
        })
        rv.addItemDecoration(decoration)
    }

    @BindingAdapter(value = ["app:imageVisibility"])
    @JvmStatic
    fun setImageVisibility(imageView: ImageView, followSystem: Boolean) {
        // When followSystem is false, the visibility is left as the layout set it.
        if (followSystem) {
            if (SystemConfigHelper.showImageUrl) {
                imageView.visibility = View.VISIBLE
            } else {
                imageView.visibility = View.GONE
            }
        }
    }

    @BindingAdapter(value = ["app:forbidScroll"])
    @JvmStatic
    fun forbidScroll(view: View, forbid: Boolean) {
        // Only a direct child of AppBarLayout has AppBarLayout.LayoutParams, so the cast below is
        // reached only when it holds.
        if (view.parent !is AppBarLayout) {
            return
        }
        val layoutParams = view.layoutParams as AppBarLayout.LayoutParams
        if (forbid) {
            // ANDing with 0 clears every flag, so the view stays pinned and no longer scrolls with
            // the content.
            layoutParams.scrollFlags = layoutParams.scrollFlags and 0
        } else {
            layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }
        // Assigning the params back makes the view pick up the changed flags.
        view.layoutParams = layoutParams
    }

    @BindingAdapter(value = ["app:productAttrs2"])
    @JvmStatic
    fun setProductAttr2(textView: TextView, attrs: Map<String, String>?) {
        if (attrs == null || attrs.isEmpty()) {
            textView.text = "无"
            return
        }

        val builder = StringBuilder()

        for ((key, value) in attrs) {
            builder.append(key).append(':').append(value).append(';')
        }

        // Drops the trailing ';'. For example, {color=red, size=L} gives color:red;size:L, in the
        // map's own iteration order.
        builder.deleteCharAt(builder.length - 1)

        textView.text = builder.toString()

    }

    @BindingAdapter(value = ["app:productAttrs"])
    @JvmStatic
    fun setProductAttrs(textView: TextView, attrs: Map<String, String>?) {
        if (attrs == null || attrs.isEmpty()) {
            textView.text = "无"
            return
        }

        val builder = StringBuilder()

        for ((key, value) in attrs) {
            // Only values are shown, so {color=red, size=L} becomes red|L once the last '|' is
            // removed below.
            builder.append(value).append('|')
        }

        builder.deleteCharAt(builder.length - 1)

        textView.text = builder.toString()

    }

    @BindingAdapter(value = ["app:imageUrl"])
    @JvmStatic
    fun setImageUrl(imageView: ImageView, url: String?) {
        // A null or empty url, or images switched off in system config, shows the placeholder
        // instead of loading the url.
        if (TextUtils.isEmpty(url) || !SystemConfigHelper.showImageUrl) {
            imageView.setImageResource(R.mipmap.ic_placeholder_big)
        } else {
            imageView.setImage(url)
        }
    }

    @BindingAdapter(value = ["app:expandTouchArea"])
    @JvmStatic
    fun setExpandTouchArea(view: View, expand: Int) {
        view.expandTouchArea(expand, expand, expand, expand)
    }

}
