/*
 * Maps a response with a nullable data string, an opflag boolean and an opmessage string.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerificationcodeCheckResp(
        var data: String?,
        @Json(name = "opflag")
        var opFlag: Boolean,
        @Json(name = "opmessage")
        var opMessage: String)
