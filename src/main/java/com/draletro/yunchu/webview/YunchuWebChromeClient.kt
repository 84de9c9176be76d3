/*
 * Handles file inputs and JavaScript dialogs for a WebView. When a page opens a file input,
 * onShowFileChooser keeps the page's callback in uploadFiles and launches a Matisse picker from
 * the Activity or Fragment passed to the constructor. The code that receives the
 * FILE_CHOOSER_RESULT_CODE result must then answer uploadFiles. alert, confirm and prompt use the
 * WebView's default handling in debug builds; in other builds they are answered at once with no
 * UI.
 */
package com.draletro.yunchu.webview

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.Log
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.R
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.CodeUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

/**
 * The secondary constructors set either activity or fragment, and the picker host is the fragment
 * whenever one is set.
 */
open class YunchuWebChromeClient(): WebChromeClient() {

    var activity: Activity? = null
    var fragment: Fragment?= null
    /**
     * Holds the WebView's pending file callback between onShowFileChooser and the picker result;
     * each new chooser overwrites it.
     */
    var uploadFiles: ValueCallback<Array<Uri>>?= null
    constructor(activity: Activity): this(){
        this.activity = activity
    }
    constructor(fragment: Fragment): this() {
        this.fragment = fragment
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        uploadFiles = filePathCallback
        openFileChooseProcess(fileChooserParams?.acceptTypes)
        // Returning true tells WebView that the result will come back later through
        // filePathCallback.
        return true
    }

    private fun openFileChooseProcess(acceptTypes: Array<String>?) {
        val matisse = if(fragment == null){
            Matisse.from(activity)
        }else{
            Matisse.from(fragment)
        }
        val set = mutableSetOf<MimeType>()
        acceptTypes?.forEach {
            when {
                it.contains("image") -> {
                    set.addAll(MimeType.ofImage())
                    Log.e("acceptTypes", "image")
                }
                it.contains("video") -> {
                    set.addAll(MimeType.ofVideo())
                    Log.e("acceptTypes", "image")
                }
            }
        }
        if (set.size == 0) {
            set.addAll(MimeType.ofAll())
            Log.e("acceptTypes", "*/*")
        }
        matisse
            .choose(set)
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.draletro.yunchu.fileprovider", "yunchu"))
            .theme(R.style.Matisse_Yunchu)
            .maxSelectable(1)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .showSingleMediaType(true)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(CodeUtils.FILE_CHOOSER_RESULT_CODE)
    }


    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // In release builds the alert is confirmed immediately and true tells WebView it was
        // handled, so no dialog appears and the script continues.
        return if (AppUtils.isApkDebugMode(AppContext)) {
            return super.onJsAlert(view, url, message, result)
        } else {
            result?.confirm()
            true
        }
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return if (AppUtils.isApkDebugMode(AppContext)) {
            return super.onJsConfirm(view, url, message, result)
        } else {
            // Cancelling makes confirm() return false to the script.
            result?.cancel()
            true
        }
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return if (AppUtils.isApkDebugMode(AppContext)) {
            return super.onJsPrompt(view, url, message, defaultValue, result)
        } else {
            // Cancelling makes prompt() return null to the script, with defaultValue ignored.
            result?.cancel()
            true
        }
    }
}
