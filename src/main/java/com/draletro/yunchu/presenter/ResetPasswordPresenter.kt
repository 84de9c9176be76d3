/*
 * Handles the reset-password screen. checkHasPhonenumber confirms with the server that the number
 * exists, then starts the countdown and calls getCkVerificationCodeCheck. That method chains a
 * check request and an SMS request, and the public fields record the result. resetPassword submits
 * the new password and, on success, returns to LoginActivity and finishes this activity. Unlike
 * the login-password variant, it shows the server's opMessage on both outcomes and leaves the
 * stored session untouched. AutoDispose ties each subscription to the view's lifecycle.
 */
package com.draletro.yunchu.presenter

import android.content.Intent
import android.widget.TextView
import com.draletro.yunchu.R
import com.draletro.yunchu.activity.LoginActivity
import com.draletro.yunchu.activity.ResetPasswordActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.FindPasswordAPPReq
import com.draletro.yunchu.http.entity.RegistrationPhoneMessageReq
import com.draletro.yunchu.http.entity.VerificationCodeCheckReq
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.MD5Util
import com.draletro.yunchu.utils.toast
import com.squareup.moshi.Moshi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.SecureRandom

class ResetPasswordPresenter : BasePresenter<ResetPasswordActivity>() {
    /**
     * Server-supplied code from the latest successful send. It is empty before the first one.
     */
    var verificationCode: String = ""
    /**
     * Updated from the argument only inside the success branch, so a failed send keeps the
     * previous number.
     */
    var phoneNumber: String = ""
    /**
     * Set from whether type equals "1" on each successful send.
     */
    var isUserRegister: Boolean = false

    fun getCkVerificationCodeCheck(phoneNumber: String) {
        // The code is made once per call and reused for both chained requests.
        val code = createVerificationCode()
        val req = VerificationCodeCheckReq(phoneNumber, code, "xg_Android")

        val adapter = Moshi.Builder().build().adapter(VerificationCodeCheckReq::class.java)
        val json = adapter.toJson(req)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        Api.getCkVerificationCodeCheck(body)
            .flatMap {
                // The message request runs only after the check reply arrives, using a key
                // computed from its data. A null data makes !! throw and skips the second call.
                val key = generateKey(it.data!!)
                val messageReq = RegistrationPhoneMessageReq(phoneNumber, code, key)
                val messageJson = Moshi.Builder().build().adapter(RegistrationPhoneMessageReq::class.java).toJson(messageReq)
                Api.registrationPhoneMessage(messageJson.toRequestBody("application/json".toMediaTypeOrNull()))
            }
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy(onNext = {
                if (it.opFlag) {
                    // Both nullable fields are dereferenced with !! before any assignment, so a
                    // missing value leaves every field unchanged.
                    val type = it.type!!
                    verificationCode = it.verificationCode!!
                    this.phoneNumber = phoneNumber
                    isUserRegister = type == "1"
                    view.toast(
                        view.resources?.getString(R.string.toast_send_verification_code_success_login_phone_fragment)
                            ?: ""
                    )

                    view.findViewById<TextView>(R.id.tvTip).text = "验证码已发送到 手机 $phoneNumber"
                } else {
                    view.toast(it.opMessage)
                }
            })
    }


    private fun createVerificationCode(): String {
        // Truncating (nextDouble*9+1)*100000 yields 100000 to 999999. For example, 0.25 gives
        // 3.25, then 325000.
        return ((SecureRandom().nextDouble() * 9 + 1) * 100000).toInt().toString()

    }

    private fun generateKey(string: String): String {
        return MD5Util.getVerificationCode(string)
    }

    fun resetPassword(phoneNumber: String, password: String) {
        val req = FindPasswordAPPReq(phoneNumber, password)
        val json = Moshi.Builder().build().adapter(FindPasswordAPPReq::class.java).toJson(req)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        Api.findPasswordAPP(body)
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy(onNext = {
                if (it.opFlag){
                    view.toast(it.opMessage)

                    // NEW_TASK plus CLEAR_TOP removes any activities above an existing
                    // LoginActivity, and finish() then closes this screen. Unlike CLEAR_TASK,
                    // other activities in the task are kept.
                    val intent = Intent(view, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    view.startActivity(intent)
                    view.finish()
                }else{
                    view.toast(it.opMessage)
                }
            })
    }

    /**
     * Only a number the server reports as existing starts the countdown and the code send. For any
     * other number, a toast is shown and no code request is made.
     */
    fun checkHasPhonenumber(phoneNumber: String) {
        Api.checkHasPhonenumber(phoneNumber)
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy(onNext = {
                if (it.opFlag) {
                    view.startCountDownTimer()
                    getCkVerificationCodeCheck(phoneNumber)
                } else {
                    view.toast("该手机号尚未注册")
                }
            })
    }
}
