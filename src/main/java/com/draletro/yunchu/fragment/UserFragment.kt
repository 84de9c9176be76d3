/*
 * Shows a web page inside a pull-to-refresh layout, with an empty view that reports loading and
 * load failure. onActivityCreated builds a BridgeWebView in code, puts it under the swipe layout
 * and starts the load. The web client hides the empty view when a load finishes, unless an error
 * callback has set loadError; a tap on the empty view or a pull clears the flag and reloads. While
 * started, the fragment receives WXPayEvent from the EventBus and can ask the page to reload its
 * data through the JS bridge. Files picked for the page come back through onActivityResult to the
 * chrome client's pending callback, and onDestroyView tears the WebView down.
 */
package com.draletro.yunchu.fragment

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.draletro.yunchu.R
import com.draletro.yunchu.http.entity.WXPayEvent
import com.draletro.yunchu.mvp.impl.BaseFragment
import com.draletro.yunchu.presenter.UserPresenter
import com.draletro.yunchu.utils.CodeUtils
import com.draletro.yunchu.webview.YunchuWebChromeClient
import com.draletro.yunchu.webview.YunchuWebViewClient
import com.draletro.yunchu.webview.startBasicSetting
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.zhihu.matisse.Matisse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserFragment: BaseFragment<UserPresenter>() {
	/**
	 * Held as a field because onActivityResult reads its uploadFiles; it is assigned in initView,
	 * so that read relies on initView having run.
	 */
	private lateinit var yunChuWebChromeClient: YunchuWebChromeClient
	/**
	 * Either error callback sets this, and a tap on the empty view or a pull to refresh clears it.
	 * While it is true, onPageFinished leaves the failure view showing.
	 */
	private var loadError = false
	/**
	 * Built in initView rather than inflated from the layout, and destroyed in onDestroyView;
	 * onResume, the listeners and the event handler all use this instance.
	 */
	private lateinit var webView: BridgeWebView

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_user, container, false)
	}

	/**
	 * Runs after onCreateView has returned the layout, so the view!! lookups in initView and
	 * initListener find a view.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		initData()
		initView()
		initListener()
	}

	private fun initView() {
		view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeColors(Color.RED)
		// show(true) puts the empty view in its loading state over the page until onPageFinished
		// hides it.
		view!!.findViewById<QMUIEmptyView>(R.id.emptyView).show(true)

		webView = BridgeWebView(context)
		val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
		view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).addView(webView, layoutParams)
		webView.defaultHandler = DefaultHandler()
		webView.startBasicSetting(context)
		webView.webViewClient = object: YunchuWebViewClient(webView) {
			override fun onPageFinished(view: WebView?, url: String?) {
				if (!loadError) {
					this@UserFragment.view!!.findViewById<QMUIEmptyView>(R.id.emptyView).hide()
				}
				// Cleared whether or not loadError is set, so the refresh spinner stops after a
				// failed load as well as after a good one.
				this@UserFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false

				super.onPageFinished(view, url)
			}

			override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
				super.onReceivedError(view, errorCode, description, failingUrl)
				// Newer platforms report through the request-based callback instead
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					return
				}

				// The two null arguments leave the failure view without a button, so a retry goes
				// through the tap or pull handlers in initListener.
				this@UserFragment.view!!.findViewById<QMUIEmptyView>(R.id.emptyView).show(false, resources.getString(R.string.emptyView_mode_desc_fail_title), resources.getString(R.string.emptyView_mode_desc_fail_desc), null, null)
				loadError = true
			}

			@TargetApi(Build.VERSION_CODES.M)
			override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
				super.onReceivedError(view, request, error)
				// Failures of images, scripts and other subresources are ignored, so only a failed
				// main page load puts up the failure view.
				if (!request.isForMainFrame) {
					return
				}

				this@UserFragment.view!!.findViewById<QMUIEmptyView>(R.id.emptyView).show(false, resources.getString(R.string.emptyView_mode_desc_fail_title), resources.getString(R.string.emptyView_mode_desc_fail_desc), null, null)
				loadError = true
			}
		}
		yunChuWebChromeClient = object: YunchuWebChromeClient(this) {
			override fun onProgressChanged(view: WebView?, newProgress: Int) {
				super.onProgressChanged(view, newProgress)
			}
		}
		webView.webChromeClient = yunChuWebChromeClient
		webView.loadUrl("https://app.example/yunchuminipro/#/mycenter")
	}

	private fun initListener() {
		// Clearing loadError before reload lets the next onPageFinished hide the empty view; if
		// the reload fails, an error callback sets it again.
		view!!.findViewById<QMUIEmptyView>(R.id.emptyView).setOnClickListener {
			loadError = false
			webView.reload()
		}

		view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
			loadError = false
			webView.reload()
		}
	}

	private fun initData() {

	}

	override fun onResume() {
		// Turned back on at every resume. onDestroyView turns it off.
		webView.settings.javaScriptEnabled = true
		webView.requestFocus()
		super.onResume()
	}

	/**
	 * MAIN thread mode is needed because the handler calls into the WebView, which has to be used
	 * from the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEventMainThread(wxPayEvent: WXPayEvent) {
		when (wxPayEvent.result) {
			// Only result 105 is acted on and any other result is ignored; the JS handler gets an
			// empty string and its reply is discarded.
			105 -> {
				webView.callHandler("reloadUserData", "") { }
			}
		}
	}

	override fun onStart() {
		super.onStart()
		// Registered only between onStart and onStop, so events posted while the fragment is
		// stopped do not reach it.
		EventBus.getDefault().register(this)
	}

	override fun onStop() {
		EventBus.getDefault().unregister(this)
		super.onStop()
	}

	override fun onDestroyView() {
		// Removed from its parent before destroy, since a WebView should not be destroyed while
		// still attached to a view hierarchy.
		if (webView.parent != null) {
			(webView.parent as ViewGroup).removeView(webView)
		}
		webView.stopLoading()
		webView.settings.javaScriptEnabled = false
		webView.clearHistory()
		webView.removeAllViews()
		webView.destroy()
		super.onDestroyView()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// The page's file input waits on this callback: picked files, or null on a cancel.
		val uploadFiles = yunChuWebChromeClient.uploadFiles
		// Matisse.obtainResult turns the returned Intent into the picked URIs, which are converted
		// to the array the callback expects; any other request code or result code sends null.
		if (resultCode == Activity.RESULT_OK && requestCode == CodeUtils.FILE_CHOOSER_RESULT_CODE) {
			uploadFiles?.onReceiveValue(Matisse.obtainResult(data!!).toTypedArray())
		} else {
			uploadFiles?.onReceiveValue(null)
		}
	}
}
