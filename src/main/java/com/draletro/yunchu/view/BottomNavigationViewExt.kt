/*
 * Uses reflection to read the view's private menuView field and gives each item a long-click
 * listener that consumes the press, so no tooltip pops up; any reflection failure is only logged
 * as a warning.
 */
package com.draletro.yunchu.view

import android.annotation.SuppressLint
import android.util.Log
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * 去除底部工具栏的长按弹窗Toast
 */

@SuppressLint("RestrictedApi")
fun BottomNavigationView.disableTooltipText() {
    try {
        val field = this.javaClass.getDeclaredField("menuView").apply { isAccessible = true }
        (field.get(this) as BottomNavigationMenuView).children.forEach { it.setOnLongClickListener { true } }
    } catch (e: Exception) {
        Log.w("BottomNavigationView", e)
    }
}
