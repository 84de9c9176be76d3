/*
 * Request body for WeChat login, serialized by Moshi: four account strings renamed to lowercase
 * JSON keys by @Json, then four device description strings, all required.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginByWeChatReq(
    @Json(name = "phone")      val phoneNumber: String,
    @Json(name = "nickname")   val nickName: String,
    @Json(name = "openid")     val openId: String,
    @Json(name = "unionid")    val unionId: String,
    val brand: String, //品牌
    val model: String, //设备型号
    val system_name: String, //操作系统
    val system_version: String, //系统版本号
)
