/*
 * Binds each StrongReminderNotice in a BaseQuickAdapter list to the row layout passed in, showing
 * its title, time and student name.
 */
package com.draletro.yunchu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draletro.yunchu.R
import com.draletro.yunchu.http.entity.StrongReminderNotice

class StrongNoticeListAdapter(layoutResId: Int, data: MutableList<StrongReminderNotice>) :
        BaseQuickAdapter<StrongReminderNotice, BaseViewHolder>(layoutResId, data) {


    /**
     * The layout must contain tvTitle, tvTime and tvName; each setText returns the same holder, so
     * the calls chain.
     */
    override fun convert(holder: BaseViewHolder, item: StrongReminderNotice) {
        holder.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvTime, item.ctime)
                .setText(R.id.tvName, item.studentname)


    }
}
