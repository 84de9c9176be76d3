/*
 * Registers the user with the phone number and chosen password; on success it stores the returned
 * profile and token, reports the push registration ID and opens the home screen. login builds the
 * JSON body with Moshi, posts it through Api and handles the reply on a lifecycle-bound
 * subscription. sendJPushid runs only from that success branch. phoneNumber must be set before
 * login, because reading an unset lateinit property throws.
 */
package com.draletro.yunchu.presenter

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.HomeActivity
import com.draletro.yunchu.activity.SetPasswordActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.http.entity.SaveAddCkTraderUserReq
import com.draletro.yunchu.http.entity.SendJPushIdReq
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.toast
import com.squareup.moshi.Moshi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class SetPasswordPresenter : BasePresenter<SetPasswordActivity>() {
    lateinit var phoneNumber: String

    /**
     * Sends the phone number, password and the device brand, model and OS version as one JSON
     * body, with system_name fixed to "Android".
     */
    fun login(password: String) {
        val requestBody = SaveAddCkTraderUserReq(
            tel = phoneNumber,
            password = password,
            brand = AppUtils.getPhoneBrand(),
            model = AppUtils.getPhoneModel(),
            system_name = "Android",
            system_version = AppUtils.getSystemVersion()
        ).let {
            Moshi.Builder().build().adapter(SaveAddCkTraderUserReq::class.java)
                .toJson(it)
        }
            .toRequestBody("application/json".toMediaTypeOrNull())
        Api.saveAddCkTraderUser(requestBody)
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy {
                if (it.opFlag) {
                    // A successful reply is expected to carry parentInfo, and the non-null
                    // assertion throws if it is absent. When token is null, "0" is stored in its
                    // place.
                    it.parentInfo!!.let { parentInfo ->
                        UserInfoStorage.nickname = parentInfo.nickName
                        UserInfoStorage.parentid = parentInfo.parentId
                        UserInfoStorage.phonenumber = parentInfo.phoneNumber
                        UserInfoStorage.token = it.token ?: "0"
                    }
                    view.toast(it.opMessage)
                    sendJPushid(it.parentInfo!!.parentId)
                    // NEW_TASK with CLEAR_TOP, followed by finish, takes this screen off the stack
                    // so Back from home does not return to it.
                    val intent = Intent(view, HomeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    view.startActivity(intent)
                    view.finish()
                } else {
                    view.toast("设置密码失败")
                }
            }
    }

    /**
     * Posts this parent's push registration ID. Unlike login, this call is not bound to the view
     * lifecycle, and any error is only printed.
     */
    private fun sendJPushid(parentId: String) {
        val rid = JPushInterface.getRegistrationID(AppContext)
        val requestBody = SendJPushIdReq(
            parentId = parentId,
            jPushId = rid
        ).let {
            Moshi.Builder().build().adapter(SendJPushIdReq::class.java)
                .toJson(it)
        }
            .toRequestBody("application/json".toMediaTypeOrNull())
        Api.sendJPushId(requestBody)
            .compose(applySchedulers())
            .subscribe({ }, {
                it.printStackTrace()
            })
    }
}
