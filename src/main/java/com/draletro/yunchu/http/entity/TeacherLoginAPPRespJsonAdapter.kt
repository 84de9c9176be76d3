/*
 * Reads and writes TeacherLoginAPPResp as a JSON object with keys token, opflag, opmessage and
 * data, using Moshi adapters looked up once at construction. fromJson fills locals key by key in
 * any order and builds the object only after the object ends, so required fields are checked last;
 * toJson writes the four keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TeacherLoginAPPRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeacherLoginAPPResp>() {

    /**
     * selectName returns a key's position in this list, so this order must match the branches 0 to
     * 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "token",
        "opflag",
        "opmessage",
        "data"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "token")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "opFlag")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "opMessage")
    private val nullableTeacherInfoAdapter: JsonAdapter<TeacherInfo?> = moshi.adapter(TeacherInfo::class.java, emptySet(), "teacherInfo")

    /**
     * Capacity 41 is the exact length: 21 characters of prefix, 19 of class name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(41).append("GeneratedJsonAdapter(").append("TeacherLoginAPPResp").append(')').toString()

    override fun fromJson(reader: JsonReader): TeacherLoginAPPResp {
        var token: String? = null
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var teacherInfo: TeacherInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for opflag or opmessage throws at once; a repeated key
                // keeps its last value.
                1 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
                2 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage", "opmessage", reader)
                3 -> teacherInfo = nullableTeacherInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing opflag or opmessage throws here, while a missing token or data just leaves
        // that property null.
        return TeacherLoginAPPResp(
            token = token,
            opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
            opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
            teacherInfo = teacherInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeacherLoginAPPResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("opflag")
        booleanAdapter.toJson(writer, value_.opFlag)
        writer.name("opmessage")
        stringAdapter.toJson(writer, value_.opMessage)
        writer.name("data")
        nullableTeacherInfoAdapter.toJson(writer, value_.teacherInfo)
        writer.endObject()
    }
}
