/*
 * Converts a LoginByWeChatResp to and from a JSON object with five keys. fromJson matches keys in
 * any order and keeps each value in a local variable. The keys "token" and "ckParentInfo" may be
 * null or absent, while "opflag", "opmessage" and "flag" must be present and non-null. toJson
 * writes all five keys in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LoginByWeChatRespJsonAdapter(moshi: Moshi) : JsonAdapter<LoginByWeChatResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "opflag", "opmessage",
            "flag", "ckParentInfo")
    /**
     * Because this adapter is nullable, a JSON null for "token" leaves token null instead of
     * throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "token")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "opFlag")
    /**
     * This adapter is shared by opmessage and flag, and both reject null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "opMessage")
    private val nullableParentInfoAdapter: JsonAdapter<ParentInfo?> =
            moshi.adapter(ParentInfo::class.java, emptySet(), "parentInfo")

    /**
     * The capacity of 39 is the exact length of "GeneratedJsonAdapter(LoginByWeChatResp)".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("LoginByWeChatResp").append(')')
    }

    override fun fromJson(reader: JsonReader): LoginByWeChatResp {
        var token: String? = null
        // opFlag is a boxed Boolean? so that an absent key can be told apart from false.
        var opFlag: Boolean? = null
        var opMessage: String? = null
        var flag: String? = null
        var parentInfo: ParentInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null or absent token is accepted without any check.
                0 -> token = nullableStringAdapter.fromJson(reader)
                1 -> opFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opFlag",
                        "opflag", reader)
                2 -> opMessage = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("opMessage", "opmessage", reader)
                3 -> flag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flag",
                        "flag", reader)
                // A null or absent "ckParentInfo" leaves parentInfo null.
                4 -> parentInfo = nullableParentInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"opflag":true,"opmessage":"ok","flag":"1"} builds a response with a null
        // token and a null parentInfo; leaving out "flag" throws missingProperty.
        return LoginByWeChatResp(
                token = token,
                opFlag = opFlag ?: throw Util.missingProperty("opFlag", "opflag", reader),
                opMessage = opMessage ?: throw Util.missingProperty("opMessage", "opmessage",
                        reader),
                flag = flag ?: throw Util.missingProperty("flag", "flag", reader),
                parentInfo = parentInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginByWeChatResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("opflag")
        booleanAdapter.toJson(writer, value_.opFlag)
        writer.name("opmessage")
        stringAdapter.toJson(writer, value_.opMessage)
        writer.name("flag")
        stringAdapter.toJson(writer, value_.flag)
        writer.name("ckParentInfo")
        nullableParentInfoAdapter.toJson(writer, value_.parentInfo)
        writer.endObject()
    }
}
