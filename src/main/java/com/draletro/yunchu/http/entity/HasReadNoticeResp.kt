/*
 * Same JSON shape as FindPasswordAPPResp: a required boolean opflag and a required string
 * opmessage.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HasReadNoticeResp(
        @Json(name = "opflag")
        var opFlag: Boolean,
        @Json(name = "opmessage")
        var opMessage: String
)
