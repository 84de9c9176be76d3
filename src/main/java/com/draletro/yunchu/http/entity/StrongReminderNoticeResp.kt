/*
 * Holds a reply carrying a success flag, a message and a list of notices; Moshi reads it through
 * its matching adapter.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StrongReminderNoticeResp(

    //请求状态 true 成功 false 失败
    @Json(name = "opflag")
    var opFlag: Boolean,

    //请求信息
    @Json(name = "opmessage")
    var opMessage: String,

    //成功返回的数据
    @Json(name = "data")
    var data: List<StrongReminderNotice>

) : Serializable
