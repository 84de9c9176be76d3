/*
 * Reads and writes LoginAppByTelverificationCodeResp as a JSON object keyed token, opflag,
 * opmessage and ckParentInfo, with one Moshi adapter per property type resolved in the
 * constructor. fromJson stores matched values in nullable locals and skips unknown keys. Only
 * after the closing brace does it construct the reply, requiring opflag and opmessage. toJson
 * emits the four keys in the same order as the options list.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginAppByTelverificationCodeRespJsonAdapter(moshi: Moshi) :
 JsonAdapter<LoginAppByTelverificationCodeResp>() {
  /**
   * Order matters: index 0 to 3 of this list selects the matching branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", 
      "opflag", "opmessage", "ckParentInfo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "opFlag")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "opMessage")

  private val nullableParentInfoAdapter: JsonAdapter<ParentInfo?> =
      moshi.adapter(ParentInfo::class.java, emptySet(), "parentInfo")

  /**
   * The capacity of 55 equals 21 prefix characters plus 33 for the class name plus 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("LoginAppByTelverificationCodeResp").append(')') }

  override fun fromJson(reader: JsonReader): LoginAppByTelverificationCodeResp {
    var token: String? = null
    var opFlag: Boolean? = null
    var opMessage: String? = null
    var parentInfo: ParentInfo? = null

    reader.beginObject()
    // A duplicated key simply overwrites the local, so the last value read is kept.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for opflag or opmessage fails immediately, while a key that never
        // appears fails only at construction.
        1 -> opFlag = booleanAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
        2 -> opMessage = stringAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("opMessage", "opmessage", reader)
        3 -> parentInfo = nullableParentInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // token and parentInfo stay null when their keys are absent.
    return LoginAppByTelverificationCodeResp(
        token =
        token,
        opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
        opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
        parentInfo = parentInfo
    )
  }

  override fun toJson(writer: JsonWriter, value: LoginAppByTelverificationCodeResp?) {
    // null values require wrapping this adapter with nullSafe.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.token)
    writer.name("opflag")
    booleanAdapter.toJson(writer, value.opFlag)
    writer.name("opmessage")
    stringAdapter.toJson(writer, value.opMessage)
    writer.name("ckParentInfo")
    nullableParentInfoAdapter.toJson(writer, value.parentInfo)
    writer.endObject()
  }
}
