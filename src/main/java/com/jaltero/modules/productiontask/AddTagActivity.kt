/*
 * Screen for entering one tag name. A TextWatcher strips forbidden characters and trims the text
 * past MAX_LENGTH as the user types. On the done menu item, with from equal to 0 it creates the
 * tag on the server for billId and finishes with RESULT_OK on success; with any other from it
 * returns the tag in the result Intent without a request. The worker is created in initView() and
 * unbound in onDestroy().
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem

import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil

import kotlinx.android.synthetic.main.activity_add_tag.*

import org.json.JSONArray

import java.util.regex.Pattern

class AddTagActivity : AppCompatActivity() {

    companion object {
        /**
         * Longest tag kept in the field; afterTextChanged cuts anything longer.
         */
        const val MAX_LENGTH = 10

        /**
         * from defaults to 0, which makes the done action create the tag on the server instead of
         * returning it.
         */
        fun newIntent(context: Context, billId: Long?, from: Int = 0) : Intent {
            val intent = Intent(context, AddTagActivity::class.java)
            intent.putExtra("billId", billId)
            intent.putExtra("from", from)
            return intent
        }
    }

    /**
     * Assigned in initView() during onCreate, so onDestroy() depends on onCreate having reached
     * initView().
     */
    private lateinit var worker: ProductionProcedureWorker
    private var billId: Long? = null
    private var mFrom = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_tag)
        initParams()
        initView()
    }

    private fun initView(){
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        worker = ProductionProcedureWorker(this)
        etTag.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(!TextUtils.isEmpty(s) && s.length > MAX_LENGTH){
                    // Example: pasting 12 characters with the cursor at the end gives selectionEnd
                    // 12, so delete(10, 12) keeps the first 10 and shows the toast.
                    s.delete(MAX_LENGTH, etTag.selectionEnd)
                    ToastUtil.show(this@AddTagActivity,"超出指定长度")
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the whole field, not just the change; setText re-enters the watcher, but
                // the cleaned text then equals its filtered form, so the recursion stops.
                val tagStr = etTag.text.toString()
                val tagName = stringFilter(tagStr)
                if (tagStr != tagName) {
                    etTag.setText(tagName)
                }
                // Moves the cursor to the end after every change, including after a setText above.
                etTag.setSelection(etTag.length())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
    }

    // Removes characters that are not allowed in a tag name
    fun stringFilter(edit: String): String {
        // The class matches / : * ? < > | double quote, newline and tab; the escaped colon is just
        // a colon. Example: "a/b:c" becomes "abc".
        val regex = "[/\\:*?<>|\"\n\t]"
        val p = Pattern.compile(regex)
        return p.matcher(edit).replaceAll("")
    }

    private fun initParams(){
        mFrom = intent.getIntExtra("from", 0)
        // A missing billId extra comes back as 0, not null, so billId?.let below still runs.
        billId = intent.getLongExtra("billId", 0)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.add_tag, menu)
        menu?.findItem(R.id.addTag)?.title = "完成"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            R.id.addTag -> {
                val tag = etTag.text.toString()
                // A blank or whitespace-only tag shows a prompt and keeps the screen open.
                if(tag.isBlank()){
                    ToastUtil.show(this,"请输入标签名")
                    return false
                }
                if(mFrom == 0) {
                    billId?.let {
                        // The tag is sent as a one-element JSON array string, e.g. tag abc becomes
                        // ["abc"].
                        worker.createTag(it, 6, JSONArray().put(tag).toString()) { isSuccess, errMsg, obj ->
                            if (isSuccess) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                // On failure the screen stays open with the server's message
                                // shown.
                                ToastUtil.show(this, errMsg)
                            }
                        }
                    }
                }else{
                    // Reuses the launching Intent as the result, so its billId and from extras go
                    // back along with "tag".
                    intent.putExtra("tag", tag)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        worker.unBind()
        super.onDestroy()
    }

}
