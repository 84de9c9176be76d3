/*
 * Shows important notices passed in through the `list` extra, one row per notice with dividers.
 * The enter button sends every notice's `studentid` and `noticeid` pair to the presenter to be
 * marked as read.
 */
package com.draletro.yunchu.activity

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import com.draletro.yunchu.R
import com.draletro.yunchu.adapter.StrongNoticeListAdapter
import com.draletro.yunchu.http.entity.StrongReminderNotice
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.StrongReminderPresenter
import kotlinx.android.synthetic.main.activity_strong_reminder.*

class StrongReminderActivity : BaseActivity<StrongReminderPresenter>() {

    private lateinit var noticeList: List<StrongReminderNotice>
    private lateinit var strongNoticeListAdapter: StrongNoticeListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_strong_reminder)
        initData()
        initView()
        initListener()
    }

    private fun initData() {
        // The extra must be present and hold a list of `StrongReminderNotice`, because the
        // unchecked cast to a non-null list fails otherwise.
        noticeList = intent.getSerializableExtra("list") as List<StrongReminderNotice>
        println(noticeList)
    }

    private fun initView() {
        topBar.setTitle("重要通知")
        // The adapter receives the same list instance, so the rows shown are exactly the notices
        // later passed to `readAllNotice`.
        strongNoticeListAdapter = StrongNoticeListAdapter(R.layout.item_strong_notice_list, noticeList as MutableList<StrongReminderNotice>)
        recyclerview.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerview.adapter = strongNoticeListAdapter
    }

    private fun initListener() {
        btnEnter.setOnClickListener {
            // The pairs keep the list order; for example, two notices produce two pairs, and all
            // of them are sent in a single call.
            presenter.readAllNotice(noticeList.map { Pair(it.studentid, it.noticeid) })
        }
    }
}
