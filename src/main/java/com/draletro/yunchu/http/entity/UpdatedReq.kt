/*
 * Moshi-serialized request body carrying newAPKCode with brand, model, system and version strings,
 * all required and non-null.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdatedReq(
        val newAPKCode: String,
        val brand: String,
        val model: String,
        val system: String,
        val version: String
)
