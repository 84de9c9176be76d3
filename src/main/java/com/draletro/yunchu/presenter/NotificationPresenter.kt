/*
 * Presenter for NotificationActivity that declares no members beyond BasePresenter.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.activity.NotificationActivity
import com.draletro.yunchu.mvp.impl.BasePresenter

class NotificationPresenter : BasePresenter<NotificationActivity>()
