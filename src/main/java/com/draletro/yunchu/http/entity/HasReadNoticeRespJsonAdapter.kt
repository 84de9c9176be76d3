/*
 * Converts HasReadNoticeResp to and from a JSON object with the keys "opflag" and "opmessage",
 * which map onto opFlag and opMessage. Both directions hand each value to a Boolean adapter or a
 * String adapter that is taken from the Moshi instance at construction.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HasReadNoticeRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HasReadNoticeResp>() {
  /**
   * The order of these names sets the index selectName returns: 0 for "opflag", 1 for "opmessage"
   * and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("opflag",
      "opmessage")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "opFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HasReadNoticeResp").append(')') }

  public override fun fromJson(reader: JsonReader): HasReadNoticeResp {
    var opFlag: Boolean? = null
    var opMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          opFlag = booleanAdapter.fromJson(reader)
          // A key that is present but holds JSON null fails here. A key that is absent is only
          // caught after the loop ends.
          if (opFlag == null) {
            throw Util.unexpectedNull("opFlag", "opflag", reader)
          }
        }
        1 -> {
          opMessage = stringAdapter.fromJson(reader)
          if (opMessage == null) {
            throw Util.unexpectedNull("opMessage", "opmessage", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so the object is not built and
    // missingProperty is thrown. If a key appears twice, its last value wins.
    return HasReadNoticeResp(
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HasReadNoticeResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("opflag")
    booleanAdapter.toJson(writer, value_.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value_.opMessage)
    writer.endObject()
  }
}
