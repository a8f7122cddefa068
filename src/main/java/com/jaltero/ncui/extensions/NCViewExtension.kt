/*
 * Extension helpers for common view chores: loading images through Glide with a shared
 * placeholder, stacking inflated children vertically inside a ConstraintLayout, formatting map
 * text, widening touch targets, drawing RecyclerView dividers and looping over a ViewGroup's
 * children. Appended children are tracked in a mutable list kept as a view tag under
 * KEY_APPEND_CHILDREN_TAG. Each child gets a generated id and a string tag made of the parent id
 * plus its index. addViewAtLast uses that tag to find the previous child to constrain below, and
 * findViewWithTag2 uses it to look a child up by index. addAppendChildren reuses existing children
 * and inflates new ones only when more are needed.
 */
package com.jaltero.ncui.extensions

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.annotation.ColorInt
import android.support.annotation.LayoutRes
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.TextWatcherAdapter

/**
 * Null or blank strings set the placeholder directly without starting a Glide request.
 */
fun ImageView.setImage(image: String?) {
  if (image == null || image.isBlank()) {
    setImageResource(R.mipmap.ic_placeholder_big)
  } else {
    setImage(Uri.parse(image))
  }
}

fun ImageView.setImage(imageUri: Uri?) {
  Glide.with(context)
      .setDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_placeholder_big).error(R.mipmap.ic_placeholder_big))
      .load(imageUri)
      .into(this)
}

/**
 * Decodes to 300x300 and centre-crops; setAvatar below applies the same and then crops to a
 * circle.
 */
fun ImageView.setThumbnail(imageUri: Uri?) {
  Glide.with(context)
      .setDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_placeholder_big).error(R.mipmap.ic_placeholder_big)
          .override(300, 300)
          .centerCrop())
      .load(imageUri)
      .into(this)
}

fun ImageView.setAvatar(imageUri: Uri?) {
  Glide.with(context)
      .setDefaultRequestOptions(RequestOptions().placeholder(R.mipmap.ic_placeholder_big).error(R.mipmap.ic_placeholder_big)
          .override(300, 300)
          .centerCrop()
          .transform(CircleCrop()))
      .load(imageUri)
      .into(this)
}

const val KEY_APPEND_CHILDREN_TAG = -100000

/**
 * Children are hidden, never removed, and new ones are inflated only when needed. With 5 existing
 * children, a count of 3 shows the first 3 and hides 2, a count of 7 inflates 2 more and shows all
 * 7, and a count of 0 or less hides them all.
 */
fun ConstraintLayout.addAppendChildren(@LayoutRes layoutId: Int, childrenCount: Int) {
  val children = appendChildren

  if (childrenCount <= 0) {
    children?.forEach { it.visibility = View.GONE }
    return
  }

  if (children == null) {
    for (idx in 0 until childrenCount) {
      // Inflated with attachToRoot false so addViewAtLast can add it with its own constraint
      // params.
      val itemView = LayoutInflater.from(context).inflate(layoutId, this, false)
      addViewAtLast(itemView)
    }

    appendChildren!!
        .forEach { it.visibility = View.VISIBLE }

    return
  }

  if (children.size == childrenCount) {
    for (idx in 0 until childrenCount) {
      children[idx].visibility = View.VISIBLE
    }
    return
  }

  if (children.size > childrenCount) {
    for (idx in 0 until childrenCount) {
      children[idx].visibility = View.VISIBLE
    }

    for (idx in childrenCount until children.size) {
      children[idx].visibility = View.GONE
    }

    return
  }

  if (children.size < childrenCount) {
    for (idx in children.size until childrenCount) {
      val itemView = LayoutInflater.from(context).inflate(layoutId, this, false)
      addViewAtLast(itemView)
    }
  }

  appendChildren!!
      .forEach { it.visibility = View.VISIBLE }
}

/**
 * Null until the first child is appended through addViewAtLast.
 */
val ConstraintLayout.appendChildren: List<View>?
  get() = getTag(KEY_APPEND_CHILDREN_TAG)?.let { @Suppress("UNCHECKED_CAST") it as List<View> }

val ConstraintLayout.appendChildrenCount
  get() = getTag(KEY_APPEND_CHILDREN_TAG)
      ?.let {
        when (it) {
          is MutableList<*> -> it.size
          else -> 0
        }
      }
      ?: 0

/**
 * The first call creates the list and stores it as the tag, so later calls add to the same
 * instance.
 */
fun ConstraintLayout.addViewAtLast(child: View) {
  var children = getTag(KEY_APPEND_CHILDREN_TAG)
  if (children == null) {
    children = mutableListOf<View>()
    setTag(KEY_APPEND_CHILDREN_TAG, children)
  }

  when (children) {
    is MutableList<*> -> {
      // The view tagged "-1" anchors the first appended child and gives the horizontal constraints
      val guideChild = findViewWithTag<View>("-1")
      // The first appended child sits under the anchor view tagged "-1". Each later child sits
      // under the previous appended child, found by its generated tag.
      var lastChildId = guideChild
      val lastChildIdIndex = children.size - 1
      if (lastChildIdIndex > -1) {
        lastChildId = findViewWithTag<View>(generateViewTag(this, lastChildIdIndex))
      }

      // Copies size and margins from the view above, then replaces the vertical constraint and
      // aligns left and right with the anchor.
      val itemLayoutParams = ConstraintLayout.LayoutParams(lastChildId.layoutParams)
      (lastChildId.layoutParams as? ViewGroup.MarginLayoutParams)?.let { itemLayoutParams.setMargins(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin) }
      itemLayoutParams.topToBottom = lastChildId.id
      itemLayoutParams.leftToLeft = guideChild.id
      itemLayoutParams.rightToRight = guideChild.id
      itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

      // A real id is needed so the next child's topToBottom can point at this one.
      child.id = View.generateViewId()
      child.tag = generateViewTag(this, children.size)
      addView(child, itemLayoutParams)

      @Suppress("UNCHECKED_CAST") (children as MutableList<View>).add(child)
    }
  }
}

/**
 * Concatenates strings, e.g. parent id 42 and index 0 give "420".
 */
private fun generateViewTag(parent: View, tag: Int): Any = parent.id.toString() + tag

@Suppress("UNCHECKED_CAST")
fun <T : View> ConstraintLayout.findViewWithTag2(tag: Int): T? = findViewWithTag<View>(generateViewTag(this, tag)) as T?

fun TextView.setAttrsText(attrs: Map<String, String>?, format: Boolean = true) {
  // A null or empty map shows fixed placeholder text instead.
  if (attrs == null || attrs.isEmpty()) {
    text = "无"
    return
  }

  // Joins values with " |" and then drops the last "|", so {a=1, b=2} becomes "1 |2 " with a
  // trailing space.
  if (format) {
    text = attrs.values
        .fold(StringBuilder(), { acc, s ->
          acc.append(s).append(" |")
        })
        .removeSuffix("|")
  } else {
    // Writes "key:value;" for each entry and deletes the last character, so {a=1, b=2} becomes
    // "a:1;b:2". The map is non-empty here, so there is always a character to delete.
    text = attrs.entries
        .fold(StringBuilder(), { acc, entry ->
          acc.append(entry.key)
              .append(':')
              .append(entry.value)
              .append(';')
        })
        .let { it.deleteCharAt(it.length - 1) }
        .toString()
  }

}

fun TextView.setHtmlText(s: String) {
  text = Html.fromHtml(s)
}

/**
 * Only afterTextChanged is forwarded; the other watcher callbacks keep the adapter's behaviour.
 */
fun EditText.afterTextChanged(listener: (Editable?) -> Unit) {
  addTextChangedListener(object : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable?) {
      super.afterTextChanged(s)
      listener(s)
    }
  })
}

/**
 * Posted to the parent so the hit rect is read after layout; each side grows by the given pixel
 * amount. A parent holds a single touch delegate, so a later call on a sibling replaces this one.
 */
fun View.expandTouchArea(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
  (parent as View).post(object : Runnable {
    override fun run() {
      val rect = Rect()
      this@expandTouchArea.getHitRect(rect)
      rect.top -= top
      rect.bottom += bottom
      rect.left -= left
      rect.right += right
      val touchDelegate = TouchDelegate(rect, this@expandTouchArea)
      if (View::class.java.isInstance(this@expandTouchArea.parent)) {
        (this@expandTouchArea.parent as View).touchDelegate = touchDelegate
      }
    }
  })
}

/**
 * The colour is a Long so the 0xFFEEEEEE literal fits, and toInt keeps its ARGB bits. The
 * overridden intrinsic height sets the divider thickness in pixels.
 */
fun RecyclerView.setDivider(gapSize: Int = 1, @ColorInt gapColor: Long = 0xFFEEEEEE) {
  val mDrawable = object : ColorDrawable(gapColor.toInt()) {
    override fun getIntrinsicHeight() = gapSize
  }
  addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
    setDrawable(mDrawable)
  })
}

/**
 * The index range is fixed from childCount before the loop starts.
 */
inline fun ViewGroup.forEach(consumer: (View) -> Unit) {
  for (idx in 0 until this.childCount) {
    consumer(this.getChildAt(idx))
  }
}

inline fun ViewGroup.forEachIndexed(consumer: (Int, View) -> Unit) {
  for (idx in 0 until this.childCount) {
    consumer(idx, this.getChildAt(idx))
  }
}
