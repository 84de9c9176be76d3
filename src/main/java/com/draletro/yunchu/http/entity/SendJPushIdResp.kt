/*
 * Reply to sending the push id. flag has no @Json name, so its JSON key is its property name.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendJPushIdResp(
    val flag: Int,
    @Json(name = "opmessage")
    var opMessage: String,
    @Json(name = "ckParentInfo")
    var parentInfo: ParentInfo?
)
