/*
 * Converts AppAdPicResp to and from JSON with Moshi, handing each field to an adapter fetched once
 * in the constructor, with the nested data going through the PicData adapter. Reading walks the
 * object's keys, stores each matched value in a nullable local and constructs the object after
 * endObject, so the key order in the input does not matter. Writing emits the three keys in the
 * fixed order opflag, opmessage, data.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppAdPicRespJsonAdapter(moshi: Moshi) : JsonAdapter<AppAdPicResp>() {
    /**
     * The order of these names fixes the indices 0, 1 and 2 that selectName returns in fromJson,
     * so any reordering must be matched in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage",
            "data")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "opFlag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "opMessage")

    private val picDataAdapter: JsonAdapter<PicData> = moshi.adapter(PicData::class.java,
            emptySet(), "data")

    override fun toString(): String {
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("AppAdPicResp").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): AppAdPicResp {
        return reader.run {
            beginObject()
            var opFlag: Boolean? = null
            var opMessage: String? = null
            var data: PicData? = null
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> opFlag =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag", "opflag",
                            reader)
                    1 -> opMessage =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
                            "opmessage", reader)
                    2 -> data =
                        picDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        // The unknown key's value is discarded whole, including any nested object
                        // or array, so extra fields in the input do not fail parsing.
                        skipValue()
                    }
                }
            }
            endObject()
            // Every field is required. For example, a body with only "opflag" and "opmessage" gets
            // through the loop but throws missingProperty for data here, and a JSON null for any
            // field throws earlier, inside the loop.
            AppAdPicResp(
                    opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
                    opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
                    data = data ?: throw Util.missingProperty("data_", "data", reader)
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppAdPicResp?) {
        // A null value is refused instead of being written as JSON null, so nullable values have
        // to go through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("opflag")
            booleanAdapter.toJson(writer, value_.opFlag)
            name("opmessage")
            stringAdapter.toJson(writer, value_.opMessage)
            name("data")
            picDataAdapter.toJson(writer, value_.data)
            endObject()
        }
    }
}
