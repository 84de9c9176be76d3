/*
 * Maps each pay result's errCode to one of three messages: success, user cancel, or failure for
 * any other code. The activity finishes after every callback.
 */
package com.draletro.yunchu.wxapi

import android.app.Activity
import android.os.Bundle
import com.draletro.yunchu.http.entity.WXPayEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调：以 WXPayEvent(errCode, 提示) 交给支付页
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // A response of another type, or a null response, posts nothing and only finishes.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val message = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> "支付成功"
                BaseResp.ErrCode.ERR_USER_CANCEL -> "支付取消"
                else -> "支付失败"
            }
            // The raw errCode travels with the message, so receivers can tell apart codes that
            // share the failure text.
            EventBus.getDefault().post(WXPayEvent(resp.errCode, message))
        }
        finish()
    }
}
