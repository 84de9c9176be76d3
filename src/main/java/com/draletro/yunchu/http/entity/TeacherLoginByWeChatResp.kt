/*
 * Holds a WeChat teacher login reply: nullable token and teacher details from key ckTeacherInfo,
 * plus required status flag, message and flag.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeacherLoginByWeChatResp(
    @Json(name = "token") val token: String?,
    @Json(name = "opflag") var opFlag: Boolean,
    @Json(name = "opmessage") var opMessage: String,
    @Json(name = "flag") var flag: String,
    @Json(name = "ckTeacherInfo") var teacherInfo: TeacherInfo?,
)
