/*
 * Moshi-decoded reply with a nullable token and ckTeacherInfo record, plus opflag and opmessage
 * that must be present.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeacherWeChatBindPhoneResp(
    @Json(name = "token") val token: String?,
    @Json(name = "opflag") var opFlag: Boolean,
    @Json(name = "opmessage") var opMessage: String,
    @Json(name = "ckTeacherInfo") var teacherInfo:TeacherInfo?
)
