/*
 * Converts LoginAppByTelverificationCodeReq to and from JSON with Moshi's streaming reader and
 * writer. fromJson matches keys by index against a fixed option list, reads every value through
 * one shared String adapter, and builds the object only after the whole JSON object is consumed.
 * toJson writes the five keys in that same order. A null field or an absent key raises an error
 * rather than producing a partial object.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION")
public class LoginAppByTelverificationCodeReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<LoginAppByTelverificationCodeReq>() {
  /**
   * Index order here drives the when branches in fromJson, so "model" yields 2 and
   * "system_version" yields 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phonenumber", "brand", "model",
      "system_name", "system_version")

  /**
   * All five properties are Strings, so this single adapter reads and writes every one of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phoneNumber")

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("LoginAppByTelverificationCodeReq").append(')') }

  public override fun fromJson(reader: JsonReader): LoginAppByTelverificationCodeReq {
    var phoneNumber: String? = null
    var brand: String? = null
    var model: String? = null
    var system_name: String? = null
    var system_version: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options or -1 for any other key; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        // A JSON null throws at once, naming both the Kotlin property and its JSON key.
        0 -> phoneNumber = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("phoneNumber", "phonenumber", reader)
        1 -> brand = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("brand", "brand", reader)
        2 -> model = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("model", "model", reader)
        3 -> system_name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("system_name", "system_name", reader)
        4 -> system_version = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("system_version", "system_version", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also skips a nested object or array whole, so the loop resumes at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which throws missingProperty here.
    return LoginAppByTelverificationCodeReq(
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

  public override fun toJson(writer: JsonWriter, value: LoginAppByTelverificationCodeReq?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phonenumber")
    stringAdapter.toJson(writer, value.phoneNumber)
    writer.name("brand")
    stringAdapter.toJson(writer, value.brand)
    writer.name("model")
    stringAdapter.toJson(writer, value.model)
    writer.name("system_name")
    stringAdapter.toJson(writer, value.system_name)
    writer.name("system_version")
    stringAdapter.toJson(writer, value.system_version)
    writer.endObject()
  }
}
