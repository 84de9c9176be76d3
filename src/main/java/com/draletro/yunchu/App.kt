/*
 * Sets up the process on launch: it stores itself in INSTANCE, then registers the WeChat SDK, the
 * activity-result helper, multidex, JPush, Bugly crash reporting and, on Android P and later, a
 * WebView data-directory suffix. INSTANCE is assigned before anything else, so code that reads it,
 * such as AppContext, works only after onCreate has started. getProcessName feeds initWebView, and
 * getString with isEmpty supplies a fallback when no name is found.
 */
package com.draletro.yunchu

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import rx_activity_result2.RxActivityResult

/**
 * Reading this before App.onCreate assigns it throws UninitializedPropertyAccessException.
 */
lateinit var INSTANCE: Application

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        initWeChat()
        RxActivityResult.register(this)
        MultiDex.install(this)
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        initBugly()
        initWebView()
    }

    private fun initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if ("com.draletro.yunchu" != processName) {//判断不等于默认进程名称
                // A null or blank process name becomes "yunchu", so the suffix passed on is never
                // empty.
                BridgeWebView.setDataDirectorySuffix(getString(processName,"yunchu"))
            }
        }
    }

    /**
     * Looks for the running process entry whose pid matches this process; returns null for a null
     * context or when no entry matches.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    private fun getString(s: String?, defValue: String): String {
        // Example: null or "   " yields defValue, while "x:remote" is returned as is, untrimmed.
        return if (isEmpty(s)) defValue else s!!
    }

    private fun isEmpty(s: String?): Boolean{
        // The trim predicate drops every char up to and including the space, so a string of only
        // tabs or newlines also counts as empty.
        return s == null || s.trim { it <= ' ' }.isEmpty()
    }

    private fun initWeChat() {
        val wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxapi.registerApp("YOUR_WECHAT_APP_ID")
    }

    private fun initBugly() {
        // 初始化Bugly
        System.getProperty("yunchu.buglyUrl")?.let { CrashReport.setServerUrl(it) }
        // The optional server URL from the yunchu.buglyUrl system property is set before init; the
        // user ID set next is the phone number stored at launch time.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        //设置bugly用户ID
        CrashReport.setUserId(UserInfoStorage.phonenumber)
    }

    companion object {
        var mIsInitSuccess = false
    }


}
