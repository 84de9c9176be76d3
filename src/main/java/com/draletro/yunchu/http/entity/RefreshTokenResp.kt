/*
 * Response of a token refresh: a success flag, a message, and a token that may be null.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefreshTokenResp(
    @Json(name = "opflag")
    var opFlag: Boolean,
    @Json(name = "opmessage")
    var opMessage: String,
    val token: String?
)
