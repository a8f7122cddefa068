package com.jaltero.modules.index

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.finalteam.rxgalleryfinal.RxGalleryFinal
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener

import com.minovia.ncversion.lib.NCVersion
import com.jaltero.FREE_ACCOUNT
import com.jaltero.activity.my.ModifyPwdActivity
import com.jaltero.activity.my.MyDevicesActivity
import com.jaltero.activity.my.MyMonthRecordActivity
import com.jaltero.activity.my.MyUpdateRecordActivity
import com.jaltero.api.ApiManager
import com.jaltero.modules.index.workers.IndexMyWorker
import com.jaltero.modules.user.LoginNewActivity
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncbase.network.NCCookieManager
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.service.NCUploader
import com.jaltero.ncbase.service.model.NCUploaderStatus
import com.jaltero.ncbase.utils.logInfo
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.extensions.setAvatar
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import com.jaltero.preferences.FilterHistoryPreferences
import com.jaltero.util.AppUtil

import io.reactivex.disposables.Disposable

import java.io.File

class IndexMyFragment : Fragment() {

    private val MESSAGE_REQUEST = 1

    private val mWorker: IndexMyWorker by lazy {
        // Lazy, so the first use must happen while the fragment is attached or context!! throws.
        IndexMyWorker(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_index_my, container, false)
    }

    override fun onDestroyView() {
        // The worker's callbacks dereference view!!, so it is cancelled before the view is torn
        // down.
        mWorker.cancel()
        RxGalleryListener.getInstance().setRadioImageCheckedListener(null)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DelayClick(view!!.findViewById<RelativeLayout>(R.id.itemProcessRecord)).onClick {
            val user = User.current(context!!)
            // A missing user counts as non-free, so the record screen opens; free accounts get no
            // response, and the item is hidden for them below.
            if (user == null || user.paid_type != FREE_ACCOUNT) {
                startActivity(Intent(context!!, MyUpdateRecordActivity::class.java))
            }
        }

        DelayClick(view!!.findViewById<RelativeLayout>(R.id.itemMyRate)).onClick {
            val user = User.current(context!!)
            if (user == null || user.paid_type != FREE_ACCOUNT) {
                startActivity(Intent(context!!, MyMonthRecordActivity::class.java))
            }
        }

        DelayClick(view!!.findViewById<RelativeLayout>(R.id.itemMessage)).onClick {
            startActivityForResult(MessageActivity.newIntent(context!!), MESSAGE_REQUEST)
        }

        DelayClick(view!!.findViewById<RelativeLayout>(R.id.itemModifyPassword)).onClick {
            startActivity(Intent(context!!, ModifyPwdActivity::class.java))
        }

        DelayClick(view!!.findViewById<RelativeLayout>(R.id.itemMyDevices)).onClick {
            startActivity(Intent(context!!, MyDevicesActivity::class.java))
        }
        DelayClick(view!!.findViewById<TextView>(R.id.logoutBtn)).onClick {
            quit()
        }
        DelayClick(view!!.findViewById<TextView>(R.id.updateCheckBtn)).onClick {
            ProgressDialog.show(context!!)
            // The progress dialog stays up until the update check calls back.
            NCVersion.checkUpdate(context!!) {
                ProgressDialog.dismiss()
            }
        }

        view!!.findViewById<Button>(R.id.btnAvatar).setOnClickListener {
            // The gallery listener is a shared singleton, so each tap replaces the previous
            // listener with one bound to this fragment.
            RxGalleryListener.getInstance().setRadioImageCheckedListener(object : IRadioImageCheckedListener {
                override fun cropAfter(t: Any?) {
                    // A null crop result does nothing, and no progress dialog is shown.
                    t?.let {
                        ProgressDialog.show(context!!)
                        val path = t.toString()
                        val uri = Uri.fromFile(File(path))
                        // Upload the cropped image first, then register the uploaded key as the new avatar
                        NCUploader(context!!).addTask(uri).subscribe {
                            when (it.status) {
                                NCUploaderStatus.SUCCESS -> {
                                    // A SUCCESS status is assumed to carry the uploaded key; a
                                    // null key throws here.
                                    ApiManager.getApiService(context!!).modifyAvatar(it.key!!)
                                            .compose(RxSchedulers.io_main())
                                            .subscribe(object : ResponseObserver<Any>() {
                                                override fun onSuccess(data: Any?) {
                                                    ProgressDialog.dismiss()
                                                    // Shows the local cropped file rather than reloading
                                                    // from the server, so the new avatar appears at
                                                    // once.
                                                    view!!.findViewById<ImageView>(R.id.avatar).setAvatar(uri)
                                                    User.updateAvatar(context!!, uri)
                                                }

                                                override fun onFailed(code: Int, msg: String) {
                                                    ProgressDialog.dismiss()
                                                    context!!.showToast("头像修改失败!")
                                                }

                                                // Ties the avatar request to this fragment's
                                                // lifecycle, like the upload subscription.
                                                override fun onSubscribe(d: Disposable) {
                                                    d.autoDisposable(this@IndexMyFragment)
                                                }
                                            })
                                }
                                NCUploaderStatus.FAILED -> {
                                    ProgressDialog.dismiss()
                                    context!!.showToast("上传出错!")
                                }
                                NCUploaderStatus.CANCELED -> {
                                    ProgressDialog.dismiss()
                                    context!!.showToast("取消上传")
                                }
                                // PREPARE and UPLOADING only tell of the way there.
                                else -> {
                                }
                            }
                        }.autoDisposable(this@IndexMyFragment)
                    }
                }

                override fun isActivityFinish(): Boolean = true
            })

            RxGalleryFinal
                    .with(context!!)
                    .image()
                    .imageLoader(ImageLoaderType.PICASSO)
                    .radio()
                    .crop()
                    .cropWithAspectRatio(1F, 1F)
                    .subscribe(object : RxBusResultDisposable<ImageRadioResultEvent>() {
                        // The result is only logged; the upload is driven by cropAfter in the
                        // listener above.
                        override fun onEvent(t: ImageRadioResultEvent?) {
                            logInfo("Avatar", "Crop path: ${t?.result?.cropPath}")
                        }
                    })
                    .openGallery()
        }

        val user = User.current(context!!)
        // With no user, the name and company fields are set to null and show empty.
        view!!.findViewById<TextView>(R.id.nameTv).text = user?.staffName
        view!!.findViewById<TextView>(R.id.companyTv).text = user?.companyName

        if (user != null && user.paid_type == FREE_ACCOUNT) {
            view!!.findViewById<RelativeLayout>(R.id.itemProcessRecord).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.itemMyRate).visibility = View.GONE
        }
        user?.avatar?.let {
            view!!.findViewById<ImageView>(R.id.avatar).setAvatar(it)
        }
        // A version name of "2.3.1" is shown as "v2.3.1".
        view!!.findViewById<TextView>(R.id.version).text = "v${AppUtil.getVersionName(context!!)}"
        checkMessageNotify()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rechecks the unread badge on any return from the message screen, whatever the result
        // code.
        if (requestCode == MESSAGE_REQUEST) {
            checkMessageNotify()
        }
    }

    private fun checkMessageNotify() {
        mWorker.remindMessage {
            // Any count of zero or less hides the badge.
            view!!.findViewById<ImageView>(R.id.messageNotify).visibility = if (it > 0) View.VISIBLE else View.GONE
        }
    }

    private fun quit() {
        // The worker's quit call is started before the session cookies are cleared.
        mWorker.quit()
        clearData()
        val intent = Intent(context!!, LoginNewActivity::class.java)
        // CLEAR_TOP only removes activities above an existing login screen in this task; otherwise
        // a new login screen is stacked on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    private fun clearData() {
        FilterHistoryPreferences.clear(context!!)
        NCCookieManager(context!!).clearCookies()
    }
}
