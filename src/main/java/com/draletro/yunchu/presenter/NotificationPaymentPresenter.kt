/*
 * Presenter bound to NotificationPaymentActivity that adds nothing to BasePresenter.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.activity.NotificationPaymentActivity
import com.draletro.yunchu.mvp.impl.BasePresenter

class NotificationPaymentPresenter : BasePresenter<NotificationPaymentActivity>()
