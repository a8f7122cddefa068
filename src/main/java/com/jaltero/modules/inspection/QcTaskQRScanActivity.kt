/*
 * Runs a camera scan screen that collects labels for one item. Each decoded string is split into
 * pipe-separated fields and checked against the item code, the bill number, the pending SN list
 * and earlier scans. Accepted labels are added to mScannedCodeSN, their quantity is added to
 * mQuantity, and their SN is listed in taskView. newIntent supplies the extras, onCreateMainView
 * reads them and seeds the state, onDecodeResult runs once per scan, and the confirm menu item
 * returns the collected codes and quantity as the activity result.
 */
package com.jaltero.modules.inspection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.CameraScanActivity
import com.jaltero.bean.CodeSN
import com.jaltero.bean.Item
import com.jaltero.ncoutsourcing.utils.formatAttributesNew
import com.jaltero.ncoutsourcing.utils.formatDouble
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.newcore.R
import com.jaltero.util.DPUtil
import com.jaltero.util.ToastUtil

class QcTaskQRScanActivity : CameraScanActivity() {
    private lateinit var mItem: Item
    /**
     * Seeded with codes passed in through the Intent, so duplicate checks also cover scans made
     * before this screen opened.
     */
    private val mScannedCodeSN: ArrayList<CodeSN> = ArrayList()
    private lateinit var taskView: View
    /**
     * Starts at zero and only sums quantities from labels accepted in this screen, not from the
     * seeded codes.
     */
    private var mQuantity = 0.0
    private var processSnItems: ArrayList<String>? = null
    private var billNumber: String? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item returns true; only the confirm id builds a result, and it uses the
        // keys "quantity" and "scannedCodes".
        if (item.itemId == com.jaltero.procedure.R.id.confirm) {
            val intent = Intent()
            intent.putExtra("quantity", mQuantity)
            intent.putParcelableArrayListExtra("scannedCodes", mScannedCodeSN)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        return true
    }

    override fun onDecodeResult(content: String?, meta: String?) {
        super.onDecodeResult(content, meta)
        if (content.isNullOrBlank()) return
        var itemCode = ""
        var quantity = "0"
        var codeId = ""
        var sn = ""
        // All whitespace is removed before splitting on "|", and trailing empty fields are
        // dropped. For example, "A100 | 5" becomes ["A100","5"].
        val contentInfos = content!!.replace("\\s+".toRegex(), "")
            .split("\\|".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        // A two-field label is item code and quantity, with no code id or SN. With five or more
        // fields, "C1|1|A100|2|SN9" gives codeId C1, type 1, item A100, quantity 2 and SN SN9.
        // Other field counts, or a type other than 1, leave itemCode empty.
        if (contentInfos.size == 2) {
            itemCode = contentInfos[0]
            quantity = contentInfos[1]
        } else if (contentInfos.size >= 5) {
            codeId = contentInfos[0]
            val type = contentInfos[1].toIntOrNull()
            if (type == 1) {
                itemCode = contentInfos[2]
                quantity = contentInfos[3]
            }
            // 判断产品是否属于工单(只有标签中包含此字段的码才需要判断)
            if (contentInfos.size >= 6 && billNumber != null && billNumber != contentInfos[5]) {
                ToastUtil.show(this, "该产品不属于当前生产单")
                return
            }
            // The bill check runs before the duplicate and pending-list checks; any rejection
            // shows a toast and returns without changing the state.
            sn = contentInfos[4]
            if (checkScanCode(codeId)) {
                ToastUtil.show(this, "当前产品已扫码")
                return
            }
            if (processSnItems != null && !processSnItems!!.contains(sn)) {
                ToastUtil.show(this, "该产品SN不在待检验列表里")
                return
            }
        }
        // Whitespace is stripped from the item code as it was from the label, and the comparison
        // ignores case.
        val mItemCode = mItem.code!!.replace("\\s+".toRegex(), "")
        if (itemCode.equals(mItemCode, ignoreCase = true)) {
            val codeSN = CodeSN()
            codeSN.setCodeId(codeId)
            codeSN.setSN(sn)
            mScannedCodeSN.add(codeSN)
            // The label's quantity is parsed as a double, added to the running total and shown
            // with SystemConfigHelper.lengthOfQuantity digits.
            val curQuantity = java.lang.Double.valueOf(quantity)
            mQuantity += curQuantity
            showTips(curQuantity)
            taskView.findViewById<TextView>(R.id.item_scanned).text = formatDouble(mQuantity, SystemConfigHelper.lengthOfQuantity)
            appendSN(sn)
        } else {
            AlertDialog.Builder(this)
                    .setMessage("不包含此商品")
                    .setPositiveButton(R.string.ensure) { dialog, _ -> dialog.dismiss() }
                    .show()
        }
    }

    /**
     * Compares codeId with each collected entry in a linear pass and returns on the first match.
     */
    private fun checkScanCode(codeId: String): Boolean {
        for (s in mScannedCodeSN) {
            if (s.codeId == codeId) {
                return true
            }
        }
        return false
    }

    override fun onCreateMainView(): View {
        // mItem is lateinit, so this read must happen before onDecodeResult uses it.
        mItem = intent.getParcelableExtra("item")
        supportActionBar!!.title = "扫码报工"
        val scannedCodes = intent.getParcelableArrayListExtra<CodeSN>("scannedCodes")
        // When this extra is null, the pending-list check in onDecodeResult is skipped.
        processSnItems = intent.getStringArrayListExtra("processSnList")
        billNumber = intent.getStringExtra("billNumber")
        if (scannedCodes != null) {
            mScannedCodeSN.addAll(scannedCodes)
        }
        taskView = layoutInflater.inflate(R.layout.view_scan_update, null)
        taskView.findViewById<TextView>(R.id.item_title).text = mItem.name
        taskView.findViewById<TextView>(R.id.item_code).text = mItem.code
        taskView.findViewById<TextView>(R.id.item_attributes).text = formatAttributesNew(this, mItem.attributes)
        taskView.findViewById<TextView>(R.id.unit2).text = mItem.unit
        return taskView

    }

    /**
     * The divider and the text are each inserted at index 0, so the newest SN appears at the top
     * with its divider below it.
     */
    private fun appendSN(sn: String) {
        val line = View(this)
        line.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(1, this))
        line.setBackgroundResource(R.color.line)
        taskView.findViewById<LinearLayout>(R.id.sn_layout).addView(line, 0)
        val txt = TextView(this)
        txt.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val padding16dp = DPUtil.dpToPx(16, this)
        val padding8dp = DPUtil.dpToPx(8, this)
        txt.setPadding(padding16dp, padding8dp, padding16dp, padding8dp)
        txt.setBackgroundColor(0xffffffff.toInt())
        txt.textSize = 16f
        txt.setTextColor(ContextCompat.getColor(this, com.jaltero.ncui.R.color.primary_text))
        txt.text = sn
        taskView.findViewById<LinearLayout>(R.id.sn_layout).addView(txt, 0)
    }

    companion object {
        /**
         * Only a non-null scannedCodes is written; a null processSnList or billNumber is still put
         * and reads back as null.
         */
        fun newIntent(context: Context, item: Item, scannedCodes: List<CodeSN>?, processSnList: List<String>?, billNumber: String?): Intent {
            val intent = Intent(context, QcTaskQRScanActivity::class.java)
            intent.putExtra("item", item as Parcelable)
            if (scannedCodes != null) {
                intent.putParcelableArrayListExtra("scannedCodes", scannedCodes as ArrayList<out Parcelable>)
            }
            // processSnList must be an ArrayList or null; the cast throws on other list
            // types.
            intent.putStringArrayListExtra("processSnList", processSnList as ArrayList<String>?)
            intent.putExtra("billNumber", billNumber)
            return intent
        }
    }
}
