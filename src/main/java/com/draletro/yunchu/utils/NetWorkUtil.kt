package com.draletro.yunchu.utils

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 网络状态
 */
object NetWorkUtil {

    fun checkEnable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * This device's IPv4 address, a loopback one only when it has no other, or null.
     */
    fun getHostIP(): String? = NetworkInterface.getNetworkInterfaces().toList()
        .flatMap { it.inetAddresses.toList() }.sortedBy { it.isLoopbackAddress }
        .firstOrNull { it is Inet4Address }?.hostAddress
}
