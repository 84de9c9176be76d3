/*
 * Presenter for UserFragment that declares no members of its own beyond BasePresenter.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.fragment.UserFragment
import com.draletro.yunchu.mvp.impl.BasePresenter

class UserPresenter : BasePresenter<UserFragment>() {

}
