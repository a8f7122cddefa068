/*
 * Scans codes for one material item, checks each scan against that item and the SN lists from the
 * launching screen, and adds up the quantity of matching scans. newIntent packs the item, bill
 * number and SN lists into extras, and onCreateMainView reads them back and fills the header view.
 * Each onDecodeResult call parses one scan, runs the checks, and updates the running total and the
 * SN list. The confirm menu action returns the total and the collected SN items as the result.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import com.jaltero.CameraScanActivity
import com.jaltero.bean.NewMaterialItem
import com.jaltero.procedure.formatAttributesNew
import com.jaltero.procedure.formatDouble
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.procedure.module.entities.SnItem
import com.jaltero.newcore.R
import com.jaltero.util.DPUtil
import com.jaltero.util.ToastUtil
import java.io.Serializable

class TaskQRScanActivity : CameraScanActivity() {
    private var taskView: View? = null
    /**
     * Running sum of the quantity field of every matching scan; it is shown in item_scanned and
     * returned on confirm.
     */
    private var mQuantity = 0.0
    private var mItem: NewMaterialItem? = null
    /**
     * SNs already seen: those passed in as scannedCodes plus each one that passes the checks in
     * onDecodeResult, so repeats are rejected.
     */
    private val mScanedCode = ArrayList<String>()
    /**
     * One entry per matching scan that carried an SN; it is put into the result only when
     * non-empty.
     */
    private val snItems = ArrayList<SnItem>()
    private var billNumber: String? = null
    private var waitSnRecords: List<String> = emptyList()
    private var checkedSns: List<String>? = null
    /**
     * A value of 1 requires every SN to be in waitSnRecords; 0 rejects any SN found in checkedSns.
     */
    private var preHasSn = 0
    private var fromRepair = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other menu item is consumed without action, because true is returned below.
        if(item.itemId == R.id.confirm) {
            val intent = Intent()
            intent.putExtra("quantity", mQuantity)
            if(snItems.size > 0) {
                intent.putParcelableArrayListExtra("snItems", snItems)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        return true
    }

    override fun onDecodeResult(content: String?, meta: String?) {
        super.onDecodeResult(content, meta)
        if (!content.isNullOrBlank()) {
            val regex = Regex("\\s+")
            // All whitespace is removed before splitting on the pipe, so " A | 5 " yields
            // ["A","5"].
            var spliteArray = content!!.replace(regex, "").split(Regex("\\|"))
            // Drops trailing empty fields. "A|5||" splits to ["A","5","",""]; the last non-empty
            // index is 1, so two fields remain and the two-field branch applies.
            spliteArray = spliteArray.take(spliteArray.indexOfLast { it.isNotEmpty() }+1)
            var code = ""
            var specification = ""
            var occupy = "0"
            var sn = ""
            // Two fields mean code|quantity with no SN. Three or four fields set nothing, leaving
            // code empty and quantity "0".
            if(spliteArray.size == 2) {
                code = spliteArray[0]
                occupy = spliteArray[1]
            } else if(spliteArray.size >= 5) {
                specification = spliteArray[0]
                // 仅当类型字段为1时读取编码和数量
                if (spliteArray[1].toIntOrNull() == 1) {
                    code = spliteArray[2]
                    occupy = spliteArray[3]
                }
                if(spliteArray.size >= 6) {
                    // A sixth field must equal the bill number passed in; otherwise the scan is
                    // dropped with a toast.
                    if(billNumber != spliteArray[5]){
                        ToastUtil.show(this,"该产品不属于当前生产单")
                        return
                    }
                }
                sn = spliteArray[4]
                if(mScanedCode.contains(sn)) {
                    ToastUtil.show(this, "当前产品已扫码")
                    return
                }
                // The checks run in order: duplicate, then wait list, then already reported. The
                // first one that fails shows a toast and returns before the SN is recorded.
                if(preHasSn == 1 || fromRepair) {
                    if(!waitSnRecords.contains(sn)) {
                        ToastUtil.show(this, "当前产品不在前道工序待报工列表中")
                        return
                    }
                }
                if(preHasSn == 0) {
                    if(checkedSns?.contains(sn) == true) {
                        ToastUtil.show(this, "当前SN已报工")
                        return
                    }
                }
                mScanedCode.add(sn)
            }
            // The item code has its whitespace removed and is compared ignoring case, so "ab 12"
            // matches a scanned "AB12".
            val match: Boolean = regex.replace(mItem!!.code!!, "").equals(code, true)
            if (match) {
                if (sn.isNotEmpty()) {
                    val snItem = SnItem(specification, sn)
                    snItems.add(snItem)
                }
                // The quantity field is parsed as a double, so "2.5" adds 2.5 to the total; text
                // that is not a number throws here.
                mQuantity += occupy.toDouble()
                showTips(occupy.toDouble())
                taskView!!.findViewById<TextView>(R.id.item_scanned).text = formatDouble(mQuantity, SystemConfigHelper.lengthOfQuantity)
                if (sn.isNotEmpty()) {
                    appendSN(sn)
                }
            } else {
                AlertDialog.Builder(this)
                        .setMessage("不包含此商品")
                        .setPositiveButton(R.string.ensure) { dialog, _ ->
                            dialog.dismiss()
                        }.show()
            }
        }
    }

    override fun onCreateMainView(): View {
        // Extras are read under the same keys that newIntent writes. If scannedCodes is absent,
        // nothing is preloaded into mScanedCode.
        mItem = intent.getParcelableExtra("item") as NewMaterialItem?
        billNumber = intent.getStringExtra("billNumber")
        waitSnRecords = intent.getSerializableExtra("waitSnRecords") as List<String>
        checkedSns = intent.getSerializableExtra("checkedSns") as List<String>
        preHasSn = intent.getIntExtra("preHasSn", 0)
        fromRepair = intent.getBooleanExtra("fromRepair", false)
        supportActionBar!!.title = "扫码报工"
        taskView = layoutInflater.inflate(R.layout.view_scan_update, null)
        taskView!!.findViewById<TextView>(R.id.item_title).text = mItem!!.name
        taskView!!.findViewById<TextView>(R.id.item_code).text = mItem!!.code
        taskView!!.findViewById<TextView>(R.id.item_attributes).text = formatAttributesNew(this,mItem!!.itemAttribute)
        taskView!!.findViewById<TextView>(R.id.unit2).text = (mItem!!.unit)
        val scannedCodes = intent.getStringArrayListExtra("scannedCodes")
        scannedCodes?.run {
            mScanedCode.addAll(this)
        }
        return taskView!!
    }

    /**
     * The divider and then the SN text are both inserted at index 0. The text therefore sits above
     * its divider, and the newest SN appears at the top of sn_layout.
     */
    private fun appendSN(sn: String) {
        val divider = View(this)
        divider.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, DPUtil.dpToPx(1,this))
        divider.setBackgroundResource(R.color.line)
        taskView!!.findViewById<LinearLayout>(R.id.sn_layout).addView(divider, 0)
        val textView = TextView(this)
        val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        textView.layoutParams = layoutParams
        val padding16 = DPUtil.dpToPx(16, this)
        val padding8 = DPUtil.dpToPx(8, this)
        textView.setPadding(padding16, padding8, padding16, padding8)
        textView.setBackgroundColor(Color.WHITE)
        textView.textSize = 16f
        textView.setTextColor(ContextCompat.getColor(this, R.color.primary_text))
        textView.text = sn
        taskView!!.findViewById<LinearLayout>(R.id.sn_layout).addView(textView, 0)
    }

    companion object {
        /**
         * scannedCodes must be an ArrayList or null, because it is cast before being stored. The
         * fromRepare argument is stored under the "fromRepair" key that onCreateMainView reads.
         */
        fun newIntent(context: Context, item: NewMaterialItem, scannedCodes: List<String>?, billNumber: String?,
                      waitSnRecords: List<String> = emptyList(), preHasSn: Int = 0, checkedSns: List<String> = emptyList(), fromRepare: Boolean = false): Intent {
            val intent = Intent(context, TaskQRScanActivity::class.java)
            intent.putExtra("item", item)
            intent.putStringArrayListExtra("scannedCodes", scannedCodes as ArrayList<String>?)
            intent.putExtra("billNumber", billNumber)
            intent.putExtra("waitSnRecords", waitSnRecords as Serializable)
            intent.putExtra("checkedSns", checkedSns as Serializable)
            intent.putExtra("preHasSn", preHasSn)
            intent.putExtra("fromRepair", fromRepare)
            return intent
        }
    }
}
