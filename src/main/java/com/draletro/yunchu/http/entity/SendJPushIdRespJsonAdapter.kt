/*
 * Converts SendJPushIdResp to and from a JSON object with the keys "flag", "opmessage" and
 * "ckParentInfo". Each value goes through a Moshi adapter that is built once in the constructor.
 * fromJson gathers values into nullable locals while it scans the keys, then builds the object
 * after endObject, so the required-field checks run only once the whole object has been read.
 * toJson writes the three keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendJPushIdRespJsonAdapter(moshi: Moshi) : JsonAdapter<SendJPushIdResp>() {
  /**
   * Indexes match the branches in fromJson: selectName returns 0, 1 or 2 for these keys and -1 for
   * any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("flag", "opmessage",
      "ckParentInfo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "flag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "opMessage")

  private val nullableParentInfoAdapter: JsonAdapter<ParentInfo?> =
      moshi.adapter<ParentInfo?>(ParentInfo::class.java, emptySet(), "parentInfo")

  /**
   * Capacity 37 is the exact length of "GeneratedJsonAdapter(SendJPushIdResp)", which is 21 + 15 +
   * 1 characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SendJPushIdResp").append(")") }

  override fun fromJson(reader: JsonReader): SendJPushIdResp {
    var flag: Int? = null
    var opMessage: String? = null
    var parentInfo: ParentInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> flag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flag", "flag",
            reader)
        1 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
            "opmessage", reader)
        // There is no null check here, so an explicit null or a missing key both leave parentInfo
        // null.
        2 -> parentInfo = nullableParentInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SendJPushIdResp(
        flag = flag ?: throw Util.missingProperty("flag", "flag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
        parentInfo = parentInfo
    )
  }

  override fun toJson(writer: JsonWriter, value_: SendJPushIdResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("flag")
    intAdapter.toJson(writer, value_.flag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value_.opMessage)
    writer.name("ckParentInfo")
    nullableParentInfoAdapter.toJson(writer, value_.parentInfo)
    writer.endObject()
  }
}
