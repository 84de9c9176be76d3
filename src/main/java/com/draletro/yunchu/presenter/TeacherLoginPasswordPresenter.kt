/*
 * Logs a teacher in with phone number and password by posting a JSON request built with Moshi. On
 * success it saves the returned profile and token, uploads the device's JPush registration ID and
 * opens the teacher main screen. The presenter drives its fragment view, showing a loading
 * indicator while the request runs. The login stream is tied to the view's lifecycle through
 * AutoDispose, but the push ID upload is fire-and-forget.
 */
package com.draletro.yunchu.presenter

import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.TeacherMainActivity
import com.draletro.yunchu.fragment.TeacherLoginPasswordFragment
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.http.entity.SendTeacherJPushIdReq
import com.draletro.yunchu.http.entity.TeacherLoginAPPReq
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.toast
import com.squareup.moshi.Moshi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class TeacherLoginPasswordPresenter :BasePresenter<TeacherLoginPasswordFragment>(){

    fun login(phoneNumber:String,password:String){
        // Device brand, model, platform name and OS version travel with the credentials in the
        // same request.
        val req = TeacherLoginAPPReq(phoneNumber,password,AppUtils.getPhoneBrand(),AppUtils.getPhoneModel(),"Android",AppUtils.getSystemVersion())
        val json = Moshi.Builder().build().adapter(TeacherLoginAPPReq::class.java).toJson(req)
        val requestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        Api.teacherLoginAPP(requestBody)
                .doOnSubscribe {
                    view.showLoading()
                }
                .doFinally {
                    // doFinally runs after success, error or disposal, so the loading indicator is
                    // hidden in every case.
                    view.hideLoading()
                }
                .compose(applySchedulers())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onError = {
                    it.printStackTrace()
                    view.activity?.toast("登录发生错误")
                },onComplete = {},onNext = {
                    if(it.opFlag){
                        // A reply with opFlag true is expected to carry teacherInfo, since it is
                        // asserted non-null here.
                        val data = it.teacherInfo!!

                        //保存用户信息
                        UserInfoStorage.nickname = data.teacherName
                        UserInfoStorage.parentid = data.teacherId
                        UserInfoStorage.phonenumber = data.phone
                        // A missing token is stored as "0" rather than left empty.
                        UserInfoStorage.token = it.token?:"0"
                        UserInfoStorage.type = "1"
                        view.activity?.toast("登录成功")

                        //上传JpushId
                        sendTeacherJPushid(data.teacherId)

                        val intent = Intent(view.activity,TeacherMainActivity::class.java)
                        // NEW_TASK plus CLEAR_TOP, followed by finishing the current activity,
                        // keeps the login screen off the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        view.startActivity(intent)
                        view.activity?.finish()
                    }else{
                        // On a rejected login the server's own opMessage is shown to the user.
                        view.activity!!.toast(it.opMessage)
                    }
                })
    }


    private fun sendTeacherJPushid(teacherId:String){
        val jPushId = JPushInterface.getRegistrationID(AppContext)

        val request = SendTeacherJPushIdReq(teacherId,jPushId)

        val json = Moshi.Builder().build().adapter(SendTeacherJPushIdReq::class.java).toJson(request)

        val requestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        // This upload is not bound to the view's lifecycle, and failures are only printed.
        Api.sendTeacherJPushId(requestBody).compose(applySchedulers()).subscribe({

        },{
            it.printStackTrace()
        })
    }
}
