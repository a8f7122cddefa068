/*
 * Builds an Intent for a reified Activity class, lets the caller fill it through a receiver lambda
 * and starts it from an Activity or Fragment, with or without a request code; also adds a
 * SpannableStringBuilder append that bolds chosen copies of a value.
 */
package com.jaltero.extensions

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

/**
 * A null requestCode starts the Activity plainly; any number, for example 3, goes to
 * startActivityForResult(intent, 3).
 */
inline fun <reified T : Activity> Activity.startActivityForeResult(requestCode: Int? = null, predicate: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java).apply(predicate)
    if (requestCode == null)
        startActivity(intent)
    else
        startActivityForResult(intent, requestCode)
}

inline fun <reified T : Activity> Fragment.startActivity(predicate: Intent.() -> Unit) {
    // The Fragment's activity is the Intent's context.
    val intent = Intent(activity, T::class.java).apply(predicate)
    startActivity(intent)
}

inline fun <reified T : Activity> Fragment.startActivityForeResult(requestCode: Int, predicate: Intent.() -> Unit) {
    val intent = Intent(activity, T::class.java).apply(predicate)
    startActivityForResult(intent, requestCode)
}

/**
 * Appends [value] once per entry of [pops], in bold where the entry is "NEW_VALUE";
 * appends it once, unstyled, when [pops] is null or empty.
 */
fun SpannableStringBuilder.append(type: String, value: CharSequence, pops: List<String>?): SpannableStringBuilder {
    // Null or empty pops still yields exactly one plain copy of value.
    if (pops.isNullOrEmpty()) {
        this.append(value)
        return this
    }
    for (pop in pops!!) {
        if ("NEW_VALUE".equals(pop)) {
            // The start is taken before appending, so the span covers only this copy: length 5
            // plus "ab" bolds 5 to 7, and EXCLUSIVE_EXCLUSIVE keeps later text at either edge
            // unbolded.
            val start: Int = this.length
            this.append(value)
            this.setSpan(StyleSpan(Typeface.BOLD), start, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            this.append(value)
        }
    }
    return this
}
