package com.draletro.yunchu.utils

import android.widget.Toast
import androidx.fragment.app.FragmentActivity

/**
 * 快速简化Toast
 */

fun FragmentActivity.toast(str: String, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, str, duration).show()

// 从resources中获取
fun FragmentActivity.toast(strId: Int, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, strId, duration).show()
