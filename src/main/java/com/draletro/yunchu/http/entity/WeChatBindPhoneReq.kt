/*
 * Maps four non-null strings to the lowercase JSON keys phonenumber, nickname, openid and unionid,
 * and is annotated so that Moshi looks up a dedicated adapter for it.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeChatBindPhoneReq(@Json(name = "phonenumber")
                              val phoneNumber: String,
                              @Json(name = "nickname")
                              val nickName: String,
                              @Json(name = "openid")
                              val openId: String,
                              @Json(name = "unionid")
                              val unionId: String)
