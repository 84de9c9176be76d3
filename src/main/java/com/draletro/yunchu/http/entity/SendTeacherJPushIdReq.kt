/*
 * Request body written with the JSON keys teacherid and pushid, both non-null strings.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendTeacherJPushIdReq (
        @Json(name = "teacherid") val teacherId: String,
        @Json(name = "pushid") val pushId: String
)
