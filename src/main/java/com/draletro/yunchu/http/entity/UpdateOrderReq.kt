/*
 * Order update payload of four required strings; out_trade_no and total_fee use snake-case JSON
 * keys.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateOrderReq(
    @Json(name = "out_trade_no") val outTradeNo:String,
    val attach:String,
    @Json(name = "total_fee") val totalFee:String ,
    val channel:String
)
