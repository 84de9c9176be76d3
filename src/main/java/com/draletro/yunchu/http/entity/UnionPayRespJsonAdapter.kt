/*
 * Reads and writes UnionPayResp as a JSON object with the keys opflag, opmessage and tn. fromJson
 * keeps each value in a nullable local until the object closes and then builds the response.
 * toJson writes the three keys in that fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter for UnionPayResp. All three keys are required and none may be null.
 */
public class UnionPayRespJsonAdapter(moshi: Moshi) : JsonAdapter<UnionPayResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage", "tn")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "opFlag")

  /**
   * Shared by opmessage and tn, which are both read and written as non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  public override fun fromJson(reader: JsonReader): UnionPayResp {
    var opFlag: Boolean? = null
    var opMessage: String? = null
    var tn: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0, 1 or 2 for opflag, opmessage and tn in options order, and -1 for any
      // other name, which is skipped with its value; a repeated key keeps its last value.
      when (reader.selectName(options)) {
        // A JSON null throws unexpectedNull at once instead of being stored.
        0 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
        1 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
            "opmessage", reader)
        2 -> tn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tn",
            "tn", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys absent from the object fail with missingProperty, checked in the order opFlag,
    // opMessage, tn, so {"opflag":true} reports opMessage.
    return UnionPayResp(
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
        tn = tn ?: throw Util.missingProperty("tn", "tn", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UnionPayResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("opflag")
    booleanAdapter.toJson(writer, value_.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value_.opMessage)
    writer.name("tn")
    stringAdapter.toJson(writer, value_.tn)
    writer.endObject()
  }

  /**
   * 34 is the exact length: 21 for the prefix, 12 for the name, 1 for the bracket.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UnionPayResp").append(')')
  }
}
