/*
 * Drives SMS-code login for LoginPhoneFragment in two steps. getCkVerificationCodeCheck makes a
 * six-digit code locally and sends it to one endpoint, derives a key from that reply, and chains a
 * second request that sends the message; on success it remembers the phone number, the code and
 * the server's type. login then checks the user's input against those remembered values and either
 * opens SetPasswordActivity or performs a login request that stores the user profile, registers
 * the JPush ID and opens HomeActivity. So login can only proceed after a successful send.
 */
package com.draletro.yunchu.presenter

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.R
import com.draletro.yunchu.activity.HomeActivity
import com.draletro.yunchu.activity.SetPasswordActivity
import com.draletro.yunchu.fragment.LoginPhoneFragment
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.http.entity.LoginAppParentByTelverificationCodeReq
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

class LoginPhonePresenter : BasePresenter<LoginPhoneFragment>() {

    /**
     * "0" 表示需要设置密码，"1" 表示直接登录
     */
    lateinit var type: String

    /**
     * Set together with type and verificationCode only after a successful send; while it is still
     * empty, loginCheck rejects any non-empty input, so login never reads type before it is set.
     */
    var phoneNumber: String = ""
    var verificationCode = ""

    /**
     * The second request is built inside flatMap, so it runs only after the first reply arrives
     * and reuses the same code; a null data field throws inside flatMap and ends the stream in an
     * error instead of sending.
     */
    fun getCkVerificationCodeCheck(phoneNumber: String) {
        val code = createVerificationCode()
        val req = VerificationCodeCheckReq(phoneNumber, code, "zc_Android")
        val adapter = Moshi.Builder().build().adapter(VerificationCodeCheckReq::class.java)
        val json = adapter.toJson(req)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        Api.getCkVerificationCodeCheck(body)
            .flatMap {
                val key = generateKey(it.data!!)
                val messageReq = RegistrationPhoneMessageReq(phoneNumber, code, key)
                val messageAdapter =
                    Moshi.Builder().build().adapter(RegistrationPhoneMessageReq::class.java)
                val messageJson = messageAdapter.toJson(messageReq)
                val messageBody = messageJson.toRequestBody("application/json".toMediaTypeOrNull())
                Api.registrationPhoneMessage(messageBody)
            }
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag) {
                    // Stored only on success, so a failed resend leaves the previously remembered
                    // number and code valid.
                    this.type = resp.type!!
                    this.phoneNumber = phoneNumber
                    this.verificationCode = code
                    view.activity?.toast(
                        view.activity?.resources?.getString(R.string.toast_send_verification_code_success_login_phone_fragment)
                            ?: ""
                    )
                } else {
                    view.activity?.toast(resp.opMessage)
                }
            }
    }

    /**
     * nextInt(900000) yields 0..899999, so the result is 100000..999999 and always has six digits;
     * for example 0 gives "100000" and 899999 gives "999999".
     */
    private fun createVerificationCode() : String {
        val num = SecureRandom().nextInt(900000) + 100000
        return num.toString()
    }

    private fun generateKey(str: String) : String{
        return MD5Util.getVerificationCode(str)
    }

    /**
     * Checks run in a fixed order: both inputs non-empty, then the phone matches the remembered
     * number, then the code matches the remembered code; each failed step shows its own toast and
     * returns false. Before any send the remembered number is "", so any typed number fails the
     * phone check.
     */
    private fun loginCheck(inputPhoneNumber: String, inputVerificationCode: String, phoneNumber: String, verificationCode: String) : Boolean{
        if (inputPhoneNumber.isNotEmpty() && inputVerificationCode.isNotEmpty()){
            if (inputPhoneNumber == phoneNumber){
                return if (inputVerificationCode == verificationCode) true
                else {
                    view.activity?.apply{
                        toast(view.activity?.resources?.getString(R.string.toast_input_check_verification_code_login_phone_fragment) ?: ""
                        )
                    }
                    false
                }
            }else{
                view.activity?.apply{
                    toast(
                        view.activity?.resources?.getString(R.string.toast_input_check_phone_login_phone_fragment) ?: ""
                    )
                }
                return false
            }
        } else {
            view.activity?.apply{
                toast(view.activity?.resources?.getString(R.string.toast_input_check_empty_login_phone_fragment) ?: "")
            }
        }
        return false
    }

    /**
     * After a passing check, a type other than "0" or "1" does nothing.
     */
    fun login(inputPhoneNumber: String, inputVerificationCode: String){
        if (loginCheck(inputPhoneNumber, inputVerificationCode, phoneNumber, verificationCode)){
            // For type "0" only the phone number is passed on, and no login request is made here.
            if (type == "0"){ // 跳转去注册密码界面
                val intent = Intent(view.activity, SetPasswordActivity::class.java)
                intent.putExtra("phoneNumber", inputPhoneNumber)
                view.startActivity(intent)
            }else if (type == "1"){ // 跳转首页
                val req = LoginAppParentByTelverificationCodeReq(
                    phoneNumber = inputPhoneNumber,
                    brand = AppUtils.getPhoneBrand(),
                    model = AppUtils.getPhoneModel(),
                    system_name = "Android",
                    system_version = AppUtils.getSystemVersion()
                )
                val adapter = Moshi.Builder().build().adapter(LoginAppParentByTelverificationCodeReq::class.java)
                val json = adapter.toJson(req)
                val body = json.toRequestBody("application/json".toMediaTypeOrNull())
                // Unlike the password login, a server-reported failure shows one fixed message
                // instead of the server's opMessage.
                Api.loginAppByTelverificationCode(body)
                    .compose(applySchedulers())
                    .doOnSubscribe { view.showLoading() }
                    .doFinally { view.hideLoading() }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                    .subscribeBy { resp ->
                        if (resp.opFlag){
                            resp.parentInfo!!.also {
                                UserInfoStorage.nickname = it.nickName
                                UserInfoStorage.parentid = it.parentId
                                UserInfoStorage.phonenumber = it.phoneNumber
                                // As in the password flow, a null token is stored as "0".
                                UserInfoStorage.token = resp.token ?: "0"
                                view.activity?.apply {
                                    toast(resp.opMessage)
                                }
                                sendJPushid(it.parentId)
                                val intent = Intent(view.activity, HomeActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                view.startActivity(intent)
                                view.activity?.finish()
                            }
                        } else{
                            view.activity?.apply {
                                toast("登录发生错误")
                            }
                        }
                    }
            }
        }
    }

    /**
     * The same JPush registration as in the password presenter: it is not lifecycle-bound, its
     * result is ignored and errors are only printed.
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
