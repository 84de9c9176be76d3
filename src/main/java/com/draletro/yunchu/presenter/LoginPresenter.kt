/*
 * Drives the login screen's sign-in flows: starting WeChat authorization, exchanging a WeChat
 * identity for an account, logging in as a guest, and reporting the app version. Each request
 * object is serialized to a JSON body with Moshi and sent through Api. The view's lifecycle bounds
 * the subscriptions through AutoDispose, and both login calls show loading while they run. A
 * successful login writes the nickname, parent id, phone and token into UserInfoStorage, sends the
 * push registration id for that parent, then opens HomeActivity and finishes the login screen.
 */
package com.draletro.yunchu.presenter

import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.HomeActivity
import com.draletro.yunchu.activity.LoginActivity
import com.draletro.yunchu.activity.WeChatBindPhoneActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.http.entity.LoginAPPReq
import com.draletro.yunchu.http.entity.LoginByWeChatReq
import com.draletro.yunchu.http.entity.SendJPushIdReq
import com.draletro.yunchu.http.entity.UpdatedReq
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.toast
import com.squareup.moshi.Moshi
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import java.util.Date

/**
 * The LoginActivity view serves as the Context for intents, toasts, the WeChat API and the
 * AutoDispose lifecycle scope.
 */
class LoginPresenter : BasePresenter<LoginActivity>() {

    // 微信登录
    fun wxLogin() {
        val APP_ID = "YOUR_WECHAT_APP_ID"
        // registerApp is called with the same id before any request is sent through this API
        // instance.
        val api = WXAPIFactory.createWXAPI(view, APP_ID, true)
        api.registerApp(APP_ID)

        // When WeChat is missing, no request is sent and only a toast is shown.
        if (api.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // Appending the current epoch milliseconds gives each authorization request a distinct
            // state value.
            req.state = "yunchu_wechat_login" + Date().time
            // sendReq only dispatches the request, and no authorization result comes back to this
            // method.
            api.sendReq(req)
        } else {
            view.toast("您没有安装微信，无法使用微信登录")
        }
    }

    // 微信登录
    fun loginByWeChat(name: String, openid: String, unionid: String) {
        // The first field is left empty. The device fields come from AppUtils, and the platform is
        // the literal "Android".
        val req = LoginByWeChatReq(
                "",
                name,
                openid,
                unionid,
                AppUtils.getPhoneBrand(),
                AppUtils.getPhoneModel(),
                "Android",
                AppUtils.getSystemVersion()
        )

        // A fresh Moshi instance serializes the request into a body with media type
        // application/json.
        val body = Moshi.Builder().build().adapter(LoginByWeChatReq::class.java).toJson(req).toRequestBody("application/json".toMediaTypeOrNull())
        // doOnSubscribe shows loading, and doFinally hides it whether the call completes, fails or
        // is disposed.
        Api.loginByWeChat(body)
                .compose(applySchedulers())
                .doOnSubscribe {
                    view.showLoading()
                }
                .doFinally {
                    view.hideLoading()
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onNext = { resp ->
                    if (resp.opFlag) {
                        // 登录成功，保存用户信息，跳转到首页
                        if (resp.flag == "1") {
                            // Flag "1" takes the home path. With opFlag true, any other flag goes
                            // to phone binding. The !! assumes parentInfo is present on this path.
                            val parentInfo = resp.parentInfo!!

                            // 保存用户信息至本地
                            UserInfoStorage.nickname = parentInfo.nickName
                            UserInfoStorage.parentid = parentInfo.parentId
                            UserInfoStorage.phonenumber = parentInfo.phoneNumber
                            // A null token is stored as "0".
                            UserInfoStorage.token = resp.token ?: "0"

                            view.toast(resp.opMessage)

                            // 保存极光Id
                            sendJPushid(parentInfo.parentId)

                            // 跳转至首页
                            val intent = Intent(view, HomeActivity::class.java)
                            // CLEAR_TOP with NEW_TASK opens HomeActivity, and finish() then
                            // removes the login screen from the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            view.startActivity(intent)
                            view.finish()
                        // 绑定手机
                        } else {
                            // The WeChat identity is passed as extras so the binding screen can
                            // complete the login. The login screen is not finished, so the user
                            // can return to it.
                            val intent = Intent(view, WeChatBindPhoneActivity::class.java)
                            intent.putExtra("openid", openid)
                            intent.putExtra("unionid", unionid)
                            intent.putExtra("name", name)
                            view.startActivity(intent)
                        }
                    } else {
                        // 失败
                        view.toast(resp.opMessage)
                    }
                })
    }

    /**
     * The device's push registration id is sent for the given parent. Both login paths call this
     * before navigating and do not wait for the result.
     */
    private fun sendJPushid(parentId: String) {
        val registrationID = JPushInterface.getRegistrationID(AppContext)
        val req = SendJPushIdReq(parentId, registrationID)
        val body = Moshi.Builder().build().adapter(SendJPushIdReq::class.java).toJson(req).toRequestBody("application/json".toMediaTypeOrNull())
        // This call is not bound to AutoDispose, so it keeps running after the login screen
        // finishes. Success is ignored, and errors are only printed.
        Api.sendJPushId(body)
                .compose(applySchedulers())
                .subscribe(
                        { },
                        { e ->
                            e.printStackTrace()
                        }
                )
    }

    // 向后台发送版本信息
    fun uploadVersionCode() {
        // The version code is sent as a string, and the platform here is lowercase "android",
        // unlike the login requests.
        val req = UpdatedReq(
                AppUtils.getAppVersionCode(AppContext).toString(),
                AppUtils.getPhoneBrand(),
                AppUtils.getPhoneModel(),
                "android",
                AppUtils.getSystemVersion()
                )

        val body = Moshi.Builder().build().adapter(UpdatedReq::class.java).toJson(req).toRequestBody("application/json".toMediaTypeOrNull())
        // The response is ignored, and onNext does nothing.
        Api.appUpdated(body)
                .compose(applySchedulers())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onNext = {  })
    }



    // 游客登录
    fun touristLogin(){
        // Guest login sends a fixed account in the same LoginAPPReq shape, along with the device
        // fields.
        val req = LoginAPPReq("0123456789","abcd0123456!",AppUtils.getPhoneBrand(),
                AppUtils.getPhoneModel(),"Android", AppUtils.getSystemVersion())
        val body = Moshi.Builder().build().adapter(LoginAPPReq::class.java).toJson(req).toRequestBody("application/json".toMediaTypeOrNull())
        // Here the loading hooks sit before compose(applySchedulers()), the reverse of the order
        // in loginByWeChat.
        Api.loginAPP(body)
                .doOnSubscribe {
                    view.showLoading()
                }
                .doFinally {
                    view.hideLoading()
                }
                .compose(applySchedulers())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onNext = { resp ->
                    if (resp.opFlag) {
                        // 登录成功，保存用户信息，跳转到首页
                        val parentInfo = resp.parentInfo!!
                        // 保存用户信息至本地
                        UserInfoStorage.nickname = parentInfo.nickName
                        // Unlike the WeChat path, no flag is checked, so any successful response
                        // saves the user and goes home.
                        UserInfoStorage.parentid = parentInfo.parentId
                        UserInfoStorage.phonenumber = parentInfo.phoneNumber
                        UserInfoStorage.token = resp.token ?: "0"
                        view.toast(resp.opMessage)
                        // 保存极光Id
                        sendJPushid(parentInfo.parentId)
                        // 跳转至首页
                        val intent = Intent(view, HomeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        view.startActivity(intent)
                        view.finish()

                    } else {
                        // 失败
                        view.toast(resp.opMessage)
                    }
                })

    }

}
