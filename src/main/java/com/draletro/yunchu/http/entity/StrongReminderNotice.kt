/*
 * Notice record that Moshi maps from JSON keys matching the property names, and that can be passed
 * as Serializable.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class StrongReminderNotice(
        val isread: Boolean,
        val ctime: String,
        val ispush: String,
        val noticeid: String,
        val studentname: String,
        val title: String,
        val type: String,
        val userid: String,
        val studentid: String
): Serializable
