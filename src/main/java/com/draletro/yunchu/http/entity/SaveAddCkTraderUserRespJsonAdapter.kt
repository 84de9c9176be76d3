/*
 * Converts SaveAddCkTraderUserResp to and from JSON, handing each field to a type-specific adapter
 * that is fetched once at construction. fromJson accepts keys in any order and collects them in
 * locals before building the object. toJson writes all four keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SaveAddCkTraderUserRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SaveAddCkTraderUserResp>() {
  /**
   * The order of these names must match the when branches in fromJson: selectName returns 0 for
   * token, 3 for ckParentInfo and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "opflag", "opmessage",
      "ckParentInfo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "opFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  private val nullableParentInfoAdapter: JsonAdapter<ParentInfo?> =
      moshi.adapter(ParentInfo::class.java, emptySet(), "parentInfo")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SaveAddCkTraderUserResp").append(')') }

  public override fun fromJson(reader: JsonReader): SaveAddCkTraderUserResp {
    var token: String? = null
    var opFlag: Boolean? = null
    var opMessage: String? = null
    var parentInfo: ParentInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = nullableStringAdapter.fromJson(reader)
        // Throws as soon as an explicit null appears, naming both the Kotlin property and the JSON
        // key.
        1 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag",
            "opflag", reader)
        2 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
            "opmessage", reader)
        3 -> parentInfo = nullableParentInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader at the next name, so a key such as code
          // is ignored completely.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys that are absent throw only here, after the whole object has been read. An
    // absent token or ckParentInfo simply stays null.
    return SaveAddCkTraderUserResp(
        token = token,
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
        parentInfo = parentInfo
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SaveAddCkTraderUserResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each value is written under its JSON name, the same name that fromJson accepts.
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("opflag")
    booleanAdapter.toJson(writer, value_.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value_.opMessage)
    writer.name("ckParentInfo")
    nullableParentInfoAdapter.toJson(writer, value_.parentInfo)
    writer.endObject()
  }
}
