/*
 * Binds a parent's WeChat login to a phone number, following the same steps as the teacher flow
 * but with parent endpoints. getCkVerificationCodeCheck generates a six-digit code, passes the
 * check call's data through MD5Util to form a key, and sends the phone, code and key. It saves the
 * code and phone in public fields only after that send succeeds. bindPhoneNumber posts the WeChat
 * ids and device details; on success it stores the parent's session, reports the JPush
 * registration ID, shows the server message and opens the home screen.
 */
package com.draletro.yunchu.presenter

import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.HomeActivity
import com.draletro.yunchu.activity.WeChatBindPhoneActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.http.entity.LoginByWeChatReq
import com.draletro.yunchu.http.entity.RegistrationPhoneMessageReq
import com.draletro.yunchu.http.entity.SendJPushIdReq
import com.draletro.yunchu.http.entity.VerificationCodeCheckReq
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.MD5Util
import com.draletro.yunchu.utils.toast
import com.squareup.moshi.Moshi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.SecureRandom

class WeChatBindPhonePresenter : BasePresenter<WeChatBindPhoneActivity>() {

    /**
     * 微信绑定手机号
     */
    fun bindPhoneNumber(phoneNumber: String, name: String, openid: String, unionid: String) {

        val brand = AppUtils.getPhoneBrand()
        val model = AppUtils.getPhoneModel()
        val system = AppUtils.getSystemVersion()

        val req = LoginByWeChatReq(phoneNumber, name, openid, unionid, brand, model, "Android", system)
        val json = Moshi.Builder().build().adapter(LoginByWeChatReq::class.java).toJson(req)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        // doOnSubscribe and doFinally bracket the request with the loading indicator, including on
        // error or disposal; AutoDispose cancels it when the activity's lifecycle ends.
        Api.weChatBindPhone(body)
                .doOnSubscribe { view.showLoading() }
                .doFinally { view.hideLoading() }
                .compose(applySchedulers())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onNext = {
                    if (it.opFlag) {
                        // parentInfo is dereferenced with !!, so a success response without it
                        // throws in onNext; a missing token is saved as "0".
                        val parentInfo = it.parentInfo!!
                        UserInfoStorage.nickname = parentInfo.nickName
                        UserInfoStorage.parentid = parentInfo.parentId
                        UserInfoStorage.phonenumber = parentInfo.phoneNumber
                        UserInfoStorage.token = it.token ?: "0"

                        // This upload is not lifecycle-bound and keeps running after finish()
                        // below.
                        sendJPushid(parentInfo.parentId)

                        // Both branches toast the server's opMessage, unlike the teacher flow's
                        // fixed success text.
                        view.toast(it.opMessage)

                        val intent = Intent(view, HomeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // CLEAR_TOP removes activities above an existing HomeActivity in the task
                        // rather than clearing the whole task; finish() then drops this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        view.startActivity(intent)
                        view.finish()
                    } else {
                        view.toast(it.opMessage)
                    }

                })


    }

    /**
     * 根据手机号，获取验证码
     */
    var verificationCode = ""
    /**
     * These stay empty until a code is sent successfully; on a failed send, earlier values remain.
     */
    var phoneNumber = ""
    fun getCkVerificationCodeCheck(phoneNumber: String) {
        val code = createVerificationCode()
        val req = VerificationCodeCheckReq(phoneNumber, code, "zc_Android")
        val json = Moshi.Builder().build().adapter(VerificationCodeCheckReq::class.java).toJson(req)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        Api.getCkVerificationCodeCheck(body)
                .flatMap {
                    // The flatMap starts the send only after the check emits and reuses the same
                    // local code; null data throws here and routes to the error path.
                    val messageReq = RegistrationPhoneMessageReq(phoneNumber, code, generateKey(it.data!!))
                    val messageJson = Moshi.Builder().build().adapter(RegistrationPhoneMessageReq::class.java).toJson(messageReq)
                    val messageBody = messageJson.toRequestBody("application/json".toMediaTypeOrNull())
                    Api.registrationPhoneMessage(messageBody)

                }
                .compose(applySchedulers())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onNext = {
                    if (it.opFlag) {
                        verificationCode = code
                        this.phoneNumber = phoneNumber
                    } else {
                        view.toast(it.opMessage)
                    }

                })
    }

    /**
     * The result spans 100000 to 999999; for example, nextDouble 0.25 gives (0.25 * 9 + 1) *
     * 100000 = 325000, and toInt truncation keeps every value below 1000000.
     */
    private fun createVerificationCode(): String {
        // 使用SecureRandom生成6位随机数字

        return ((SecureRandom().nextDouble() * 9 + 1) * 100000).toInt().toString()
    }

    /**
     * 根据服务端返回的数据生成校验key
     */

    private fun generateKey(data: String): String {
        return MD5Util.getVerificationCode(data)
    }

    /**
     * 发送极光JpushId
     */
    private fun sendJPushid(parentId: String) {

        val registrationID = JPushInterface.getRegistrationID(AppContext)
        val sendJPushIdReq = SendJPushIdReq(parentId, registrationID)
        val json = Moshi.Builder().build().adapter(SendJPushIdReq::class.java).toJson(sendJPushIdReq)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())


        // Errors are only printed and no view is touched, so failures here stay silent.
        Api.sendJPushId(body)
                .compose(applySchedulers())
                .subscribe({

                }, {
                    it.printStackTrace()
                })
    }

}
