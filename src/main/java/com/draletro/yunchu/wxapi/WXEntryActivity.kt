/*
 * Receives WeChat's callback through handleIntent. Only a successful SendAuth response starts the
 * two-request profile fetch, wrapped in an Observable whose result goes to EventBus and whose
 * error is printed. The activity finishes at once in every case, while the fetch runs on without
 * it.
 */
package com.draletro.yunchu.wxapi

import android.app.Activity
import android.os.Bundle
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.WXPayEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 微信登录回调：用授权码换取用户信息，以 WXPayEvent(201, 用户信息JSON) 交给登录页
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Observable.fromCallable { getUserInfo(resp.code) }
                .compose(applySchedulers())
                .subscribe({ EventBus.getDefault().post(WXPayEvent(201, it)) }, { it.printStackTrace() })
        }
        finish()
    }

    /**
     * Exchanges the code for an access token, then reads the user's nickname, openid and unionid.
     */
    private fun getUserInfo(code: String): String {
        // The yunchu.wechatApi system property overrides the base, as the tests do; it must end
        // with a slash because paths are appended directly.
        val api = System.getProperty("yunchu.wechatApi") ?: "https://api.weixin.qq.com/"
        val token = get("${api}sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code")
        // The token reply's access_token and openid feed the profile request; a missing field
        // becomes an empty string.
        return get("${api}sns/userinfo?access_token=${token.optString("access_token")}&openid=${token.optString("openid")}").toString()
    }

    /**
     * execute blocks until the reply arrives; use closes the response, and a null body or non-JSON
     * text throws out to the Observable's error handler.
     */
    private fun get(url: String): JSONObject =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { JSONObject(it.body!!.string()) }
}
