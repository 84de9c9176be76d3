/*
 * Maps UpdateUserInfoResp to and from JSON, pairing opflag, opmessage and ckParentInfo with
 * opFlag, opMessage and parentInfo. Parsing scans the object once, fills nullable locals by the
 * index that the options table returns, skips unknown keys, and then builds the response after
 * endObject. The two required fields must be present and non-null, while parentInfo may stay null.
 * Writing always emits all three keys in the same order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateUserInfoRespJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateUserInfoResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage", "ckParentInfo")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "opFlag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "opMessage")

    /**
     * Unlike the other two fields, no null check follows a read through this adapter, so
     * parentInfo may end up null.
     */
    private val nullableParentInfoAdapter: JsonAdapter<ParentInfo?> =
            moshi.adapter(ParentInfo::class.java, emptySet(), "parentInfo")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("UpdateUserInfoResp").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateUserInfoResp {
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var parentInfo: ParentInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag",
                        "opflag", reader)
                1 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "opMessage", "opmessage", reader)
                2 -> parentInfo = nullableParentInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // parentInfo stays null when ckParentInfo never appears, so for example
        // {"opflag":false,"opmessage":"x"} still parses, with parentInfo null.
        return UpdateUserInfoResp(
                opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
                opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage",
                        reader),
                parentInfo = parentInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateUserInfoResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("opflag")
        booleanAdapter.toJson(writer, value_.opFlag)
        writer.name("opmessage")
        stringAdapter.toJson(writer, value_.opMessage)
        writer.name("ckParentInfo")
        // A null parentInfo is also passed to this adapter, so the ckParentInfo key is written
        // before the value in every case.
        nullableParentInfoAdapter.toJson(writer, value_.parentInfo)
        writer.endObject()
    }
}
