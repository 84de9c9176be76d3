/*
 * Converts between a JSON object and StrongReminderNotice using Moshi. fromJson matches each key
 * against a fixed name table, reads the value into a nullable local, skips unknown keys, and
 * builds the object only once the whole object is read; toJson writes all nine keys back in a
 * fixed order. One boolean adapter and one string adapter, fetched once at construction, serve
 * every field.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StrongReminderNoticeJsonAdapter(moshi: Moshi) : JsonAdapter<StrongReminderNotice>() {

    /**
     * selectName returns a position in this list, so this order must match the numbered branches
     * in fromJson; keys not listed give -1.
     */
    private val options: JsonReader.Options = 
            JsonReader.Options.of("isread", "ctime", "ispush", "noticeid", "studentname",
        "title", "type", "userid", "studentid")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, 
            emptySet(), "isread")
    /**
     * Serves all eight string fields; the name given here is only the first of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, 
            emptySet(), "ctime")

    override fun toString(): String {
        // Capacity 42 is the exact length: 21 prefix characters, 20 for the class name and one
        // closing parenthesis.
        return StringBuilder(42).append("GeneratedJsonAdapter(").append("StrongReminderNotice").append(')').
                toString()
    }

    override fun fromJson(reader: JsonReader): StrongReminderNotice {
        reader.beginObject()
        var isread: Boolean? = null
        var ctime: String? = null
        var ispush: String? = null
        var noticeid: String? = null
        var studentname: String? = null
        var title: String? = null
        var type: String? = null
        var userid: String? = null
        var studentid: String? = null
        while (reader.hasNext()) {
          when (reader.selectName(this.options)) {
            -1 -> {
              // With no match the name is still unread, so it is skipped before its value, which
              // may be a nested object or array.
              reader.skipName()
              reader.skipValue()
            }
            // A key that is present but holds JSON null fails at once; a repeated key keeps its
            // later value.
            0 -> isread = this.booleanAdapter.fromJson(reader) ?: throw 
                Util.unexpectedNull("isread", "isread", reader)
            1 -> ctime = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ctime", 
                "ctime", reader)
            2 -> ispush = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ispush", 
                "ispush", reader)
            3 -> noticeid = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noticeid", 
                "noticeid", reader)
            4 -> studentname = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentname", 
                "studentname", reader)
            5 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", 
                "title", reader)
            6 -> type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", 
                "type", reader)
            7 -> userid = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userid", 
                "userid", reader)
            8 -> studentid = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentid", 
                "studentid", reader)
            else -> {
            }
            }
        }
        reader.endObject()
        // Each absent key throws here, so every field of the result is non-null; for example, an
        // input holding only isread and ctime fails on ispush, the first missing key checked.
        return StrongReminderNotice(
                isread = isread ?: throw Util.missingProperty("isread", "isread", reader),
                ctime = ctime ?: throw Util.missingProperty("ctime", "ctime", reader),
                ispush = ispush ?: throw Util.missingProperty("ispush", "ispush", reader),
                noticeid = noticeid ?: throw Util.missingProperty("noticeid", "noticeid", reader),
                studentname = studentname ?: throw Util.missingProperty("studentname", "studentname",
            reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                userid = userid ?: throw Util.missingProperty("userid", "userid", reader),
                studentid = studentid ?: throw Util.missingProperty("studentid", "studentid",
            reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: StrongReminderNotice?) {
        // Null is rejected rather than written as JSON null; a nullSafe wrapper deals with null
        // before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys follow the options order, and each field is always written.
        writer.beginObject()
        writer.name("isread")
        this.booleanAdapter.toJson(writer, value_.isread)
        writer.name("ctime")
        this.stringAdapter.toJson(writer, value_.ctime)
        writer.name("ispush")
        this.stringAdapter.toJson(writer, value_.ispush)
        writer.name("noticeid")
        this.stringAdapter.toJson(writer, value_.noticeid)
        writer.name("studentname")
        this.stringAdapter.toJson(writer, value_.studentname)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        this.stringAdapter.toJson(writer, value_.type)
        writer.name("userid")
        this.stringAdapter.toJson(writer, value_.userid)
        writer.name("studentid")
        this.stringAdapter.toJson(writer, value_.studentid)
        writer.endObject()
    }
}
