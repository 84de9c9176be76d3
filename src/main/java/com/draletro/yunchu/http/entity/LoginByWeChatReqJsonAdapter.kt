/*
 * Converts a LoginByWeChatReq to and from a JSON object with eight string keys. fromJson matches
 * keys in any order against options and keeps each value in a local variable. It skips unknown
 * keys and builds the request only after the object closes. A JSON null fails at its key, and an
 * absent key fails at construction. toJson writes all eight keys in a fixed order, and one shared
 * String adapter serves every field.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LoginByWeChatReqJsonAdapter(moshi: Moshi) : JsonAdapter<LoginByWeChatReq>() {
    /**
     * The index order here must match the when branches in fromJson, where "phone" is 0 and
     * "system_version" is 7; reordering either side would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("phone", "nickname",
            "openid", "unionid", "brand", "model", "system_name", "system_version")
    /**
     * This one non-null String adapter is reused for all eight fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "phoneNumber")

    /**
     * The capacity of 38 is the exact length of "GeneratedJsonAdapter(LoginByWeChatReq)": 21 + 16
     * + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LoginByWeChatReq").append(')')
    }

    override fun fromJson(reader: JsonReader): LoginByWeChatReq {
        // Every local starts as null so that an absent key can be detected after the loop; a key
        // that appears twice keeps its last value.
        var phoneNumber: String? = null
        var nickName: String? = null
        var openId: String? = null
        var unionId: String? = null
        var brand: String? = null
        var model: String? = null
        var system_name: String? = null
        var system_version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed there.
            when (reader.selectName(options)) {
                // A JSON null throws at once, naming both the property and the JSON key; for
                // example, {"phone":null} fails here rather than at construction.
                0 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("phoneNumber", "phone", reader)
                1 -> nickName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("nickName", "nickname", reader)
                2 -> openId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("openId", "openid", reader)
                3 -> unionId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("unionId", "unionid", reader)
                4 -> brand = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("brand", "brand", reader)
                5 -> model = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("model", "model", reader)
                6 -> system_name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("system_name", "system_name", reader)
                7 -> system_version = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("system_version", "system_version", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each absent key throws missingProperty, and the checks run in argument order; an object
        // lacking both "brand" and "model" is reported as missing brand.
        return LoginByWeChatReq(
                phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phone",
                        reader),
                nickName = nickName ?: throw Util.missingProperty("nickName", "nickname", reader),
                openId = openId ?: throw Util.missingProperty("openId", "openid", reader),
                unionId = unionId ?: throw Util.missingProperty("unionId", "unionid", reader),
                brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
                model = model ?: throw Util.missingProperty("model", "model", reader),
                system_name = system_name ?: throw Util.missingProperty("system_name", "system_name",
                        reader),
                system_version = system_version ?: throw Util.missingProperty("system_version",
                        "system_version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginByWeChatReq?) {
        // A null value is refused; nullable values must be written through the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written under their JSON names rather than the property names, so phoneNumber
        // goes out as "phone" and the output reads back through fromJson.
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("openid")
        stringAdapter.toJson(writer, value_.openId)
        writer.name("unionid")
        stringAdapter.toJson(writer, value_.unionId)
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
