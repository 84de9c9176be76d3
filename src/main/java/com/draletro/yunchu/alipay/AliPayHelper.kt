/*
 * Wraps the Alipay SDK's blocking payV2 call on the IO dispatcher so callers suspend instead of
 * blocking, returning the SDK's result map.
 */
package com.draletro.yunchu.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AliPayHelper {

    suspend fun pay(orderInfo: String, activity: Activity): Map<String, String> = withContext(Dispatchers.IO) {
        // The true argument asks the SDK to show its loading indicator.
        PayTask(activity).payV2(orderInfo, true)
    }
}

fun main() {

    GlobalScope.launch(Dispatchers.Main) {
        val result = AliPayHelper.pay("", Activity())
    }

}
