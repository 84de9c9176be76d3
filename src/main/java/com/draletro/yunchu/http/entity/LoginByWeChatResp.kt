/*
 * Holds the login response decoded from JSON, with each property mapped to its key by @Json. The
 * token and ckParentInfo fields may be null, while opflag, opmessage and flag are required.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginByWeChatResp(@Json(name = "token")
                             val token: String?,
                             @Json(name = "opflag")
                             var opFlag: Boolean,
                             @Json(name = "opmessage")
                             var opMessage: String,
                             @Json(name = "flag")
                             var flag: String,
                             @Json(name = "ckParentInfo")
                             var parentInfo: ParentInfo?)
