/*
 * Reads and writes StrongReminderNoticeResp with Moshi, mapping opflag, opmessage and data to its
 * three properties. fromJson gathers each value into a nullable local and constructs the result
 * only after the object ends, so a missing or null key fails the whole read. toJson writes all
 * three keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StrongReminderNoticeRespJsonAdapter(moshi: Moshi) : JsonAdapter<StrongReminderNoticeResp>() {

    /**
     * This order must match branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("opflag", "opmessage",
            "data")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, 
            emptySet(), "opFlag")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, 
            emptySet(), "opMessage")
    /**
     * Built for the parameterized type List<StrongReminderNotice>, so Moshi supplies a list
     * adapter that reads each element with its adapter for StrongReminderNotice.
     */
    private val listOfStrongReminderNoticeAdapter:
            JsonAdapter<List<StrongReminderNotice>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            StrongReminderNotice::class.java), emptySet(), "data")

    override fun toString(): String {
        // Capacity 46 is 21 prefix characters plus 24 for the class name plus one parenthesis.
        return StringBuilder(46).append("GeneratedJsonAdapter(").append("StrongReminderNoticeResp").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): StrongReminderNoticeResp {
        reader.beginObject()
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var data: List<StrongReminderNotice>? = null
        while (reader.hasNext()) {
          when (reader.selectName(this.options)) {
            -1 -> {
              // An unmatched name is skipped before its value so the reader stays aligned with the
              // next key.
              reader.skipName()
              reader.skipValue()
            }
            0 -> opFlag = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag",
                "opflag", reader)
            1 -> opMessage = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opMessage",
                "opmessage", reader)
            // An empty array gives an empty list and is accepted; only JSON null throws here.
            2 -> data = this.listOfStrongReminderNoticeAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("data_", "data", reader)
            else -> {
            }
            }
        }
        reader.endObject()
        return StrongReminderNoticeResp(
                opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
                opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
                data = data ?: throw Util.missingProperty("data_", "data", reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: StrongReminderNoticeResp?) {
        // Callers that need null output must wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("opflag")
        this.booleanAdapter.toJson(writer, value_.opFlag)
        writer.name("opmessage")
        this.stringAdapter.toJson(writer, value_.opMessage)
        writer.name("data")
        this.listOfStrongReminderNoticeAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
