/*
 * Reads and writes TeacherLoginByWeChatResp as a JSON object with keys token, opflag, opmessage,
 * flag and ckTeacherInfo, using Moshi adapters looked up once at construction. fromJson collects
 * values key by key in any order and checks required ones after the object ends; toJson writes all
 * five keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TeacherLoginByWeChatRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeacherLoginByWeChatResp>() {

    /**
     * Positions in this list are the numbers selectName returns, matched by branches 0 to 4 in
     * fromJson; a key not listed gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "token",
        "opflag",
        "opmessage",
        "flag",
        "ckTeacherInfo"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "token")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "opFlag")
    /**
     * Shared by opmessage and flag, both non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "opMessage")
    private val nullableTeacherInfoAdapter: JsonAdapter<TeacherInfo?> = moshi.adapter(TeacherInfo::class.java, emptySet(), "teacherInfo")

    /**
     * 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = StringBuilder(46).append("GeneratedJsonAdapter(").append("TeacherLoginByWeChatResp").append(')').toString()

    override fun fromJson(reader: JsonReader): TeacherLoginByWeChatResp {
        var token: String? = null
        var flag: String? = null
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var teacherInfo: TeacherInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = nullableStringAdapter.fromJson(reader)
                1 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
                2 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage", "opmessage", reader)
                // An explicit null for opflag, opmessage or flag throws here, while a null token
                // or ckTeacherInfo is kept; a repeated key keeps its last value.
                3 -> flag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flag", "flag", reader)
                4 -> teacherInfo = nullableTeacherInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of opflag, opmessage and flag that never appeared throws a missing-property error,
        // checked in that order.
        return TeacherLoginByWeChatResp(
            token = token,
            opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
            opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
            flag = flag ?: throw Util.missingProperty("flag", "flag", reader),
            teacherInfo = teacherInfo
        )
    }

    /**
     * A null value throws instead of writing JSON null; the message points to nullSafe for that
     * case.
     */
    override fun toJson(writer: JsonWriter, value_: TeacherLoginByWeChatResp?) {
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
        writer.name("flag")
        stringAdapter.toJson(writer, value_.flag)
        writer.name("ckTeacherInfo")
        nullableTeacherInfoAdapter.toJson(writer, value_.teacherInfo)
        writer.endObject()
    }
}
