/*
 * Converts AppApk records to and from JSON objects whose eight keys all hold strings. fromJson
 * fills one local per key in any order, skips unknown keys and builds the record only after the
 * closing brace, so every key must be present. toJson always writes the same eight keys in the
 * table's order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AppApkJsonAdapter(moshi: Moshi) : JsonAdapter<AppApk>() {
  /**
   * Index order here must match the when branches in fromJson: "appid" is 0 and "iosnewAPKCode" is
   * 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appid", "newAPKURL",
      "newAPKContent", "newAPKCode", "newAPKSize", "newAPKUploadTime", "newAPKNum",
      "iosnewAPKCode")

  /**
   * One String adapter serves all eight keys, because every AppApk field is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "appid")

  public override fun fromJson(reader: JsonReader): AppApk {
    // Locals start null, so after the loop null means the key never appeared; a repeated key
    // overwrites its earlier value.
    var appid: String? = null
    var newAPKURL: String? = null
    var newAPKContent: String? = null
    var newAPKCode: String? = null
    var newAPKSize: String? = null
    var newAPKUploadTime: String? = null
    var newAPKNum: String? = null
    var iosnewAPKCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but holds JSON null is rejected here at once, rather than treated
        // as absent.
        0 -> appid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appid",
            "appid", reader)
        1 -> newAPKURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newAPKURL",
            "newAPKURL", reader)
        2 -> newAPKContent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "newAPKContent", "newAPKContent", reader)
        3 -> newAPKCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newAPKCode",
            "newAPKCode", reader)
        4 -> newAPKSize = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newAPKSize",
            "newAPKSize", reader)
        5 -> newAPKUploadTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "newAPKUploadTime", "newAPKUploadTime", reader)
        6 -> newAPKNum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newAPKNum",
            "newAPKNum", reader)
        7 -> iosnewAPKCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "iosnewAPKCode", "iosnewAPKCode", reader)
        -1 -> {
          // selectName gave -1 for a key outside the table, so both the name and its whole value,
          // even a nested object, are skipped to keep the reader aligned.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key left unset throws a missing-property error, so a partial object never yields an
    // AppApk.
    return AppApk(
        appid = appid ?: throw Util.missingProperty("appid", "appid", reader),
        newAPKURL = newAPKURL ?: throw Util.missingProperty("newAPKURL", "newAPKURL", reader),
        newAPKContent = newAPKContent ?: throw Util.missingProperty("newAPKContent",
            "newAPKContent", reader),
        newAPKCode = newAPKCode ?: throw Util.missingProperty("newAPKCode", "newAPKCode", reader),
        newAPKSize = newAPKSize ?: throw Util.missingProperty("newAPKSize", "newAPKSize", reader),
        newAPKUploadTime = newAPKUploadTime ?: throw Util.missingProperty("newAPKUploadTime",
            "newAPKUploadTime", reader),
        newAPKNum = newAPKNum ?: throw Util.missingProperty("newAPKNum", "newAPKNum", reader),
        iosnewAPKCode = iosnewAPKCode ?: throw Util.missingProperty("iosnewAPKCode",
            "iosnewAPKCode", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AppApk?) {
    if (value_ == null) {
      // Null input is refused; callers that need null written must use the nullSafe wrapper named
      // in the message.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appid")
    stringAdapter.toJson(writer, value_.appid)
    writer.name("newAPKURL")
    stringAdapter.toJson(writer, value_.newAPKURL)
    writer.name("newAPKContent")
    stringAdapter.toJson(writer, value_.newAPKContent)
    writer.name("newAPKCode")
    stringAdapter.toJson(writer, value_.newAPKCode)
    writer.name("newAPKSize")
    stringAdapter.toJson(writer, value_.newAPKSize)
    writer.name("newAPKUploadTime")
    stringAdapter.toJson(writer, value_.newAPKUploadTime)
    writer.name("newAPKNum")
    stringAdapter.toJson(writer, value_.newAPKNum)
    writer.name("iosnewAPKCode")
    stringAdapter.toJson(writer, value_.iosnewAPKCode)
    writer.endObject()
  }

  /**
   * The capacity 28 is the exact length of "GeneratedJsonAdapter(AppApk)": 21 + 6 + 1.
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("AppApk").append(')')
  }
}
