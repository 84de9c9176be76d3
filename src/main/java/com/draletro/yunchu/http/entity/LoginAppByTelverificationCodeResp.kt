/*
 * Reply model with a required opflag and opmessage and an optional token and ckParentInfo, read
 * and written through its JSON adapter.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginAppByTelverificationCodeResp(
    @Json(name = "token") val token: String?,
    @Json(name = "opflag") var opFlag: Boolean,
    @Json(name = "opmessage") var opMessage: String,
    @Json(name = "ckParentInfo") var parentInfo: ParentInfo?)
