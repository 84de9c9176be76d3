package com.draletro.yunchu.faceplatform.utils

import android.content.Context

/**
 * The face screens' own preferences file.
 */
class SharedPreferencesUtil(context: Context) {
    val preferences = context.getSharedPreferences("face_platform", Context.MODE_PRIVATE)
}
