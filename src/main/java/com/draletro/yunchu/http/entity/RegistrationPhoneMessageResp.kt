/*
 * Models a phone registration message reply whose flag and message are required and whose type and
 * verification code may be null.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegistrationPhoneMessageResp(
    @Json(name = "opflag") var opFlag: Boolean,
    @Json(name = "opmessage") var opMessage: String,
    var type: String?,
    @Json(name = "verification") var verificationCode: String?, // 注册验证码
)
