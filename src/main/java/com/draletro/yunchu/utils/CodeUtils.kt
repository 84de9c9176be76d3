/*
 * Holds FILE_CHOOSER_RESULT_CODE, a request code constant set to 100.
 */
package com.draletro.yunchu.utils

/**
 * 请求码
 */
object CodeUtils {
    const val FILE_CHOOSER_RESULT_CODE = 100
}
