/*
 * Response with a Boolean flag, message and result; the first two use lowercase JSON keys.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Base64ToImageResp(
	@Json(name="opflag") public var opFlag: Boolean,
	@Json(name="opmessage") public var opMessage: String,
	public var result: String
)
