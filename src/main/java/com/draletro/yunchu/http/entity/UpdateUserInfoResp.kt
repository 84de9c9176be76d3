package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

//更新用户
@JsonClass(generateAdapter = true)
data class UpdateUserInfoResp(
        @Json(name = "opflag")
        var opFlag: Boolean,
        @Json(name = "opmessage")
        var opMessage: String,
        @Json(name = "ckParentInfo")
        var parentInfo: ParentInfo?)
