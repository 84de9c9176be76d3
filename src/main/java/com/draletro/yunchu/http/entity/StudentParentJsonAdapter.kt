/*
 * Maps a JSON object with a single studentid string to StudentParent and back, ignoring any other
 * keys.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StudentParentJsonAdapter(moshi: Moshi) : JsonAdapter<StudentParent>() {

    /**
     * Index 0 is the only match; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("studentid")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, 
            emptySet(), "studentid")

    override fun toString(): String {
        // Capacity 35 is 21 prefix characters plus 13 for the class name plus one.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("StudentParent").
                append(')').toString()
    }

    override fun fromJson(reader: JsonReader): StudentParent {
        reader.beginObject()
        var studentid: String? = null
        while (reader.hasNext()) {
          when (reader.selectName(this.options)) {
            -1 -> {
              reader.skipName()
              reader.skipValue()
            }
            // A studentid of JSON null throws at once instead of waiting for the missing-key
            // check.
            0 -> studentid = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentid",
                "studentid", reader)
            else -> {
            }
            }
        }
        reader.endObject()
        // An object without studentid, such as {}, throws here naming the missing key.
        return StudentParent(
                studentid = studentid ?: throw Util.missingProperty("studentid", "studentid", reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: StudentParent?) {
        // Rejects null; callers needing null output must wrap with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("studentid")
        this.stringAdapter.toJson(writer, value_.studentid)
        writer.endObject()
    }
}
