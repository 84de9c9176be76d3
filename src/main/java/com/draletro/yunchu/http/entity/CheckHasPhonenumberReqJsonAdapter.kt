/*
 * Converts CheckHasPhonenumberReq to and from a JSON object with the single key "phonenumber".
 * fromJson matches each key against a prebuilt name table and passes the value to a String adapter
 * from the given Moshi. The request is built only after the whole object has been read. toJson
 * writes the same key back.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [CheckHasPhonenumberReq] 的 Json 序列化器, Code Generate By Moshi
 */
class CheckHasPhonenumberReqJsonAdapter(moshi: Moshi) : JsonAdapter<CheckHasPhonenumberReq>() {

    private val options = JsonReader.Options.of("phonenumber")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "phonenumber")

    override fun toString(): String = "GeneratedJsonAdapter(CheckHasPhonenumberReq)"

    override fun fromJson(reader: JsonReader): CheckHasPhonenumberReq {
        var phonenumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "phonenumber" and -1 for any other key. If the key appears
            // twice, the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    phonenumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phonenumber", "phonenumber", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without "phonenumber", such as {}, ends here with a missingProperty exception.
        return CheckHasPhonenumberReq(phonenumber = phonenumber
                ?: throw Util.missingProperty("phonenumber", "phonenumber", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CheckHasPhonenumberReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("phonenumber")
        stringAdapter.toJson(writer, value_.phonenumber)
        writer.endObject()
    }
}
