/*
 * Converts CheckUpdateResp to and from a JSON object with the keys opflag, opmessage and data.
 * fromJson reads the keys in any order into nullable locals and skips unknown keys. Once the
 * object closes, it builds the result and fails if opflag or opmessage was missing. data may be
 * absent or null. toJson always writes all three keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class CheckUpdateRespJsonAdapter(moshi: Moshi) : JsonAdapter<CheckUpdateResp>() {
  /**
   * The order of these names fixes the indices that selectName returns (0 opflag, 1 opmessage, 2
   * data), so it must stay in step with the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "opFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  private val nullableAppApkAdapter: JsonAdapter<AppApk?> = moshi.adapter(AppApk::class.java,
      emptySet(), "data")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CheckUpdateResp").append(')') }

  override fun fromJson(reader: JsonReader): CheckUpdateResp {
    var opFlag: Boolean? = null
    var opMessage: String? = null
    var data: AppApk? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites its earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          opFlag = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
        }
        1 -> {
          opMessage = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("opMessage", "opmessage", reader)
        }
        // Unlike the other two branches, a null here is kept, so {"data":null} gives data = null
        // without an error.
        2 -> data = nullableAppApkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local is still null here if its key never appeared, so {"opflag":true} throws
    // missingProperty for opMessage.
    return CheckUpdateResp(
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: CheckUpdateResp?) {
    // A null value is rejected up front, so writing null needs this adapter wrapped with
    // nullSafe().
    val value = Objects.requireNonNull<CheckUpdateResp>(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("opflag")
    booleanAdapter.toJson(writer, value.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value.opMessage)
    // The data key is written even when value.data is null, and the delegate decides how that null
    // is emitted.
    writer.name("data")
    nullableAppApkAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
