/*
 * Carries the login account, the password and the device's brand, model and system details, all
 * required.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeacherLoginAPPReq(
    val account: String,
    val pwd: String,
    val brand: String,
    val model: String,
    val system_name: String,
    val system_version: String
)
