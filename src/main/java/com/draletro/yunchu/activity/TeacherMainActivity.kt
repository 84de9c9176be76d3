/*
 * Hosts the teacher pages in a BridgeWebView that is built in code and added to llWebView.
 * emptyView shows a loading state until the page finishes, and an error state when the main
 * document fails. loadError links the client callbacks and the retry click: a main-frame error
 * sets it, it stops onPageFinished from hiding the error view, and it is cleared before each
 * reload. onCreate builds the view, then the listener, then asks the presenter to check for
 * updates.
 */
package com.draletro.yunchu.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.draletro.yunchu.R
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.TeacherMainPresenter
import com.draletro.yunchu.webview.YunchuWebViewClient
import com.draletro.yunchu.webview.startBasicSetting
import kotlinx.android.synthetic.main.activity_web_common.*

/**
 * 教师端首页：教师页面的 BridgeWebView，启动时检查更新
 */
class TeacherMainActivity : BaseActivity<TeacherMainPresenter>() {
    private lateinit var webView: BridgeWebView
    // Only a main-frame error sets this and only the retry click clears it. onPageFinished still
    // runs after a failed load, so this flag is what keeps the error view on screen.
    private var loadError = false
    // Time of the last back press that showed the toast. It starts at 0, so the first press always
    // shows the toast.
    private var exitTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_common)
        initView()
        // initListener must come after initView because its click handler reloads webView, a
        // lateinit that initView sets.
        initListener()
        presenter.checkUpdate()
    }

    private fun initView() {
        emptyView.show(true)
        webView = BridgeWebView(this)
        llWebView.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        webView.setDefaultHandler(DefaultHandler())
        webView.startBasicSetting(this)
        webView.webViewClient = object : YunchuWebViewClient(webView) {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Failed subresources are ignored; only a failed main document switches to the
                // error view.
                if (request.isForMainFrame) {
                    emptyView.show(false, resources.getString(R.string.emptyView_mode_desc_fail_title),
                        resources.getString(R.string.emptyView_mode_desc_fail_desc), null, null)
                    loadError = true
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!loadError) {
                    emptyView.hide()
                }
                super.onPageFinished(view, url)
            }
        }
        // The page loads only after the client is set, so the first page's callbacks reach the
        // overrides above.
        webView.loadUrl("https://school-portal.example/teacherroomui/#/")
    }

    private fun initListener() {
        emptyView.setOnClickListener {
            loadError = false
            webView.reload()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            //两次按键间隔小于2秒回到桌面
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                // Presses at 10000 and 11500 ms are 1500 ms apart, so the second one goes home.
                // Presses at 10000 and 12500 ms are 2500 ms apart, so the second one shows the
                // toast again.
                exitTime = System.currentTimeMillis()
            } else {
                // The home intent moves the app to the background; this activity is not finished.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
            // Returning true consumes the back key, so the default finish never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        (webView.parent as ViewGroup?)?.removeView(webView)
        // The view is removed from its parent before loading stops. destroy comes last because the
        // view cannot be used after it.
        webView.stopLoading()
        webView.destroy()
        super.onDestroy()
    }
}
