/*
 * Hosts a single-page web app in a BridgeWebView built at runtime, loading the route from the
 * "path" extra after a fixed base address. A custom web view client drives a QMUIEmptyView: it
 * starts in its loading state, switches to a failure message on main-frame errors, and hides only
 * when a page finishes while loadError is unset; tapping it clears the flag and reloads. Bridge
 * handlers let the page ask for sharing, an update check and face capture, and onResume sends
 * "reloadData" to the page once the activity has resumed more than once. A chrome client moves
 * fullscreen video into a separate container and flips the orientation, and onActivityResult
 * answers that client's pending file-chooser callback.
 */
package com.draletro.yunchu.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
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
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.draletro.yunchu.R
import com.draletro.yunchu.faceplatform.FaceHomeActivity
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.WebCommonPresenter
import com.draletro.yunchu.utils.CodeUtils
import com.draletro.yunchu.webview.startBasicSetting
import com.draletro.yunchu.webview.YunchuWebChromeClient
import com.draletro.yunchu.webview.YunchuWebViewClient
import com.draletro.yunchu.wechat.WXShare
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.zhihu.matisse.Matisse

import org.json.JSONObject

import rx_activity_result2.RxActivityResult

class WebCommonActivity : BaseActivity<WebCommonPresenter>() {

    /**
     * Counts onResume calls; the first comes right after onCreate, so 1 means first display and
     * anything above 1 means the user came back.
     */
    private var count = 0
    /**
     * Route fragment appended after the base address's "#/"; it is an empty string when the extra
     * is absent, which loads the base route.
     */
    private lateinit var path: String
    private lateinit var webView: BridgeWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_common)
        initData()
        initView()
        initListener()
    }

    private fun initData() {
        path = intent.getStringExtra("path") ?: ""
    }

    private fun initView() {
        // show(true) puts the empty view in its loading state, covering the page until
        // onPageFinished hides it.
        findViewById<QMUIEmptyView>(R.id.emptyView).show(true)
        // Built in code and added to llWebView so onDestroy can detach and destroy it apart from
        // the inflated layout.
        webView = BridgeWebView(this)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        findViewById<FrameLayout>(R.id.llWebView).addView(webView, lp)
        webView.setDefaultHandler(DefaultHandler())
        webView.startBasicSetting(this)

        webView.webViewClient = object : YunchuWebViewClient(webView) {


            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures replace the page with the error view; a failing image
                // or script leaves the page showing.
                if (request.isForMainFrame) {
                    findViewById<QMUIEmptyView>(R.id.emptyView).show(
                        false,
                        resources.getString(R.string.emptyView_mode_desc_fail_title),
                        resources.getString(R.string.emptyView_mode_desc_fail_desc),
                        null,
                        null
                    )
                    // Setting the flag stops the onPageFinished that follows an error from hiding
                    // the failure message.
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
                // From API 23 the request-based overload above deals with errors, so this one only
                // shows the error view on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                }
                findViewById<QMUIEmptyView>(R.id.emptyView).show(
                    false,
                    resources.getString(R.string.emptyView_mode_desc_fail_title),
                    resources.getString(R.string.emptyView_mode_desc_fail_desc),
                    null,
                    null
                )
                loadError = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Error pages still fire onPageFinished, so the flag decides whether the empty
                // view may be hidden.
                if (!loadError) {
                    findViewById<QMUIEmptyView>(R.id.emptyView).hide()
                }
                super.onPageFinished(view, url)
            }

        }

        yunChuWebChromeClient = object : YunchuWebChromeClient(this) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowCustomView(
                view: View?,
                callback: CustomViewCallback?
            ) {

                super.onShowCustomView(view, callback)
                // A second custom view while one is showing is refused by reporting it hidden at
                // once.
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                }

                // fullScreen toggles, so entering video goes to landscape with the fullscreen flag
                // set; onHideCustomView toggles it back.
                fullScreen()

                mCustomView = view
                mCustomView?.visibility = View.VISIBLE
                mCustomViewCallback = callback

                findViewById<FrameLayout>(R.id.flVideo).addView(mCustomView)
                findViewById<FrameLayout>(R.id.flVideo).visibility = View.VISIBLE
                // Raises the video container above its sibling views so the video covers the page.
                findViewById<FrameLayout>(R.id.flVideo).bringToFront()


            }

            override fun onHideCustomView() {

                super.onHideCustomView()
                if (mCustomView == null)
                    return
                // The flag set when the video appeared is now present, so this call goes back to
                // portrait and clears it.
                fullScreen()

                mCustomView!!.visibility = View.GONE

                findViewById<FrameLayout>(R.id.flVideo).removeView(mCustomView)
                mCustomView = null

                findViewById<FrameLayout>(R.id.flVideo).visibility = View.GONE
                try {
                    // A null callback makes !! throw here; the catch prints the trace instead of
                    // letting it end the activity.
                    mCustomViewCallback!!.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        webView.webChromeClient = yunChuWebChromeClient

        webView.loadUrl("https://h5.example/app/#/" + path)
    }

    /**
     * Non-null only while a fullscreen video view is attached to flVideo; the chrome client uses
     * it to refuse a second one.
     */
    private var mCustomView: View? = null
    var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * 全屏
     */
    internal fun fullScreen() {

        // 横竖屏切换
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            // 切换为横屏
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // The fullscreen window flag is the only state: with it clear, this branch sets
            // landscape and adds it; on the next call the flag is found and the else branch
            // returns to portrait.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Log.i("ToVmp", "横屏")

        } else {
            // 切换为竖屏
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Log.i("ToVmp", "竖屏")

        }
    }

    /**
     * Shared by the web view client callbacks and the retry listener; true from a main-frame error
     * until the user taps to reload.
     */
    private var loadError: Boolean = false

    private fun initListener() {
        findViewById<QMUIEmptyView>(R.id.emptyView).setOnClickListener {
            // Cleared before reloading so the next successful finish can hide the empty view.
            loadError = false
            webView.reload()
        }
        // 注册在Web端的调用Handler
        // 分享操作
        webView.registerHandler("share") { data, _ ->
            val jsonObject = JSONObject(data)
            // optString falls back to "" for missing keys, but data that is not JSON makes the
            // JSONObject constructor throw.
            val title = jsonObject.optString("title", "")
            val description = jsonObject.optString("description", "")
            val imageUrl = jsonObject.optString("imageUrl", "")
            val url = jsonObject.optString("url", "")
            QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.mipmap.icon_more_operation_share_friend, "分享到微信", 0, 0)
                .addItem(R.mipmap.icon_more_operation_share_moment, "分享到朋友圈", 1, 0)
                .setAddCancelBtn(true).setCancelText("取消")
                .setOnSheetItemClickListener { dialog, itemView ->

                    dialog.dismiss()

                    // The tag is the third addItem argument, 0 for the first item and 1 for the
                    // second, passed on as the share type.
                    when (itemView.tag as Int) {
                        0 -> {
                            share(title, description, imageUrl, url, 0)
                        }
                        1 -> {
                            share(title, description, imageUrl, url, 1)
                        }
                    }
                }
                .build()
                .show()
        }
        // 检查更新
        webView.registerHandler("checkUpdate") { _, _ -> presenter.checkUpdate() }
        // 人脸识别
        webView.registerHandler("faceCamera") { _, function ->
            RxActivityResult.on(this)
                .startIntent(Intent(this@WebCommonActivity, FaceHomeActivity::class.java))
                .subscribe { result ->
                    if (result.resultCode() == 10) {
                        // This local shadows the activity's path field; only result code 10
                        // answers the page's callback, so other results leave it unanswered.
                        val path = result.data().getStringExtra("path")
                        function.onCallBack(path)
                    }
                }


        }
    }

    private fun share(title: String, description: String, imageUrl: String, url: String, type: Int) {
        // The dialog stays up while Glide fetches the thumbnail and is dismissed on success or
        // failure.
        tipDialog.show()
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    tipDialog.dismiss()
                    // The fetched bitmap goes to shareWeb as the share image.
                    WXShare.shareWeb(this@WebCommonActivity, url, title, description, resource, type)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    tipDialog.dismiss()
                    // A failed image load still shares, passing null for the image, so a bad
                    // imageUrl does not block sharing.
                    WXShare.shareWeb(this@WebCommonActivity, url, title, description, null, type)
                }
            })


    }

    override fun onResume() {

        count += 1
        // JavaScript is turned back on at each resume; onDestroy switches it off before destroying
        // the view.
        webView.settings.javaScriptEnabled = true
        webView.requestFocus()
        // 返回页面时通知Web端刷新数据
        if (count > 1) {
            // For example, returning from FaceHomeActivity raises count to 2, so the page is told
            // to refresh; the empty lambda ignores any reply.
            webView.callHandler("reloadData", "") {

            }
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // The view is detached from its container before being stopped and destroyed.
        if (webView.parent != null) {
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
        }
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        webView.destroy()

        super.onDestroy()
    }

    /**
     * Assigned in initView during onCreate, before any activity result can arrive and read it.
     */
    private lateinit var yunChuWebChromeClient: YunchuWebChromeClient
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pending file-chooser callback kept by the chrome client; null when no chooser is
        // waiting.
        val uploadFiles = yunChuWebChromeClient.uploadFiles
        if (resultCode == Activity.RESULT_OK) {
            // Only the file chooser request code carries Matisse picks; data!! expects the result
            // intent to be present.
            if (requestCode == CodeUtils.FILE_CHOOSER_RESULT_CODE) {

                //当选取的图片不为空的话，在这里处理
                val results = Matisse.obtainResult(data!!)


                if (uploadFiles != null) {
                    // Matisse returns a list of Uris, converted to the array the file-chooser
                    // callback takes.
                    uploadFiles.onReceiveValue(results.toTypedArray())
                }
            } else {
                // Any other OK result passes null, so the page's file input is answered rather
                // than left waiting.
                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null)
                }
            }
        } else {
            if (uploadFiles != null) {
                // A cancelled or failed pick also answers with null, releasing the page's pending
                // chooser.
                uploadFiles.onReceiveValue(null)
            }
        }

    }
}
