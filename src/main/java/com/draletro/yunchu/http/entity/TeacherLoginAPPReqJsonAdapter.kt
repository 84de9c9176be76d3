/*
 * Converts TeacherLoginAPPReq to and from a JSON object whose six keys match its property names.
 * fromJson accepts the names in any order, skips unknown ones and lets a repeated key overwrite
 * the earlier value. Because no property has a default, it then calls the constructor directly.
 * Every key must be present and non-null: a JSON null throws as soon as it is read, but a missing
 * key throws only after the whole object is consumed. toJson writes all six keys in declaration
 * order and rejects a null value.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TeacherLoginAPPReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeacherLoginAPPReq>() {
    /**
     * Each name's position is the index selectName returns, so reordering this list needs matching
     * changes in the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("account", "pwd", "brand",
        "model", "system_name", "system_version")

    /**
     * A single String adapter serves all six properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "account")

    /**
     * 40 is the exact output length: 21 characters of prefix, 18 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("TeacherLoginAPPReq").append(')') }

    override fun fromJson(reader: JsonReader): TeacherLoginAPPReq {
        var account: String? = null
        var pwd: String? = null
        var brand: String? = null
        var model: String? = null
        var systemName: String? = null
        var systemVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
                0 -> account = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("account", "account", reader)
                1 -> pwd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pwd", "pwd",
                    reader)
                2 -> brand = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("brand", "brand", reader)
                3 -> model = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("model", "model", reader)
                4 -> systemName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("system_name", "system_name", reader)
                5 -> systemVersion = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("system_version", "system_version", reader)
            }
        }
        reader.endObject()
        // No default mask is needed, because every parameter is required and any absent key is an
        // error.
        return TeacherLoginAPPReq(
            account = account ?: throw Util.missingProperty("account", "account", reader),
            pwd = pwd ?: throw Util.missingProperty("pwd", "pwd", reader),
            brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
            model = model ?: throw Util.missingProperty("model", "model", reader),
            system_name = systemName ?: throw Util.missingProperty("system_name", "system_name",
                reader),
            system_version = systemVersion ?: throw Util.missingProperty("system_version",
                "system_version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeacherLoginAPPReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written under the same names fromJson reads, so output from toJson reads back
        // into an equal object.
        writer.beginObject()
        writer.name("account")
        stringAdapter.toJson(writer, value_.account)
        writer.name("pwd")
        stringAdapter.toJson(writer, value_.pwd)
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
