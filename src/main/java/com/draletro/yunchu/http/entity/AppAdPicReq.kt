/*
 * Moshi model holding one string, read and written under the JSON key "schoolid".
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppAdPicReq(
    @Json(name = "schoolid")
    val schoolId: String
)
