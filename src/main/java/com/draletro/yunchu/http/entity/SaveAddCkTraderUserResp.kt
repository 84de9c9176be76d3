/*
 * Holds the reply to adding a trader user, with Moshi mapping the JSON keys opflag, opmessage and
 * ckParentInfo onto these properties.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaveAddCkTraderUserResp(
    @Json(name = "token")
    val token: String?,
    @Json(name = "opflag")
    var opFlag: Boolean,
    @Json(name = "opmessage")
    var opMessage: String,
    @Json(name = "ckParentInfo")
    var parentInfo: ParentInfo?
)
