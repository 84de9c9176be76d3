package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 注册验证账户关联学生是否存在的 Response
 *
 * @property opFlag 操作状态码
 * @property opMessage 错误信息
 * @property data 数据
 */
@JsonClass(generateAdapter = true)
data class CheckParentStudentResp(
        @Json(name = "opflag")
        val opFlag: Boolean,
        @Json(name = "opmessage")
        val opMessage: String,
        @Json(name = "data")
        val data: StudentParent?)
