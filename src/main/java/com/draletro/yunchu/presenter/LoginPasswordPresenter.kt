/*
 * Handles account-and-password login for LoginPasswordFragment by building a device-tagged
 * request, serializing it to JSON with Moshi and posting it through Api.loginAPP. On a successful
 * response it stores the parent's profile and token in UserInfoStorage, registers the device's
 * JPush ID with the server, then opens HomeActivity and finishes the current activity. The login
 * request is bound to the view's lifecycle through AutoDispose, while the JPush registration runs
 * on its own.
 */
package com.draletro.yunchu.presenter

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.HomeActivity
import com.draletro.yunchu.fragment.LoginPasswordFragment
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.LoginAPPReq
import com.draletro.yunchu.http.entity.SendJPushIdReq
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.toast
import com.draletro.yunchu.http.subscribeBy
import com.squareup.moshi.Moshi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class LoginPasswordPresenter : BasePresenter<LoginPasswordFragment>() {

    fun login(phoneNumber: String, password: String){
        val req = LoginAPPReq(
            account = phoneNumber,
            password = password,
            brand = AppUtils.getPhoneBrand(),
            model = AppUtils.getPhoneModel(),
            system_name = "Android",
            system_version = AppUtils.getSystemVersion()
        )
        val adapter = Moshi.Builder().build().adapter(LoginAPPReq::class.java)
        val json = adapter.toJson(req)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        // Loading is shown when the request is subscribed and hidden in doFinally, so it goes away
        // on success, on a server-reported failure and on error alike; AutoDispose drops the
        // result if the view's lifecycle ends first.
        Api.loginAPP(body)
            .doOnSubscribe { view.showLoading() }
            .doFinally { view.hideLoading() }
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag) {
                    resp.parentInfo!!.also {
                        UserInfoStorage.nickname = it.nickName
                        UserInfoStorage.parentid = it.parentId
                        UserInfoStorage.phonenumber = it.phoneNumber
                        // A missing token is stored as the string "0" rather than left null.
                        UserInfoStorage.token = resp.token ?: "0"
                        view.activity?.toast(resp.opMessage)
                        sendJPushid(it.parentId)
                        val intent = Intent(view.activity, HomeActivity::class.java)
                        // CLEAR_TOP removes activities above an existing HomeActivity, and
                        // finishing the current activity keeps Back from returning to the login
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        view.startActivity(intent)
                        view.activity?.finish()
                    }
                } else {
                    view.activity!!.toast(resp.opMessage)
                }
            }
    }

    /**
     * Reports this device's JPush registration ID for the given parent; the call is not tied to
     * any lifecycle, its result is ignored and errors are only printed.
     */
    private fun sendJPushid(parentId: String) {
        val registrationID = JPushInterface.getRegistrationID(AppContext)
        val req = SendJPushIdReq(
            parentId = parentId,
            jPushId = registrationID
        )
        val adapter = Moshi.Builder().build().adapter(SendJPushIdReq::class.java)
        val json = adapter.toJson(req)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        Api.sendJPushId(body)
            .compose(applySchedulers())
            .subscribe({

            }, {
                it.printStackTrace()
            })
    }
}
