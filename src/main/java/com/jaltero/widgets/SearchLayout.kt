package com.jaltero.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import com.jaltero.newcore.R
import org.json.JSONException
import org.json.JSONObject

/**
 * A search box: the search key of the keyboard runs the query, the scan button asks for a scan
 * whose code becomes the query.
 */
class SearchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnSearchListener {
        fun onQuery(query: String)
        fun onScanSearch()
    }

    private var listener: OnSearchListener? = null
    private val editText: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_search_layout, this)
        editText = findViewById(R.id.search_edit)
        editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    listener?.onQuery(editText.text.toString().trim())
                }
                true
            } else false
        }
        findViewById<View>(R.id.search_scan).setOnClickListener { listener?.onScanSearch() }
        showScanLayout(false)
    }

    fun setHintText(hint: String) {
        editText.hint = hint
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        this.listener = listener
    }

    fun showScanLayout(show: Boolean) {
        findViewById<View>(R.id.search_scan).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * A scanned task label holds the number to search for, either as JSON ({"number": ...}) or as
     * the plain text; it is put into the box and searched.
     */
    fun decodeStockTaskCode(content: String?) {
        if (content.isNullOrBlank()) return
        val query = try {
            JSONObject(content).optString("number", content)
        } catch (e: JSONException) {
            content
        }
        editText.setText(query)
        listener?.onQuery(query.trim())
    }
}
