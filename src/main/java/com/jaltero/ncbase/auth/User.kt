/*
 * Holds the signed-in user as process-wide state in a companion object, backed by the "User"
 * shared preferences. login and qrLogin send their request through apiService, switch threads with
 * RxSchedulers.io_main, and hand the reply to one shared observer. That observer caches and
 * persists the UserModel, subscribes its push channels, then fetches staff info to store the
 * avatar before reporting success. current serves the cached user or rebuilds one from
 * preferences, and it must receive a context first so the application context is known.
 */
package com.jaltero.ncbase.auth

import android.content.Context
import android.net.Uri
import com.avos.avoscloud.AVInstallation
import com.avos.avoscloud.PushService
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.service.NCPublicApis
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class User {

    companion object {
        /**
         * Cached user; null until a login succeeds or current restores it from preferences.
         */
        private var mUserEntity: UserModel? = null
        /**
         * Application context used for persistence; it is set by current and by the login
         * observer, and persistence does nothing while it is null.
         */
        private var mApplicationCtx: Context? = null

        fun unregisterChannels(context: Context) {
            val mContext = context.applicationContext
            val sp = mContext.getSharedPreferences("User", Context.MODE_PRIVATE)
            // Reads the channel set saved by persistenceUser; the stored set is left in place, so
            // a later call unsubscribes the same channels again.
            val rs: MutableList<String?> = ArrayList(sp.getStringSet("channels", emptySet()))
            for (sub in rs) {
                // 取消订阅
                PushService.unsubscribe(mContext, sub)
                // 保存安装
                AVInstallation.getCurrentInstallation().saveInBackground()
            }
        }

        fun lastLoginName(context: Context): String {
            val mContext = context.applicationContext
            val sp = mContext.getSharedPreferences("User", Context.MODE_PRIVATE)
            // A QR login stores a null name, which removes the key, so this then also returns
            // empty.
            return sp.getString("lastUserName", "")
        }

        fun current(context: Context): UserModel? {
            // Set before restoring, because restorePersistenceUser returns null without it.
            mApplicationCtx = context.applicationContext
            if (mUserEntity == null) {
                mUserEntity = restorePersistenceUser()
            }
            return mUserEntity
        }

        /**
         * 登录
         *
         */
        fun login(context: Context, username: String, password: String, callback: (success: Boolean, msg: String) -> Unit) {
            apiService(context)
                    .auth(username, password, CLIENT_TYPE_CUSTOMER)
                    .compose(RxSchedulers.io_main())
                    .subscribe(loginResponseObserver(context, callback, username))
        }

        fun qrLogin(context: Context, code: String, callback: (success: Boolean, msg: String) -> Unit) {
            apiService(context)
                    .qrcodeAuth(code, CLIENT_TYPE_CUSTOMER)
                    .compose(RxSchedulers.io_main())
                    .subscribe(loginResponseObserver(context, callback))
        }

        fun updateAvatar(context: Context, uri: Uri?) {
            val user = current(context)
            // Updates the in-memory user first; the preference write lets the avatar survive a
            // restore.
            user?.avatar = uri
            if (mApplicationCtx == null) return
            mApplicationCtx!!.getSharedPreferences("User", Context.MODE_PRIVATE)
                    .edit().putString("avatar", uri?.toString()).apply()
        }

        private fun loginResponseObserver(context: Context, callback: (success: Boolean, msg: String) -> Unit, username: String? = null) = object : ResponseObserver<UserModel>() {
            override fun onSuccess(data: UserModel?) {
                if (data != null) {
                    // Context and entity are set before persisting, since persistenceUser returns
                    // early when the context is null.
                    User.mApplicationCtx = context.applicationContext
                    User.mUserEntity = data
                    User.persistenceUser(data, username)

                    // 订阅消息
                    data.channels?.forEach {
                        PushService.subscribe(User.mApplicationCtx, it, null)
                    }
                    // 获取工作人员信息
                    val staffId = data.staffId
                    // Without a staff id there is no avatar to fetch, so success is reported at
                    // once.
                    if (staffId == null) {
                        callback(true, "")
                        return
                    }
                    NCPublicApis.getStaffInfo(staffId)
                            .compose(RxSchedulers.io_main())
                            .subscribe(Consumer {
                                if (it.success) {
                                    // A blank portrait clears the avatar; an unsuccessful reply
                                    // leaves it unchanged.
                                    if (!it.data?.headPortrait.isNullOrBlank()) {
                                        User.updateAvatar(context, Uri.parse(it.data!!.headPortrait))
                                    } else{
                                        User.updateAvatar(context, null)
                                    }
                                }
                                callback(true, "")
                            }, Consumer<Throwable> {
                                // Login still counts as successful when the staff lookup fails;
                                // only the avatar update is skipped.
                                callback(true, "")
                            })
                } else {
                    callback(false, "请求用户数据为空")
                }
            }

            override fun onFailed(code: Int, msg: String) {
                callback(false, msg)
            }

            override fun onSubscribe(d: Disposable) {

            }
        }

        private fun restorePersistenceUser(): UserModel? {
            if (mApplicationCtx == null) return null
            val sp = mApplicationCtx!!.getSharedPreferences("User", Context.MODE_PRIVATE)
            val avatarStr = sp.getString("avatar", "")
            // When nothing was saved, defaults fill in, such as staffId -1 and placeholder names,
            // so a non-null user is returned even before any login.
            return UserModel(
                    if (!avatarStr.isNullOrBlank()) Uri.parse(avatarStr) else null,
                    sp.getString("id", ""),
                    sp.getString("tenantID", ""),
                    sp.getInt("clientType", 0),
                    sp.getInt("paidType", 0),
                    sp.getLong("staffId", -1),
                    sp.getString("staffName", "未登录"),
                    sp.getString("companyName", "未知"),
                    sp.getString("supplierCompanyName", ""),
                    sp.getString("mobile", ""),
                    sp.getInt("industry", 0),
                    ArrayList(sp.getStringSet("channels", emptySet()))
            )
        }

        private fun persistenceUser(userEntity: UserModel, username: String? = null) {
            if (mApplicationCtx == null) return
            val sp = mApplicationCtx!!.getSharedPreferences("User", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putString("id", userEntity.id)
            editor.putString("tenantID", userEntity.tenantID)
            editor.putInt("clientType", userEntity.clientType)
            editor.putInt("paidType", userEntity.paid_type)
            // A null staffId is saved as 0, so after a restore it reads back as 0, not null and
            // not the -1 default.
            editor.putLong("staffId", userEntity.staffId ?: 0L)
            editor.putString("staffName", userEntity.staffName)
            editor.putString("companyName", userEntity.companyName)
            editor.putString("supplierCompanyName", userEntity.supplier_company_name)
            editor.putString("mobile", userEntity.mobile)
            editor.putInt("industry", userEntity.industry)
            // Per the SharedPreferences editor contract, passing null removes the key, so null
            // channels or a null username clear the old values.
            editor.putStringSet("channels", userEntity.channels?.toSet())
            editor.putString("lastUserName", username)
            editor.apply()
        }

        const val FREE_ACCOUNT = 0
        const val PAID_ACCOUNT = 1
        /**
         * Sent as the type field by both login calls.
         */
        const val CLIENT_TYPE_CUSTOMER: Int = 1
        const val CLIENT_TYPE_SUPPLIER: Int = 2
    }
}
