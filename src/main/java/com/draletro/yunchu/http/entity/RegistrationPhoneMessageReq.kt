/*
 * Body of a phone registration request: phone number, verification code and a use key, all
 * required strings.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegistrationPhoneMessageReq(
    var tel: String,
    @Json(name = "verificationcode")
    var verificationCode: String,
    @Json(name = "usekey")
    var useKey: String
)
