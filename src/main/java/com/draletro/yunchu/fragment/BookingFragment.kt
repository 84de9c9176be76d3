/*
 * Shows a remote web page through a JS-bridge WebView that is built in code and placed inside a
 * swipe-refresh layout. A main-frame load error shows the error view and sets a flag.
 * onPageFinished hides the empty view only while that flag is clear, and a swipe or a tap on the
 * empty view clears it and reloads. The page can call Android through a "callAndroid" handler.
 * While the fragment is started, a matching WXPayEvent makes Android call back into the page.
 * File-chooser results go to the Chrome client's pending upload callback.
 */
package com.draletro.yunchu.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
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
import com.draletro.yunchu.presenter.BookingPresenter
import com.draletro.yunchu.utils.CodeUtils
import com.draletro.yunchu.webview.YunchuWebChromeClient
import com.draletro.yunchu.webview.YunchuWebViewClient
import com.draletro.yunchu.webview.startBasicSetting
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_booking.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookingFragment : BaseFragment<BookingPresenter>() {
    private lateinit var webView: BridgeWebView
    private lateinit var yunChuWebChromeClient: YunchuWebChromeClient
    /**
     * Set by the error callbacks and read by onPageFinished. It is cleared before each
     * user-triggered reload, so a failed load keeps the error view up until the next attempt.
     */
    private var loadError = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_booking, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        // initView must run before initListener because the listeners use the lateinit webView
        // that initView assigns. The reverse order would throw
        // UninitializedPropertyAccessException.
        initView()
        initListener()
    }


    private fun initView(){
        swipeLayout.setColorSchemeColors(Color.RED)

        emptyView.show(true)
        webView = BridgeWebView(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        swipeLayout.addView(webView, layoutParams)
        webView.setDefaultHandler(DefaultHandler())
        webView.startBasicSetting(context)

        webView.webViewClient = object : YunchuWebViewClient(webView) {
            // Used from API 23 on. Only main-frame failures switch to the error view, so a failed
            // sub-resource in a page that otherwise loads leaves the page visible.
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
                // Below API 23 this overload sets the error state itself. From API 23 on it leaves
                // that to the request-based overload above.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                }else{
                    emptyView.show(false, resources.getString(R.string.emptyView_mode_desc_fail_title), resources.getString(R.string.emptyView_mode_desc_fail_desc), null, null)
                    loadError = true
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // For a failed load this runs after the error callback, so the flag decides
                // whether the empty view goes away. The refresh spinner stops in both cases.
                if(!loadError){
                    emptyView.hide()
                }
                swipeLayout.isRefreshing = false
                super.onPageFinished(view, url)
            }
        }

        yunChuWebChromeClient = object : YunchuWebChromeClient(this) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }

        // The client is also kept in a field because onActivityResult reads its uploadFiles
        // callback.
        webView.webChromeClient = yunChuWebChromeClient

        webView.loadUrl("https://h5.example/minipro/#/pages/preventionTesting/home")
    }


    private fun initListener(){
        // Handler the page calls by name. It logs the payload and replies through the callback
        // with a fixed string.
        webView.registerHandler("callAndroid") { data, function ->
            Log.e("TAG", "js返回：${data}")
            function.onCallBack("js调用Android成功")
        }



        emptyView.setOnClickListener{
            loadError = false
            webView.reload()
        }

        swipeLayout.setOnRefreshListener {
            loadError = false
            webView.reload()
        }
    }

    override fun onResume() {
        // JavaScript is enabled again on every resume; onDestroyView switches it off before
        // destroying the view.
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
        // Registration here is paired with unregistration in onStop, so events reach this fragment
        // only while it is started.
        EventBus.getDefault().register(this)
    }




    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(wxPayEvent: WXPayEvent) {
        //通知网页重新加载订单数据
        if(wxPayEvent.result == 102)
            // Only a result of 102 triggers this. The page's reloadOrderData handler gets an empty
            // payload, and its reply is ignored.
            webView.callHandler("reloadOrderData", "", {  })
    }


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
        // A cancel or any other request code answers null. For example, RESULT_CANCELED with
        // FILE_CHOOSER_RESULT_CODE takes the else branch, and the callback still gets its single
        // answer.
        if (resultCode == Activity.RESULT_OK && requestCode == CodeUtils.FILE_CHOOSER_RESULT_CODE) {
            uploadFiles?.onReceiveValue(Matisse.obtainResult(data!!).toTypedArray())
        } else {
            uploadFiles?.onReceiveValue(null)
        }
    }
}
