/*
 * Stores and reads JSON snippets in the private preferences file "custom". Saving takes an object
 * whose "key" field names the entry and whose "data" object becomes the stored text; loading
 * returns that text, or "{}" when the key is absent.
 */
package com.draletro.yunchu.utils

import android.content.Context
import androidx.core.content.edit
import com.draletro.yunchu.AppContext
import org.json.JSONObject

/**
 * 用来记录自定义的JSON键值对
 */

object SPUtils {

    fun saveCustomJsonString(json: String) {
        JSONObject(json).run {
            val key = optString("key")
            val value = optJSONObject("data")?.toString()
            AppContext.getSharedPreferences("custom", Context.MODE_PRIVATE).edit {
                putString(key, value)
            }
        }
    }

    fun loadCustomJsonString(key: String): String =
        AppContext.getSharedPreferences("custom", Context.MODE_PRIVATE).getString(key, "{}")!!

    fun clearCustomJsonString() {
        AppContext.getSharedPreferences("custom", Context.MODE_PRIVATE).edit { clear() }
    }
}
