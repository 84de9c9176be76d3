package com.draletro.yunchu.mvp

/**
 * This mirrors IMvpView's bound, so a presenter's view accepts this presenter type.
 */
interface IPresenter<View : IMvpView<out IPresenter<out View>>> : ILifecycle {

    val view: View
}
