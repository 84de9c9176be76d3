/*
 * Moshi model pairing boolean "opflag" and string "opmessage" with a nested PicData object under
 * "data".
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppAdPicResp(
    @Json(name = "opflag")
    val opFlag: Boolean,
    @Json(name = "opmessage")
    val opMessage: String,
    val data: PicData
)
