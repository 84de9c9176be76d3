package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 注册验证账户是否存在 Response
 *
 * @property opFlag 操作状态码
 * @property opMessage 错误信息
 */
@JsonClass(generateAdapter = true)
data class CheckHasPhonenumberResp(
        @Json(name = "opflag")
        val opFlag: Boolean,
        @Json(name = "opmessage")
        val opMessage: String)
