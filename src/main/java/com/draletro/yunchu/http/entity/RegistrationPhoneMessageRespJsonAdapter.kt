/*
 * Converts RegistrationPhoneMessageResp to and from JSON with Moshi. Reading walks the object
 * once. Each key is matched against a fixed options table and, by its index, handed to a boolean,
 * string or nullable string adapter; unknown keys are skipped together with their values. The two
 * required fields are held as nullable locals during the loop and checked only after endObject. So
 * a missing key fails at construction, while an explicit null fails at the key itself. Writing
 * emits all four keys in a fixed order, including null values for type and verification.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegistrationPhoneMessageRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegistrationPhoneMessageResp>() {
  /**
   * The order of this list fixes the indices that selectName returns: opflag 0, opmessage 1, type
   * 2, verification 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage", "type",
      "verification")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "opFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  /**
   * Both type and verification use this adapter, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  public override fun toString(): String = "GeneratedJsonAdapter(RegistrationPhoneMessageResp)"

  public override fun fromJson(reader: JsonReader): RegistrationPhoneMessageResp {
    var opFlag: Boolean? = null
    var opMessage: String? = null
    var type: String? = null
    var verificationCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag", "opflag",
            reader)

        1 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
            "opmessage", reader)

        2 -> type = nullableStringAdapter.fromJson(reader)

        3 -> verificationCode = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RegistrationPhoneMessageResp(
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
        type = type,
        verificationCode = verificationCode
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RegistrationPhoneMessageResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("opflag")
    booleanAdapter.toJson(writer, value_.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value_.opMessage)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("verification")
    nullableStringAdapter.toJson(writer, value_.verificationCode)
    writer.endObject()
  }
}
