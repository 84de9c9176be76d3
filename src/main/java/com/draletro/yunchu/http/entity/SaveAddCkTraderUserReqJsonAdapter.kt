/*
 * Converts SaveAddCkTraderUserReq to and from JSON with Moshi, where all six properties are
 * required non-null strings. Reading loops over the object's keys, maps each through the options
 * table to an index, and parses its value with one shared string adapter into a nullable local. An
 * explicit JSON null fails at once with unexpectedNull. A key never seen fails after endObject
 * with missingProperty, naming the first absent field in declaration order. Unknown keys and their
 * values are skipped. Writing emits the six keys in the same fixed order as the options table.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SaveAddCkTraderUserReqJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SaveAddCkTraderUserReq>() {
  /**
   * The position in this list is what selectName returns, so case 0 is tel and case 5 is
   * system_version; -1 means the name matched none of them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tel", "password", "brand",
      "model", "system_name", "system_version")

  /**
   * One adapter serves all six fields, since each is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tel")

  public override fun toString(): String = "GeneratedJsonAdapter(SaveAddCkTraderUserReq)"

  public override fun fromJson(reader: JsonReader): SaveAddCkTraderUserReq {
    var tel: String? = null
    var password: String? = null
    var brand: String? = null
    var model: String? = null
    // Camel-case locals hold the snake_case properties until the constructor call maps them back.
    var systemName: String? = null
    var systemVersion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }

        0 -> tel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tel", "tel", reader)

        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)

        2 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
            reader)

        3 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)

        4 -> systemName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("system_name",
            "system_name", reader)

        5 -> systemVersion = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("system_version", "system_version", reader)
      }
    }
    reader.endObject()
    return SaveAddCkTraderUserReq(
        tel = tel ?: throw Util.missingProperty("tel", "tel", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        system_name = systemName ?: throw Util.missingProperty("system_name", "system_name", reader),
        system_version = systemVersion ?:
            throw Util.missingProperty("system_version", "system_version", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SaveAddCkTraderUserReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tel")
    stringAdapter.toJson(writer, value_.tel)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("system_name")
    stringAdapter.toJson(writer, value_.system_name)
    writer.name("system_version")
    stringAdapter.toJson(writer, value_.system_version)
    writer.endObject()
  }
}
