/*
 * Empties the internal cache directory and, when one exists, the external one, deleting
 * subdirectories depth first while both roots remain.
 */
package com.draletro.yunchu.utils

import android.content.Context
import java.io.File

/**
 * 清除缓存
 */
object DataCleanManager {

    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        context.externalCacheDir?.let { deleteDir(it) }
    }

    private fun deleteDir(dir: File) {
        dir.listFiles()?.forEach { if (it.isDirectory) deleteDir(it); it.delete() }
    }
}
