/*
 * Converts VerificationCodeCheckReq to and from a JSON object with the keys tel, verificationcode
 * and datasource, all three required non-null strings. fromJson reads the keys in any order into
 * nullable locals, skips unknown keys, and builds the object only after the object is closed. An
 * explicit null fails at once, while a key that never appears fails afterwards as a missing
 * property. toJson writes the three keys in a fixed order through the one shared string adapter.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerificationCodeCheckReqJsonAdapter(moshi: Moshi) : JsonAdapter<VerificationCodeCheckReq>() {
  /**
   * The position in this list is what selectName returns: tel is 0, verificationcode 1 and
   * datasource 2, so reordering it means changing the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tel", "verificationcode",
      "datasource")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tel")

  /**
   * Capacity 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("VerificationCodeCheckReq").append(')') }

  override fun fromJson(reader: JsonReader): VerificationCodeCheckReq {
    var tel: String? = null
    var verificationCode: String? = null
    var dataSource: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> tel = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tel", "tel", reader)
        1 -> verificationCode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("verificationCode", "verificationcode", reader)
        2 -> dataSource = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("dataSource", "datasource", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VerificationCodeCheckReq(
        tel = tel ?: throw Util.missingProperty("tel", "tel", reader),
        verificationCode = verificationCode ?: throw Util.missingProperty("verificationCode",
            "verificationcode", reader),
        dataSource = dataSource ?: throw Util.missingProperty("dataSource", "datasource", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VerificationCodeCheckReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tel")
    stringAdapter.toJson(writer, value_.tel)
    writer.name("verificationcode")
    stringAdapter.toJson(writer, value_.verificationCode)
    writer.name("datasource")
    stringAdapter.toJson(writer, value_.dataSource)
    writer.endObject()
  }
}
