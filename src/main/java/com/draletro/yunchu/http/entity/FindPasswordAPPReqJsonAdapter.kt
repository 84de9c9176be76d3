/*
 * Converts FindPasswordAPPReq to and from a JSON object with the keys phonenumber and password.
 * fromJson collects both strings into nullable locals in whatever order they arrive and skips any
 * other key. Only after the object closes does it check that both were present. toJson writes both
 * keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class FindPasswordAPPReqJsonAdapter(moshi: Moshi) : JsonAdapter<FindPasswordAPPReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("phonenumber", "password")

  /**
   * This one String delegate serves both fields, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phoneNumber")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FindPasswordAPPReq").append(')') }

  override fun fromJson(reader: JsonReader): FindPasswordAPPReq {
    var phoneNumber: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is phonenumber and 1 is password, matching the order given to options.
      when (reader.selectName(options)) {
        0 -> {
          phoneNumber = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("phoneNumber", "phonenumber", reader)
        }
        1 -> {
          // A JSON null fails at once, and the error names both the Kotlin property and the JSON
          // key.
          password = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("password", "password", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {"password":"x"}, phoneNumber is still null here, so this throws missingProperty
    // for phoneNumber.
    return FindPasswordAPPReq(
        phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phonenumber",
            reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FindPasswordAPPReq?) {
    val value = Objects.requireNonNull<FindPasswordAPPReq>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("phonenumber")
    stringAdapter.toJson(writer, value.phoneNumber)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.endObject()
  }
}
