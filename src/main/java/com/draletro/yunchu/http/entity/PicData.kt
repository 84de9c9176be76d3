/*
 * Holds one picture entry parsed by Moshi, mapping lowercase keys like imgurl onto camel-case
 * names; visitUrl is the only nullable property.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PicData(
    @Json(name = "imgurl") val imgUrl: String, val id: String, val second: String,
    @Json(name = "isstop") val isStop: String,
    @Json(name = "forwardto") val forwardTo: String,
    @Json(name = "visiturl") val visitUrl: String?
)
