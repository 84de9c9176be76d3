package com.draletro.yunchu.wechat

import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信分享
 */
object WXShare {

    /**
     * Shares a web page to a WeChat chat (type 0) or to Moments (any other type). The thumbnail
     * is scaled down to the size WeChat accepts; without one the message has none.
     */
    fun shareWeb(context: Context, url: String, title: String, description: String, thumb: Bitmap?, type: Int) {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url })
        message.title = title
        message.description = description
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true))
        }
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        api.sendReq(req)
    }
}
