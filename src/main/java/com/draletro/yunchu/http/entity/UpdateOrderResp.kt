package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

//更新订单号状态.
@JsonClass(generateAdapter = true)
data class UpdateOrderResp(
        @Json(name = "opflag")
        var opFlag: Boolean,
        @Json(name = "opmessage")
        var opMessage: String)
