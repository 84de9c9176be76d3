/*
 * Delegates a property to one entry of the named SharedPreferences file, picking Long or String
 * storage from the runtime type. Reads check the default and writes check the value, and any other
 * type, null included, throws IllegalArgumentException.
 */
package com.draletro.yunchu.sharepreference

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Keeps a String or Long property in the SharedPreferences file prefName. An empty name uses the
 * property's own name as the key.
 */
class Preference<T>(val context: Context, val name: String, private val default: T, val prefName: String = "default")
    : ReadWriteProperty<Any?, T> {

    /**
     * The file is opened lazily on the first get or set, not when the delegate is made.
     */
    private val prefs by lazy { context.getSharedPreferences(prefName, Context.MODE_PRIVATE) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = findPreference(key(property))

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putPreference(key(property), value)

    private fun key(property: KProperty<*>) = if (name.isEmpty()) property.name else name

    @Suppress("UNCHECKED_CAST")
    private fun findPreference(key: String): T = when (default) {
        is Long -> prefs.getLong(key, default)
        is String -> prefs.getString(key, default)
        else -> throw IllegalArgumentException("Unsupported type")
    } as T

    /**
     * An unsupported value throws before apply runs, so the editor is dropped and nothing is
     * saved.
     */
    private fun putPreference(key: String, value: T) = prefs.edit().apply {
        when (value) {
            is Long -> putLong(key, value)
            is String -> putString(key, value)
            else -> throw IllegalArgumentException("Unsupported type")
        }
    }.apply()
}
