/*
 * Moshi-serialized request with mutable properties; verificationCode and dataSource go out under
 * the lowercase JSON keys verificationcode and datasource.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerificationCodeCheckReq(
        var tel: String,
        @Json(name = "verificationcode") var verificationCode: String,
        @Json(name = "datasource") var dataSource: String,
)
