/*
 * Reports app facts from the package manager and application info, and the device brand, model and
 * OS release from Build.
 */
package com.draletro.yunchu.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build

/**
 * 应用与设备信息
 */
object AppUtils {

    fun getAppVersionCode(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode

    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * Infix and binds tighter than !=, so this tests (flags and FLAG_DEBUGGABLE) != 0.
     */
    fun isApkDebugMode(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun getPhoneBrand(): String = Build.BRAND

    fun getPhoneModel(): String = Build.MODEL

    fun getSystemVersion(): String = Build.VERSION.RELEASE
}
