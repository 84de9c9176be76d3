/*
 * Converts between PicData values and JSON objects with Moshi, mapping lowercase wire keys such as
 * imgurl and visiturl to camel-case properties. fromJson walks the object once, matching each key
 * against a fixed options table and keeping each value in a local variable. It builds PicData only
 * after the closing brace, so that absent required keys can be reported. toJson writes the same
 * six keys in a fixed order. Five fields must be non-null strings, and only visiturl may be null
 * or absent.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PicDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicData>() {
    /**
     * Key order here fixes the indexes that selectName returns in fromJson: imgurl is 0, isstop is
     * 3 and visiturl is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imgurl", "id", "second", "isstop", "forwardto", "visiturl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "imgUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "visitUrl")

    /**
     * Capacity 29 is the exact length of GeneratedJsonAdapter(PicData): 21 + 7 + 1 characters.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("PicData").append(')')
    }

    override fun fromJson(reader: JsonReader): PicData {
        var imgUrl: String? = null
        var id: String? = null
        var second: String? = null
        var isStop: String? = null
        var forwardTo: String? = null
        var visitUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key throws here at once; a repeated key overwrites
                // the earlier value, so the last one wins.
                0 -> imgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imgUrl", "imgurl", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> second = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("second", "second", reader)
                3 -> isStop = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isStop", "isstop", reader)
                4 -> forwardTo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forwardTo", "forwardto", reader)
                5 -> visitUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, so a required key missing from the object throws
        // missingProperty here, while visitUrl simply stays null.
        return PicData(
                imgUrl ?: throw Util.missingProperty("imgUrl", "imgurl", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                second ?: throw Util.missingProperty("second", "second", reader),
                isStop ?: throw Util.missingProperty("isStop", "isstop", reader),
                forwardTo ?: throw Util.missingProperty("forwardTo", "forwardto", reader),
                visitUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: PicData?) {
        // Null is refused rather than written; callers that need to write null wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imgurl")
        stringAdapter.toJson(writer, value_.imgUrl)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("second")
        stringAdapter.toJson(writer, value_.second)
        writer.name("isstop")
        stringAdapter.toJson(writer, value_.isStop)
        writer.name("forwardto")
        stringAdapter.toJson(writer, value_.forwardTo)
        writer.name("visiturl")
        nullableStringAdapter.toJson(writer, value_.visitUrl)
        writer.endObject()
    }
}
