/*
 * Moshi model of a payment request with five required string fields, the fee among them as a
 * string, serialized under snake_case JSON keys.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatPayReq(
    @Json(name = "body")
    val body: String,

    @Json(name = "out_trade_no")
    val outTradeNo: String,

    @Json(name = "spbill_create_ip")
    val spBillCreateIp: String,

    @Json(name = "total_fee")
    val totalFee: String,

    @Json(name = "attach")
    val attach: String
) {
}
