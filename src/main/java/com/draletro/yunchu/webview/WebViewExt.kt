/*
 * Configures a BridgeWebView in one call. It turns off scrollbars, enables JavaScript and DOM
 * storage, and makes the back key step through page history. It also registers the named bridge
 * handlers that page scripts call into. Each handler gets the page's data string and a
 * CallBackFunction: the ones that return a value answer through onCallBack, and the navigation
 * ones build an Intent and start an Activity through the given context. Login, logout and token
 * handlers all read or clear the same session kept in UserInfoStorage, CurrentStudentInfoStorage
 * and SPUtils, so the handlers must be registered before a page script calls them.
 */
package com.draletro.yunchu.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.AdActivity
import com.draletro.yunchu.activity.HomeActivity
import com.draletro.yunchu.activity.LoginActivity
import com.draletro.yunchu.activity.PayActivity
import com.draletro.yunchu.activity.SettingActivity
import com.draletro.yunchu.activity.TeacherLoginActivity
import com.draletro.yunchu.activity.WebCommonActivity
import com.draletro.yunchu.activity.WebStudyActivity
import com.draletro.yunchu.activity.WebTeacherActivity
import com.draletro.yunchu.localstorage.CurrentStudentInfoStorage
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.DataCleanManager
import com.draletro.yunchu.utils.SPUtils
import com.draletro.yunchu.view.NoticeDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import org.json.JSONObject

/**
 * context is nullable. Most handlers start activities through context?., so when it is null they
 * do nothing, while showDialog and the confirm action of teacherLogout use !! and throw instead.
 */
fun BridgeWebView.startBasicSetting(context: Context?) {
    isHorizontalScrollBarEnabled = false
    isVerticalScrollBarEnabled = false
    setLayerType(View.LAYER_TYPE_HARDWARE, null)

    settings.javaScriptEnabled = true
    settings.displayZoomControls = false

    settings.domStorageEnabled = true

    settings.allowFileAccess = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Lets an HTTPS page load some HTTP subresources; the setting exists only from API 21,
        // hence the version check.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
    }
    settings.blockNetworkImage = false
    // Remote debugging of page contents follows AppUtils.isApkDebugMode, and this static call
    // applies to every WebView in the process.
    BridgeWebView.setWebContentsDebuggingEnabled(AppUtils.isApkDebugMode(AppContext));

    // HTML5 configuration parameters.
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    // Pages loaded from file URLs keep file access but cannot use scripts to read other file URLs
    // or other origins.
    settings.allowFileAccessFromFileURLs = false
    settings.allowUniversalAccessFromFileURLs = false
    // When there is history, back is consumed: goBack runs only on ACTION_DOWN so the matching
    // ACTION_UP does not step back again, and both return true so the Activity sees neither. With
    // no history, false lets the Activity handle back.
    setOnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                goBack()
            }
            true
        } else {
            false
        }
    }
    isLongClickable = true
    // Returning true consumes every long press, so the WebView's own selection or context menu
    // never appears even though long clicks are enabled.
    setOnLongClickListener { v -> true }

    registerHandler("startSettingActivity") { data, function ->
        val intent = Intent(context, SettingActivity::class.java)
        context?.startActivity(intent)
    }
    registerHandler("callPhone") { data, function ->
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$data"))
        context?.startActivity(intent)
    }
    registerHandler("getUserInfo") { data, function -> function.onCallBack(UserInfoStorage.getUserInfoJsonStr()) }
    registerHandler("getTeacherInfoJsonStr") { data, function -> function.onCallBack(UserInfoStorage.getTeacherInfoJsonStr()) }
    // The answer is the string "1" or "0" because the callback carries strings.
    registerHandler("isLogin") { data, function -> function.onCallBack(if (UserInfoStorage.isLogin()) "1" else "0") }
    registerHandler("startLoginActivity") { data, function ->
        UserInfoStorage.userLogout()
        CurrentStudentInfoStorage.clear()
        SPUtils.clearCustomJsonString()
        val intent = Intent(context, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the whole back stack, so the user cannot
        // navigate back into logged-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK;
        context?.startActivity(intent)
    }
    registerHandler("getUserInfo") { data, function -> function.onCallBack(UserInfoStorage.getUserInfoJsonStr()) }
    registerHandler("logout") { data, function ->
        UserInfoStorage.userLogout()
        CurrentStudentInfoStorage.clear()
        SPUtils.clearCustomJsonString()
        val intent = Intent(AppContext, LoginActivity::class.java)
        // Unlike startLoginActivity, CLEAR_TOP only removes activities above an existing
        // LoginActivity in the task; without one, the login screen is pushed on top of the current
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context?.startActivity(intent)
    }
    // data is stored as is and no callback is sent, so the page gets no acknowledgement.
    registerHandler("saveCustomJsonString") { data, function -> SPUtils.saveCustomJsonString(data) }
    registerHandler("loadCustomJsonString") { data, function -> function.onCallBack(SPUtils.loadCustomJsonString(data)) }
    registerHandler("startCommonActivity") { data, function ->
        val json = JSONObject(data)
        val path = json.optString("path")
        val intent = Intent(context, WebCommonActivity::class.java)
        intent.putExtra("path", path)
        context?.startActivity(intent)
    }
    registerHandler("studyActivity") { data, function ->
        val json = JSONObject(data)
        val path = json.optString("path")
        val intent = Intent(context, WebStudyActivity::class.java)
        intent.putExtra("path", path)
        context?.startActivity(intent)
    }
    registerHandler("teacherActivity") { data, function ->
        val json = JSONObject(data)
        val path = json.optString("path")
        val intent = Intent(context, WebTeacherActivity::class.java)
        intent.putExtra("path", path)
        context?.startActivity(intent)
    }
    registerHandler("startAdActivity") { data, function ->
        val json = JSONObject(data)
        val path = json.optString("path")
        val intent = Intent(AppContext, AdActivity::class.java)
        intent.putExtra("path", path)
        context?.startActivity(intent)
    }
    registerHandler("back") { data, function ->
        Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_BACK)
    }
    registerHandler("backToUser") { data, function ->
        val intent = Intent(context, HomeActivity::class.java)
        // CLEAR_TOP removes activities above an existing HomeActivity. The three backTo handlers
        // differ only in the value of the "flag" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("flag", "toUser")
        context?.startActivity(intent)
    }
    registerHandler("backToHome") { data, function ->
        val intent = Intent(context, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("flag", "toHome")
        context?.startActivity(intent)
    }
    registerHandler("backToSchoolDining") { data, function ->
        val intent = Intent(context, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("flag", "toSchoolDining")
        context?.startActivity(intent)
    }
    registerHandler("share") { data, function ->
        val json = JSONObject(data)
        val title = json.optString("title")
        val description = json.optString("description")
        val imageUrl = json.optString("imageUrl")
        val url = json.optString("url")
    }
    registerHandler("loadToken") { data, function -> function.onCallBack(UserInfoStorage.token) }
    registerHandler("saveToken") { data, function ->
        UserInfoStorage.token = data
        function.onCallBack("")
    }
    registerHandler("showDialog") { data, function ->
        val json = JSONObject(data)
        val title = json.optString("title")
        val message = json.optString("message")
        // The page's callback fires only when the dialog button is clicked, just before the dialog
        // is dismissed.
        val dialog = NoticeDialog(context!!)
        dialog.setTitle(title)
        dialog.setContent(message)
        dialog.setOnClickButtonListener {
            function.onCallBack("")
            dialog.dismiss()
        }
        dialog.show()
    }
    registerHandler("teacherLogout") { data, function ->
        QMUIDialog.MessageDialogBuilder(context)
            .setTitle("退出登录")
            .setMessage("确定要退出登录吗")
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                UserInfoStorage.userLogout()
                SPUtils.clearCustomJsonString()
                val intent = Intent(context, TeacherLoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK;
                context!!.startActivity(intent)
            }.create().show()
    }
    registerHandler("startMobilePay") { data, function ->
        val json = JSONObject(data)
        val outTradeNo = json.optString("out_trade_no")
        val totalFee = json.optString("total_fee")
        val attach = json.optString("attach")
        val attachType = json.optString("attachtype")
        val weekStart = json.optString("weekstart")
        val weekEnd = json.optString("weekend")
        // out_trade_no and total_fee become the camelCase extras outTradeNo and totalFee, while
        // the other four keep their JSON names. Missing keys arrive as empty strings.
        val intent = Intent(context, PayActivity::class.java)
        intent.putExtra("outTradeNo", outTradeNo)
        intent.putExtra("totalFee", totalFee)
        intent.putExtra("attach", attach)
        intent.putExtra("attachtype", attachType)
        intent.putExtra("weekstart", weekStart)
        intent.putExtra("weekend", weekEnd)
        context?.startActivity(intent)
    }
    registerHandler("clearCache") { data, function ->
        DataCleanManager.clearAllCache(AppContext)
        // The page receives "success" only after clearAllCache returns.
        function.onCallBack("success")
    }
}
