/*
 * Carries six required strings: an account, a password and the device brand, model, system name
 * and system version.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginAPPReq(
    val account: String,
    val password: String,
    val brand: String,
    val model: String,
    val system_name: String,
    val system_version: String
)
