/*
 * Converts WeChatPayReq to and from JSON with Moshi's streaming API. All five fields are strings,
 * so one string adapter taken at construction serves every key. fromJson maps each key through the
 * name table to an index and stores the value in a nullable local. Once the object ends, it builds
 * the request and throws if any field was null or missing. toJson writes the five keys in
 * declaration order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WeChatPayReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<WeChatPayReq>() {
    /**
     * selectName returns the position of a key in this list, so the cases 0 to 4 in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body", "out_trade_no",
        "spbill_create_ip", "total_fee",
        "attach"
    )
    /**
     * The "body" argument only names a field for lookup diagnostics; this same adapter reads and
     * writes all five fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "body"
    )

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("WeChatPayReq")
                .append(')')
        }
    }

    /**
     * Keys may come in any order, and a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): WeChatPayReq {
        reader.beginObject()
        var body: String? = null
        var outTradeNo: String? = null
        var spBillCreateIp: String? = null
        var totalFee: String? = null
        var attach: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Every field rejects a JSON null at once. For example, "total_fee":null throws
                // unexpectedNull naming totalFee and total_fee.
                0 -> body = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "body", "body",
                        reader
                    )
                1 -> outTradeNo = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "outTradeNo", "out_trade_no", reader
                    )
                2 -> spBillCreateIp = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "spBillCreateIp",
                        "spbill_create_ip", reader
                    )
                3 -> totalFee = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "totalFee", "total_fee", reader
                    )
                4 -> attach = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "attach", "attach",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned, so extra keys
                    // in the input are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each elvis check turns an absent key into missingProperty, so an object without attach
        // fails even when the other four keys are present.
        return WeChatPayReq(
            body = body ?: throw Util.missingProperty("body", "body", reader),
            outTradeNo = outTradeNo ?: throw Util.missingProperty("outTradeNo", "out_trade_no",
                reader),
            spBillCreateIp = spBillCreateIp ?: throw Util.missingProperty("spBillCreateIp",
                "spbill_create_ip", reader),
            totalFee = totalFee ?: throw Util.missingProperty("totalFee", "total_fee", reader),
            attach = attach ?: throw Util.missingProperty("attach", "attach", reader)
        )
    }

    /**
     * Every field is written, so the output always holds exactly these five keys in this order.
     */
    override fun toJson(writer: JsonWriter, value_: WeChatPayReq?) {
        if (value_ == null) {
            // Callers that need to serialize null must wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("out_trade_no")
        stringAdapter.toJson(writer, value_.outTradeNo)
        writer.name("spbill_create_ip")
        stringAdapter.toJson(writer, value_.spBillCreateIp)
        writer.name("total_fee")
        stringAdapter.toJson(writer, value_.totalFee)
        writer.name("attach")
        stringAdapter.toJson(writer, value_.attach)
        writer.endObject()
    }
}
