/*
 * Request body for phone-number login with device brand, model and OS details, sent under the JSON
 * key phonenumber.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
public data class LoginAppByTelverificationCodeReq(
  @Json(
      name = "phonenumber"
  )
  public val phoneNumber: String,
  public val brand: String,
  public val model: String,
  public val system_name: String,
  public val system_version: String,
)
