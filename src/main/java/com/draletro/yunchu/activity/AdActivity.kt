/*
 * Hosts a BridgeWebView, added at runtime, that loads the URL from the "path" extra; emptyView
 * covers it until a page finishes without a main-frame error and then serves as a tap-to-retry
 * target. The web view client records failures in loadError. The chrome client copies page titles
 * into topBar and moves HTML5 fullscreen video into flVideo, with fullScreen switching
 * orientation. File-chooser results return through onActivityResult to the chrome client's
 * uploadFiles. Each return to the foreground after the first calls the page's reloadData handler,
 * and onDestroy detaches and destroys the view.
 */
package com.draletro.yunchu.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.draletro.yunchu.R
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.AdPresenter
import com.draletro.yunchu.utils.CodeUtils
import com.draletro.yunchu.webview.YunchuWebChromeClient
import com.draletro.yunchu.webview.YunchuWebViewClient
import com.draletro.yunchu.webview.startBasicSetting
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_ad.*

class AdActivity : BaseActivity<AdPresenter>() {

    // Created in initView; onResume, onDestroy and onActivityResult assume onCreate has already
    // run initView.
    lateinit var webView: BridgeWebView
    private lateinit var yunChuWebChromeClient: YunchuWebChromeClient
    private lateinit var path: String
    // Counts onResume calls; the first follows onCreate, so only values above 1 mean a return to
    // the foreground.
    private var count: Int = 0
    // Set by either onReceivedError and cleared only by a tap on emptyView; while it is true,
    // onPageFinished leaves the error view showing.
    private var loadError: Boolean = false

    // Non-null exactly while a fullscreen custom view is attached to flVideo; both custom-view
    // callbacks use it as their guard.
    var mCustomView: View? = null
    var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        initData()
        initView()
        initListener()
    }

    private fun initData() {
        // A missing extra becomes "", which matches no host below, so the top bar stays visible.
        path = intent.getStringExtra("path") ?: ""
    }

    private fun initView() {
        // The infix or is not short-circuit, so every contains check runs; any match hides the
        // native bar.
        if(path.contains("https://app-main.example/yunchuminipro/#/")
            or path.contains("https://app-main.example/teacherroomui/#/")
            or path.contains("https://app-main.example/studentroomui/#/")
            or path.contains("app-main.example")
            or path.contains("www.cloud-site.example")
            or path.contains("app-alt.example")){
            topBar.visibility = View.GONE
        }else {
            topBar.setTitle("...")
            // Only pages that keep the bar get a back button, and it simply finishes the activity.
            topBar.addLeftImageButton(R.drawable.ic_back,999)
                .setOnClickListener {
                    finish()
                }
        }

        emptyView.show(true)

        //webView
        webView = BridgeWebView(this)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        llWebView.addView(webView, layoutParams)
        webView.setDefaultHandler(DefaultHandler())
        //统一配置
        webView.startBasicSetting(this)
        //start client
        webView.webViewClient = object : YunchuWebViewClient(webView) {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Failed subresources such as images are ignored; only a failed main document
                // switches emptyView to the failure text.
                if (request.isForMainFrame) {
                    emptyView.show(false,resources.getString(R.string.emptyView_mode_desc_fail_title),resources.getString(
                        R.string.emptyView_mode_desc_fail_desc),null,null)

                    loadError = true

                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // From M on, the request-based overload above handles errors, so returning here
                // keeps the failure UI from being applied twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                }

                emptyView.show(false,resources.getString(R.string.emptyView_mode_desc_fail_title),resources.getString(R.string.emptyView_mode_desc_fail_desc),null,null)

                loadError = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!loadError){
                    emptyView.hide()
                }
                super.onPageFinished(view, url)
            }
        }

        //start client
        yunChuWebChromeClient = object : YunchuWebChromeClient(this@AdActivity) {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                title?.let {
                    topBar.setTitle(title)
                }
            }

            override fun onShowCustomView(
                view: View?,
                callback: CustomViewCallback?,
            ) {
                super.onShowCustomView(view, callback)

                // A second show request while one is active is declined by telling WebView at once
                // that it is hidden.
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                } else {
                    // The window is not fullscreen yet, so this toggle turns landscape on; the
                    // matching call in onHideCustomView turns it back.
                    fullScreen()
                    mCustomView = view
                    mCustomView?.visibility = View.VISIBLE
                    mCustomViewCallback = callback
                    flVideo.addView(mCustomView)
                    flVideo.visibility = View.VISIBLE
                    flVideo.bringToFront()
                    webView.visibility = View.GONE
                }
            }

            @SuppressLint("SourceLockedOrientationActivity")
            override fun onHideCustomView() {
                super.onHideCustomView()
                if (mCustomView == null) { // 不是全屏播放状态
                    return
                }
                // Second toggle: clears the fullscreen flag and returns to portrait.
                fullScreen()
                mCustomView!!.visibility = View.GONE
                flVideo.removeView(mCustomView)
                mCustomView = null
                flVideo.visibility = View.GONE
                // A failing callback is only logged, so the webView is still made visible again
                // afterwards.
                try {
                    mCustomViewCallback!!.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                webView.visibility = View.VISIBLE
            }
        }
        webView.webChromeClient = yunChuWebChromeClient

        webView.loadUrl(path)
    }

    private fun initListener() {
        emptyView.setOnClickListener {
            // Clearing the flag before reloading lets onPageFinished hide the view if the retry
            // succeeds.
            loadError = false
            webView.reload()
        }
    }

    override fun onResume() {
        count++
        webView.settings.javaScriptEnabled = true
        webView.requestFocus()

        // 再次回到前台时通知页面刷新数据
        if (count > 1) {
            // Sends an empty payload with a no-op callback, so the page only gets a signal and any
            // reply is dropped.
            webView.callHandler("reloadData","",CallBackFunction { })
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        (webView.parent as ViewGroup?)?.removeView(webView)
        // The view is first detached from its parent, then stopped and cleared; destroy comes last
        // because the view cannot be used after it.
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        webView.destroy()

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The pending chooser callback held by the chrome client; every branch below answers it,
        // with null on cancel or an unrelated request code, so the page's chooser is released.
        val uploadFiles = yunChuWebChromeClient.uploadFiles
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == CodeUtils.FILE_CHOOSER_RESULT_CODE
            ) {
                // Matisse turns the result into picked Uris; data!! throws if RESULT_OK arrives
                // without an Intent.
                val results = Matisse.obtainResult(data!!).toTypedArray()
                uploadFiles?.onReceiveValue(results)
            } else {
                uploadFiles?.onReceiveValue(null)
            }
        } else {
            uploadFiles?.onReceiveValue(null)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun fullScreen() {
        // 判断当前是否全屏
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // 切换成横屏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Log.i("ToVmp", "横屏")
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // 切换成竖屏
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Log.i("ToVmp", "竖屏")
        }
    }
}
