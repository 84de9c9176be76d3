/*
 * Moshi adapter for UpdateOrderReq that reads and writes its four string fields under the keys
 * out_trade_no, attach, total_fee and channel. A single non-null string delegate serves every
 * field. fromJson matches keys by index against the options table, skips unknown ones, and rejects
 * any field that is null or missing. toJson writes all four in a fixed order.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

 class UpdateOrderReqJsonAdapter(
     moshi: Moshi
 ) : JsonAdapter<UpdateOrderReq>() {
     private val options: JsonReader.Options = JsonReader.Options.of("out_trade_no", "attach",
         "total_fee", "channel")

     /**
      * Shared by all four properties because each is a non-null String, even though it is
      * requested under the outTradeNo name.
      */
     private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
         emptySet(), "outTradeNo")

     override fun toString(): String = buildString(36) {
         append("GeneratedJsonAdapter(").append("UpdateOrderReq").append(')')
     }

     override fun fromJson(reader: JsonReader): UpdateOrderReq {
         var outTradeNo: String? = null
         var attach: String? = null
         var totalFee: String? = null
         var channel: String? = null
         reader.beginObject()
         while (reader.hasNext()) {
             when (reader.selectName(options)) {
                 // A key present with a JSON null value throws immediately; for example {"attach":
                 // null} fails on attach before the other keys are checked.
                 0 -> outTradeNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                     "outTradeNo", "out_trade_no", reader)
                 1 -> attach = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attach",
                     "attach", reader)
                 2 -> totalFee = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                     "totalFee", "total_fee", reader)
                 3 -> channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel",
                     "channel", reader)
                 -1 -> {
                     // Unknown name, skip it.
                     reader.skipName()
                     reader.skipValue()
                 }
             }
         }
         reader.endObject()
         // Missing keys are checked only after the whole object is read, and the first absent one
         // in declaration order throws; an object with only attach and channel fails on
         // outTradeNo.
         return UpdateOrderReq(
             outTradeNo = outTradeNo ?: throw Util.missingProperty("outTradeNo", "out_trade_no",
                 reader),
             attach = attach ?: throw Util.missingProperty("attach", "attach", reader),
             totalFee = totalFee ?: throw Util.missingProperty("totalFee", "total_fee", reader),
             channel = channel ?: throw Util.missingProperty("channel", "channel", reader)
         )
     }

     override fun toJson(writer: JsonWriter, value_: UpdateOrderReq?) {
         if (value_ == null) {
             throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
         }
         writer.beginObject()
         writer.name("out_trade_no")
         stringAdapter.toJson(writer, value_.outTradeNo)
         writer.name("attach")
         stringAdapter.toJson(writer, value_.attach)
         writer.name("total_fee")
         stringAdapter.toJson(writer, value_.totalFee)
         writer.name("channel")
         stringAdapter.toJson(writer, value_.channel)
         writer.endObject()
     }
 }
