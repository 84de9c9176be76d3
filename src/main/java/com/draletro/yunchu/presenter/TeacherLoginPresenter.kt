/*
 * Signs a teacher in through WeChat and then registers the device for push notices. wxLogin checks
 * that WeChat is installed and sends an authorization request. tLoginByWeChat posts the WeChat
 * name, openid and unionid with device details. A response with flag "1" saves the teacher profile
 * and token in UserInfoStorage, uploads the JPush registration id and opens the main screen. Any
 * other flag forwards the same identity to the phone-binding screen. Every request body is built
 * the same way, as Moshi JSON sent through applySchedulers.
 */
package com.draletro.yunchu.presenter

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.TeacherLoginActivity
import com.draletro.yunchu.activity.TeacherMainActivity
import com.draletro.yunchu.activity.TeacherWeChatBindPhoneActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.LoginByWeChatReq
import com.draletro.yunchu.http.entity.SendTeacherJPushIdReq
import com.draletro.yunchu.http.entity.UpdatedReq
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.toast
import com.squareup.moshi.Moshi
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Date

/**
 * view is the bound TeacherLoginActivity; it serves as the Context, the lifecycle owner for
 * AutoDispose and the target for toasts and navigation.
 */
class TeacherLoginPresenter : BasePresenter<TeacherLoginActivity>() {
    /*
     * 微信登录
     */
    fun wxLogin() {
        //初始化微信api
        val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        // The third argument asks the WeChat SDK to check the app signature.
        val api = WXAPIFactory.createWXAPI(view, WX_APP_ID, true)
        //注册appId
        api.registerApp(WX_APP_ID)
        //调起微信登录
        if (!api.isWXAppInstalled) {
            //提醒用户没有安装微信
            view.toast("您没有安装微信，无法使用微信登录")
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The current time in milliseconds is appended, so each request carries a different
            // state value that WeChat echoes back in its reply.
            req.state = "yunchu_wechat_login" + Date().time
            api.sendReq(req)
        }
    }

    //用微信授权信息登录，未绑定手机号时跳转绑定页面
    fun tLoginByWeChat(name: String, openid: String, unionid: String) {
        // Brand, model, the literal "Android" and the system version go with the WeChat identity,
        // so the server sees the same device fields as in the version upload.
        val req = LoginByWeChatReq("", name, openid, unionid, AppUtils.getPhoneBrand(),
                AppUtils.getPhoneModel(), "Android", AppUtils.getSystemVersion())
        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter(LoginByWeChatReq::class.java)
        val json = jsonAdapter.toJson(req)
        val body = json.toRequestBody("application/json".toMediaType())

        // The loading indicator opens on subscribe and closes in doFinally, so it clears on
        // success, error or disposal. AutoDispose drops callbacks once the activity's lifecycle
        // ends.
        Api.tLoginByWeChat(body)
                .compose(applySchedulers())
                .doOnSubscribe { view.showLoading() }
                .doFinally { view.hideLoading() }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onNext = {
                    if (it.opFlag) {
                        // Only flag "1" counts as a finished login. Any other value sends the user
                        // to phone binding, and the login screen stays open.
                        if (it.flag == "1") {
                            it.teacherInfo!!.let { t ->
                                UserInfoStorage.nickname = t.teacherName
                                UserInfoStorage.parentid = t.teacherId
                                UserInfoStorage.phonenumber = t.phone
                                // A null token is stored as "0".
                                UserInfoStorage.token = it.token ?: "0"
                                UserInfoStorage.type = "1"
                                view.toast("登录成功")
                                // The push-id upload starts before navigation. It is not bound to
                                // this activity's lifecycle, so finish() below does not dispose
                                // it.
                                sendTeacherJPushid(t.teacherId)
                                // NEW_TASK with CLEAR_TOP removes activities above an existing
                                // main screen, and finish() then closes the login screen.
                                view.startActivity(Intent(view, TeacherMainActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                })
                                view.finish()
                            }
                        } else {
                            view.startActivity(
                                    Intent(view, TeacherWeChatBindPhoneActivity::class.java).apply {
                                        // The binding screen receives the identity under the keys
                                        // "openid", "unionid" and "name".
                                        putExtra("openid", openid)
                                        putExtra("unionid", unionid)
                                        putExtra("name", name)
                                    }
                            )
                        }
                    } else {
                        // When opFlag is false, the server's opMessage is shown as is.
                        view.toast(it.opMessage)
                    }
                })
    }

    /**
     * Reports the installed version code as a string with device details. There is no loading
     * indicator, and the reply is ignored.
     */
    fun uploadVersionCode() {
        val req = UpdatedReq(AppUtils.getAppVersionCode(AppContext).toString(), AppUtils.getPhoneBrand(),
                AppUtils.getPhoneModel(), "android", AppUtils.getSystemVersion())
        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter(UpdatedReq::class.java)
        val json = jsonAdapter.toJson(req)
        val body = json.toRequestBody("application/json".toMediaType())

        Api.appUpdated(body).compose(applySchedulers())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onNext = {
                })
    }

    /**
     * Links this device's JPush registration id to the teacher id. Success is ignored and errors
     * are only printed.
     */
    private fun sendTeacherJPushid(teacherId: String) {
        val registrationID = JPushInterface.getRegistrationID(AppContext)
        val req = SendTeacherJPushIdReq(teacherId, registrationID)
        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter(SendTeacherJPushIdReq::class.java)
        val json = jsonAdapter.toJson(req)
        val body = json.toRequestBody("application/json".toMediaType())
        Api.sendTeacherJPushId(body).compose(applySchedulers())
                .subscribe(
                        {
                        },
                        {
                            it.printStackTrace()
                        }
                )
    }
}
