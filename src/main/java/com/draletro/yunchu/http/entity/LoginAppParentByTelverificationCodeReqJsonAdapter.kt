/*
 * Converts a LoginAppParentByTelverificationCodeReq to and from a flat JSON object of five
 * required strings, with the phoneNumber property carried under the key "phonenumber". Both
 * directions share one options table for key lookup and one String adapter for every value.
 * fromJson gathers values into locals and builds the object only after the whole JSON object has
 * been read.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginAppParentByTelverificationCodeReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<LoginAppParentByTelverificationCodeReq>() {

  /**
   * Order matters: selectName returns a position in this list, so index 0 must stay "phonenumber"
   * to match branch 0 in fromJson, and so on up to 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phonenumber", "brand", "model",
      "system_name", "system_version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phoneNumber")

  /**
   * The capacity 60 is the exact result length: 21 prefix characters, 38 for the class name and 1
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("LoginAppParentByTelverificationCodeReq").append(')') }

  public override fun fromJson(reader: JsonReader): LoginAppParentByTelverificationCodeReq {
    var phoneNumber: String? = null
    var brand: String? = null
    var model: String? = null
    var system_name: String? = null
    var system_version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and a key not in options gives -1 and is
      // skipped along with its value, so extra fields never fail the parse.
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once instead of counting as an absent key.
        0 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber", "phonenumber", reader)
        1 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand", reader)
        2 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model", reader)
        3 -> system_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("system_name", "system_name", reader)
        4 -> system_version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("system_version", "system_version", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key never seen leaves its local null, so the first absent field in this order is the one
    // named in the error.
    return LoginAppParentByTelverificationCodeReq(
        phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phonenumber",
            reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        system_name = system_name ?: throw Util.missingProperty("system_name", "system_name",
            reader),
        system_version = system_version ?: throw Util.missingProperty("system_version",
            "system_version", reader)
    )
  }

  /**
   * Keys are written in the same fixed order as options, and the key names must stay identical to
   * those read in fromJson for a round trip to work.
   */
  public override fun toJson(writer: JsonWriter, value_: LoginAppParentByTelverificationCodeReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phonenumber")
    stringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("system_name")
    stringAdapter.toJson(writer, value_.system_name)
    writer.name("system_version")
    stringAdapter.toJson(writer, value_.system_version)
    writer.endObject()
  }
}
