/*
 * Builds and holds the app's single Retrofit client. initRetrofit must run first: it keeps the
 * application context, stores the endpoint in preferences, and builds the client only when the
 * endpoint is non-empty. Otherwise networkRetrofit builds it on first use, reading the endpoint
 * back from preferences when none is set. The OkHttp client shares cookies through
 * NCCookieManager, logs every non-200 response, posts an AuthEvent on the EventBus for 402, and
 * adds a logging interceptor in debug builds. qiniuService builds a separate Retrofit for uploads
 * on each call.
 */
package com.jaltero.ncbase.network

import android.annotation.SuppressLint
import android.content.Context

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.auth.AuthEvent
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.logError
import com.safframework.http.interceptor.LoggingInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

const val qiniu_upfile = "http://upload.qiniu.com"

/** The Qiniu upload host; a debug run or a test points it at its own server. */
var qiniuUploadUrl: String = qiniu_upfile

/**
 * Set only by initRetrofit; any read before that throws UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
private lateinit var mApplicationCtx: Context

/**
 * NCCookieManager reads this to derive the cookie domain; only this file can assign it.
 */
var mEndpoint: String? = null
        private set

private fun storeEndpoint(context: Context, endpoint: String) {
    context.getSharedPreferences("retrofit", Context.MODE_PRIVATE)
            .edit()
            .putString("endpoint", endpoint)
            .apply()
}

/**
 * Yields an empty string when no endpoint was ever stored.
 */
private fun restoreEndpoint(context: Context): String = context.getSharedPreferences("retrofit", Context.MODE_PRIVATE)
        .getString("endpoint", "")


private var mRetrofit: Retrofit? = null

private fun createRetrofit(): Retrofit {
    if (mEndpoint == null) {
        mEndpoint = restoreEndpoint(mApplicationCtx)
    }
    val interceptor = LoggingInterceptor.Builder()
            .loggable(IS_DEBUG)
            .request()
            .requestTag("NcRequest")
            .response()
            .responseTag("NcResponse")
            .build()

    val builder = OkHttpClient.Builder()
            .cookieJar(NCCookieManager(mApplicationCtx))
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val response = chain.proceed(request)
                    // Whatever the status, the response is returned unchanged; only logging and
                    // the event are added.
                    if (response.code() != 200) {
                        logError("Retrofit", "Retrofit failed! => url: ${response.request().url()}; code: ${response.code()}; message: ${response.message()}")
                        if (response.code() == 402) {
                            var code = response.code()
                            var msg = response.message()
                            if (response.body() != null) {
                                // peekBody copies the body without consuming it, so the caller can
                                // still read the original; Long.MAX_VALUE lifts the size limit.
                                val s = response.peekBody(Long.MAX_VALUE).string()
                                val resp = JSONObject(s)
                                // The event carries the body's errorCode and errorMsg in place of
                                // the HTTP status and reason phrase.
                                code = resp.getInt("errorCode")
                                msg = resp.getString("errorMsg")
                            }
                            val path = response.request().url().encodedPath()
                            val event = AuthEvent(code, msg, path)
                            EventBus.getDefault().post(event)
                        }
                    }
                    return response
                }
            })
    // Set the Connection Timeout
    val readTimeout = 3L
    val writeTimeout = 3L
    // Connect and read timeouts are both 3 minutes; the write timeout keeps OkHttp's default.
    builder.connectTimeout(readTimeout, TimeUnit.MINUTES)
    builder.readTimeout(writeTimeout, TimeUnit.MINUTES)
    if (IS_DEBUG) {
        builder.addInterceptor(interceptor)
    }

    return Retrofit.Builder()
            .baseUrl(mEndpoint ?: "")
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
}

fun initRetrofit(context: Context, endpoint: String) {
    mApplicationCtx = context.applicationContext
    storeEndpoint(mApplicationCtx, endpoint)
    mEndpoint = endpoint
    // An empty endpoint is still stored and assigned, so later it is not replaced from
    // preferences.
    if (endpoint.isNotEmpty()) {
        mRetrofit = createRetrofit()
    }
}

fun networkRetrofit(): Retrofit {
    if (mRetrofit == null) {
        mRetrofit = createRetrofit()
    }
    return mRetrofit!!
}

fun qiniuService(): QiniuService {
    // Each call creates a new Retrofit with its default client, so uploads carry no cookies,
    // interceptors or custom timeouts.
    val endPoint = if (SystemConfigHelper.storageFlag) "http://storage.filestore.example" else qiniuUploadUrl
    return Retrofit.Builder()
            .baseUrl(endPoint)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(QiniuService::class.java)
}
