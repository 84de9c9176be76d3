package com.draletro.yunchu.view

import android.app.AlertDialog

/**
 * The answer to a dialog's two buttons.
 */
interface DialogInterface {

    fun dialogCancel(position: Int, type: String?, otherMessage: String?)

    fun dialogConfirm(alertDialog: AlertDialog?, position: Int, type: String?, otherMessage: String?)
}
