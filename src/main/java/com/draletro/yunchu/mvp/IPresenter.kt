package com.draletro.yunchu.mvp

/**
 * Declares a lifecycle-aware presenter that exposes its view, mirroring the self-referencing bound
 * of IMvpView.
 */
interface IPresenter<out View : IMvpView<IPresenter<View>>> : ILifecycle {

    val view: View
}
