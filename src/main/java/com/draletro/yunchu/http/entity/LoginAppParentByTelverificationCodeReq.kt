/*
 * Five-string request body; phoneNumber is sent as phonenumber, while the other four keep their
 * property names.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginAppParentByTelverificationCodeReq(
    @Json(name = "phonenumber") val phoneNumber: String,
    val brand: String,
    val model: String,
    val system_name: String,
    val system_version:String
)
