/*
 * Holds one parent account record for Moshi, mapping lowercase JSON keys such as parentid and
 * phonenumber onto camel-case properties, all of them non-null.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParentInfo(
    val account: String,
    @Json(name = "ctime") val cTime: String,
    @Json(name = "isImport") val isImport: Boolean,
    @Json(name = "nickname") val  nickName: String,
    @Json(name = "parentid") val parentId: String,
    @Json(name = "password") val password: String,
    @Json(name = "phonenumber") val phoneNumber: String,
)
