/*
 * Login reply in which @Json maps opFlag, opMessage and parentInfo to "opflag", "opmessage" and
 * "ckParentInfo". token and parentInfo may be null.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginAPPResp (
    @Json(name = "token")
    val token: String?,
    @Json(name = "opflag")
    var opFlag: Boolean,
    @Json(name = "opmessage")
    var opMessage: String,
    @Json(name = "ckParentInfo")
    var parentInfo: ParentInfo?
)
