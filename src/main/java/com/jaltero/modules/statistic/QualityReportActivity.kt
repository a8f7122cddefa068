/*
 * Shows a quality report in a WebView, filtered by procedure and time range, and remembers the
 * last filters per user in a pipe-separated preference entry. onCreate must call initParams before
 * initView, because the filter views take the restored procedure, state and times when they are
 * built. Header clicks open the filter popups. A selection in either popup updates the fields and
 * calls loadData, which builds the query URL. The session cookies are copied into CookieManager
 * before any load.
 */
package com.jaltero.modules.statistic

import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.ncbase.auth.getCookie
import com.jaltero.modules.statistic.entities.ProcedureBean
import com.jaltero.modules.statistic.view.ProcedureFilterView
import com.jaltero.modules.statistic.view.TimeFilterView
import com.jaltero.newcore.R
import com.jaltero.preferences.AuthPreference
import com.jaltero.preferences.SearchHistoryPreferences
import com.jaltero.ncbase.utils.getMondayOrSunday
import kotlinx.android.synthetic.main.quality_report_activity.*
import java.util.concurrent.TimeUnit

class QualityReportActivity : BaseActivity() {

    private lateinit var mUrl: String
    private lateinit var mTitle: String
    private lateinit var procedureFilterView: ProcedureFilterView
    private var selectedProcedure: ProcedureBean? = null
    private lateinit var timeFilterView: TimeFilterView
    /**
     * Defaults come from getMondayOrSunday(1) and getMondayOrSunday(2), with an empty string when
     * it returns null; restored or selected values overwrite them.
     */
    private var startTime: String = getMondayOrSunday(1) ?: ""
    private var endTime: String = getMondayOrSunday(2) ?: ""
    /**
     * Chooses the time label: 0 to 2 are fixed labels and 3 shows the custom range as start/end.
     */
    private var state: Int = 1
    private var procedureName: String? = null
    private var procedureId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quality_report_activity)
        initParams()
        initView()
        initEvent()
    }

    private fun initParams() {
        // Both extras are required; !! throws if the starting intent leaves out either one.
        mUrl = intent.getStringExtra("url")!!
        mTitle = intent.getStringExtra("title")!!
        val qrProcedureSearchKeys = SearchHistoryPreferences.getQrProcedureSearchKeys(this);//获取缓存
        // For example, "A|42|S|E|3|bob" splits into six parts. It is restored only when there are
        // exactly six fields and "bob" equals the current username. A non-numeric id or state
        // makes toLong or toInt throw.
        val split = qrProcedureSearchKeys?.split("|")
        if (!(split == null || split.size != 6)) {
            var usernameCache = AuthPreference.getUsername(this)
            if (null != usernameCache && usernameCache == split[5]) {//存储时间主要是工序id，有工序id就说明存了数据，没id就是默认重置id
                // The literal "null" appears because onDestroy writes a null name or id as the
                // text "null"; such an entry keeps the defaults.
                if ("null" != split[0] && "null" != split[1]) {
                    procedureName = split[0]
                    procedureId = split[1].toLong()
                    startTime = split[2]
                    endTime = split[3]
                    state = split[4].toInt()

                    selectedProcedure = ProcedureBean(procedureId, procedureName)

                    // tvTime can be used here only because setContentView has already run in
                    // onCreate.
                    when (state) {
                        0 -> tvTime.text = "今天"
                        1 -> tvTime.text = "本周"
                        2 -> tvTime.text = "本月"
                        3 -> tvTime.text = "$startTime/$endTime"
                    }
                    tvTime.setTextColor(resources.getColor(R.color.primary))

                }
            }
        }

    }

    private fun initEvent() {
        // throttleFirst ignores further taps within one second, so a popup is not opened twice.
        RxView.clicks(procedureNameFilter).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    procedureFilterView.show(topLine, selectedProcedure)
                    icProcedureIcon.setImageResource(R.drawable.ic_full_up_blue)
                }
        RxView.clicks(timeFilter).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    timeFilterView.show(topLine)
                    icTimeIcon.setImageResource(R.drawable.ic_full_up_blue)
                }

    }

    private fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        initWebView()
        procedureFilterView = ProcedureFilterView(this, selectedProcedure)
                .apply {
                    // bean may be null; then procedureId becomes null, and loadData resets the
                    // label instead of loading.
                    onSelectProductListener = { bean ->
                        tvProcedureName.text = bean?.procedureName
                        tvProcedureName.setTextColor(resources.getColor(R.color.primary))
                        selectedProcedure = bean
                        procedureName = bean?.procedureName
                        procedureId = selectedProcedure?.id
                        loadData()
                    }
                    setOnDismissListener {
                        icProcedureIcon.setImageResource(R.drawable.ic_full_down_blue)
                    }
                }

        timeFilterView = TimeFilterView(
                this, fragmentManager, state, startTime, endTime).apply {
            // The lambda's state parameter shadows the field, so the qualified this is needed to
            // assign it.
            onStateSelectListener = { state, desc, a, b ->
                this@QualityReportActivity.state = state
                this@QualityReportActivity.startTime = a
                this@QualityReportActivity.endTime = b
                tvTime.text = desc
                tvTime.setTextColor(resources.getColor(R.color.primary))
                loadData()
            }
            setOnDismissListener {
                icTimeIcon.setImageResource(R.drawable.ic_full_down_blue)
            }
        }
    }

    private fun initWebView() {
        webview.settings.apply {
            allowFileAccess = true
            setAppCacheEnabled(true)
            domStorageEnabled = true
            setDatabaseEnabled(true)
            useWideViewPort = true
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        // setWebContentsDebuggingEnabled exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webview.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The progress indicator is hidden when any page finishes, including pages reached
                // by redirect.
                layout_progress.hide()
            }
        }

        // getCookie's result is later forced with !!, so a null result throws.
        val cookies = getCookie(this)
        var index = 0

        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // Split the cookie string right after its first path attribute
        if (cookies!!.contains("path=/;")) {
            // 7 is the length of "path=/;", so index lands just past it: "a=1; path=/;b=2" splits
            // into "a=1; path=/;" and "b=2". If neither spelling is present, index stays 0, the
            // first part is empty and the whole string goes in the second call.
            index = cookies.indexOf("path=/;") + 7
        } else if (cookies.contains("Path=/;")) {
            index = cookies.indexOf("Path=/;") + 7
        }

        val cookiesFirst = cookies.substring(0, index)
        val cookiesSecondStart = cookies.substring(index)
        val cookiesSecond = cookiesSecondStart

        cookieManager.setCookie(mUrl, cookiesFirst)
        cookieManager.setCookie(mUrl, cookiesSecond)

        CookieSyncManager.getInstance().sync()

    }

    fun loadData() {
        // Within this class, loadData runs only from the two filter listeners, so no page loads
        // until a filter is chosen.
        if (procedureId == null) {
            tvProcedureName.text = "工序"
            layout_progress.hide()
            return
        }

        // For example, procedureId 42 gives mUrl?procedureId=42&start_time=S&end_time=E.
        val url: String = ("" + mUrl + "?procedureId=" + procedureId + "&start_time=" + startTime + "&end_time=" + endTime)
        layout_progress.show()
        webview.loadUrl(url)
    }

    override fun onDestroy() {
        // Writes the six fields in the order initParams reads them.
        SearchHistoryPreferences.addQrProcedureSearchKey(this,
                procedureName + "|" + procedureId + "|" + startTime + "|" + endTime + "|" + state.toString() + "|" + AuthPreference.getUsername(this))
        // The filter view is destroyed after its selection has been saved.
        procedureFilterView.destroy()
        super.onDestroy()
    }
}
