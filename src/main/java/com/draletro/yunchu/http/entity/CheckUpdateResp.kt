package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *版本更新 返回
 *
 * @property opFlag 操作状态码
 * @property opMessage 错误信息
 * @property data 数据
 */
@JsonClass(generateAdapter = true)
data class CheckUpdateResp(
    @Json(name = "opflag")
    var opFlag: Boolean,
    @Json(name = "opmessage")
    var opMessage: String,
    @Json(name = "data")
    var data: AppApk?
)
