/*
 * Checks scanned QR text for warehouse and tool codes and hands the part after the pipe to a
 * callback; any other input shows a short Toast instead. Both parsers take the same path: a null
 * or empty check, then a prefix check, then a split.
 */
package com.jaltero.ncbase.utils

import android.content.Context
import android.widget.Toast

fun wareHouseScanPare(context: Context, content: String?, pare: (String) -> Unit) {
    if (!content.isNullOrEmpty()) {
        if (content!!.startsWith("SP")) {
            // Only the prefix is checked, so "SP|A12" splits into ["SP", "A12"] and passes "A12"
            // on, while "SP|A|B" gives three parts and is rejected.
            val code = content.split("|")
            if (code.size == 2) {
                pare.invoke(code[1])
            } else {
                showToast(context, "二维码数据有误")
            }
        } else {
            showToast(context, "请选择仓库二维码")
        }
    } else {
        showToast(context, "二维码无数据")
    }
}

fun toolScanPare(context: Context, content: String?, pare: (String) -> Unit) {
    if (!content.isNullOrEmpty()) {
        if (content!!.startsWith("TL")) {
            val code = content.split("|")
            if (code.size == 2) {
                pare.invoke(code[1])
            } else {
                showToast(context, "此二维码数据有误")
            }
        } else {
            showToast(context, "请选择工具二维码！")
        }
    } else {
        showToast(context, "二维码无数据")
    }
}

//立马show一个Toast
fun showToast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
