/*
 * Converts SendJPushIdReq to and from JSON. Both fields are required strings, so a null or missing
 * key is rejected during reading. toJson writes parentid and then pushid.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendJPushIdReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendJPushIdReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("parentid", "pushid")

  /**
   * One String adapter serves both fields, because both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "parentId")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SendJPushIdReq").append(')') }

  public override fun fromJson(reader: JsonReader): SendJPushIdReq {
    var parentId: String? = null
    var jPushId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for either key throws immediately instead of being stored.
        0 -> parentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentId",
            "parentid", reader)
        1 -> jPushId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jPushId",
            "pushid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that is absent from the input throws here. For example, {"parentid":"a"} fails on
    // jPushId.
    return SendJPushIdReq(
        parentId = parentId ?: throw Util.missingProperty("parentId", "parentid", reader),
        jPushId = jPushId ?: throw Util.missingProperty("jPushId", "pushid", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SendJPushIdReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("parentid")
    stringAdapter.toJson(writer, value_.parentId)
    writer.name("pushid")
    stringAdapter.toJson(writer, value_.jPushId)
    writer.endObject()
  }
}
