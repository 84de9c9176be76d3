/*
 * Converts WeChatBindPhoneResp to and from JSON with Moshi's streaming reader and writer. A name
 * table built once maps each JSON key to an index. fromJson uses that index to pick one of four
 * delegate adapters, which are taken from the Moshi instance at construction. Reading collects
 * fields into nullable locals, then builds the object, and throws if opflag or opmessage arrived
 * as null or never appeared.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WeChatBindPhoneRespJsonAdapter(moshi: Moshi) :
    JsonAdapter<WeChatBindPhoneResp>() {
    /**
     * selectName returns the position of a key in this list, so the cases 0 to 3 in fromJson must
     * follow exactly this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "token", "opflag",
        "opmessage", "ckParentInfo"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "token"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "opFlag"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "opMessage"
    )
    private val nullableParentInfoAdapter: JsonAdapter<ParentInfo?> = moshi.adapter(
        ParentInfo::class.java,
        emptySet(), "parentInfo"
    )

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("WeChatBindPhoneResp")
                .append(')')
        }
    }

    /**
     * Keys may arrive in any order. If a key repeats, the last value wins, because each case
     * simply overwrites its local.
     */
    override fun fromJson(reader: JsonReader): WeChatBindPhoneResp {
        reader.beginObject()
        var token: String? = null
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var parentInfo: ParentInfo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = nullableStringAdapter.fromJson(reader)
                // A JSON null here fails at once with unexpectedNull. This is a different error
                // from the missingProperty raised after the loop when the key never appeared.
                1 -> opFlag = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "opFlag",
                        "opflag", reader
                    )
                2 -> opMessage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "opMessage", "opmessage", reader
                    )
                // Null is accepted, so parentInfo ends up null both when it is sent as null and
                // when it is absent; the same holds for token.
                3 -> parentInfo =
                    nullableParentInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming both the name and the value keeps the reader on the next key, so
                    // an extra field such as "code" is ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"opflag":true} reaches this point with opMessage still null and throws
        // missingProperty for opmessage.
        return WeChatBindPhoneResp(
            token = token,
            opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
            opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage", reader),
            parentInfo = parentInfo
        )
    }

    /**
     * Writes all four keys in a fixed order. Null token or parentInfo values are passed to the
     * nullable adapters, and the writer's null handling decides how they appear.
     */
    override fun toJson(writer: JsonWriter, value_: WeChatBindPhoneResp?) {
        if (value_ == null) {
            // Calling this directly with null fails; wrapping the adapter with nullSafe() writes a
            // JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("opflag")
        booleanAdapter.toJson(writer, value_.opFlag)
        writer.name("opmessage")
        stringAdapter.toJson(writer, value_.opMessage)
        writer.name("ckParentInfo")
        nullableParentInfoAdapter.toJson(writer, value_.parentInfo)
        writer.endObject()
    }
}
