/*
 * Shows an update prompt with a version label, plain-text content and one button. setVersion,
 * setContent and setOnClickButtonListener must all be called before it is shown, because onCreate
 * reads the lateinit fields once.
 */
package com.draletro.yunchu.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.draletro.yunchu.R

/**
 * 更新Dialog
 */

class UpdateDialog(context: Context) : Dialog(context) {

    private lateinit var version: String
    private lateinit var content: String
    private lateinit var onClickListener: () -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        setCanceledOnTouchOutside(false)
        // Along with the outside-touch setting, this blocks the back key from closing the dialog,
        // so the button's listener is the only exit.
        setCancelable(false)
        refreshView()
        initEvent()
    }

    private fun refreshView() {
        findViewById<TextView>(R.id.dialogVersion).text = version
        // Unlike the notice dialog, content is set as plain text, so any markup appears literally.
        findViewById<TextView>(R.id.dialogContent).text = content
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initEvent() {
        findViewById<MaterialButton>(R.id.dialogButton).setOnClickListener { onClickListener.invoke() }
    }

    fun setOnClickButtonListener(onClickListener: () -> Unit) {
        this.onClickListener = onClickListener
    }

    fun setVersion(text: String) {
        version = text
    }

    fun setContent(text: String) {
        content = text
    }
}
