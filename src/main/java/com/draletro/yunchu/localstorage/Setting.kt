/*
 * Holds two settings, a Long and a String, each delegated to Preference with this object's JVM
 * name.
 */
package com.draletro.yunchu.localstorage

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.sharepreference.Preference
import kotlin.reflect.jvm.jvmName

object Setting {
  var oldVersionCode : Long by Preference(AppContext,"", 0L, Setting::class.jvmName)

  var oldApkUrl : String  by Preference(AppContext,"", "", Setting::class.jvmName)

}
