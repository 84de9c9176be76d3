/*
 * Reads and writes LoginAPPReq as a flat JSON object with six string keys that match the property
 * names exactly. One String adapter from the Moshi instance handles every field in both
 * directions. fromJson fills nullable locals while it scans the keys and builds the object only
 * after endObject. toJson writes the keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LoginAPPReqJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginAPPReq>() {
  /**
   * A name's position in this list is the index selectName returns, so the when branches below
   * must follow the same order; for example, "model" is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("account", "password", "brand",
      "model", "system_name", "system_version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "account")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LoginAPPReq").append(')') }

  public override fun fromJson(reader: JsonReader): LoginAPPReq {
    var account: String? = null
    var password: String? = null
    var brand: String? = null
    var model: String? = null
    var system_name: String? = null
    var system_version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order because each branch stores only into its own local.
      when (reader.selectName(options)) {
        0 -> {
          account = stringAdapter.fromJson(reader)
          // A key that is present with JSON null fails at once through unexpectedNull, before the
          // check for missing properties is reached.
          if (account == null) {
            throw Util.unexpectedNull("account", "account", reader)
          }
        }
        1 -> {
          password = stringAdapter.fromJson(reader)
          if (password == null) {
            throw Util.unexpectedNull("password", "password", reader)
          }
        }
        2 -> {
          brand = stringAdapter.fromJson(reader)
          if (brand == null) {
            throw Util.unexpectedNull("brand", "brand", reader)
          }
        }
        3 -> {
          model = stringAdapter.fromJson(reader)
          if (model == null) {
            throw Util.unexpectedNull("model", "model", reader)
          }
        }
        4 -> {
          system_name = stringAdapter.fromJson(reader)
          if (system_name == null) {
            throw Util.unexpectedNull("system_name", "system_name", reader)
          }
        }
        5 -> {
          system_version = stringAdapter.fromJson(reader)
          if (system_version == null) {
            throw Util.unexpectedNull("system_version", "system_version", reader)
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
    // If any of the six keys is absent, its local stays null and missingProperty is thrown, naming
    // both the property and its JSON key. If a key appears twice, its last value wins.
    return LoginAPPReq(
        account = account ?: throw Util.missingProperty("account", "account", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        system_name = system_name ?: throw Util.missingProperty("system_name", "system_name",
            reader),
        system_version = system_version ?: throw Util.missingProperty("system_version",
            "system_version", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LoginAPPReq?) {
    // A null LoginAPPReq is refused outright and no output is written for it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // These calls fix the output order, account first and system_version last, whatever order the
    // input used.
    writer.beginObject()
    writer.name("account")
    stringAdapter.toJson(writer, value_.account)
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
