/*
 * Converts TeacherWeChatBindPhoneResp to and from JSON with Moshi, mapping the keys token, opflag,
 * opmessage and ckTeacherInfo to its properties. fromJson walks the object once. It matches each
 * key against the options table by index, hands the value to a delegate adapter for that type, and
 * skips unknown keys. The required opflag and opmessage fail on an explicit null or when absent.
 * toJson writes all four keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TeacherWeChatBindPhoneRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeacherWeChatBindPhoneResp>() {
    /**
     * The order of these names fixes the indices 0 to 3 that selectName returns in fromJson, so
     * any reordering must be matched in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "opflag", "opmessage",
        "ckTeacherInfo")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "token")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "opFlag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "opMessage")

    private val nullableTeacherInfoAdapter: JsonAdapter<TeacherInfo?> =
        moshi.adapter<TeacherInfo?>(TeacherInfo::class.java, emptySet(), "teacherInfo")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("TeacherWeChatBindPhoneResp").append(')')
    }

    override fun fromJson(reader: JsonReader): TeacherWeChatBindPhoneResp {
        var token: String? = null
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var teacherInfo: TeacherInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for a required field throws at once, naming both the
                // property and the JSON key; for example "opflag": null fails here, before the
                // object is finished.
                1 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag",
                    "opflag", reader)
                2 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
                    "opmessage", reader)
                3 -> teacherInfo = nullableTeacherInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent required key is only detected here, after the whole object has been read; an
        // absent token or ckTeacherInfo simply stays null.
        return TeacherWeChatBindPhoneResp(
            token = token,
            opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
            opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
            teacherInfo = teacherInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: TeacherWeChatBindPhoneResp?) {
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
        writer.name("ckTeacherInfo")
        nullableTeacherInfoAdapter.toJson(writer, value_.teacherInfo)
        writer.endObject()
    }
}
