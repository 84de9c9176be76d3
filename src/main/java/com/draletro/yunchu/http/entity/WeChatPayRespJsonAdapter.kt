/*
 * Converts WeChatPayResp to and from a JSON object with the keys "opflag", "opmessage" and
 * "unifiedorderResult", where the last key maps to the property weChatPost. fromJson reads the
 * keys in any order into local nullable slots and builds the object only after every key has been
 * seen. toJson writes all three back under the same keys.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WeChatPayRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WeChatPayResp>() {
  /**
   * selectName returns a key's position in this list, so the branches 0, 1 and 2 in fromJson must
   * follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage",
      "unifiedorderResult")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "opFlag")

  /**
   * One adapter serves both string keys, opmessage and unifiedorderResult.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  override fun toString(): String = "GeneratedJsonAdapter(WeChatPayResp)"

  override fun fromJson(reader: JsonReader): WeChatPayResp {
    var opFlag: Boolean? = null
    var opMessage: String? = null
    var weChatPost: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for any known key throws at once instead of leaving its slot empty.
      when (reader.selectName(options)) {
        0 ->
            opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag",
                "opflag", reader)
        1 ->
            opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
                "opmessage", reader)
        2 ->
            weChatPost = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weChatPost",
                "unifiedorderResult", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its slot null and fails here with missingProperty; for
    // example, {"opflag":true,"opmessage":"ok"} throws for weChatPost.
    return WeChatPayResp(
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
        weChatPost = weChatPost ?:
            throw Util.missingProperty("weChatPost", "unifiedorderResult", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WeChatPayResp?) {
    // This adapter refuses null, so nullable values must go through a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("opflag")
    booleanAdapter.toJson(writer, value_.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value_.opMessage)
    writer.name("unifiedorderResult")
    stringAdapter.toJson(writer, value_.weChatPost)
    writer.endObject()
  }
}
