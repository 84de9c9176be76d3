/*
 * Declares a lifecycle-aware view that exposes its presenter, bound to a presenter type that
 * refers back to this view.
 */
package com.draletro.yunchu.mvp

interface IMvpView<out Presenter : IPresenter<IMvpView<Presenter>>> : ILifecycle {

    val presenter: Presenter
}
