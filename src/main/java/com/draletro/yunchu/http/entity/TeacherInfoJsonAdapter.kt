/*
 * Converts TeacherInfo to and from a JSON object keyed teacherid, teachername and phone. fromJson
 * walks the object's names once and matches each against a fixed list of keys. If phone was
 * present, it builds the object with the plain constructor. If phone was absent, it uses a cached
 * reflective constructor that applies the phone default. A JSON null for any key, or a missing
 * teacherid or teachername, ends the read with an exception. toJson writes all three keys in the
 * same order every time.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TeacherInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeacherInfo>() {
    /**
     * Order matters: selectName returns a key's index in this list, and the when branches below
     * rely on 0, 1 and 2 matching these keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("teacherid", "teachername",
        "phone")

    /**
     * A single String adapter serves all three properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "teacherId")

    /**
     * Looked up on the first read that lacks phone and then reused; volatile so other threads see
     * it, and threads racing here just look up the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TeacherInfo>? = null

    /**
     * Capacity 33 is the exact length of the text: 21 characters of prefix, 11 for the class name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("TeacherInfo").append(')') }

    override fun fromJson(reader: JsonReader): TeacherInfo {
        var teacherId: String? = null
        var teacherName: String? = null
        var phone: String? = null
        // Each set bit marks a parameter that should take its default; bit 2 (0x4) stands for
        // phone, the third parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, while an explicit JSON null throws
                // instead of being stored.
                0 -> teacherId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("teacherId", "teacherid", reader)
                1 -> teacherName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("teacherName", "teachername", reader)
                2 -> {
                    phone = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("phone", "phone", reader)
                    // "phone" is present, so its default is not needed
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffb is -1 with only bit 2 cleared, so this holds exactly when phone was read; if
        // phone is absent, mask0 stays -1 and the else branch runs.
        if (mask0 == 0xfffffffb.toInt()) {
            return TeacherInfo(
                teacherId = teacherId ?: throw Util.missingProperty("teacherId", "teacherid",
                    reader),
                teacherName = teacherName ?: throw Util.missingProperty("teacherName",
                    "teachername", reader),
                phone = phone as String
            )
        } else {
            // Missing "phone": use the synthetic constructor that fills in defaults
            val localConstructor: Constructor<TeacherInfo> = this.constructorRef
                ?: TeacherInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // phone is still null here, but bit 2 remains set in mask0, so the constructor
            // substitutes the empty-string default; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                teacherId ?: throw Util.missingProperty("teacherId", "teacherid", reader),
                teacherName ?: throw Util.missingProperty("teacherName", "teachername", reader),
                phone, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TeacherInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // phone is always written, including when it holds the empty default.
        writer.beginObject()
        writer.name("teacherid")
        stringAdapter.toJson(writer, value_.teacherId)
        writer.name("teachername")
        stringAdapter.toJson(writer, value_.teacherName)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }
}
