/*
 * Handles taps on push notifications by opening WebCommonActivity at a path built from the
 * notification's extras JSON. Only logged-in users are routed. The "type" extra selects one of
 * four path templates, and any other value opens nothing. Every branch starts the activity with
 * FLAG_ACTIVITY_NEW_TASK because the receiver's context is not an activity. Any exception, such as
 * malformed extras JSON, is printed and swallowed.
 */
package com.draletro.yunchu.receiver

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.draletro.yunchu.activity.WebCommonActivity
import com.draletro.yunchu.localstorage.UserInfoStorage

import org.json.JSONObject

class PushMessageReceiver:JPushMessageReceiver(){

    /**
     * These are the values of the "type" extra that onNotifyMessageOpened matches against.
     */
    private val COMMON_TYPE = "0"
    private val PAYMENT_TYPE = "1"
    private val ACTIVITY_TYPE = "2"
    private val NOTICE_OTHER_TYPE = "3"

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        try {
            // When the user is not logged in, the tap is ignored.
            if (UserInfoStorage.isLogin()){
                val bundle = Bundle()
                bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE",message.notificationTitle)
                bundle.putString("cn.jpush.android.ALERT",message.notificationContent)
                val json = JSONObject(message.notificationExtras)
                val type = json.optString("type")
                if (type == COMMON_TYPE){
                    // The title is URL-encoded so that spaces or & in it cannot split the query,
                    // and type echoes the raw value, which is "0" here.
                    val url = "pages/news/content?noticeid=${json.optString("noticeId")}&title=${Uri.encode(json.optString("title"))}&type=${json.optString("type")}"
                    val intent = Intent(context,WebCommonActivity::class.java).apply {
                        putExtra("path",url)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                }else if (type == PAYMENT_TYPE){
                    val url = "meal_class?id=${json.optString("noticeId")}&title=${Uri.encode(json.optString("title"))}&type=${json.optString("type")}"
                    val intent = Intent(context,WebCommonActivity::class.java).apply {
                        putExtra("path",url)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                }else if (type == ACTIVITY_TYPE){
                    // The activity branch passes only the id, with a fixed type=app instead of the
                    // extra's type.
                    val url = "activitydetail?id=${json.optString("noticeId")}&type=app"
                    val intent = Intent(context,WebCommonActivity::class.java).apply {
                        putExtra("path",url)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                }else if (type == NOTICE_OTHER_TYPE){
                    val intent = Intent(context,WebCommonActivity::class.java).apply {
                        // noticeid is appended with & rather than ?, so an extras url of "a?x=1"
                        // with noticeId 7 becomes "a?x=1&noticeid=7". A missing url gives
                        // "&noticeid=7", because optString returns an empty string.
                        putExtra("path", json.optString("url")+"&noticeid=${json.optString("noticeId")}")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
