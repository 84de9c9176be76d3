/*
 * Request body that pairs a parent id with a push registration id, sent as parentid and pushid.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendJPushIdReq(
    @Json(name = "parentid")
    val parentId: String,
    @Json(name = "pushid")
    val jPushId: String
)
