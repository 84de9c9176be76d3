/*
 * Presenter for MainFragment that declares no members beyond BasePresenter.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.fragment.MainFragment
import com.draletro.yunchu.mvp.impl.BasePresenter

class MainPresenter : BasePresenter<MainFragment>() {
}
