/*
 * Shows the app's home web page inside a pull-to-refresh layout, with an empty view shown before
 * the first load that switches to a failure message when the main page fails. The BridgeWebView is
 * built in code and added to swipeLayout. loadError is set by the error callbacks, read by
 * onPageFinished to decide whether to hide the empty view, and cleared by both retry paths before
 * a reload. While started, the fragment receives WXPayEvent on the main thread, and
 * onActivityResult hands file picker results back to the page through the chrome client.
 */
package com.draletro.yunchu.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.draletro.yunchu.R
import com.draletro.yunchu.http.entity.WXPayEvent
import com.draletro.yunchu.mvp.impl.BaseFragment
import com.draletro.yunchu.presenter.MainPresenter
import com.draletro.yunchu.utils.CodeUtils
import com.draletro.yunchu.webview.YunchuWebChromeClient
import com.draletro.yunchu.webview.YunchuWebViewClient
import com.draletro.yunchu.webview.startBasicSetting
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment<MainPresenter>() {
    private lateinit var webView: BridgeWebView
    private lateinit var yunChuWebChromeClient: YunchuWebChromeClient
    private var loadError = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * initView must run before initListener, because the listeners use webView, which is lateinit
     * and only assigned in initView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initView()
        initListener()
    }

    private fun initView(){
        swipeLayout.setColorSchemeColors(Color.RED)

        // Shown before the first load; onPageFinished hides it only when no main-frame error was
        // recorded.
        emptyView.show(true)
        webView = BridgeWebView(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The web view is created in code and placed inside swipeLayout, so pulling it down fires
        // the refresh listener.
        swipeLayout.addView(webView, layoutParams)
        webView.setDefaultHandler(DefaultHandler())
        webView.startBasicSetting(context)

        // Both clients are set before loadUrl, so their callbacks already see the first load.
        webView.webViewClient = object : YunchuWebViewClient(webView) {
            // Only main-frame failures switch to the error view; a failing resource inside the
            // page leaves the view as it is.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // 在这里加载错误界面
                if (request.isForMainFrame){
                    emptyView.show(false, resources.getString(R.string.emptyView_mode_desc_fail_title), resources.getString(R.string.emptyView_mode_desc_fail_desc), null, null)
                    loadError = true
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // On M and later the request-based overload above handles errors, so this one
                // changes the view only on older versions.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                }else{
                    emptyView.show(false, resources.getString(R.string.emptyView_mode_desc_fail_title), resources.getString(R.string.emptyView_mode_desc_fail_desc), null, null)
                    loadError = true
                }
            }

            // onPageFinished also runs after a failed load, so loadError decides whether the empty
            // view stays; the refresh spinner stops either way.
            override fun onPageFinished(view: WebView?, url: String?) {
                if(!loadError){
                    emptyView.hide()
                }
                swipeLayout.isRefreshing = false
                super.onPageFinished(view, url)
            }
        }



        // Kept in a field because onActivityResult reads its uploadFiles.
        yunChuWebChromeClient = object : YunchuWebChromeClient(this) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }

        webView.webChromeClient = yunChuWebChromeClient

        webView.loadUrl("https://h5.example/minipro/#/home")
    }


    /**
     * Both retry paths clear loadError before reloading, so a reload that succeeds hides the empty
     * view again.
     */
    private fun initListener(){
        emptyView.setOnClickListener{
            loadError = false
            webView.reload()
        }

        swipeLayout.setOnRefreshListener {
            loadError = false
            webView.reload()
        }
    }

    /**
     * JavaScript is switched on at every resume, before focus is requested for the page.
     */
    override fun onResume() {
        webView.settings.javaScriptEnabled = true
        webView.requestFocus()
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop; home events posted while stopped are not
        // delivered.
        EventBus.getDefault().register(this)
    }


    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(wxPayEvent: WXPayEvent) {
        //通知网页重新加载首页数据
        if(wxPayEvent.result == 101)
            // Only result 101 asks the page to reload home data; the reply from the page is
            // unused.
            webView.callHandler("reloadMainData", "", {  })

    }
    /**
     * The view is detached from swipeLayout first, and only then stopped, cleared and destroyed.
     */
    override fun onDestroyView() {
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(webView)
        }
        webView.stopLoading();
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews();
        webView.destroy()
        super.onDestroyView()
    }


    private fun initData(){
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The page's file input waits on this callback: picked files, or null on a cancel.
        val uploadFiles = yunChuWebChromeClient.uploadFiles
        // Only an OK result for FILE_CHOOSER_RESULT_CODE passes the picked URIs. A cancel or any
        // other request code answers null, so a pending callback gets an answer in every case.
        if (resultCode == Activity.RESULT_OK && requestCode == CodeUtils.FILE_CHOOSER_RESULT_CODE) {
            uploadFiles?.onReceiveValue(Matisse.obtainResult(data!!).toTypedArray())
        } else {
            uploadFiles?.onReceiveValue(null)
        }
    }
}
