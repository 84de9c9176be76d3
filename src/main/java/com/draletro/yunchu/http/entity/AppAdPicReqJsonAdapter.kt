/*
 * Converts AppAdPicReq to and from a JSON object with Moshi, matching the "schoolid" key by index
 * through a prebuilt options table. Reading stores the field in a nullable local and skips unknown
 * keys. It builds the object only after the closing brace. Writing emits the single key through
 * the String adapter that is fetched once in the constructor.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppAdPicReqJsonAdapter(moshi: Moshi) : JsonAdapter<AppAdPicReq>() {
    /**
     * Index 0 here is what selectName returns for "schoolid", and any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("schoolid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "schoolId")

    override fun toString(): String {
        val sb = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(").append("AppAdPicReq").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): AppAdPicReq {
        return reader.run {
            beginObject()
            var schoolId: String? = null
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> schoolId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schoolId", "schoolid",
                            reader)
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // A JSON null value throws unexpectedNull in the loop, while an absent key throws
            // missingProperty here. If the key appears twice, the last value wins.
            AppAdPicReq(
                    schoolId = schoolId ?: throw Util.missingProperty("schoolId", "schoolid", reader)
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppAdPicReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("schoolid")
            stringAdapter.toJson(writer, value_.schoolId)
            endObject()
        }
    }
}
