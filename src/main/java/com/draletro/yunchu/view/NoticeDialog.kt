/*
 * Shows a notice with a title, HTML-formatted content and one button, and it does not close on
 * outside touches. The caller must call setTitle, setContent and setOnClickButtonListener before
 * showing it, because onCreate reads all three lateinit fields once and an unset one throws. Later
 * setter calls do not update the views, because refreshView runs only from onCreate.
 */
package com.draletro.yunchu.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.draletro.yunchu.R

/**
 * 通知Dialog
 */

class NoticeDialog(context: Context) : Dialog(context) {

    private lateinit var title: String
    private lateinit var content: String
    private lateinit var onClickListener: () -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notice)
        setCanceledOnTouchOutside(false)
        refreshView()
        initEvent()
    }

    private fun refreshView() {
        findViewById<TextView>(R.id.dialogTitle).text = title
        // Html.fromHtml renders tags in the content as styled text instead of showing them
        // literally.
        findViewById<TextView>(R.id.dialogContent).text = Html.fromHtml(content)
        // The transparent window background leaves only the layout's own drawing visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initEvent() {
        // The click only invokes the listener, so the listener must dismiss the dialog if it
        // should close.
        findViewById<MaterialButton>(R.id.dialogButton).setOnClickListener { onClickListener.invoke() }
    }

    fun setOnClickButtonListener(onClickListener: () -> Unit) {
        this.onClickListener = onClickListener
    }

    fun setTitle(text: String) {
        title = text
    }

    fun setContent(text: String) {
        content = text
    }
}
