/*
 * Holds one non-null phonenumber string; Moshi generates its JSON adapter.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CheckHasPhonenumberReq(
	public val phonenumber: String
)
