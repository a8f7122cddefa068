package com.jaltero.widgets

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.jaltero.bean.ProcurementDetail
import com.jaltero.ncbase.auth.UserModel
import com.jaltero.ncui.utils.showToast

/**
 * Shares the link of a procurement order with its supplier: to a chat friend or the moments
 * through the share sheet of the device, or as a link copied to the clipboard. Each way is
 * offered when its flag is set.
 */
class ShareDialog(private val context: Context,
                  private val shareFriend: Boolean,
                  private val shareMoments: Boolean,
                  private val copyLink: Boolean) {

    fun show(user: UserModel?, detail: ProcurementDetail?, shareUrl: String) {
        val text = "${user?.companyName.orEmpty()}采购单 ${detail?.orderNumber.orEmpty()}：$shareUrl"
        val labels = mutableListOf<String>()
        val actions = mutableListOf<() -> Unit>()
        if (shareFriend) {
            labels.add("发送给好友")
            actions.add { send(text) }
        }
        if (shareMoments) {
            labels.add("分享到朋友圈")
            actions.add { send(text) }
        }
        if (copyLink) {
            labels.add("复制链接")
            actions.add {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.primaryClip = ClipData.newPlainText("share", shareUrl)
                context.showToast("链接已复制")
            }
        }
        AlertDialog.Builder(context)
                .setTitle("分享采购单")
                .setItems(labels.toTypedArray()) { _, which -> actions[which]() }
                .show()
    }

    private fun send(text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, "分享采购单"))
    }
}
