/*
 * Drives a teacher's phone-number sign-in screen in two phases. getCkVerificationCodeCheck makes a
 * six-digit code on the device and sends it in a first request. The reply's data becomes a key for
 * a second request, and on success the phone number, code and the server's type are kept in this
 * presenter's fields. login later checks the user's input against those fields, then opens the
 * password screen for type "0" or sends a login request for type "1". A successful login fills
 * UserInfoStorage, reports the device's push registration ID and moves to the teacher main screen.
 */
package com.draletro.yunchu.presenter

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK

import cn.jpush.android.api.JPushInterface

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.R
import com.draletro.yunchu.activity.SetPasswordActivity
import com.draletro.yunchu.activity.TeacherMainActivity
import com.draletro.yunchu.fragment.TeacherLoginPhoneFragment
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.http.entity.LoginAppTeacherByTelverificationCodeReq
import com.draletro.yunchu.http.entity.RegistrationPhoneMessageReq
import com.draletro.yunchu.http.entity.SendTeacherJPushIdReq
import com.draletro.yunchu.http.entity.VerificationCodeCheckReq
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.MD5Util
import com.draletro.yunchu.utils.toast
import com.squareup.moshi.Moshi
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import java.security.SecureRandom

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class TeacherLoginPhonePresenter : BasePresenter<TeacherLoginPhoneFragment>() {

    /**
     * Set only by a successful send in getCkVerificationCodeCheck and read by login, so login must
     * come after such a send; once the input checks pass, any value other than "0" or "1" makes
     * login do nothing.
     */
    lateinit var type: String//0 注册，1登录

    /**
     * Phone number and code from the last successful send; login compares the user's input with
     * these instead of asking the server again.
     */
    var phoneNumber = ""
    var verificationCode = ""

    fun getCkVerificationCodeCheck(phoneNumber: String) {
        val code = createVerificationCode()

        val verificationCodeCheckReq = VerificationCodeCheckReq(phoneNumber, code, "zc_Android")
        val jsonVerificationCodeCheckReq =
            Moshi.Builder().build().adapter(VerificationCodeCheckReq::class.java).toJson(verificationCodeCheckReq)

        // flatMap sends the second request only after the first one replies, because useKey is
        // built from that reply's data; both requests carry the same code made on the device.
        Api.getCkVerificationCodeCheck(jsonVerificationCodeCheckReq.toRequestBody("application/json".toMediaTypeOrNull()))
            .flatMap {
                val registrationPhoneMessageReq =
                    RegistrationPhoneMessageReq(tel = phoneNumber, verificationCode = code, useKey = generateKey(it.data!!))
                val jsonRegistrationPhoneMessageReq = Moshi.Builder().build()
                    .adapter(RegistrationPhoneMessageReq::class.java).toJson(registrationPhoneMessageReq)
                Api.registrationTeacherPhoneMessage(
                    jsonRegistrationPhoneMessageReq.toRequestBody(
                        "application/json".toMediaTypeOrNull()
                    )
                )
            }
            .compose(applySchedulers())
            .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy {
                // The fields are written only here, on success, so a failed send leaves the
                // previous phone number and code in place for login.
                if (it.opFlag) {//成功
                    type = it.type!!
                    // Qualified with this@ because the parameter of the same name hides the
                    // property.
                    this@TeacherLoginPhonePresenter.phoneNumber = phoneNumber
                    verificationCode = code
                    view.activity?.toast(view.activity?.resources?.getString(R.string.toast_send_verification_code_success_login_phone_fragment) ?: "")
                } else {//失败
                    view.activity?.toast(it.opMessage)
                }
            }
    }

    /**
     * nextDouble is in [0, 1), so the value before truncation is in [100000, 1000000) and toInt
     * gives 100000 to 999999, always six digits with no leading zero; for example 0.5 gives (4.5 +
     * 1) * 100000 = 550000.
     */
    private fun createVerificationCode(): String {//生成6位验证码
        return ((SecureRandom().nextDouble() * 9 + 1) * 100000).toInt().toString()
    }

    private fun generateKey(str: String): String = MD5Util.getVerificationCode(str)//生成MD5值

    private fun loginCheck(
        inputPhoneNumber: String,
        inputVerificationCode: String,
        phoneNumber: String,
        verificationCode: String
    ): Boolean {

        // Checks run in order: both inputs are present, then the phone number matches the one the
        // code was sent to, then the code matches; the first check that fails shows its own toast
        // and returns false.
        when {
            inputPhoneNumber.isNotEmpty() && inputVerificationCode.isNotEmpty() -> {//检测用户输入的值不为空
                when {
                    inputPhoneNumber == phoneNumber -> {//检测用户输入的手机号与收到验证码手机号一致性
                        return when {
                            inputVerificationCode == verificationCode -> true
                            else -> {
                                view.activity?.toast(
                                    view.activity?.resources?.getString(R.string.toast_input_check_verification_code_login_phone_fragment)
                                        ?: ""
                                )
                                false
                            }
                        }
                    }
                    else -> {
                        view.activity?.toast(
                            view.activity?.resources?.getString(R.string.toast_input_check_phone_login_phone_fragment)
                                ?: ""
                        )
                        return false
                    }
                }
            }
            else -> {
                view.activity?.toast(
                    view.activity?.resources?.getString(R.string.toast_input_check_empty_login_phone_fragment)
                        ?: ""
                )
                return false
            }
        }
    }

    fun login(inputPhoneNumber: String, inputVerificationCode: String) {
        if (loginCheck(
                inputPhoneNumber = inputPhoneNumber,
                inputVerificationCode = inputVerificationCode,
                phoneNumber = phoneNumber,
                verificationCode = verificationCode
            )
        ) {
            when (type) {
                "0" -> {//未注册，去注册
                    // An unregistered number goes on to set a password, and the entered phone
                    // number is passed along as an extra.
                    val intent = Intent(view.activity, SetPasswordActivity::class.java)
                    intent.putExtra("phoneNumber", inputPhoneNumber)
                    view.startActivity(intent)
                }
                "1" -> {//已经注册，登陆
                    val loginAppTeacherByTelverificationCodeReq = LoginAppTeacherByTelverificationCodeReq(
                        phoneNumber = inputPhoneNumber,
                        brand = AppUtils.getPhoneBrand(),
                        system_name = "Android",
                        model = AppUtils.getPhoneModel(),
                        system_version = AppUtils.getSystemVersion()
                    )
                    val json = Moshi.Builder().build()
                        .adapter(LoginAppTeacherByTelverificationCodeReq::class.java)
                        .toJson(loginAppTeacherByTelverificationCodeReq)
                    // The loading indicator shows from subscription until the request ends, on
                    // success or error alike.
                    Api.tAppLoginVerificationCode(json.toRequestBody("application/json".toMediaTypeOrNull()))
                        .compose(applySchedulers())
                        .doOnSubscribe { view.showLoading() }
                        .doFinally { view.hideLoading() }
                        .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                        .subscribeBy {
                            if (it.opFlag) {
                                // Only the returned teacher's name, ID and phone, plus the token,
                                // are copied into storage.
                                val teacherInfo = it.teacherInfo!!
                                UserInfoStorage.nickname = teacherInfo.teacherName
                                UserInfoStorage.parentid = teacherInfo.teacherId
                                UserInfoStorage.phonenumber = teacherInfo.phone
                                // A missing token is stored as "0", and type "1" is recorded for
                                // the signed-in user.
                                UserInfoStorage.token = it.token ?: "0"
                                UserInfoStorage.type = "1"
                                view.activity?.toast("登录成功")
                                // The push ID is reported before leaving this screen, using the
                                // teacher ID from the login reply.
                                sendTeacherJPushid(teacherInfo.teacherId)
                                val intent = Intent(view.activity, TeacherMainActivity::class.java)
                                // These flags start the main screen, and the current activity is
                                // then finished so it does not stay behind it.
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                                view.startActivity(intent)
                                view.activity?.finish()
                            } else {
                                // A failed login shows a fixed message here, not the server's
                                // opMessage as the send path does.
                                view.activity?.toast("登录发生错误")
                            }
                        }
                }
            }
        }
    }

    /**
     * Runs without being tied to the view's lifecycle, so finishing the activity right after the
     * call does not cancel it; the reply is ignored and errors are only printed.
     */
    private fun sendTeacherJPushid(teacherId: String) {
        // The registration ID is read from JPush with the application context, not the fragment's
        // activity.
        val registrationID = JPushInterface.getRegistrationID(AppContext)
        val sendTeacherJPushIdReq =
            SendTeacherJPushIdReq(
                teacherId = teacherId,
                pushId = registrationID
            )
        val json = Moshi.Builder().build().adapter(SendTeacherJPushIdReq::class.java).toJson(sendTeacherJPushIdReq)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        Api.sendTeacherJPushId(body)
            .compose(applySchedulers())
            .subscribe({
            }, {
                it.printStackTrace()
            })
    }
}
