/*
 * Converts RegistrationPhoneMessageReq to and from JSON with Moshi, mapping verificationcode and
 * usekey to camel-case properties while tel keeps its name. Both directions share a single String
 * adapter, because all three fields are required non-null strings. fromJson gathers the values in
 * locals and builds the request after the object closes. toJson writes tel, verificationcode and
 * usekey in that order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 注册手机号请求实体
 */
class RegistrationPhoneMessageReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegistrationPhoneMessageReq>() {
    /**
     * selectName returns 0 for tel, 1 for verificationcode, 2 for usekey and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tel", "verificationcode", "usekey")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "tel")

    /**
     * Capacity 49 matches GeneratedJsonAdapter(RegistrationPhoneMessageReq): 21 + 27 + 1
     * characters.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("RegistrationPhoneMessageReq").append(')')
    }

    override fun fromJson(reader: JsonReader): RegistrationPhoneMessageReq {
        var tel: String? = null
        var verificationCode: String? = null
        var useKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Null values throw immediately, and a repeated key replaces the earlier value.
                0 -> tel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tel", "tel", reader)
                1 -> verificationCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verificationCode", "verificationcode", reader)
                2 -> useKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useKey", "usekey", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If any of the three keys is absent from the object, missingProperty throws here, so no
        // partial request is built.
        return RegistrationPhoneMessageReq(
                tel ?: throw Util.missingProperty("tel", "tel", reader),
                verificationCode ?: throw Util.missingProperty("verificationCode", "verificationcode", reader),
                useKey ?: throw Util.missingProperty("useKey", "usekey", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RegistrationPhoneMessageReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tel")
        stringAdapter.toJson(writer, value_.tel)
        writer.name("verificationcode")
        stringAdapter.toJson(writer, value_.verificationCode)
        writer.name("usekey")
        stringAdapter.toJson(writer, value_.useKey)
        writer.endObject()
    }
}
