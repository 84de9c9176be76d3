/*
 * Binds AdActivity to a presenter with only BasePresenter's empty callbacks.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.activity.AdActivity
import com.draletro.yunchu.mvp.impl.BasePresenter

class AdPresenter : BasePresenter<AdActivity>() {

}
