package com.draletro.yunchu.alipay

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun main() {

    // pay switches to Dispatchers.IO itself, so launching it from the main dispatcher does not
    // block that thread.
    GlobalScope.launch(Dispatchers.Main) {
        val result = AliPayHelper.pay("", Activity())
    }

}
