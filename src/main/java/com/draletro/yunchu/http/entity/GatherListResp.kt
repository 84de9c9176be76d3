package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 学校可用的支付渠道，"wx" 微信，"union" 银联
 */
@JsonClass(generateAdapter = true)
data class GatherListResp(
        @Json(name = "opflag")
        var opFlag: Boolean,
        @Json(name = "opmessage")
        var opMessage: String,
        var data: List<String>
)
