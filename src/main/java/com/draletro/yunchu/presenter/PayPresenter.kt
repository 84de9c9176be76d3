/*
 * Runs the pay screen's backend calls and hands their results to the WeChat and UnionPay SDKs.
 * Each method serializes its request with a newly built Moshi, posts it as JSON through Api, and
 * subscribes through AutoDispose tied to the PayActivity held as view, so results are dropped once
 * the matching lifecycle event passes. A false opFlag only toasts opMessage. The two pay methods
 * set view.waitPayResultFlag as control leaves for the payment app. A WeChat outcome comes back
 * separately, as the WXPayEvent that WXPayEntryActivity posts on EventBus.
 */
package com.draletro.yunchu.presenter

import android.content.Intent
import com.draletro.yunchu.activity.HomeActivity
import com.draletro.yunchu.activity.PayActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.UpdateOrderReq
import com.draletro.yunchu.http.entity.WeChatPayReq
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.toast
import com.squareup.moshi.Moshi
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class PayPresenter : BasePresenter<PayActivity>() {

    /**
     * 学校可用的支付渠道：0 银联和微信，1 仅微信，2 仅银联
     */
    fun getGatherList(onResult: (Int) -> Unit) {
        Api.getGatherList()
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag) {
                    // When data holds neither name, no branch matches and onResult is not called
                    // at all.
                    val wx = resp.data.contains("wx")
                    val union = resp.data.contains("union")
                    when {
                        wx && union -> onResult(0)
                        wx -> onResult(1)
                        union -> onResult(2)
                    }
                } else {
                    view.toast(resp.opMessage)
                }
            }
    }

    /**
     * 微信支付：用服务端的预支付信息调起微信
     */
    fun getWeChatPayInfo(body: String, outTradeNo: String, hostIP: String, totalFee: String) {
        val req = WeChatPayReq(body, outTradeNo, hostIP, totalFee, view.attach)
        val json = Moshi.Builder().build().adapter(WeChatPayReq::class.java).toJson(req)
        // doFinally also runs when AutoDispose disposes the call, so the loading indicator is
        // hidden on completion, error and disposal alike.
        Api.getWeChatPayInfo(json.toRequestBody("application/json".toMediaTypeOrNull()))
            .compose(applySchedulers())
            .doOnSubscribe { view.showLoading() }
            .doFinally { view.hideLoading() }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag) {
                    // weChatPost is the order as a JSON string; optString gives an empty string
                    // for any missing key, so a partial order still reaches sendReq with blank
                    // fields.
                    val order = JSONObject(resp.weChatPost)
                    val payReq = PayReq()
                    payReq.appId = order.optString("appid")
                    payReq.partnerId = order.optString("partnerid")
                    payReq.prepayId = order.optString("prepayid")
                    payReq.packageValue = order.optString("package")
                    payReq.nonceStr = order.optString("noncestr")
                    payReq.timeStamp = order.optString("timestamp")
                    payReq.sign = order.optString("sign")
                    // The app is registered before each send, and sendReq's boolean result,
                    // whether the request was handed off, becomes waitPayResultFlag.
                    val api = WXAPIFactory.createWXAPI(view, "YOUR_WECHAT_APP_ID", true)
                    api.registerApp("YOUR_WECHAT_APP_ID")
                    view.waitPayResultFlag = api.sendReq(payReq)
                } else {
                    view.toast(resp.opMessage)
                }
            }
    }

    /**
     * 银联支付：用服务端的交易流水号调起银联，结果回到 onActivityResult
     */
    fun getUnionPayInfo(outTradeNo: String, totalFee: String) {
        // This is the same request type as the later order update, here with the channel fixed to
        // union.
        val req = UpdateOrderReq(outTradeNo, view.attach, totalFee, "union")
        val json = Moshi.Builder().build().adapter(UpdateOrderReq::class.java).toJson(req)
        Api.getUnionPayInfo(json.toRequestBody("application/json".toMediaTypeOrNull()))
            .compose(applySchedulers())
            .doOnSubscribe { view.showLoading() }
            .doFinally { view.hideLoading() }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag) {
                    // Unlike the WeChat path, the flag is set before startPay without any result
                    // check.
                    view.waitPayResultFlag = true
                    UPPayAssistEx.startPay(view, null, null, resp.tn, "00")
                } else {
                    view.toast(resp.opMessage)
                }
            }
    }

    /**
     * 支付成功后更新订单，并回到首页的订单变更页
     */
    fun updateOrderApp(outTradeNo: String, attach: String, totalFee: String, channel: String) {
        // Unlike the pay calls, no loading indicator is shown and the caller supplies the channel.
        val req = UpdateOrderReq(outTradeNo, attach, totalFee, channel)
        val json = Moshi.Builder().build().adapter(UpdateOrderReq::class.java).toJson(req)
        Api.updateOrderApp(json.toRequestBody("application/json".toMediaTypeOrNull()))
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag) {
                    val intent = Intent(view, HomeActivity::class.java)
                    // CLEAR_TOP closes the activities above an existing HomeActivity in the task,
                    // this pay screen among them, instead of stacking a new one on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("flag", "toOrderChange")
                    intent.putExtra("weekstart", view.weekstart)
                    intent.putExtra("weekend", view.weekend)
                    view.startActivity(intent)
                    view.finish()
                } else {
                    view.toast(resp.opMessage)
                }
            }
    }
}
