/*
 * Converts CheckParentStudentResp to and from JSON with the keys "opflag", "opmessage" and "data".
 * fromJson collects values into nullable locals and sends each one to a Boolean, String or
 * StudentParent adapter taken from the Moshi instance. Unknown keys are skipped. opflag and
 * opmessage are required, while data is optional. toJson writes all three keys in that fixed
 * order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [CheckParentStudentResp] 的 Json 序列化器, Code Generate By Moshi
 */
class CheckParentStudentRespJsonAdapter(moshi: Moshi) : JsonAdapter<CheckParentStudentResp>() {
    private val options = JsonReader.Options.of("opflag", "opmessage", "data")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "opFlag")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "opMessage")

    /**
     * Unlike the other two adapters, results from this one are never checked for null, which lets
     * data stay null.
     */
    private val nullableStudentParentAdapter = moshi.adapter<StudentParent>(StudentParent::class.java, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(CheckParentStudentResp)"

    override fun fromJson(reader: JsonReader): CheckParentStudentResp {
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var data: StudentParent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    opFlag = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("opFlag", "opflag", reader)
                }
                1 -> {
                    opMessage = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("opMessage", "opmessage", reader)
                }
                2 -> {
                    data = nullableStudentParentAdapter.fromJson(reader)
                }
                -1 -> {
                    // Skipping both the name and the value keeps the reader lined up on the next
                    // key, so extra fields from the server do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // data is passed through as it was read. Both {"opflag":true,"opmessage":""} and an object
        // with "data": null give data = null.
        return CheckParentStudentResp(
                opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
                opMessage = opMessage
                        ?: throw Util.missingProperty("opMessage", "opmessage", reader),
                data = data)
    }

    override fun toJson(writer: JsonWriter, value_: CheckParentStudentResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("opflag")
        booleanAdapter.toJson(writer, value_.opFlag)
        writer.name("opmessage")
        stringAdapter.toJson(writer, value_.opMessage)
        writer.name("data")
        nullableStudentParentAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

}
