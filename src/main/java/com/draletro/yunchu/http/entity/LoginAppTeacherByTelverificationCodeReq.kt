package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 登录 使用验证码时的请求实体
 */
@JsonClass(generateAdapter = true)
data class LoginAppTeacherByTelverificationCodeReq(
    @Json(name = "phone")    val phoneNumber: String,
    val brand: String, //品牌
    val model: String, //设备型号
    val system_name: String, //操作系统
    val system_version: String, //系统版本号
)
