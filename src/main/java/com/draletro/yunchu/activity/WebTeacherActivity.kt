/*
 * Hosts a single-page web app in a JS-bridge WebView, which is added to a layout container at
 * creation and loads the route given by the "path" intent extra. An empty view covers the page
 * while it loads and becomes a tap-to-retry error panel when the main frame fails. loadError is
 * set by the error callbacks and cleared on retry, and it decides whether onPageFinished may hide
 * that panel. Bridge handlers let the page open a share sheet or a face camera, full-screen video
 * moves into a separate container through fullScreen, and file-chooser results return through
 * onActivityResult.
 */
package com.draletro.yunchu.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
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
import com.draletro.yunchu.camera.CustomFaceCamera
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

class WebTeacherActivity : BaseActivity<WebCommonPresenter>() {

    /**
     * Created in code rather than inflated, so it exists only after initView; onResume, onDestroy
     * and both bridge handlers rely on onCreate having run initView first.
     */
    private lateinit var webView: BridgeWebView
    /**
     * True once a main-frame error panel is showing; while true, onPageFinished leaves the panel
     * up. Only a tap on the empty view clears it.
     */
    private var loadError = false
    /**
     * Counts onResume calls. The first one follows creation, so only later ones (count > 1) ask
     * the page to reload its data.
     */
    private var count = 0
    /**
     * Kept as a field so onActivityResult can reach the chrome client's pending uploadFiles
     * callback.
     */
    private lateinit var yunChuWebChromeClient: YunchuWebChromeClient
    /**
     * Appended after "#/" in the loaded address; a missing extra gives an empty string and so the
     * app's root route.
     */
    private lateinit var path: String

    /**
     * The order matters: initData must set path before initView loads the URL, and initListener
     * registers handlers on the webView that initView creates.
     */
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
        // Starts in the loading state so the blank WebView stays covered until the first page
        // finishes.
        findViewById<QMUIEmptyView>(R.id.emptyView).show(true)
        webView = BridgeWebView(this)
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        val root = findViewById<FrameLayout>(R.id.llWebView)
        root.addView(webView, params)
        webView.setDefaultHandler(DefaultHandler())
        webView.startBasicSetting(this)
        webView.webViewClient = object : YunchuWebViewClient(webView) {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures switch to the error panel; a failed image or script
                // inside the page leaves it as it is.
                if (request.isForMainFrame) {
                    findViewById<QMUIEmptyView>(R.id.emptyView).show(false, resources.getString(R.string.emptyView_mode_desc_fail_title),
                            resources.getString(R.string.emptyView_mode_desc_fail_desc), null, null)
                    loadError = true
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // The SDK check keeps this older overload from acting on API 23 and above, where
                // the request-based overload sets the error state; below that level only this one
                // reacts.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    findViewById<QMUIEmptyView>(R.id.emptyView).show(false, resources.getString(R.string.emptyView_mode_desc_fail_title),
                            resources.getString(R.string.emptyView_mode_desc_fail_desc), null, null)
                    loadError = true
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // onPageFinished still fires after a failed load, so checking loadError keeps the
                // error panel from being hidden over a broken page.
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

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // A second custom view is refused at once through its callback, so at most one
                // full-screen view is held.
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                }

                // fullScreen() flips the window's full-screen state, so show and hide each toggle it
                // whatever the orientation was.
                fullScreen()
                mCustomView = view
                mCustomView?.visibility = View.VISIBLE
                mCustomViewCallback = callback
                // The video goes into the flVideo container brought to the front, while the
                // WebView stays attached underneath for when the container is hidden again.
                findViewById<FrameLayout>(R.id.flVideo).addView(mCustomView)
                findViewById<FrameLayout>(R.id.flVideo).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flVideo).bringToFront()
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                // Returning early when nothing is shown also stops fullScreen from toggling an
                // extra time, which would leave the window in the opposite state.
                if (mCustomView == null) {
                    return
                }

                fullScreen()
                mCustomView!!.visibility = View.GONE
                findViewById<FrameLayout>(R.id.flVideo).removeView(mCustomView)
                mCustomView = null
                findViewById<FrameLayout>(R.id.flVideo).visibility = View.GONE
                // Any exception from the callback is only printed, so the view cleanup above still
                // stands.
                try {
                    mCustomViewCallback!!.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        webView.webChromeClient = yunChuWebChromeClient
        webView.loadUrl("https://school-portal.example/teacherroomui/#/$path")
    }

    private fun initListener() {
        // Retry on tap: loadError is cleared first so the next onPageFinished may hide the panel.
        findViewById<QMUIEmptyView>(R.id.emptyView).setOnClickListener {
            loadError = false
            webView.reload()
        }
        // optString turns missing keys into empty strings, but data that is not valid JSON makes
        // the JSONObject constructor throw.
        webView.registerHandler("share") { data, function ->
            val jsonObject = JSONObject(data)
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
                        // The tag is the third argument given to addItem, 0 or 1, and it is passed
                        // unchanged to share as its type.
                        val tag = itemView.tag as Int
                        when (tag) {
                            0 -> {
                                share(title,description,imageUrl,url,0)
                            }
                            1 -> {
                                share(title,description,imageUrl,url,1)
                            }
                        }
                    }
                    .build().show()
        }
        // The path extra goes back to the page's callback only when the camera returns result code
        // 10; other results send nothing back.
        webView.registerHandler("faceCamera") { data, function ->
            RxActivityResult
                    .on(this)
                    .startIntent(Intent(this, CustomFaceCamera::class.java))
                    .subscribe { result ->
                        if (result.resultCode() == 10) {
                            val path = result.data().getStringExtra("path")
                            function.onCallBack(path)
                        }
                    }
        }
    }

    /**
     * tipDialog covers the Glide download of imageUrl as a Bitmap, and both outcomes dismiss it
     * and share. On failure the thumbnail is null, so a bad or empty imageUrl still shares the
     * link.
     */
    private fun share(title: String, description: String, imageUrl: String, url: String, type: Int) {
        tipDialog.show()
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        tipDialog.dismiss()
                        WXShare.shareWeb(this@WebTeacherActivity, url, title, description, resource, type)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        tipDialog.dismiss()
                        WXShare.shareWeb(this@WebTeacherActivity, url, title, description, null, type)
                    }
                })
    }

    var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    override fun onResume() {
        count++
        webView.settings.javaScriptEnabled = true
        webView.requestFocus()
        // For example, the first resume sets count to 1 and makes no call; coming back from the
        // face camera sets it to 2 and calls "reloadData" with an empty payload and an ignored
        // reply.
        if (count > 1) {
            //返回刷新
            webView.callHandler("reloadData", "") {}
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // The view is detached from its parent before teardown. Then loading stops, JavaScript is
        // disabled, history and child views are cleared, and destroy runs before super.onDestroy.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any pending WebView file chooser gets null on cancel or for other request codes, and
        // gets the selected Matisse Uris on a file-chooser success.
        val uploadFiles: ValueCallback<Array<Uri>>? = yunChuWebChromeClient.uploadFiles
        if (resultCode != RESULT_OK) {
            uploadFiles?.onReceiveValue(null)
        } else {
            if (requestCode == CodeUtils.FILE_CHOOSER_RESULT_CODE) {
                val results = Matisse.obtainResult(data!!)
                if (uploadFiles == null) {
                    return
                }
                uploadFiles.onReceiveValue(results.toTypedArray())
            } else {
                uploadFiles?.onReceiveValue(null)
            }
        }
    }

    internal fun fullScreen() {
        // FLAG_FULLSCREEN picks the direction. For example, the first call from a portrait window
        // without the flag switches to landscape and adds the flag, and the next call returns to
        // portrait and clears it.
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Log.i("ToVmp", "横屏")
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Log.i("ToVmp", "竖屏")
        }
    }
}
