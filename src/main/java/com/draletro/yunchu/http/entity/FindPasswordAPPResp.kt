/*
 * Holds a required boolean under JSON key opflag and a required string under opmessage.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FindPasswordAPPResp(
    @Json(name = "opflag")
    var opFlag: Boolean,
    @Json(name = "opmessage")
    var opMessage: String
)
