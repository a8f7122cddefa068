// Stand-in for Anko Commons (org.jetbrains.anko), which is not served here: View.find looks up a
// child view by id, typed as the caller asks.
package org.jetbrains.anko

import android.view.View

inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)
