/*
 * Process-wide Context that wraps INSTANCE, so it is usable only after App.onCreate.
 */
package com.draletro.yunchu

import android.annotation.SuppressLint
import android.content.ContextWrapper

@SuppressLint("StaticFieldLeak")
object AppContext : ContextWrapper(INSTANCE) {
}
