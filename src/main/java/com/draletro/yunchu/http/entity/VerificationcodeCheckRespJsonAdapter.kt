/*
 * Converts VerificationcodeCheckResp to and from JSON with the keys data, opflag and opmessage.
 * data may be absent or null and then stays null, while opflag and opmessage must be present and
 * non-null. Reading collects values into nullable locals and checks the required ones only after
 * endObject, so the keys may arrive in any order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerificationcodeCheckRespJsonAdapter(moshi: Moshi) : JsonAdapter<VerificationcodeCheckResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "opflag", "opmessage")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "opFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  /**
   * 47 is the exact length: 21 prefix characters, 25 for the class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("VerificationcodeCheckResp").append(')') }

  override fun fromJson(reader: JsonReader): VerificationcodeCheckResp {
    var data: String? = null
    // This is boxed so that a missing opflag can be told apart from false. Without it, an absent
    // flag would silently read as false.
    var opFlag: Boolean? = null
    var opMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, so a JSON null or an absent key leaves data null, which the
        // constructor accepts.
        0 -> data = nullableStringAdapter.fromJson(reader)
        1 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag",
            "opflag", reader)
        2 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
            "opmessage", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VerificationcodeCheckResp(
        data = data,
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VerificationcodeCheckResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableStringAdapter.toJson(writer, value_.data)
    writer.name("opflag")
    booleanAdapter.toJson(writer, value_.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value_.opMessage)
    writer.endObject()
  }
}
