/*
 * Binds GuideStudentActivity to a presenter with only BasePresenter's empty callbacks.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.activity.GuideStudentActivity
import com.draletro.yunchu.mvp.impl.BasePresenter

class GuideStudentPresenter : BasePresenter<GuideStudentActivity>() {

}
