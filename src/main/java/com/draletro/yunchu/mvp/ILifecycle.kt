package com.draletro.yunchu.mvp

import android.content.res.Configuration
import android.os.Bundle

/**
 * The lifecycle callbacks that a view forwards to its presenter.
 */
interface ILifecycle {

    fun onCreate(savedInstanceState: Bundle?)

    fun onSaveInstanceState(outState: Bundle)

    fun onViewStateRestored(savedInstanceState: Bundle?)

    fun onConfigurationChanged(newConfig: Configuration)

    fun onDestroy()

    fun onStart()

    fun onStop()

    fun onResume()

    fun onPause()
}
