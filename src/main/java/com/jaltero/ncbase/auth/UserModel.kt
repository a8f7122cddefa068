package com.jaltero.ncbase.auth

import android.net.Uri

/**
 * The signed-in user as the auth endpoint returns it. The avatar is local only (it comes from the
 * staff info), so the JSON never fills it.
 */
data class UserModel(
        @Transient var avatar: Uri?,
        val id: String?,
        val tenantID: String?,
        val clientType: Int,
        val paid_type: Int,
        val staffId: Long?,
        val staffName: String?,
        val companyName: String?,
        val supplier_company_name: String?,
        val mobile: String?,
        val industry: Int,
        val channels: List<String>?
)
