/*
 * Moshi-parsed response whose lowercase JSON keys opflag and opmessage map onto camel-case Kotlin
 * properties.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdatedResp(
        @Json(name = "opflag") val opFlag: Boolean,
        @Json(name = "opmessage") val opMessage: String
)
