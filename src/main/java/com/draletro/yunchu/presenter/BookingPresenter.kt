/*
 * Binds BookingFragment to a presenter with only BasePresenter's empty callbacks.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.fragment.BookingFragment
import com.draletro.yunchu.mvp.impl.BasePresenter

class BookingPresenter : BasePresenter<BookingFragment>() {

}
