/*
 * Reads and writes Base64ToImageReq as a JSON object with the single string key "value", skipping
 * any other keys.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Base64ToImageReqJsonAdapter(moshi: Moshi) : JsonAdapter<Base64ToImageReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  public override fun fromJson(reader: JsonReader): Base64ToImageReq {
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null under "value" throws immediately instead of leaving the field
        // unset.
        0 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
            "value", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without a "value" key, such as {}, ends in a missing-property error.
    return Base64ToImageReq(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Base64ToImageReq?) {
    // A null request is refused; a non-null one is always written with exactly one key.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }

  /**
   * 38 is the exact length of "GeneratedJsonAdapter(Base64ToImageReq)": 21 + 16 + 1.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Base64ToImageReq").append(')')
  }
}
