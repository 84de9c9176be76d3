/*
 * Reads and writes UpdatedResp as a JSON object whose two keys, opflag and opmessage, are both
 * required and non-null. fromJson gathers the values in nullable locals while walking the object
 * and builds UpdatedResp after endObject. toJson writes both names in that fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdatedRespJsonAdapter(moshi: Moshi) : JsonAdapter<UpdatedResp>() {
    /**
     * selectName returns 0 for opflag and 1 for opmessage, matching the branches of the when in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "opFlag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "opMessage")

    /**
     * 33 is the exact length: 21 for the prefix, 11 for the name, 1 for the bracket.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("UpdatedResp").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdatedResp {
        var opFlag: Boolean? = null
        var opMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws unexpectedNull immediately; a repeated key
                // overwrites the earlier value.
                0 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag",
                        "opflag", reader)
                1 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "opMessage", "opmessage", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws missingProperty, with opFlag checked first, so {}
        // reports opFlag.
        return UpdatedResp(
                opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
                opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdatedResp?) {
        // A null value is refused; a caller that needs to write null has to use the nullSafe
        // wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("opflag")
        booleanAdapter.toJson(writer, value_.opFlag)
        writer.name("opmessage")
        stringAdapter.toJson(writer, value_.opMessage)
        writer.endObject()
    }
}
