package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

/**
 * @Description 信息保存参数
 */
@JsonClass(generateAdapter = true)
data class SaveAddCkTraderUserReq(
  val tel: String,
  val password: String,
  val brand: String,
  val model: String,
  val system_name: String,
  val system_version: String,
)
