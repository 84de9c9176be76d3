/*
 * Marks a batch of notices as read for the given students in one request, and closes the reminder
 * screen once the server confirms.
 */
package com.draletro.yunchu.presenter

import com.draletro.yunchu.activity.StrongReminderActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class StrongReminderPresenter : BasePresenter<StrongReminderActivity>() {

    /**
     * Each pair is (studentid, noticeid), so [("s1","n1")] becomes
     * {"list":[{"studentid":"s1","noticeid":"n1"}]}. An empty list still sends {"list":[]}.
     */
    fun readAllNotice(list: List<Pair<String, String>>) {
        val jsonArray = JSONArray()
        list.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("studentid", it.first)
            jsonObject.put("noticeid", it.second)
            jsonArray.put(jsonObject)
        }
        val json = JSONObject().apply { put("list", jsonArray) }
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        // showLoading is posted through a new MainScope so that it runs on the main dispatcher. If
        // opFlag is false, the screen stays open and no message is shown.
        Api.hasReadNoticeApp(requestBody)
            .compose(applySchedulers())
            .doOnSubscribe { MainScope().launch { view.showLoading() } }
            .doFinally { view.hideLoading() }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { if (it.opFlag) view.finish() }
    }
}
