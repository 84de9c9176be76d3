/*
 * Holds the view a presenter reports to and gives empty defaults for every lifecycle callback, so
 * subclasses override only what they need.
 */
package com.draletro.yunchu.mvp.impl

import android.content.res.Configuration
import android.os.Bundle
import com.draletro.yunchu.mvp.IMvpView
import com.draletro.yunchu.mvp.IPresenter

abstract class BasePresenter<out V : IMvpView<BasePresenter<V>>> : IPresenter<V> {
    /**
     * Set by the view after construction; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view: @UnsafeVariance V

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onCreate(savedInstanceState: Bundle?) {}

    override fun onDestroy() {}

    override fun onPause() {}

    override fun onResume() {}

    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onStart() {}

    override fun onStop() {}

    override fun onViewStateRestored(savedInstanceState: Bundle?) {}
}
