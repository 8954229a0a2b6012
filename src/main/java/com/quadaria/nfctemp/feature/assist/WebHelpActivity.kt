/*
 * Shows the help pages from Host.getHelpUrl() in a WebView with JavaScript, DOM storage and zoom
 * enabled, and keeps every link inside that same WebView. The toolbar back control and the
 * hardware back key both walk the page history first and leave the activity only when there is
 * none. A chrome client drives the progress bar, grants geolocation only to the help site's own
 * origin, and on older Android blanks pages whose titles look like errors. Lifecycle callbacks
 * pause, resume and finally tear down the WebView.
 */
package com.quadaria.nfctemp.feature.assist

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import com.quadaria.nfctemp.platform.Host

/**
 * @class WebHelpActivity
 * @desc 网络帮助
 */
class WebHelpActivity : NfcBaseActivity() {
    private val viewClient: WebViewClient = HelpWebViewClient()
    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            val transport: WebView.WebViewTransport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = view
            resultMsg.sendToTarget()
            return true
        }

        override fun onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt()
        }

        // Location access is granted only when isHelpOrigin matches. The answer is not remembered
        // (third argument false), so each later request asks again.
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            callback.invoke(origin, isHelpOrigin(origin), false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        // When progress reaches 100 the bar is hidden. Each step is also printed to standard
        // output.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            findViewById<ProgressBar>(R.id.pbProgress).setProgress(newProgress)
            println("onProgressChanged newProgress= $newProgress")
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.pbProgress).visibility = View.GONE
            }
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
        }

        // This check runs only below API 23 (M). Any title containing "404", "500" or "Error",
        // even an ordinary page title, swaps in about:blank.
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    view.loadUrl("about:blank") // 避免出现默认的错误界面
                }
            }
        }
    }

    private fun initWebView() {
        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.useHelp)

        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener {
            if (findViewById<WebView>(R.id.wvHelp).canGoBack()) {
                findViewById<WebView>(R.id.wvHelp).goBack()
            } else {
                finish()
            }
        }

        // Wide viewport together with overview mode lays pages out at their declared width and
        // then zooms out to fit the screen.
        val settings = findViewById<WebView>(R.id.wvHelp).settings
        settings.setSupportZoom(true)
        settings.setLoadWithOverviewMode(true)
        settings.useWideViewPort = true
        settings.defaultTextEncodingName = "utf-8"
        settings.loadsImagesAutomatically = true
        settings.javaScriptEnabled = true
        configureStorage(settings)
        configureMultipleWindows(settings)
        findViewById<WebView>(R.id.wvHelp).webChromeClient = chromeClient
        findViewById<WebView>(R.id.wvHelp).webViewClient = viewClient
        findViewById<WebView>(R.id.wvHelp).loadUrl(Host.getHelpUrl())
        findViewById<ProgressBar>(R.id.pbProgress).progressDrawable.setColorFilter(
            ContextCompat.getColor(applicationContext, R.color.colorPrimary), PorterDuff.Mode.SRC_IN
        )
    }

    private fun isHelpOrigin(origin: String?): Boolean {
        if (origin.isNullOrEmpty()) return false
        val requested = Uri.parse(origin)
        val help = Uri.parse(Host.getHelpUrl())
        val host = requested.host ?: return false
        return requested.scheme != null &&
                requested.scheme.equals(help.scheme, ignoreCase = true) &&
                host.equals(help.host, ignoreCase = true) &&
                requested.port == help.port
    }

    private fun configureMultipleWindows(settings: WebSettings) {
        // add for multiWindow
        settings.setSupportMultipleWindows(false)

        // add for js
        settings.javaScriptCanOpenWindowsAutomatically = true
    }


    /**
     * LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, so updated help pages
     * may not appear until the cache is cleared.
     */
    private fun configureStorage(settings: WebSettings) {
        // add for storage
        settings.domStorageEnabled = true //数据储存(storage) ,storage机制是一种本地储存方式
        settings.databaseEnabled = true //数据库存储API(database)

        // add for cacheMode
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //优先读取本地缓存，没有缓存时从网络加载

        val appCachePath = applicationContext.cacheDir.absolutePath
    }

    /**
     * Every navigation is loaded back into the same WebView and reported as handled, so links
     * never open an external browser.
     */
    class HelpWebViewClient : WebViewClient() {
        @Override
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_help)
        initWebView()
    }

    /**
     * The WebView is detached from its parent, stopped and stripped of its chrome client before
     * destroy(). It must not be used after this.
     */
    override fun onDestroy() {
        super.onDestroy()
        val webView = findViewById<WebView>(R.id.wvHelp)
        webView?.clearHistory()
        val parent = webView.parent as ViewGroup?
        parent?.removeView(webView)
        webView?.stopLoading()
        webView?.setWebChromeClient(null)
        webView?.destroy()
    }

    /**
     * Consumes the back key while the WebView has history. Otherwise the default handling closes
     * the activity.
     */
    @Override
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.wvHelp).canGoBack()) { //表示按返回键
            findViewById<WebView>(R.id.wvHelp).goBack() //后退
            return true    //已处理
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * pauseTimers pauses JavaScript timers for all WebViews in the process, not just this one, so
     * onResume must call resumeTimers to restart them.
     */
    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.wvHelp).onPause()
        findViewById<WebView>(R.id.wvHelp).pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.wvHelp).onResume()
        findViewById<WebView>(R.id.wvHelp).resumeTimers()
    }
}
