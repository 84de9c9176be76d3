/*
 * Reads and writes UpdateUserInfoReq as a JSON object with the keys nickname and phonenumber, and
 * one shared String adapter handles both. fromJson collects the two values into nullable locals
 * while scanning names in any order and ignoring unrecognised keys, and it constructs the request
 * only once the object is closed. toJson writes nickname first and then phonenumber.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateUserInfoReqJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateUserInfoReq>() {
    /**
     * selectName returns the position in this list, so this order fixes the 0 and 1 branches
     * below; a name not listed returns -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("nickname", "phonenumber")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "nickName")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UpdateUserInfoReq").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateUserInfoReq {
        var nickName: String? = null
        var phoneNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, and a repeated key simply overwrites the
                // earlier value.
                0 -> nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName",
                        "nickname", reader)
                1 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "phoneNumber", "phonenumber", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values must have appeared; for example, {"nickname":"a"} on its own throws a
        // missing-property error for phoneNumber.
        return UpdateUserInfoReq(
                nickName = nickName ?: throw Util.missingProperty("nickName", "nickname", reader),
                phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phonenumber",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateUserInfoReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("phonenumber")
        stringAdapter.toJson(writer, value_.phoneNumber)
        writer.endObject()
    }
}
