/*
 * Converts ParentInfo to and from JSON by hand. fromJson walks the object once, matches each key
 * to an index in a fixed options table, keeps each value in a nullable local, and builds
 * ParentInfo only after the object closes, so key order in the input does not matter. toJson
 * writes all seven keys in one fixed order under the same wire names that fromJson reads, so its
 * output parses back through fromJson.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ParentInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ParentInfo>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, so reordering
     * this list means renumbering the when branches; for example, "parentid" is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("account", "ctime", "isImport", "nickname", "parentid", "password", "phonenumber")

    /**
     * One String adapter, looked up once from moshi, serves all six string properties, and
     * isImport gets its own Boolean adapter below.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "account")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isImport")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ParentInfo").append(')')
    }

    /**
     * Returns a complete ParentInfo or throws. A JSON null under any known key fails at once
     * through unexpectedNull, while a key that never appears fails after endObject through
     * missingProperty. If a key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): ParentInfo {
        var account: String? = null
        var cTime: String? = null
        var isImport: Boolean? = null
        var nickName: String? = null
        var parentId: String? = null
        var password: String? = null
        var phoneNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key against the prepared options and returns its index,
            // or -1 when the key is not in the list.
            when (reader.selectName(options)) {
                0 -> {
                    // account
                    account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account",
                            "account", reader)

                }
                1 -> {
                    // ctime
                    cTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cTime", "ctime",
                            reader)
                }
                2 -> {
                    // isImport
                    isImport = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isImport",
                            "isImport", reader)
                }
                3 -> {
                    // nickname
                    nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName",
                            "nickname", reader)
                }
                4 -> {
                    // parentid
                    parentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentId",
                            "parentid", reader)
                }
                5 -> {
                    // password
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                            "password", reader)
                }
                6 -> {
                    // phonenumber
                    phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber",
                            "phonenumber", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key and its whole value are dropped, nested objects or arrays
                    // included, so an extra field does not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing-property error names both the Kotlin property and the JSON key; for
        // example, input without "ctime" fails with missingProperty("cTime", "ctime").
        return ParentInfo(
            account = account ?: throw Util.missingProperty("account", "account", reader),
            cTime = cTime ?: throw Util.missingProperty("cTime", "ctime", reader),
            isImport = isImport ?: throw Util.missingProperty("isImport", "isImport", reader),
            nickName = nickName ?: throw Util.missingProperty("nickName", "nickname", reader),
            parentId = parentId ?: throw Util.missingProperty("parentId", "parentid", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
            phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phonenumber", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ParentInfo?) {
        // A null ParentInfo is rejected here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written under its wire name, including password, with no key left out.
        writer.beginObject()
        writer.name("account")
        stringAdapter.toJson(writer, value_.account)
        writer.name("ctime")
        stringAdapter.toJson(writer, value_.cTime)
        writer.name("isImport")
        booleanAdapter.toJson(writer, value_.isImport)
        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("parentid")
        stringAdapter.toJson(writer, value_.parentId)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("phonenumber")
        stringAdapter.toJson(writer, value_.phoneNumber)
        writer.endObject()
    }
}
