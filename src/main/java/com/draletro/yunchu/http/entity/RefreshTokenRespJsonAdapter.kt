/*
 * Reads and writes RefreshTokenResp as JSON with Moshi under the keys opflag, opmessage and token.
 * fromJson keeps each key's value in a local, skips unknown keys, and builds the response after
 * endObject so that missing keys are detected. toJson writes all three keys in that order. opflag
 * and opmessage are required and non-null, while token may be null or absent.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 刷新Token实体
 */
class RefreshTokenRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RefreshTokenResp>() {
    /**
     * Indexes follow this order: opflag is 0, opmessage is 1 and token is 2; any other key yields
     * -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage", "token")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "opFlag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "opMessage")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "token")

    /**
     * 38 equals the length of GeneratedJsonAdapter(RefreshTokenResp): 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RefreshTokenResp").append(')')
    }

    override fun fromJson(reader: JsonReader): RefreshTokenResp {
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for opflag or opmessage throws at once rather than leaving the local
                // unset.
                0 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
                1 -> opMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage", "opmessage", reader)
                2 -> token = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only token may be missing; a body like {"opflag":true} fails here on opmessage.
        return RefreshTokenResp(
                opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
                opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
                token
        )
    }

    override fun toJson(writer: JsonWriter, value_: RefreshTokenResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("opflag")
        booleanAdapter.toJson(writer, value_.opFlag)
        writer.name("opmessage")
        stringAdapter.toJson(writer, value_.opMessage)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
