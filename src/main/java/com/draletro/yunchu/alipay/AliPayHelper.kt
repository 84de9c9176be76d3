package com.draletro.yunchu.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AliPayHelper {

    /**
     * payV2 blocks until the payment flow returns, so it runs on Dispatchers.IO. The map holds the
     * SDK's result fields.
     */
    suspend fun pay(orderInfo: String, activity: Activity): Map<String, String> = withContext(Dispatchers.IO) {
        PayTask(activity).payV2(orderInfo, true)
    }
}
