/*
 * Holds a teacher login reply: nullable token and teacher details, plus a required status flag and
 * message.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeacherLoginAPPResp(
    @Json(name = "token") val token: String?,
    @Json(name = "opflag") var opFlag: Boolean,
    @Json(name = "opmessage") var opMessage: String,
    @Json(name = "data") var teacherInfo: TeacherInfo?,
)
