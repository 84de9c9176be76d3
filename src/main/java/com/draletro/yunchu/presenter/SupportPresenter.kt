/*
 * Presenter for SupportFragment that adds nothing to BasePresenter.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.fragment.SupportFragment
import com.draletro.yunchu.mvp.impl.BasePresenter

class SupportPresenter : BasePresenter<SupportFragment>()
