/*
 * Binds HealthFragment to a presenter with only BasePresenter's empty callbacks.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.fragment.HealthFragment
import com.draletro.yunchu.mvp.impl.BasePresenter

class HealthPresenter : BasePresenter<HealthFragment>() {

}
