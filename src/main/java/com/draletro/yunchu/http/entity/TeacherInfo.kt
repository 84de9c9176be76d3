/*
 * Holds one teacher's id, name and phone number as read from JSON; phone defaults to an empty
 * string.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeacherInfo(
    @Json(name = "teacherid") val teacherId: String,
    @Json(name = "teachername") val teacherName: String,
    @Json(name = "phone") val phone: String = ""
)
