/*
 * Shows a non-cancelable agreement dialog whose buttons call the stored listener, read at press
 * time; with none set, nothing is called.
 */
package com.draletro.yunchu.view

import android.app.Activity
import android.app.AlertDialog

/**
 * 首次启动的用户协议与隐私政策对话框
 */
object WelcomeDialog {

    private var dialogInterface: DialogInterface? = null

    fun setDialogInterface(dialogInterface: DialogInterface) {
        this.dialogInterface = dialogInterface
    }

    fun showDialog(activity: Activity) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage("欢迎使用！请阅读并同意《用户协议与隐私政策》后开始使用。")
            .setCancelable(false)
            .setPositiveButton("同意", null)
            .setNegativeButton("不同意") { _, _ -> dialogInterface?.dialogCancel(0, null, null) }
            .create()
        dialog.show()
        // Attached after show, when the button exists; replacing the default listener keeps
        // agreeing from closing the dialog, which is passed to the listener instead.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            dialogInterface?.dialogConfirm(dialog, 0, null, null)
        }
    }
}
