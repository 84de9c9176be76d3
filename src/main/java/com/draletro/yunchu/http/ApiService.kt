/*
 * Declares the Retrofit contract for the app's server, one method per endpoint, and Retrofit
 * generates the implementation from the annotations. Each path is appended to the base URL set in
 * Retrofits.kt. POST methods take a prebuilt RequestBody, which the toRequestBody extension in
 * Retrofits.kt can produce as JSON. GET methods send their single argument as a query parameter.
 * The Moshi converter parses each response into its entity class. All methods except refreshToken
 * return RxJava Observables, which applySchedulers can move onto the io scheduler with results
 * delivered on the main thread.
 */
package com.draletro.yunchu.http

import com.draletro.yunchu.http.entity.AppAdPicResp
import com.draletro.yunchu.http.entity.Base64ToImageResp
import com.draletro.yunchu.http.entity.CheckHasPhonenumberResp
import com.draletro.yunchu.http.entity.CheckParentStudentResp
import com.draletro.yunchu.http.entity.CheckUpdateResp
import com.draletro.yunchu.http.entity.FindPasswordAPPResp
import com.draletro.yunchu.http.entity.GatherListResp
import com.draletro.yunchu.http.entity.HasReadNoticeResp
import com.draletro.yunchu.http.entity.LoginAPPResp
import com.draletro.yunchu.http.entity.LoginAppByTelverificationCodeResp
import com.draletro.yunchu.http.entity.LoginByWeChatResp
import com.draletro.yunchu.http.entity.RefreshTokenResp
import com.draletro.yunchu.http.entity.RegistrationPhoneMessageResp
import com.draletro.yunchu.http.entity.SaveAddCkTraderUserResp
import com.draletro.yunchu.http.entity.SendJPushIdResp
import com.draletro.yunchu.http.entity.StrongReminderNoticeResp
import com.draletro.yunchu.http.entity.TeacherLoginAPPResp
import com.draletro.yunchu.http.entity.TeacherLoginByWeChatResp
import com.draletro.yunchu.http.entity.TeacherWeChatBindPhoneResp
import com.draletro.yunchu.http.entity.UnionPayResp
import com.draletro.yunchu.http.entity.UpdateOrderResp
import com.draletro.yunchu.http.entity.UpdateUserInfoResp
import com.draletro.yunchu.http.entity.UpdatedResp
import com.draletro.yunchu.http.entity.VerificationcodeCheckResp
import com.draletro.yunchu.http.entity.WeChatBindPhoneResp
import com.draletro.yunchu.http.entity.WeChatPayResp

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * An implementation is obtained with retrofit.create(ApiService::class.java) on the lazy instance.
 * Each Observable is cold: nothing is sent until it is subscribed, and every subscription issues a
 * fresh HTTP call. Timeouts, connection errors and non-2xx status codes arrive through onError
 * instead of as a parsed response. Paths have no leading slash, so they resolve under the base
 * URL's last segment; for example "loginAPP" against ".../CkAppController/" gives
 * ".../CkAppController/loginAPP". Only refreshToken returns a plain Call, which the caller runs
 * itself with execute() or enqueue() rather than by subscribing.
 */
interface ApiService {
    /**
     * 手机号-密码-登录
     */
    @POST("loginAPP")
    fun loginAPP(@Body requestBody: RequestBody): Observable<LoginAPPResp>

    /**
     * 老师账号-手机号-密码-登录
     */
    @POST("tAppLogin")
    fun teacherLoginAPP(@Body requestBody: RequestBody): Observable<TeacherLoginAPPResp>

    /**
     * 老师端手机验证码登录
     */
    @POST("tAppLoginVerificationCode")
    fun tAppLoginVerificationCode(@Body requestBody: RequestBody): Observable<TeacherLoginAPPResp>


    /**
     * 家长-获取弹框广告
     */
    @GET("AppAdPic")
    fun getAppAdPic(): Observable<AppAdPicResp>

    /**
     * 忘记密码
     */
    @POST("FindPasswordAPP")
    fun findPasswordAPP(@Body requestBody: RequestBody): Observable<FindPasswordAPPResp>

    /**
     * 验证电话号码是否存在
     */
    @GET("checkHasPhonenumber")
    fun checkHasPhonenumber(@Query("phonenumber") phonenumber: String): Observable<CheckHasPhonenumberResp>

    /**
     * 获取家长手机验证码
     */
    @POST("getckVerificationcodeCheck")
    fun getCkVerificationCodeCheck(@Body requestBody: RequestBody): Observable<VerificationcodeCheckResp>

    /**
     * 家长注册，发送验证码
     */
    @POST("registrationPhoneMessage")
    fun registrationPhoneMessage(@Body requestBody: RequestBody): Observable<RegistrationPhoneMessageResp>


    /**
     * 老师注册，发送验证码
     */
    @POST("registrationTeacherPhoneMessage")
    fun registrationTeacherPhoneMessage(@Body requestBody: RequestBody): Observable<RegistrationPhoneMessageResp>

    /**
     * 家长账号-手机号-验证码-登录
     */
    @POST("loginAppByTelverificationCode")
    fun loginAppByTelverificationCode(@Body requestBody: RequestBody): Observable<LoginAppByTelverificationCodeResp>

    /**
     * 家长-添加绑定
     */
    @POST("saveAddCkTraderUser")
    fun saveAddCkTraderUser(@Body requestBody: RequestBody): Observable<SaveAddCkTraderUserResp>

    /**
     * refreshToken
     */
    @GET("refreshToken")
    fun refreshToken(@Query("parentid") parentId: String): Call<RefreshTokenResp>

    /**
     * 家长-微信-登录
     */
    @POST("loginByWeChat")
    fun loginByWeChat(@Body requestBody: RequestBody): Observable<LoginByWeChatResp>

    /**
     * 家长-微信-绑定手机
     */
    @POST("wechatbindphone")
    fun weChatBindPhone(@Body requestBody: RequestBody): Observable<WeChatBindPhoneResp>

    /**
     * 老师-微信-登录
     */
    @POST("tLoginByWeChat")
    fun tLoginByWeChat(@Body requestBody: RequestBody): Observable<TeacherLoginByWeChatResp>

    /**
     * 老师-微信-绑定手机
     */
    @POST("tWxBindPhone")
    fun tWxBindPhone(@Body requestBody: RequestBody): Observable<TeacherWeChatBindPhoneResp>

    /**
     * 查询监护人与学生数量
     */
    @GET("checkParentStudent")
    fun checkParentStudent(@Query("parentid") parentId: String): Observable<CheckParentStudentResp>

    /**
     * 短信强提醒
     */
    @GET("getStrongReminderNoticeList")
    fun getStrongReminderNoticeList(@Query("parentid") parentId: String): Observable<StrongReminderNoticeResp>

    /**
     * 学生学校简报已读
     */
    @POST("hasReadNoticeApp")
    fun hasReadNoticeApp(@Body body: RequestBody): Observable<HasReadNoticeResp>

    /**
     * 更新监护人信息
     */
    @POST("updateParentinfo")
    fun updateUserInfo(@Body body: RequestBody): Observable<UpdateUserInfoResp>

    /**
     * 检查应用更新
     */
    @GET("checkAppUpdate")
    fun checkAppUpdate(): Observable<CheckUpdateResp>

    /**
     * 上报应用已更新
     */
    @POST("appUpdated")
    fun appUpdated(@Body body: RequestBody): Observable<UpdatedResp>


    /**
     * Base64 转图片
     */
    @POST("base64ToImg")
    fun base64ToImg(@Body body: RequestBody): Observable<Base64ToImageResp>

    /**
     * 保存用户极光id
     */
    @POST("sendJPushId")
    fun sendJPushId(@Body body: RequestBody): Observable<SendJPushIdResp>

    /**
     * 保存老师用户极光id
     */
    @POST("sendTeacherJPushId")
    fun sendTeacherJPushId(@Body body: RequestBody): Observable<SendJPushIdResp>

    /**
     * 学校可用的支付渠道
     */
    @GET("getGatherList")
    fun getGatherList(): Observable<GatherListResp>

    /**
     * 微信支付下单
     */
    @POST("getWeChatPayInfo")
    fun getWeChatPayInfo(@Body body: RequestBody): Observable<WeChatPayResp>

    /**
     * 银联支付下单
     */
    @POST("getUnionPayInfo")
    fun getUnionPayInfo(@Body body: RequestBody): Observable<UnionPayResp>

    /**
     * 更新订单支付状态
     */
    @POST("updateOrderApp")
    fun updateOrderApp(@Body body: RequestBody): Observable<UpdateOrderResp>
}
