package com.draletro.yunchu.mvp

/**
 * The recursive bound makes a view's presenter point back to this view type.
 */
interface IMvpView<Presenter : IPresenter<out IMvpView<out Presenter>>> : ILifecycle {

    val presenter: Presenter
}
