/*
 * Moshi model of a phone-binding reply: token and parent info may be null, while opflag and
 * opmessage are required and are mapped from their JSON keys.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatBindPhoneResp(
    @Json(name = "token")
    val token: String?,


    @Json(name = "opflag")
    var opFlag: Boolean,

    @Json(name = "opmessage")
    var opMessage: String,

    @Json(name = "ckParentInfo")
    var parentInfo: ParentInfo?
) {
}
