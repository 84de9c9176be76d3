/*
 * Converts GatherListResp to and from JSON by hand. options maps the wire names to indexes, and
 * fromJson collects each value into a nullable local while walking the object. The object is built
 * only after endObject, once every value has been read. toJson writes the same three names in a
 * fixed order through delegate adapters taken from the Moshi instance passed in.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Adapter for GatherListResp. All three keys are required and none may be null.
 */
public class GatherListRespJsonAdapter(moshi: Moshi) : JsonAdapter<GatherListResp>() {
  /**
   * selectName returns positions in this list, and the when in fromJson relies on them: 0 is
   * opflag, 1 is opmessage and 2 is data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "opFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "data")

  public override fun fromJson(reader: JsonReader): GatherListResp {
    var opFlag: Boolean? = null
    var opMessage: String? = null
    var data: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A name outside options gives -1 and is skipped together with its value; a key seen twice
      // keeps its last value.
      when (reader.selectName(options)) {
        // A JSON null fails at once with unexpectedNull, which names both the Kotlin property and
        // the JSON key.
        0 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
        1 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
            "opmessage", reader)
        2 -> data = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data",
            "data", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here, checked in constructor order: an object with only
    // opflag reports opMessage as missing.
    return GatherListResp(
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: GatherListResp?) {
    // Nulls must be handled by a nullSafe wrapper; this adapter never writes a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("opflag")
    booleanAdapter.toJson(writer, value_.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value_.opMessage)
    writer.name("data")
    listOfStringAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * 36 is the exact length: 21 for the prefix, 14 for the name, 1 for the bracket.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("GatherListResp").append(')')
  }
}
