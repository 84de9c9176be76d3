/*
 * Exposes the app's HTTP endpoints as a single object that forwards every call to an ApiService
 * implementation that Retrofit generates from the retrofit instance. Each method hands its
 * argument unchanged to that delegate and returns the delegate's result. Request building,
 * serialization and response parsing therefore all happen in the generated code and in whatever
 * retrofit is configured with. Every method but refreshToken returns an RxJava Observable, which
 * sends nothing until a caller subscribes; refreshToken returns a Retrofit Call, which the caller
 * must execute or enqueue.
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
 * Implementing ApiService itself lets callers pass Api wherever an ApiService is expected, without
 * creating or holding a Retrofit instance.
 */
object Api : ApiService {
	/**
	 * Created when the object is first accessed, since Kotlin initializes an object's properties
	 * at that point; a failure in retrofit.create therefore shows up at the first use of Api.
	 */
	private val mDelegate : ApiService = retrofit.create(ApiService::class.java)

	/**
	 * POST endpoints take a RequestBody the caller has already built, so the media type and the
	 * encoding of the fields are chosen by the caller and sent as given.
	 */
	@POST("wechatbindphone") override fun weChatBindPhone(@Body requestBody: RequestBody): Observable<WeChatBindPhoneResp> = mDelegate.weChatBindPhone(requestBody)
	@POST("tWxBindPhone") override fun tWxBindPhone(@Body requestBody: RequestBody): Observable<TeacherWeChatBindPhoneResp> = mDelegate.tWxBindPhone(requestBody)
	/**
	 * The parameter is a non-null String, so a Kotlin caller cannot leave phonenumber out of the
	 * request.
	 */
	@GET("checkHasPhonenumber") override fun checkHasPhonenumber(@Query("phonenumber") phonenumber: String): Observable<CheckHasPhonenumberResp> = mDelegate.checkHasPhonenumber(phonenumber)
	@POST("hasReadNoticeApp") override fun hasReadNoticeApp(@Body body: RequestBody): Observable<HasReadNoticeResp> = mDelegate.hasReadNoticeApp(body)
	/**
	 * Shares RegistrationPhoneMessageResp with registrationPhoneMessage, so both replies are
	 * parsed into the same shape.
	 */
	@POST("registrationTeacherPhoneMessage") override fun registrationTeacherPhoneMessage(@Body requestBody: RequestBody): Observable<RegistrationPhoneMessageResp> = mDelegate.registrationTeacherPhoneMessage(requestBody)
	@POST("loginByWeChat") override fun loginByWeChat(@Body requestBody: RequestBody): Observable<LoginByWeChatResp> = mDelegate.loginByWeChat(requestBody)
	/**
	 * tAppLoginVerificationCode and teacherLoginAPP both yield TeacherLoginAPPResp, so one handler
	 * can take either teacher login result.
	 */
	@POST("tAppLoginVerificationCode") override fun tAppLoginVerificationCode(@Body requestBody: RequestBody): Observable<TeacherLoginAPPResp> = mDelegate.tAppLoginVerificationCode(requestBody)
	@POST("tLoginByWeChat") override fun tLoginByWeChat(@Body requestBody: RequestBody): Observable<TeacherLoginByWeChatResp> = mDelegate.tLoginByWeChat(requestBody)
	@GET("checkParentStudent") override fun checkParentStudent(@Query("parentid") parentId: String): Observable<CheckParentStudentResp> = mDelegate.checkParentStudent(parentId)
	/**
	 * Parameterless GETs such as this one, checkAppUpdate and getGatherList send a new request on
	 * each subscription, so resubscribing to the same Observable fetches again.
	 */
	@GET("AppAdPic") override fun getAppAdPic(): Observable<AppAdPicResp> = mDelegate.getAppAdPic()
	@POST("tAppLogin") override fun teacherLoginAPP(@Body requestBody: RequestBody): Observable<TeacherLoginAPPResp> = mDelegate.teacherLoginAPP(requestBody)
	@GET("checkAppUpdate") override fun checkAppUpdate(): Observable<CheckUpdateResp> = mDelegate.checkAppUpdate()
	@POST("base64ToImg") override fun base64ToImg(@Body body: RequestBody): Observable<Base64ToImageResp> = mDelegate.base64ToImg(body)
	/**
	 * The only method returning a Call instead of an Observable, so it can be run synchronously
	 * with execute or asynchronously with enqueue; a Call runs once, and clone gives a fresh one
	 * for another attempt.
	 */
	@GET("refreshToken") override fun refreshToken(@Query("parentid") parentId: String): Call<RefreshTokenResp> = mDelegate.refreshToken(parentId)
	@POST("appUpdated") override fun appUpdated(@Body body: RequestBody): Observable<UpdatedResp> = mDelegate.appUpdated(body)
	@POST("saveAddCkTraderUser") override fun saveAddCkTraderUser(@Body requestBody: RequestBody): Observable<SaveAddCkTraderUserResp> = mDelegate.saveAddCkTraderUser(requestBody)
	@POST("getckVerificationcodeCheck") override fun getCkVerificationCodeCheck(@Body requestBody: RequestBody): Observable<VerificationcodeCheckResp> = mDelegate.getCkVerificationCodeCheck(requestBody)
	@POST("registrationPhoneMessage") override fun registrationPhoneMessage(@Body requestBody: RequestBody): Observable<RegistrationPhoneMessageResp> = mDelegate.registrationPhoneMessage(requestBody)
	/**
	 * sendJPushId and sendTeacherJPushId post to different paths but both parse into
	 * SendJPushIdResp.
	 */
	@POST("sendJPushId") override fun sendJPushId(@Body body: RequestBody): Observable<SendJPushIdResp> = mDelegate.sendJPushId(body)
	/**
	 * Like checkParentStudent and refreshToken, this takes the parent id as the parentid query
	 * parameter rather than in a body.
	 */
	@GET("getStrongReminderNoticeList") override fun getStrongReminderNoticeList(@Query("parentid") parentId: String): Observable<StrongReminderNoticeResp> = mDelegate.getStrongReminderNoticeList(parentId)
	@POST("loginAPP") override fun loginAPP(@Body requestBody: RequestBody): Observable<LoginAPPResp> = mDelegate.loginAPP(requestBody)
	@POST("updateParentinfo") override fun updateUserInfo(@Body body: RequestBody): Observable<UpdateUserInfoResp> = mDelegate.updateUserInfo(body)
	@POST("loginAppByTelverificationCode") override fun loginAppByTelverificationCode(@Body requestBody: RequestBody): Observable<LoginAppByTelverificationCodeResp> = mDelegate.loginAppByTelverificationCode(requestBody)
	@POST("sendTeacherJPushId") override fun sendTeacherJPushId(@Body body: RequestBody): Observable<SendJPushIdResp> = mDelegate.sendTeacherJPushId(body)
	@POST("FindPasswordAPP") override fun findPasswordAPP(@Body requestBody: RequestBody): Observable<FindPasswordAPPResp> = mDelegate.findPasswordAPP(requestBody)
	@GET("getGatherList") override fun getGatherList(): Observable<GatherListResp> = mDelegate.getGatherList()
	/**
	 * getWeChatPayInfo, getUnionPayInfo and updateOrderApp each take a caller-built body and each
	 * parse into their own response type.
	 */
	@POST("getWeChatPayInfo") override fun getWeChatPayInfo(@Body body: RequestBody): Observable<WeChatPayResp> = mDelegate.getWeChatPayInfo(body)
	@POST("getUnionPayInfo") override fun getUnionPayInfo(@Body body: RequestBody): Observable<UnionPayResp> = mDelegate.getUnionPayInfo(body)
	@POST("updateOrderApp") override fun updateOrderApp(@Body body: RequestBody): Observable<UpdateOrderResp> = mDelegate.updateOrderApp(body)
}
