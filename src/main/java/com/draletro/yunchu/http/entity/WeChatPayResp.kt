/*
 * Moshi model of a payment reply holding a required success flag, a message, and the
 * unifiedorderResult payload kept as a raw string.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatPayResp(
    @Json(name = "opflag")
    val opFlag: Boolean,

    @Json(name = "opmessage")
    val opMessage: String,

    @Json(name = "unifiedorderResult")
    var weChatPost: String
) {
}
