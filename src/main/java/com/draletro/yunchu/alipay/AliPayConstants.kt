/*
 * Defines two distinct integer flag constants, one named for payment and one for authorization.
 */
package com.draletro.yunchu.alipay

/**
 * 支付宝相关
 */
object AliPayConstants {

    const val SDK_PAY_FLAG = 1

    const val SDK_AUTH_FLAG = 2
}
