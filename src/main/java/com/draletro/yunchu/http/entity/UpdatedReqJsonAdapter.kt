/*
 * Converts UpdatedReq to and from JSON objects with five required string keys. fromJson fills a
 * five-slot array at the index selectName returns, so the slot order follows options and the
 * UpdatedReq constructor arguments. toJson writes the same keys in the same order. Unknown keys
 * are skipped, and a null value or a missing key throws.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdatedReqJsonAdapter(moshi: Moshi) : JsonAdapter<UpdatedReq>() {
  /**
   * The key order fixes the array slots: index 0 is newAPKCode and index 4 is version.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("newAPKCode", "brand", "model",
      "system", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "newAPKCode")

  override fun toString(): String = "GeneratedJsonAdapter(UpdatedReq)"

  override fun fromJson(reader: JsonReader): UpdatedReq {
    val values = arrayOfNulls<String>(5)
    reader.beginObject()
    while (reader.hasNext()) {
      when (val index = reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> values[index] = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(options.strings()[index], options.strings()[index], reader)
      }
    }
    reader.endObject()
    // Only the first missing key is reported. For example, with brand and version both absent,
    // index 1 is found and the error names brand.
    val missing = values.indexOfFirst { it == null }
    if (missing >= 0) {
      // Property and JSON names are the same here, so the key is passed for both.
      throw Util.missingProperty(options.strings()[missing], options.strings()[missing], reader)
    }
    // These assertions cannot fail, because the check above throws on any null slot.
    return UpdatedReq(values[0]!!, values[1]!!, values[2]!!, values[3]!!, values[4]!!)
  }

  override fun toJson(writer: JsonWriter, value_: UpdatedReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("newAPKCode")
    stringAdapter.toJson(writer, value_.newAPKCode)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("system")
    stringAdapter.toJson(writer, value_.system)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
