/*
 * Combines a comment box with an image selector inside a LinearLayout. Each constructor inflates
 * layout_comment_phone and attaches a watcher that shows the current text length next to "/140".
 * Comments are read directly from the etComment EditText, and every image operation is forwarded
 * to the ImageSelectorView with id phoneSelect. reset clears both the images and the typed text.
 */
package com.jaltero.procedure.module.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltero.procedure.R
import com.jaltero.procedure.module.ProcessDetailsActivity
import com.jaltero.procedure.module.entities.ImageParam

class UpdateCommentPhoneLayout : LinearLayout {
    private var comments: String = ""

    /**
     * The three constructors repeat the same setup, so the view works when created in code or from
     * XML, with or without a default style attribute.
     */
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_comment_phone, this)
        findViewById<EditText>(R.id.etComment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The counter reads the EditText's whole text rather than the changed range. For
            // example, typing the 12th character shows "12/140". The watcher itself does not limit
            // input.
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tvMaxEms).text =
                    findViewById<EditText>(R.id.etComment).text.toString().length.toString() + "/140"
            }
        })
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_comment_phone, this)
        findViewById<EditText>(R.id.etComment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tvMaxEms).text =
                    findViewById<EditText>(R.id.etComment).text.toString().length.toString() + "/140"
            }
        })
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_comment_phone, this)
        findViewById<EditText>(R.id.etComment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tvMaxEms).text =
                    findViewById<EditText>(R.id.etComment).text.toString().length.toString() + "/140"
            }
        })
    }

    /**
     * Reads the EditText's text at the moment of the call, giving "" when nothing has been typed.
     */
    fun getComments() = findViewById<EditText>(R.id.etComment).text.toString()

    fun setComments(comments: String) {
        this.comments = comments
    }

    /**
     * The child is looked up by id on each call, so it is never cached here.
     */
    fun getImages(): MutableList<ImageParam> = findViewById<ImageSelectorView>(R.id.phoneSelect).getImages()

    fun onImageChanged(imageUrls: MutableList<String>) =
        findViewById<ImageSelectorView>(R.id.phoneSelect).onImageChanged(imageUrls)

    /**
     * setText("") fires the watcher, so the counter goes back to "0/140" at the same time as the
     * images are cleared.
     */
    fun reset() {
        findViewById<ImageSelectorView>(R.id.phoneSelect).reset()
        findViewById<EditText>(R.id.etComment).setText("")
    }

    /**
     * Forwards to the selector and reports whether the chosen images have finished uploading.
     */
    fun isImageUploadFinished() = findViewById<ImageSelectorView>(R.id.phoneSelect).isImageUploadFinished()
    fun openSelector() {
        findViewById<ImageSelectorView>(R.id.phoneSelect).openSelector()
    }

    /**
     * Requires the concrete ProcessDetailsActivity and passes it to the image selector.
     */
    fun attachActivity(processDetailsActivity: ProcessDetailsActivity) {
        findViewById<ImageSelectorView>(R.id.phoneSelect).attachActivity(processDetailsActivity)
    }

}
