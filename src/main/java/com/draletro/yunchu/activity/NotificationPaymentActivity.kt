/*
 * Payment notification screen that sets its layout and copies noticeId, title and type from the
 * launching intent's extras into fields; initView and initListener have no body.
 */
package com.draletro.yunchu.activity

import android.os.Bundle

import com.draletro.yunchu.R
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.NotificationPaymentPresenter

class NotificationPaymentActivity: BaseActivity<NotificationPaymentPresenter>() {

    private lateinit var noticeId:String
    private lateinit var titleStr:String
    private lateinit var type:String
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_payment)
        initData()
        initView()
        initListener()
    }

    private fun initView() {
    }

    private fun initListener() {

    }

    private fun initData() {
        // Requires the intent to carry extras, or !! throws; a missing key turns into the text
        // "null" through toString instead of failing.
        val bundle = intent.extras!!
        noticeId = bundle.getString("noticeId").toString()
        titleStr = bundle.getString("title").toString()
        type = bundle.getString("type").toString()
    }

}
