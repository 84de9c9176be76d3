/*
 * Encodes a bitmap as JPEG at quality 90 into one Base64 string with no line breaks, null for
 * null, and recycles bitmaps not already recycled.
 */
package com.draletro.yunchu.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * 图片处理
 */
object ImageUtils {

    fun bitmapToBase64(bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }
}
