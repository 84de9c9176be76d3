package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

//更新用户
@JsonClass(generateAdapter = true)
data class UpdateUserInfoReq(
        @Json(name = "nickname")
        val nickName: String,
        @Json(name = "phonenumber")
        val phoneNumber: String)
