package com.draletro.yunchu.http

import com.uber.autodispose.ObservableSubscribeProxy
import io.reactivex.disposables.Disposable

/**
 * Subscribes with named callbacks. An error that no onError handles is only printed.
 */
fun <T> ObservableSubscribeProxy<T>.subscribeBy(
    onError: (Throwable) -> Unit = { it.printStackTrace() },
    onComplete: () -> Unit = {},
    onNext: (T) -> Unit = {}
): Disposable = subscribe({ onNext(it) }, { onError(it) }, { onComplete() })
