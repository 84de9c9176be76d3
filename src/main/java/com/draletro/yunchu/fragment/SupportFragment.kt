/*
 * Hosts a JavaScript-bridge WebView inside a pull-to-refresh layout and mirrors its load state in
 * an empty view. The empty view starts in a loading state, switches to a failure message on a
 * main-frame error, and hides when a page finishes without error. The loadError flag links the
 * error callbacks to onPageFinished, and both the empty-view tap and the pull gesture clear it
 * before reloading. The WebView is built in onActivityCreated and torn down in onDestroyView.
 * Between onStart and onStop it receives EventBus events that can call a page handler, and files
 * picked in the chooser go back through the chrome client's upload callback.
 */
package com.draletro.yunchu.fragment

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.draletro.yunchu.R
import com.draletro.yunchu.http.entity.WXPayEvent
import com.draletro.yunchu.mvp.impl.BaseFragment
import com.draletro.yunchu.presenter.SupportPresenter
import com.draletro.yunchu.utils.CodeUtils
import com.draletro.yunchu.webview.YunchuWebChromeClient
import com.draletro.yunchu.webview.YunchuWebViewClient
import com.draletro.yunchu.webview.startBasicSetting
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.zhihu.matisse.Matisse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupportFragment : BaseFragment<SupportPresenter>() {

    /**
     * Created in code rather than inflated, so it exists only after initView runs; onResume, the
     * listeners and the event handler all assume it is set.
     */
    private lateinit var webView: BridgeWebView
    /**
     * Kept as a field because onActivityResult reads its uploadFiles callback to answer the page's
     * file chooser.
     */
    private lateinit var yunChuWebChromeClient: YunchuWebChromeClient

    /**
     * Set on a main-frame load error so that the following onPageFinished leaves the error view
     * showing. A tap on the empty view or a pull to refresh clears it.
     */
    private var loadError = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_support, container, false)

    /**
     * Runs after onCreateView, so requireView() returns the inflated layout in each init step.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initView()
        initListener()
    }

    private fun initData() {

    }

    private fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeColors(Color.RED)

        // Starts in the loading state so the user sees progress until onPageFinished hides it or
        // an error replaces it.
        requireView().findViewById<QMUIEmptyView>(R.id.emptyView).show(true)

        webView = BridgeWebView(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        // Added inside the SwipeRefreshLayout, so the pull gesture wraps the web page, and
        // MATCH_PARENT on both axes makes it fill that layout.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).addView(webView, params)
        // Handles bridge messages that the page sends without naming a registered handler.
        webView.defaultHandler = DefaultHandler()

        webView.startBasicSetting(context)
        webView.webViewClient =
            object : YunchuWebViewClient(webView) {
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Only main-frame failures count; a failed image or script inside a page that
                    // did load leaves the page visible.
                    if (request.isForMainFrame) {
                        requireView().findViewById<QMUIEmptyView>(R.id.emptyView)
                            .show(
                                false,
                                resources.getString(R.string.emptyView_mode_desc_fail_title),
                                resources.getString(R.string.emptyView_mode_desc_fail_desc),
                                null,
                                null
                            )
                        // Set after showing the error so that the onPageFinished that still
                        // follows a failed load does not hide it.
                        loadError = true
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // From API 23 on, errors are reported through the WebResourceRequest overload
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        return
                    }

                    // Below API 23 only this overload fires, so it shows the same failure view and
                    // sets the same flag as the other overload, with no main-frame check.
                    requireView().findViewById<QMUIEmptyView>(R.id.emptyView)
                        .show(
                            false,
                            resources.getString(R.string.emptyView_mode_desc_fail_title),
                            resources.getString(R.string.emptyView_mode_desc_fail_desc),
                            null,
                            null
                        )
                    loadError = true


                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // Example: a failed load has set loadError, so the failure view stays here;
                    // after a tap clears the flag, the retry's onPageFinished finds it false and
                    // hides the view.
                    if (!loadError) {
                        requireView().findViewById<QMUIEmptyView>(R.id.emptyView).hide()
                    }
                    // Ends the pull-to-refresh spinner whether the load failed or not.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =
                        false

                    super.onPageFinished(view, url)
                }
            }

        // Passes this fragment to the client; the same instance is set on the WebView and read in
        // onActivityResult, so both must stay one object.
        yunChuWebChromeClient = object : YunchuWebChromeClient(this) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
        webView.webChromeClient = yunChuWebChromeClient

        // First load only; every later load comes from reload() in the listeners.
        webView.loadUrl("https://app.example/minipro/#/customerService")
    }

    private fun initListener() {
        // Tapping the failure view retries; loadError is cleared first so that the retry's
        // onPageFinished can hide the view.
        requireView().findViewById<QMUIEmptyView>(R.id.emptyView).setOnClickListener {
            loadError = false
            webView.reload()
        }
        // Same retry path as the empty-view tap, and onPageFinished stops the spinner afterwards.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            loadError = false
            webView.reload()
        }
    }

    override fun onResume() {
        // Re-enabled on every resume because onDestroyView switches it off.
        webView.settings.javaScriptEnabled = true
        webView.requestFocus()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Detaches the WebView from its parent, then stops it and clears it while the instance is
     * still usable; destroy() comes last because the WebView must not be used after it.
     */
    override fun onDestroyView() {
        (webView.parent as ViewGroup?)?.removeView(webView)
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        webView.destroy()
        super.onDestroyView()
    }

    /**
     * Registered only between onStart and onStop, and delivered on the main thread because it
     * calls into the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(wxPayEvent: WXPayEvent) {
        // Only a result of 104 asks the page's registered reloadSupportData handler to run, with
        // an empty payload and a no-op response callback; any other result is ignored.
        when {
            (wxPayEvent.result == 104) -> {
                webView.callHandler("reloadSupportData", "") {}
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The page's file input waits on this callback: picked files, or null on a cancel.
        val uploadFiles = yunChuWebChromeClient.uploadFiles
        // Both the result code and the request code must match, and Matisse.obtainResult turns the
        // returned Intent into a list of Uris that is converted to the array the callback takes.
        if (resultCode == Activity.RESULT_OK && requestCode == CodeUtils.FILE_CHOOSER_RESULT_CODE) {
            uploadFiles?.onReceiveValue(Matisse.obtainResult(data!!).toTypedArray())
        } else {
            uploadFiles?.onReceiveValue(null)
        }
    }
}
