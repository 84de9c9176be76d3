/*
 * Reads and writes SendTeacherJPushIdReq as a JSON object with the keys "teacherid" and "pushid",
 * and one shared String adapter handles both values. fromJson skips unknown keys and keeps the
 * last value if a key repeats. If either key never appeared, it fails with missingProperty after
 * the object closes. toJson rejects a null value and writes both keys in that order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendTeacherJPushIdReqJsonAdapter(moshi: Moshi) : JsonAdapter<SendTeacherJPushIdReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("teacherid", "pushid")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "teacherId")

    /**
     * 43 is the length of "GeneratedJsonAdapter(SendTeacherJPushIdReq)", which is 21 + 21 + 1
     * characters.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SendTeacherJPushIdReq").append(")") }

    override fun fromJson(reader: JsonReader): SendTeacherJPushIdReq {
        var teacherId: String? = null
        var pushId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull here, before the missing-key check
                // further down is reached.
                0 -> teacherId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teacherId", "teacherid", reader)
                1 -> pushId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushId", "pushid", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SendTeacherJPushIdReq(
                teacherId = teacherId ?: throw Util.missingProperty("teacherId", "teacherid", reader),
                pushId = pushId ?: throw Util.missingProperty("pushId", "pushid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendTeacherJPushIdReq?) {
        // Callers must handle nullable values by wrapping this adapter with nullSafe(), as the
        // message states.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("teacherid")
        stringAdapter.toJson(writer, value_.teacherId)
        writer.name("pushid")
        stringAdapter.toJson(writer, value_.pushId)
        writer.endObject()
    }
}
