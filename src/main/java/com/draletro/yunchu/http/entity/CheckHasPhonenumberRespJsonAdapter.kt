/*
 * Converts CheckHasPhonenumberResp to and from JSON, mapping the wire keys "opflag" and
 * "opmessage" onto opFlag and opMessage. fromJson reads the keys in any order into nullable locals
 * and sends each value to a Boolean or String adapter from the Moshi instance. Unknown keys are
 * skipped. Both fields are required, so a null value or an absent key raises an exception instead
 * of giving a default.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [CheckHasPhonenumberResp] 的 Json 序列化器, Code Generate By Moshi
 */
class CheckHasPhonenumberRespJsonAdapter(moshi: Moshi) : JsonAdapter<CheckHasPhonenumberResp>() {

    /**
     * The order of this table matters: selectName returns 0 for "opflag" and 1 for "opmessage",
     * matching the when branches below.
     */
    private val options = JsonReader.Options.of("opflag", "opmessage")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "opFlag")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "opMessage")

    override fun toString(): String = "GeneratedJsonAdapter(CheckHasPhonenumberResp)"

    override fun fromJson(reader: JsonReader): CheckHasPhonenumberResp {
        var opFlag: Boolean? = null
        var opMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the adapter yields null, for example from "opflag": null, parsing stops
                    // at once with an error naming both the property and the JSON key.
                    opFlag = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
                }
                1 -> {
                    opMessage = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("opMessage", "opmessage", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are only checked here, after endObject, so {"opmessage":"ok"} fails on the
        // absent "opflag".
        return CheckHasPhonenumberResp(opFlag = opFlag
                ?: throw Util.missingProperty("opFlag", "opflag", reader),
                opMessage = opMessage
                        ?: throw Util.missingProperty("opMessage", "opmessage", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CheckHasPhonenumberResp?) {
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
