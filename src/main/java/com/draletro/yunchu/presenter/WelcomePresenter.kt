/*
 * Fetches the welcome-screen ad and copies its image URL, display duration, forwarding flag, link
 * and id into public fields for the activity to read. The fields keep their defaults (3000 ms, "0"
 * and empty strings) until a successful response arrives, and they stay that way if the request
 * fails, so readers cannot assume the fetch has finished.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.activity.WelcomeActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class WelcomePresenter:BasePresenter<WelcomeActivity>() {

    var adPath = ""
    var imageTimeEnd =3000L
    var isForward = "0"
    var visitUrl = ""
    var adId = ""

    fun getWelcomeAdPic(){
        Api.getAppAdPic()
                .compose(applySchedulers())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy {resp ->
                    if (resp.opFlag){
                        resp.data.let {
                            adPath = it.imgUrl
                            // The server gives the duration in seconds, so 5 becomes 5000 ms.
                            imageTimeEnd = it.second.toLong()*1000
                            isForward = it.forwardTo
                            // A null visitUrl is stored as an empty string so the field stays
                            // non-null.
                            visitUrl = it.visitUrl?:""
                            adId = it.id
                        }
                    }
                }
    }
}
