/*
 * Moshi model of eight mutable string fields, each matched to a JSON key of the same name.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppApk(
    var appid: String,
    var newAPKURL: String,
    var newAPKContent: String,
    var newAPKCode: String,
    var newAPKSize: String,
    var newAPKUploadTime: String,
    var newAPKNum: String,
    var iosnewAPKCode: String
)
