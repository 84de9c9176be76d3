/*
 * Hosts a study web page in a JS bridge WebView. The page address is a fixed base URL with the
 * "path" extra added as the hash route, and an empty view covers the page until it finishes
 * loading or a main-frame error occurs. The WebViewClient, the empty view's click listener and
 * onPageFinished share the loadError flag. The page calls native code through the "share" and
 * "faceCamera" handlers, and native code calls back with "reloadData" on later resumes. The chrome
 * client moves full-screen video views into flVideo, and onActivityResult answers its uploadFiles
 * callback.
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

import androidx.annotation.RequiresApi

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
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
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder
import com.zhihu.matisse.Matisse

import kotlinx.android.synthetic.main.activity_web_common.*

import rx_activity_result2.RxActivityResult

import org.json.JSONObject

class WebStudyActivity : BaseActivity<WebCommonPresenter>() {
    private lateinit var webView : BridgeWebView
    private lateinit var path : String
    /**
     * Set by either onReceivedError override and cleared only by a tap on the empty view; while it
     * is true, onPageFinished leaves the error view showing.
     */
    private var loadError = false

    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Non-null only while a full-screen view sits in flVideo; onShowCustomView checks it to refuse
     * a second one.
     */
    private var mCustomView: View? = null
    private lateinit var yunChuWebChromeClient: YunchuWebChromeClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_common)
        // initData must run before initView, because initView builds the URL from path.
        initData()
        initView()
        initListener()
    }

    private fun initData(){
        // A missing extra gives "", so the base route loads with an empty hash path.
        path = intent.getStringExtra("path") ?: ""
    }

    private fun initView() {
        // The empty view covers the page from the start, and only onPageFinished hides it, when no
        // error was recorded.
        emptyView.show(true)

        // The WebView is built in code and added to llWebView, so onDestroy has to detach it from
        // that parent itself.
        webView = BridgeWebView(this)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        llWebView.addView(webView, lp)

        // DefaultHandler takes bridge messages sent without a handler name registered below.
        webView.setDefaultHandler(DefaultHandler())
        webView.startBasicSetting(this)
        webView.webViewClient = object : YunchuWebViewClient(webView) {

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures switch to the error view; a failed subresource such as
                // an image leaves the page visible.
                if (request.isForMainFrame){
                    emptyView.show(
                        false,
                        resources.getString(R.string.emptyView_mode_desc_fail_title),
                        resources.getString(R.string.emptyView_mode_desc_fail_desc),
                        null,
                        null
                    )
                    loadError = true
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // On API 23 and later the request-based overload above handles errors with its
                // main-frame check, so this one returns early there and acts only on older
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                }
                emptyView.show(
                    false,
                    resources.getString(R.string.emptyView_mode_desc_fail_title),
                    resources.getString(R.string.emptyView_mode_desc_fail_desc),
                    null,
                    null
                )
                loadError = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // For example, a failed page still reaches onPageFinished, but loadError is true,
                // so the error view stays up.
                if (!loadError) {
                    emptyView.hide()
                }
                super.onPageFinished(view, url)
            }
        }
        yunChuWebChromeClient = object : YunchuWebChromeClient(this) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            /**
             * 全屏播放配置
             */
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // A second custom view is rejected by telling its callback it was hidden, so
                // flVideo holds at most one view.
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                // fullScreen toggles, so it must run once here and once in onHideCustomView; the
                // early returns in both methods keep the calls paired.
                fullScreen()
                mCustomView = view
                mCustomView?.visibility = View.VISIBLE
                mCustomViewCallback = callback
                flVideo.addView(mCustomView)
                flVideo.visibility = View.VISIBLE
                flVideo.bringToFront()
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                if (mCustomView == null) {
                    return
                }
                // This is the second call of the pair: the window is full screen, so this restores
                // portrait and clears the flag.
                fullScreen()
                mCustomView!!.visibility = View.GONE
                flVideo.removeView(mCustomView)
                mCustomView = null
                flVideo.visibility = View.GONE
                // The WebView is told the view is gone only after it has been removed; a failure
                // here is logged and not rethrown.
                try {
                    mCustomViewCallback!!.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        webView.webChromeClient = yunChuWebChromeClient

        // For example, path "a/b" gives .../#/a/b, a hash route on the same page.
        val url = "https://studyroom.example/studentroomui/#/${path}"
        webView.loadUrl(url)
    }

    private fun initListener() {
        // loadError is cleared before the reload so the next onPageFinished can hide the empty
        // view if the reload succeeds.
        emptyView.setOnClickListener {
            loadError = false
            webView.reload()
        }

        webView.registerHandler("share") { data, _ ->
            val obj = JSONObject(data)
            val title = obj.optString("title", "")
            val description = obj.optString("description", "")
            val imageUrl = obj.optString("imageUrl", "")
            val url = obj.optString("url", "")

            BottomGridSheetBuilder(this)
                .addItem(
                    R.mipmap.icon_more_operation_share_friend,
                    "分享到微信",
                    0,
                    BottomGridSheetBuilder.FIRST_LINE
                )
                .addItem(
                    R.mipmap.icon_more_operation_share_moment,
                    "分享到朋友圈",
                    1,
                    BottomGridSheetBuilder.FIRST_LINE
                )
                .setAddCancelBtn(true).setCancelText("取消")
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog.dismiss()
                    // The tag is the id given to addItem, 0 for the first item and 1 for the
                    // second, and it is passed on as the share type.
                    when(itemView.tag as Int) {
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

        // Opens CustomFaceCamera and answers the page's callback with the returned "path" extra
        // only when the result code is 10; any other result sends no answer.
        webView.registerHandler("faceCamera") { data, function ->
            RxActivityResult.on(this)
                .startIntent(Intent(this, CustomFaceCamera::class.java))
                .subscribe { result ->
                    if (result.resultCode() == 10) {
                        function.onCallBack(result.data().getStringExtra("path"))
                    }
                }
        }
    }

    /**
     * tipDialog shows while Glide loads the thumbnail. Both success and failure dismiss it and
     * call WXShare.shareWeb, so a failed image still shares, with a null bitmap.
     */
    private fun share(title: String, description: String, imageUrl: String, url: String, type: Int){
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
                    WXShare.shareWeb(this@WebStudyActivity, url, title, description, resource, type)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    tipDialog.dismiss()
                    WXShare.shareWeb(this@WebStudyActivity, url, title, description, null, type)
                }
            })
    }

    /**
     * Counts onResume calls; the first one follows onCreate, so reloadData is sent only from the
     * second onward.
     */
    private var count = 0

    override fun onResume() {
        count++
        webView.settings.javaScriptEnabled = true
        webView.requestFocus()
        // When returning to this screen, ask the page to refresh its data
        if (count > 1) {
            // For example, coming back from the face camera makes count 2, so the page is asked to
            // reload its data.
            webView.callHandler("reloadData","", CallBackFunction(){})
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // The WebView is detached before teardown, then stopped, has JavaScript disabled and
        // history cleared, and is destroyed before super.onDestroy.
        val parent = webView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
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
        // Every branch answers uploadFiles, with null on cancel or on an unknown request code.
        val uploadFiles = yunChuWebChromeClient.uploadFiles
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CodeUtils.FILE_CHOOSER_RESULT_CODE) {
                // data!! requires the chooser to return an Intent with RESULT_OK; a null one would
                // throw here.
                val selected = Matisse.obtainResult(data!!)
                uploadFiles?.onReceiveValue(selected.toTypedArray())
            } else {
                uploadFiles?.onReceiveValue(null)
            }
        } else {
            uploadFiles?.onReceiveValue(null)
        }
    }

    /**
     * This toggles between landscape full screen and portrait based on whether the window is full
     * screen now, so calls on show and hide must stay paired.
     */
    fun fullScreen(){
        // A zero FLAG_FULLSCREEN bit means the window is in normal mode, so this switches to
        // landscape full screen; otherwise it goes back to portrait.
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Log.i("ToVmp", "横屏")
        } else {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Log.i("ToVmp", "竖屏")
        }
    }
}
