/*
 * Converts FindPasswordAPPResp to and from a JSON object with the keys opflag and opmessage.
 * fromJson reads the boolean and the string in any order into nullable locals and skips other
 * keys. After the object closes it throws if either key never appeared. toJson always writes
 * opflag first, then opmessage.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class FindPasswordAPPRespJsonAdapter(moshi: Moshi) : JsonAdapter<FindPasswordAPPResp>() {
  /**
   * Index 0 maps to opflag and 1 to opmessage, and the when branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "opFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("FindPasswordAPPResp").append(')') }

  override fun fromJson(reader: JsonReader): FindPasswordAPPResp {
    var opFlag: Boolean? = null
    var opMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for opflag throws immediately instead of defaulting to false.
          opFlag = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
        }
        1 -> {
          opMessage = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("opMessage", "opmessage", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"opflag":false} alone, opMessage stays null and missingProperty is thrown, so no
    // half-filled object is returned.
    return FindPasswordAPPResp(
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FindPasswordAPPResp?) {
    // This fails fast on a null value, and nullable writes require wrapping with nullSafe().
    val value = Objects.requireNonNull<FindPasswordAPPResp>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("opflag")
    booleanAdapter.toJson(writer, value.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value.opMessage)
    writer.endObject()
  }
}
