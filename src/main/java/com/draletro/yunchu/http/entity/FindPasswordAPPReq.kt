/*
 * Request body with a phone number, sent under the JSON key phonenumber, and a password.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FindPasswordAPPReq(
        @Json(name = "phonenumber")
        val phoneNumber: String,
        val password: String
)
