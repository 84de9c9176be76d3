package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

/**
 * A base64 encoded image to be stored by the server.
 */
@JsonClass(generateAdapter = true)
data class Base64ToImageReq(
        val value: String
)
