package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 银联支付流水号
 */
@JsonClass(generateAdapter = true)
data class UnionPayResp(
        @Json(name = "opflag")
        var opFlag: Boolean,
        @Json(name = "opmessage")
        var opMessage: String,
        var tn: String
)
