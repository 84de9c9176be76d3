/*
 * Converts WeChatBindPhoneReq to and from a JSON object whose four keys, phonenumber, nickname,
 * openid and unionid, all map to required non-null strings. One string adapter serves all four
 * fields. fromJson accepts the keys in any order and skips unknown ones. It rejects an explicit
 * null right away, but reports a key that never appeared only after the object is closed. toJson
 * refuses a null value and writes the keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WeChatBindPhoneReqJsonAdapter(moshi: Moshi) : JsonAdapter<WeChatBindPhoneReq>() {
  /**
   * The index in this list is what selectName returns, so phonenumber is 0 through unionid at 3,
   * matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phonenumber", "nickname",
      "openid", "unionid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phoneNumber")

  /**
   * 40 is the exact length: 21 prefix characters, 18 for the class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("WeChatBindPhoneReq").append(')') }

  override fun fromJson(reader: JsonReader): WeChatBindPhoneReq {
    var phoneNumber: String? = null
    var nickName: String? = null
    var openId: String? = null
    var unionId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber",
            "phonenumber", reader)
        1 -> nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName",
            "nickname", reader)
        2 -> openId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openId", "openid",
            reader)
        3 -> unionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unionId",
            "unionid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the unknown key and skipValue consumes its
          // value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WeChatBindPhoneReq(
        phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phonenumber",
            reader),
        nickName = nickName ?: throw Util.missingProperty("nickName", "nickname", reader),
        openId = openId ?: throw Util.missingProperty("openId", "openid", reader),
        unionId = unionId ?: throw Util.missingProperty("unionId", "unionid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WeChatBindPhoneReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phonenumber")
    stringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickName)
    writer.name("openid")
    stringAdapter.toJson(writer, value_.openId)
    writer.name("unionid")
    stringAdapter.toJson(writer, value_.unionId)
    writer.endObject()
  }
}
